/*
 * Fragment base offering a view lookup cast to the caller's type, and a guarded activity launch.
 */
package com.dorsadex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {
	protected <T extends View> T findView(View parent, int id) {
		return (T) parent.findViewById(id);
	}
	
	protected void startActivity(Class aClass) {
		Activity activity = getActivity();
		// Skips launching when the fragment is detached (getActivity is null) or its activity is
		// finishing.
		if(activity!=null && !activity.isFinishing()){
			Intent intent =  new Intent(activity,aClass); 
			activity.startActivity(intent);
		}
	}
}
