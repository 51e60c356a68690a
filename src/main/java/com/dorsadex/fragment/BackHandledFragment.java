package com.dorsadex.fragment;

import android.support.v4.app.Fragment;

/**
 * 能处理返回键的Fragment：宿主Activity按返回键时先交给当前选中的Fragment处理
 * （通过BackHandledInterface.setSelectedFragment告知宿主）。
 */
public abstract class BackHandledFragment extends Fragment {

	/**
	 * @return true if the fragment consumed the back press, false to let the activity handle it
	 */
	public abstract boolean onBackPressed();
}
