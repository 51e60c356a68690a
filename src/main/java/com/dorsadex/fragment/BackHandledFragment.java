package com.dorsadex.fragment;

import android.support.v4.app.Fragment;

/**
 * 能处理返回键的Fragment，通过BackHandledInterface.setSelectedFragment告知宿主。
 */
public abstract class BackHandledFragment extends Fragment {
}
