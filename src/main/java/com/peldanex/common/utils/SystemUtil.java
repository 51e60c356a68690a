/*
 * Two Context-based helpers: screen width in pixels, and whether the device reports a connected
 * network.
 */
package com.peldanex.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SystemUtil {

	/**
	 * 屏幕宽度，单位px
	 */
	public static int getScreenWidth(Context context) {
		// Width in the current orientation, so it changes when the device rotates.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * True when there is an active network that is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when there is no default network, which also gives false.
		return info != null && info.isConnected();
	}
}
