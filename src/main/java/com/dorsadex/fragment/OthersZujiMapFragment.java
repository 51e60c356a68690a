/*
 * Shows another user's footprints as markers on a Baidu map around the device's current position.
 * initView reads user_id from the hosting activity's intent and fetches that user's profile to
 * fill the header. It then sets up the map and starts a LocationClient whose listener, on the
 * first fix, centres the map and calls loadZuJiList with that position and user_id. loadZuJiList
 * clears the map and hands the parsed ZuJi list to initZuJiOverlay, which adds the markers and
 * their click handler. The filter buttons rerun the same query through reloadData, and the
 * lifecycle callbacks are forwarded to the MapView.
 */
package com.dorsadex.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldanex.common.listener.SimpleTaskListener;
import com.peldanex.common.utils.DateUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.R;
import com.dorsadex.activity.OthersZuJiTextModeActivity;
import com.dorsadex.activity.WebViewActivity;
import com.dorsadex.model.MealRecordType;
import com.dorsadex.model.User;
import com.dorsadex.model.ZuJi;
import com.dorsadex.network.HttpRequestParamsMap;
import com.dorsadex.task.GetUserInfoTask;
import com.dorsadex.task.GetZuJiListByUserIdTask;
import com.dorsadex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All clicks in the inflated view go through onClick; the map, the location client and the marker
 * listeners are wired in initView, which onCreateView calls for each new view.
 */
public class OthersZujiMapFragment extends Fragment implements View.OnClickListener{


    private MapView mMapView;
    private BaiduMap mBaiduMap;
    

    private Marker mMarkerA;
    private Marker mMarkerB;
    private Marker mMarkerC;
    private Marker mMarkerD;
    private InfoWindow mInfoWindow;
    private TextView tv_distance;
    private TextView tv_zuji_count;
    private TextView tv_nickname;
    private TextView tv_nickname2;
    private ImageView iv_user_head;
    private User user;
    private RelativeLayout rl_filter_on;
    private RelativeLayout rl_filter_off;
    private Button btn_filter_on;
    private Button btn_filter_off;
    
    private Button btn_quanbu;
    private Button btn_cantingyongcan;
    private Button btn_zijizuo;
    private Button btn_yewaiyongcan;
    
    BitmapDescriptor mCurrentMarker;
    
    private ImageView iv_change_show_mode;
    private ImageView iv_cancel;
    private ImageView iv_share;

    private TranslateAnimation mShowAction;

    private TranslateAnimation mHiddenAction;
   /**
    * Id of the user whose footprints are shown, read from the hosting activity's intent extra
    * user_id; it is sent with every footprint query and passed on to the text mode screen.
    */
   private String user_id;
    private String TAG = "OthersZujiMapFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myzuji, container, false);
        initView(view);
        return view;
    }
    
    boolean isRequest = false;
    boolean isFirstLoc = true;//是否首次定位
    private final int MSG_WHAT_UPDATE_ADDRESS =1;
    /**
     * The location listener uses mBaiduMap, so the client is started only as the last step here,
     * after the map has been set up. The profile request runs alongside and touches only the
     * header views and the user field.
     */
    public void initView(View view){
        user_id= getActivity().getIntent().getStringExtra("user_id");
        iv_change_show_mode= (ImageView) view.findViewById(R.id.iv_change_show_mode);
        iv_change_show_mode.setOnClickListener(this);
        
        iv_cancel= (ImageView) view.findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(this);
        iv_share = (ImageView) view.findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);

        iv_user_head= (ImageView) view.findViewById(R.id.iv_user_head);
        iv_user_head.setOnClickListener(this);

        btn_filter_on = (Button) view.findViewById(R.id.btn_filter_on);
        btn_filter_on.setOnClickListener(this);

        btn_filter_off= (Button) view.findViewById(R.id.btn_filter_off);
        btn_filter_off.setOnClickListener(this);
        
        btn_quanbu= (Button) view.findViewById(R.id.btn_quanbu);
        btn_quanbu.setOnClickListener(this);
        
        btn_cantingyongcan= (Button) view.findViewById(R.id.btn_cantingyongcan);
        btn_cantingyongcan.setOnClickListener(this);

        btn_zijizuo= (Button) view.findViewById(R.id.btn_zijizuo);
        btn_zijizuo.setOnClickListener(this);

        btn_yewaiyongcan= (Button) view.findViewById(R.id.btn_yewaiyongcan);
        btn_yewaiyongcan.setOnClickListener(this);
        
        rl_filter_on = (RelativeLayout) view.findViewById(R.id.rl_filter_on);
        rl_filter_off= (RelativeLayout) view.findViewById(R.id.rl_filter_off);

        // Slides the filter panel in from one of its own widths to the right; mHiddenAction below
        // slides a panel out by the same distance. Both last 500 ms.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        mShowAction.setDuration(500);

        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        mHiddenAction.setDuration(500);

        tv_distance= (TextView) view.findViewById(R.id.tv_distance);
        tv_zuji_count=(TextView) view.findViewById(R.id.tv_zuji_count);
        tv_nickname=(TextView) view.findViewById(R.id.tv_nickname);
        tv_nickname2=(TextView) view.findViewById(R.id.tv_nickname2);
        
        // When the profile arrives it fills the header and is kept in user for the text mode
        // screen's nickname; on failure the header stays empty.
        new GetUserInfoTask(user_id, new SimpleTaskListener() {
            
            @Override
            public void success(JSONObject data) {
                Gson gson =new Gson();
                user=gson.fromJson(data.toString(),User.class);
                // The distance is divided by 1000 before display, e.g. 2500 becomes 2.5 followed
                // by the unit text.
                tv_distance.setText(Double.valueOf(user.getDistance()) / 1000  + "公里");
                tv_zuji_count.setText(user.getCount() + "脚印");
                tv_nickname2.setText(user.getNickname());
                tv_nickname.setText(user.getNickname());
                // The head image is loaded only when head_url is set, and it is appended to the
                // application's image base URL.
                if (StringUtils.isNotBlank(user.getHead_url())) {
                    ImageLoader.getInstance().displayImage(ProfessonFanApplication.getInstance().getImgUrl() + user.getHead_url(), iv_user_head, ProfessonFanApplication.getInstance().getDisplayImageOptions());
                }
            }
            
            @Override
            public void failure(String errorCode, String message) {
            }
        }).execute();

        // 地图初始
        mMapView = (MapView) view.findViewById(R.id.rl_version_update);
        // The map starts at zoom level 14 with the my-location layer on; the marker drag callbacks
        // do nothing.
        mBaiduMap = mMapView.getMap();
        // 设置缩放
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.setMapStatus(msu);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 覆盖物拖动
        mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
            public void onMarkerDrag(Marker marker) {
                // 拖动中
            }

            public void onMarkerDragEnd(Marker marker) {
            }

            public void onMarkerDragStart(Marker marker) {
                // 开始拖动
            }
        });

        // 定位初始化
        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(999);
        option.setAddrType("all");//返回的定位结果包含地址信息
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        option.setNeedDeviceDirect(true);//返回的定位结果包含手机机头的方向
        mLocClient.setLocOption(option);
        // Fixes can arrive at any time after this call; onDestroy stops the client.
        mLocClient.start();
    }
    
    /**
     * Every fix updates the my-location data and sets following mode, but only the first fix
     * centres the map and triggers the footprint query.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // isFirstLoc is cleared before the zero check, so later fixes never send the query
            // again, even when this first one is rejected.
            if (isFirstLoc) {
                isFirstLoc = false;
                // ll keeps this first position for reloadData, so filter changes always query
                // around the first fix, not the latest one.
                ll = new LatLng(location.getLatitude(), location.getLongitude());
                Log.d("debug", "当前位置：LatLng.latitude：" + ll.latitude + ",longitude:" + ll.longitude);
                Log.d("debug", "当前位置：location.getAddrStr：" + location.getAddrStr());
                Log.d("debug", "当前位置：location.getCity：" + location.getCity());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
                // A latitude or longitude of exactly 0 is treated as a failed fix: no query is
                // sent and a toast is shown instead.
                if (ll.latitude != 0 && ll.longitude != 0) {
                    Map<String, Object> map = new HttpRequestParamsMap();
                    map.put("longitude", ll.longitude);
                    map.put("latitude", ll.latitude);
                    map.put("user_id", user_id);
                    loadZuJiList(map);
                } else {
                    ToastUtil.showMessage("定位当前位置失败");
                }
            }
            mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
            mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true,
                    mCurrentMarker));
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Adds a marker for each footprint that passes the check below, then installs the click
     * handler used by the markers. Nothing is removed here; loadZuJiList clears the map before
     * each query, so calls do not pile up markers.
     */
    public void initZuJiOverlay(List<ZuJi> list) {
        ZuJi zuji;
        for (int i = 0; i < list.size(); i++) {
            zuji = list.get(i);
            // Footprints without pictures or coordinates get no marker. The marker shows cover_img,
            // and the info view shows the first picture.
            if (zuji.getPic_url() != null && zuji.getPic_url().size() > 0
                    && StringUtils.isNotBlank(zuji.getLatitude()) && StringUtils.isNotBlank(zuji.getLongitude())) {
                String url = ProfessonFanApplication.getInstance().getImgUrl() + zuji.getCover_img();
                // 构建MarkerOption，用于在地图上添加Marker
                final View view = getActivity().getLayoutInflater().inflate(R.layout.view_mark, null);
                ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_mark);
                // The icon is built from the inflated view as it is at this call, and again once
                // the cover image has loaded into it.
                BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(view);
                LatLng ll = new LatLng(Double.valueOf(zuji.getLatitude()),Double.valueOf(zuji.getLongitude()));
                MarkerOptions ooA = new MarkerOptions().position(ll).icon(bdA).zIndex(9).draggable(true);
                // 掉下动画
                ooA.animateType(MarkerOptions.MarkerAnimateType.drop);
                // 在地图上添加Marker，并显示
                mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
                // mMarkerA is overwritten on every pass of the loop, so the image callback
                // captures this marker in a final local instead of reading the field after the
                // loop has moved on.
                final Marker marker = mMarkerA;
                ImageLoader.getInstance().displayImage(url, iv_mark, ProfessonFanApplication.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                        marker.setIcon(BitmapDescriptorFactory.fromView(view));
                    }
                });

                // The footprint and an is_info flag set to false are attached to the marker; the
                // click handler reads both from the extra info.
                Bundle bundle = new Bundle();
                bundle.putSerializable("zuji", zuji);
                bundle.putBoolean("is_info", false);
                mMarkerA.setExtraInfo(bundle);
            }
        }
        
        
        // Each click inflates a fresh info view and fills it from the marker's footprint: the
        // first picture, the delicious rating, the create time as yyyy-MM-dd and the distance
        // followed by m.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @SuppressLint("NewApi")
            @Override
            public boolean onMarkerClick(Marker marker) {
                Log.d("debug", "mBaiduMap onMarkerClick");
                View view = getActivity().getLayoutInflater().inflate(R.layout.view_map_restaurant_info, null);
                ImageView iv_restaurant_pic = (ImageView) view.findViewById(R.id.iv_restaurant_pic);
                RatingBar ratingBar_delicious = (RatingBar) view.findViewById(R.id.ratingBar_delicious);
                TextView tv_restaurant_name = (TextView) view.findViewById(R.id.tv_restaurant_name);
                TextView tv_createtime = (TextView) view.findViewById(R.id.tv_createtime);
                TextView tv_distance = (TextView) view.findViewById(R.id.tv_distance);
                final Bundle extraInfo = marker.getExtraInfo();
                ZuJi zuji = (ZuJi) extraInfo.getSerializable("zuji");
                if (zuji.getPic_url() != null && zuji.getPic_url().size() > 0) {
                    ImageLoader.getInstance().displayImage(ProfessonFanApplication.getInstance().getImgUrl() +zuji.getPic_url().get(0).getPic_url(), iv_restaurant_pic, ProfessonFanApplication.getInstance().getDisplayImageOptions());
                }
                ratingBar_delicious.setRating(Float.valueOf(zuji.getDelicious_rating()));
                tv_createtime.setText(DateUtils.timestamp2Date(zuji.getCreate_time(),"yyyy-MM-dd"));
                tv_distance.setText("距离"+zuji.getDistance()+"m");
                tv_restaurant_name.setText(zuji.getRestaurant_name());

                // 第一次点击显示详情图标，再次点击打开详情页
                if (zuji != null) {
                    // On a marker whose is_info is false, the icon is replaced by the info view
                    // and is_info is set to true in extraInfo. A later click that reads true opens
                    // WebViewActivity for the footprint's record_id.
                    boolean is_info = extraInfo.getBoolean("is_info");
                    if (is_info) {
                        Intent intent = new Intent();
                        intent.putExtra("title_rid", R.drawable.title_yijianfankui);
                        intent.putExtra("url", "http://h5.example/FanWap/shike_details.html?record_id=" + zuji.getRecord_id());
                        intent.setClass(getActivity(), WebViewActivity.class);
                        startActivity(intent);
                    } else {
                        BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(view);
                        marker.setIcon(bdA);
                        extraInfo.putBoolean("is_info", true);
                        mBaiduMap.hideInfoWindow();
                    }
                }
                // Returning true reports the click as handled by this listener.
                return true;
            }

        });

    }

    /**
     * 查询足迹列表
     */
    private void loadZuJiList(Map<String, Object> map) {
        // Clearing first makes each query replace the earlier markers. If the request fails or its
        // data cannot be parsed, the map is left without footprint markers.
        clearOverlay(null);
        GetZuJiListByUserIdTask task = new GetZuJiListByUserIdTask(map, new SimpleTaskListener() {

            @Override
            public void success(JSONObject data) {
                // The screen may have been left before the list arrived.
                if (getActivity() == null) {
                    return;
                }
                Log.d("debug", "GetZuJiListByUserIdTask,success,map:" + data.toString());
                try {
                    // Each entry of the list array is parsed into a ZuJi with Gson. A syntax error
                    // in any entry ends the whole batch in the catch blocks, so none of the
                    // entries get markers.
                    JSONArray jsonArray = data.getJSONArray("list");
                    List<ZuJi> list = new ArrayList<ZuJi>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Gson gson = new Gson();
                        ZuJi zuJi = gson.fromJson(jsonArray.getString(i), ZuJi.class);
                        list.add(zuJi);
                    }
                    // An empty list adds no markers and shows a toast instead.
                    if (list.size()>0) {
                        initZuJiOverlay(list);
                    }else{
                        ToastUtil.showMessage("暂无餐厅数据");
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(String errorCode, String message) {
            }
        });

        task.execute();

    }

    /**
     * 清除所有Overlay
     * 
     * @param view
     */
    public void clearOverlay(View view) {
        // Removes all overlays from the map and drops the references held in the marker fields.
        mBaiduMap.clear();
        mMarkerA = null;
        mMarkerB = null;
        mMarkerC = null;
        mMarkerD = null;
    }

    private void resetOverlay(View view) {
        clearOverlay(null);        
    }

    @Override
    public void onPause() {
        // The MapView has to follow the fragment's pause and resume, so both calls are forwarded
        // before the superclass call.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The location client is stopped before the map view is destroyed, so no further fix is
        // handled against a destroyed map.
        mLocClient.stop();
        mMapView.onDestroy();
        super.onDestroy();
    }

    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private String addressStr;
    private LatLng ll;
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_cancel:
                getActivity().finish();
                break;
            case R.id.iv_change_show_mode:
                // user is filled in by the GetUserInfoTask success callback; until then the
                // nickname is left out.
                intent.putExtra("user_id", user_id);
                intent.putExtra("nickname", user != null ? user.getNickname() : null);
               intent.setClass(getActivity(), OthersZuJiTextModeActivity.class);
               startActivity(intent);
                break;
            // Each record type button resets all four buttons to their normal background, marks
            // itself pressed and reloads. btn_quanbu passes 0, which means no record_type filter.
            case R.id.btn_quanbu:
                initRecordTypeOption();
                btn_quanbu.setBackgroundResource(R.drawable.option_quanbu_pressed);
                reloadData(0);
                break;
            case R.id.btn_cantingyongcan:
                initRecordTypeOption();
                btn_cantingyongcan.setBackgroundResource(R.drawable.option_cantingyongcan_pressed);
                reloadData(MealRecordType.CANTINGYONGCAN.id);
                break;
            case R.id.btn_zijizuo:
                initRecordTypeOption();
                btn_zijizuo.setBackgroundResource(R.drawable.option_zjizuo_pressed);
                reloadData(MealRecordType.ZIJIZUO.id);
                break;
            case R.id.btn_yewaiyongcan:
                initRecordTypeOption();
                btn_yewaiyongcan.setBackgroundResource(R.drawable.option_yewaijiaoyou_pressed);
                reloadData(MealRecordType.YEWAIJIAOYOU.id);
                break;
                
            // Collapses the filter panel: the compact bar rl_filter_off appears while rl_filter_on
            // slides out to the right and is hidden.
            case R.id.btn_filter_off:
                Log.d("debug", "btn_filter_off");
                rl_filter_off.setVisibility(View.VISIBLE);
                rl_filter_on.startAnimation(mHiddenAction);
                rl_filter_on.setVisibility(View.GONE);
                break;
            // Expands the panel again: the compact bar slides out and is hidden, and rl_filter_on
            // slides in from the right.
            case R.id.btn_filter_on:
                rl_filter_off.startAnimation(mHiddenAction);
                rl_filter_off.setVisibility(View.GONE);

                rl_filter_on.startAnimation(mShowAction);
                rl_filter_on.setVisibility(View.VISIBLE);

                break;

            default:
                break;
        }
    }
    /**
     * Requests footprints around the first fix ll, optionally limited to one record type. Before
     * the first fix there is nothing to request around.
     */
    private void reloadData(int record_type){
        if (ll == null) {
            ToastUtil.showMessage("定位当前位置失败");
            return;
        }
        Map<String, Object> map = new HttpRequestParamsMap();
        map.put("longitude", ll.longitude);
        map.put("latitude", ll.latitude);
        map.put("user_id", user_id);
        // record_type is sent only when it is non-zero, so 0 sends the same parameters as the
        // query made on the first fix.
        if (record_type != 0) {
            map.put("record_type", record_type);
        }
        loadZuJiList(map);
    }
    /**
     * Resets the pressed look on all four record type buttons before onClick marks the chosen one.
     */
    private void initRecordTypeOption() {
        btn_quanbu.setBackgroundResource(R.drawable.option_quanbu_normal);
        btn_cantingyongcan.setBackgroundResource(R.drawable.option_cantingyongcan_normal);
        btn_zijizuo.setBackgroundResource(R.drawable.option_zjizuo_normal);
        btn_yewaiyongcan.setBackgroundResource(R.drawable.option_yewaijiaoyou_normal);
    }
}
