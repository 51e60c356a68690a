package com.dorsadex.utils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 获取当前地点的类，静态单例模式
 * 
 */
public class LocationUtils {

	private static LocationUtils locationUtilsInstance;

	private LocationClient locationClient;

	private BDLocationListener bdLocationListener;

	public LocationUtils() {

	}

	/**
	 * Created lazily on the first call and shared afterwards.
	 */
	public static LocationUtils getInstance() {
		if (locationUtilsInstance == null) {
			locationUtilsInstance = new LocationUtils();
		}
		return locationUtilsInstance;
	}

	/**
	 * 开始定位，结果通过传入的监听器返回
	 */
	public void updateCurrentLoaction(Context context,
			BDLocationListener bdLocationListener) {
		// The client is built once, on the application context, so it holds on to no screen.
		if (locationClient == null) {

			locationClient = new LocationClient(context.getApplicationContext());
		}
		// Each call's listener replaces the one of the call before.
		if (this.bdLocationListener != null) {
			locationClient.unRegisterLocationListener(this.bdLocationListener);
		}
		this.bdLocationListener = bdLocationListener;
		locationClient.registerLocationListener(bdLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(999);
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setIsNeedAddress(true);// 是否需要地址信息
		locationClient.setLocOption(option);
		locationClient.start();
	}
}
