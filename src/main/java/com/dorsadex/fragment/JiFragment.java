/*
 * Inflates a panel with a transparent background and three buttons, each of which opens its own
 * activity. The fragment handles all three clicks itself. Each click checks the login state
 * through UserUtils. If the user is logged in, the target activity opens directly; otherwise
 * toLogin sends the user to LoginMiniActivity, carrying the target's class name.
 */
package com.dorsadex.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dorsadex.R;
import com.dorsadex.activity.JiYiBiRestaurantActivity;
import com.dorsadex.activity.JiYiBiYeWaiActivity;
import com.dorsadex.activity.JiYiBiZijiActivity;
import com.dorsadex.activity.LoginMiniActivity;
import com.dorsadex.utils.UserUtils;

public class JiFragment extends Fragment implements View.OnClickListener {
	
	public JiFragment() {
	}
	
	private Button btn_zijizuo,btn_cantingyongcan,btn_yewaijiaoyou;
	/**
	 * Container from the layout, hidden by toLogin before the login screen opens.
	 */
	private RelativeLayout rl_ji;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_ji, container, false);
		// The background is made transparent so that whatever lies behind the fragment shows
		// through.
		v.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		btn_zijizuo = (Button) v.findViewById(R.id.btn_zijizuo); 
		btn_zijizuo.setOnClickListener(this);
		btn_cantingyongcan = (Button) v.findViewById(R.id.btn_cantingyongcan); 
		btn_cantingyongcan.setOnClickListener(this);
		btn_yewaijiaoyou = (Button) v.findViewById(R.id.btn_yewaijiaoyou); 
		btn_yewaijiaoyou.setOnClickListener(this);
		rl_ji = (RelativeLayout) v.findViewById(R.id.rl_ji);
		return v;
	}
	/**
	 * Reuses the caller's Intent, retargets it to LoginMiniActivity and stores the class to open
	 * after login under the key loginSuccessToClassName. It needs onCreateView to have run first,
	 * because rl_ji is assigned there.
	 */
	public void toLogin(Intent intent,String loginSuccessToClassName) {
		rl_ji.setVisibility(View.GONE);
		intent.setClass(getActivity(), LoginMiniActivity.class);
		intent.putExtra("loginSuccessToClassName",loginSuccessToClassName);
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		// A fresh Intent is built for each click, and each branch either sets its target class or
		// passes it to toLogin.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_zijizuo:
			if (UserUtils.isLogin()) {
				intent.setClass(getActivity(),
						JiYiBiZijiActivity.class);
				startActivity(intent);
			} else {
				toLogin(intent, JiYiBiZijiActivity.class.getName());
			}
			break;
		case R.id.btn_cantingyongcan:
			if (UserUtils.isLogin()) {
				intent.setClass(getActivity(),
						JiYiBiRestaurantActivity.class);
				startActivity(intent);
			} else {
				toLogin(intent, JiYiBiRestaurantActivity.class.getName());
			}
			break;
		case R.id.btn_yewaijiaoyou:
			if (UserUtils.isLogin()) {
				intent.setClass(getActivity(),
						JiYiBiYeWaiActivity.class);
				startActivity(intent);
			} else {
				toLogin(intent, JiYiBiYeWaiActivity.class.getName());
			}
			break;
		default:
			break;
		}
	}
}
