/*
 * Checks each Baidu location callback: a null fix, or one with a zero latitude or longitude, is
 * logged, shown as a toast and dropped. Any other fix is stored on the application singleton,
 * where ZuJi.getDistance reads it.
 */
package com.dorsadex.listener;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.utils.ToastUtil;

/**百度地图 更新  当前位置 接口 实现
 */
public class BDLocationUpateCurrentLocationListener implements BDLocationListener{

	@Override
	public void onReceiveLocation(BDLocation location) {

        //为了防止百度地图获取的经度,纬度有失败的情况
        if(location == null || location.getLatitude() == 0 || location.getLongitude() == 0){
        	Log.d("error", "更新当前位置失败");
        	ToastUtil.showMessage("定位失败,正在重试...");
        	return;
        }
        
        // A dropped fix returns before reaching here, so the last stored location stays in place
        // until a valid one replaces it.
        ProfessonFanApplication.getInstance().setCurrentBDLocation(location);
	}


}
