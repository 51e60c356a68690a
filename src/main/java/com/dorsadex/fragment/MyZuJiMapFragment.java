/*
 * Shows the logged-in user's ZuJi records as clustered markers on a Baidu map centred on the
 * location the application last cached, under a header with total distance, record count, nickname
 * and avatar. onCreateView reads that cached location, then initView wires the views and map
 * settings, and initData loads the profile and, when the location and login allow, the record
 * list. loadMyZuJiList clears the map, requests records and passes the parsed ZuJi objects to
 * initZuJiOverlay. initZuJiOverlay feeds the ClusterManager and grows maxDistance, which then
 * picks the zoom. Tapping a marker turns it into an info card once its picture loads, and tapping
 * that card opens a web detail page. The filter buttons repeat the request with a record_type, and
 * the share button saves a map snapshot and opens a share sheet.
 */
package com.dorsadex.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.ZoomControls;

import com.peldanex.common.listener.SimpleTaskListener;
import com.peldanex.common.utils.DateUtils;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.R;
import com.dorsadex.activity.MyZuJiTextModeActivity;
import com.dorsadex.activity.WebViewActivity;
import com.dorsadex.model.MarkerItem;
import com.dorsadex.model.MealRecordType;
import com.dorsadex.model.User;
import com.dorsadex.model.ZuJi;
import com.dorsadex.network.HttpRequestParamsMap;
import com.dorsadex.task.GetUserInfoTask;
import com.dorsadex.task.GetZuJiListByUserIdTask;
import com.dorsadex.utils.BaiduMapUtils;
import com.dorsadex.utils.BitmapHelper;
import com.peldanex.common.utils.DistanceUtils;
import com.dorsadex.utils.ShareSDKUtils;
import com.dorsadex.utils.ToastUtil;
import com.dorsadex.utils.UserUtils;
import com.dorsadex.utils.VideoUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *我的地图
 */
public class MyZuJiMapFragment extends Fragment implements View.OnClickListener{
	private String TAG = "ZuJiFragment";
    private ImageView iv_change_show_mode,iv_cancel,iv_share,iv_user_head,iv_quanwangditu;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * Read once in onCreateView. initData loads records only when this is non-null, and
	 * initZuJiOverlay dereferences it for every distance it computes.
	 */
	private BDLocation bdLocation;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	ImageView iv_location;
	/**
	 * Filled from the location's address text when that is non-blank. The handler shows it in the
	 * title bar, or a locating placeholder when it is blank.
	 */
	private String addressStr;
	private Button btn_filter_on,btn_filter_off,btn_quanbu ,btn_cantingyongcan,btn_zijizuo,btn_yewaiyongcan;
	private RelativeLayout rl_filter_on,rl_filter_off;
	private Marker mMarkerA;
	private TranslateAnimation mShowAction, mHiddenAction ;
	/**
	 * The map centre that initData sets from the cached location. initZuJiOverlay declares its own
	 * local ll for each record, which hides this field inside that method.
	 */
	private LatLng ll;
	private TextView tv_distance,tv_zuji_count,tv_nickname2,tv_title_bar_center;
	private ClusterManager mClusterManager;
	private UiSettings mUiSettings;
	/**
	 * Largest distance from the current location to any plotted record, used to pick the zoom. It
	 * starts at 0 and only grows, because no code resets it between loads.
	 */
	private double maxDistance;
	
	private static MyZuJiMapFragment myZuJiMapFragment;
	public MyZuJiMapFragment(){}
	
	/**
	 * Every call builds a new fragment with no arguments bundle.
	 */
	public static MyZuJiMapFragment getInstance(){
		return new MyZuJiMapFragment();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_myzuji, container, false);
        //获取当前定位
        bdLocation = ProfessonFanApplication.getInstance().getCurrentBDLocation();
        // initView must run first, because initData's guards and callbacks use the map and text
        // views that initView assigns.
        initView(view);
        initData();
        return view;
    }

	public void initView(View view){
		iv_change_show_mode = (ImageView)view.findViewById(R.id.iv_change_show_mode);
		iv_change_show_mode.setOnClickListener(this);
		iv_cancel =  (ImageView)view.findViewById(R.id.iv_cancel);
		iv_cancel.setOnClickListener(this);
		iv_share =  (ImageView)view.findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		iv_user_head =  (ImageView)view.findViewById(R.id.iv_user_head);
		iv_user_head.setOnClickListener(this);
		iv_quanwangditu =  (ImageView)view.findViewById(R.id.iv_quanwangditu);
		iv_quanwangditu.setOnClickListener(this);
		
		tv_title_bar_center = (TextView)view.findViewById(R.id.tv_title_bar_center);
		
		btn_filter_on = (Button)view.findViewById(R.id.btn_filter_on);
		btn_filter_on.setOnClickListener(this);
		btn_filter_off = (Button)view.findViewById(R.id.btn_filter_off);
		btn_filter_off.setOnClickListener(this);
		btn_quanbu = (Button)view.findViewById(R.id.btn_quanbu);
		btn_quanbu.setOnClickListener(this);
		btn_cantingyongcan = (Button)view.findViewById(R.id.btn_cantingyongcan);
		btn_cantingyongcan.setOnClickListener(this);
		btn_zijizuo = (Button)view.findViewById(R.id.btn_zijizuo);
		btn_zijizuo.setOnClickListener(this);
		btn_yewaiyongcan  = (Button)view.findViewById(R.id.btn_yewaiyongcan);
		btn_yewaiyongcan.setOnClickListener(this);
		
		rl_filter_on = (RelativeLayout)view.findViewById(R.id.rl_filter_on);
		rl_filter_off = (RelativeLayout)view.findViewById(R.id.rl_filter_off);
		// Slides in from one full width to the right: x goes from 1.0 to 0.0 relative to the view
		// itself, over 500 ms. mHiddenAction below is the reverse and slides out to the right.
		mShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(500);
		mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mHiddenAction.setDuration(500);
		tv_distance = (TextView)view.findViewById(R.id.tv_distance);
		tv_zuji_count = (TextView)view.findViewById(R.id.tv_zuji_count);
		tv_nickname2 = (TextView)view.findViewById(R.id.tv_nickname2);
		//地图初始化
        mMapView = (MapView) view.findViewById(R.id.rl_version_update);
        // Every later overlay, listener and camera call in this fragment goes through this
        // BaiduMap controller.
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        //监听绘制的marker的拖动事件
        mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
			@Override
			public void onMarkerDrag(Marker marker) {
			}

			@Override
			public void onMarkerDragEnd(Marker marker) {
			}

			@Override
			public void onMarkerDragStart(Marker marker) {
			}
		});
        //隐藏缩放控件
        mMapView.showZoomControls(false);
        // Built against this map, but it only reclusters on camera changes after loadMyZuJiList
        // registers it as the map status listener.
        mClusterManager = new ClusterManager(getActivity(),
                mBaiduMap);
        //禁用指南针
        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(false);
        //禁用旋转手势
        mUiSettings.setRotateGesturesEnabled(false);
        //禁用镜头角度的手势
        mUiSettings.setOverlookingGesturesEnabled(false);
        //隐藏地图上的图标控件并关闭比例尺
        View child = mMapView.getChildAt(1);
        // Hides the MapView's second child only when it is an ImageView or ZoomControls. Any other
        // child type there stays visible.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)){
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showScaleControl(false);
    }

    /**
     * 初始化参数
     */
    public void initData(){
		// The profile is only requested for a logged-in user, and a failed request leaves the
		// header as it is.
		if(UserUtils.isLogin()){
			new GetUserInfoTask(UserUtils.getLoginUser().getUser_id(),new SimpleTaskListener() {
				@Override
				public void success(JSONObject data) {
					Gson gson = new Gson();
					// Gson fills User by matching JSON keys to field names, and the result is also
					// written to local storage.
					User user = gson.fromJson(data.toString(), User.class);
					UserUtils.setLocalStorageUserData(user);
					if(StringUtils.isNotBlank(user.getDistance())){
						// Metres, shown in kilometres with "#.#", at most one decimal: for example
						// 12340 gives "12.3" and 7000 gives "7". Double.valueOf throws on
						// non-numeric text, and only blank text is guarded.
						DecimalFormat df = new DecimalFormat("#.#");
						double distance = Double.valueOf(user.getDistance())/1000;
						tv_distance.setText(df.format(distance));
					}
					// Count and nickname are set without a blank check. A later list response from
					// loadMyZuJiList may overwrite the count and distance shown here.
					tv_zuji_count.setText(user.getCount());
					tv_nickname2.setText(user.getNickname());
					if(StringUtils.isNotBlank(user.getHead_url())){
						// The avatar URL is the application's image base followed by the relative
						// head path. With no head path, the bundled default picture is used.
						ImageLoader.getInstance().displayImage(ProfessonFanApplication.getInstance().getImgUrl() + user.getHead_url(),iv_user_head,ProfessonFanApplication.getInstance().getDisplayImageOptions());
					}else{
						iv_user_head.setImageResource(R.drawable.head_default);
					}
				}
				@Override
				public void failure(String errorCode, String message) {
				}
			}).execute();
			
		}
		// Without a cached location nothing is centred and no records are loaded.
		if(bdLocation != null && mMapView != null && mBaiduMap != null){
			ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
			if(StringUtils.isNotBlank(bdLocation.getAddrStr())){
				addressStr = bdLocation.getAddrStr();
			}
			// The title is set through the handler rather than directly, so it is written on the
			// handler's looper, from addressStr or the placeholder.
			myHandler.sendEmptyMessage(MSG_WHAT_UPDATE_ADDRESS);
			MapStatusUpdate u = MapStatusUpdateFactory
					.newLatLng(ll);
			if(u != null){
				Log.d("debug","我的地图设置中心点getLatitude:"+bdLocation.getLatitude()+",getLongitude:"+bdLocation.getLongitude());
				mBaiduMap.animateMapStatus(u);
			}
			
			// A latitude or longitude of exactly 0 counts as a failed fix. That case, and being
			// logged out, both show the locating-failed toast and send no request.
			if(ll.latitude != 0 && ll.longitude != 0 && UserUtils.isLogin()){
				Map<String, Object> map = new HttpRequestParamsMap();
				map.put("user_id", UserUtils.getLoginUser().getUser_id());
				loadMyZuJiList(map);
			}else{
				ToastUtil.showMessage("定位当前位置失败");
			}
		}
	}
	/**
	 * Rebuilds the cluster items from a list of records and installs the marker tap handler, then
	 * draws the clusters. It needs bdLocation to be non-null and an attached activity.
	 */
	public void initZuJiOverlay(List<ZuJi> list)
    {
        // Both collections are emptied first, so a reload replaces the old markers instead of
        // adding to them.
        markerItemList.clear();
		mClusterManager.clearItems();
		//遍历所有足迹，跳过坐标无效的记录
		for(ZuJi zuji:list){
			// Skips null records and coordinates that are blank or the literal text "(null)". Any
			// other non-numeric coordinate makes Double.valueOf throw.
			if(zuji != null && StringUtils.isNotBlank(zuji.getLatitude()) && !zuji.getLatitude().equals("(null)")
					&& StringUtils.isNotBlank(zuji.getLongitude()) && !zuji.getLongitude().equals("(null)")){
				ImageView iv_mark = (ImageView)getActivity().getLayoutInflater().inflate(R.layout.view_mark,null).findViewById(R.id.iv_mark);
				BitmapDescriptorFactory.fromView(iv_mark);
				LatLng ll = new LatLng(Double.valueOf(zuji.getLatitude()),Double.valueOf(zuji.getLongitude()));
				// DistanceUtils.Distance takes longitude before latitude for both points, the
				// reverse of the LatLng constructor above. It needs bdLocation to be non-null.
				double distance = DistanceUtils.Distance(bdLocation.getLongitude(), bdLocation.getLatitude(), Double.valueOf(zuji.getLongitude()), Double.valueOf(zuji.getLatitude()));
				// For example, records 2 km and 15 km away leave maxDistance at 15 km, or at a
				// larger value kept from an earlier load.
				if(distance > maxDistance){
					maxDistance = distance;
				}
				// "zuji" carries the record, and "is_info" false means its card has not been shown
				// yet. The tap handler reads these same keys back from marker.getExtraInfo().
				Bundle bundle = new Bundle();
				bundle.putSerializable("zuji", zuji);
				bundle.putBoolean("is_info", false);

				MarkerItem mi = new MarkerItem(ll);
				mi.setBundle(bundle);
				markerItemList.add(mi);
			}
		}
        // Items are only added when at least one record had usable coordinates.
        if(markerItemList.size() > 0){
            mClusterManager.addItems(markerItemList);
        }
        //触发事件
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            @SuppressLint("NewApi")
            public boolean onMarkerClick(final Marker marker) {
            	Log.d("debug","mBaiduMap onMarkerClick");
            	// A new card view is inflated for every tap, so nothing from an earlier tap is
            	// reused.
            	final View convertView = getActivity().getLayoutInflater().inflate(R.layout.view_map_restaurant_info,null);
            	final ImageView iv_restaurant_pic = (ImageView)convertView.findViewById(R.id.iv_restaurant_pic);
            	RatingBar ratingBar_delicious = (RatingBar)convertView.findViewById(R.id.ratingBar_delicious);
            	TextView tv_restaurant_name = (TextView)convertView.findViewById(R.id.tv_restaurant_name);
            	TextView tv_createtime = (TextView)convertView.findViewById(R.id.tv_createtime);
            	TextView tv_distance = (TextView)convertView.findViewById(R.id.tv_distance);
            	//获取marker附带的参数
				final Bundle extraInfo = marker.getExtraInfo();
				// Markers with no record in their extras ignore the tap, and the click is still
				// consumed.
				if(extraInfo != null && extraInfo.containsKey("zuji") && extraInfo.get("zuji") != null){
					ZuJi zuji = (ZuJi)extraInfo.getSerializable("zuji");
					// Float.valueOf throws on a null or non-numeric rating.
					ratingBar_delicious.setRating(Float.valueOf(zuji.getDelicious_rating()));
					// Formats the record's create_time with the pattern yyyy-MM-dd.
					tv_createtime.setText(DateUtils.timestamp2Date(zuji.getCreate_time(), "yyyy-MM-dd"));
					tv_distance.setText(zuji.getDistance());
					if(StringUtils.isNotBlank(zuji.getRestaurant_name())){
						tv_restaurant_name.setText(zuji.getRestaurant_name());
					}else if(StringUtils.isBlank(zuji.getRestaurant_name())){
						// With no restaurant name, the record's subject is shown in its place.
						tv_restaurant_name.setText(zuji.getSubject());
					}

					// A two-step tap: with is_info false the picture loads and the marker becomes
					// a card, and with true the detail page opens.
					boolean is_info = extraInfo.getBoolean("is_info");
					if(is_info){
						Intent intent = new Intent();
						intent.putExtra("title_rid",R.drawable.title_shikexiangqing);
						// The record_id query parameter picks the record, and user_id is added
						// only when someone is logged in.
						String url = "http://food.example/FanWap/shike_details.html?record_id="+zuji.getRecord_id();
						if(UserUtils.isLogin()){
							url += "&user_id="+UserUtils.getLoginUser().getUser_id();
						}
						intent.putExtra("url",url);
						intent.setClass(getActivity(),WebViewActivity.class);
						startActivity(intent);
					}else{
						BitmapDescriptor bdA = BitmapDescriptorFactory
								.fromResource(R.drawable.icon_gcoding);

						// Every marker turned into a card before goes back to the plain pin with
						// its flag reset, before this marker's picture loads.
						setMarkerIconBatch(markerList,bdA);
						String pic_url = "";
						// Takes the first picture's 140x140 version when the record has pictures,
						// and otherwise its cover image.
						if(zuji.getPic_url() != null && zuji.getPic_url().size() > 0){
							pic_url = zuji.getPic_url().get(0).getPic_140_140();
						}else{
							pic_url =zuji.getCover_img();
						}
						ImageLoader.getInstance().displayImage(ProfessonFanApplication.getInstance().getImgUrl() + pic_url, iv_restaurant_pic,new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String s, View view) {}

							@Override
							public void onLoadingFailed(String s, View view, FailReason failReason) {}

							@Override
							public void onLoadingComplete(String s, View view, Bitmap bitmap) {
								// Renders the whole card view, by now holding the loaded picture,
								// as the marker's new icon. If loading fails, the marker keeps its
								// pin and its flag stays false.
								BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(convertView);
								marker.setIcon(bdA);
								// Recorded here so the next tap on any other marker can reset this
								// one.
								markerList.add(marker);
								extraInfo.putBoolean("is_info", true);
								mBaiduMap.hideInfoWindow();
							}

							@Override
							public void onLoadingCancelled(String s, View view) {}
						});
					}
				}
                // Returning true consumes the tap, so the map does not handle the marker click on
                // its own.
                return true;
            }
        });
        // Places the items added above on the map at the current zoom.
        mClusterManager.cluster();
    }

    /**
     * Markers whose icon is currently an info card. Entries are added when a picture finishes
     * loading and are not removed.
     */
    private List<Marker> markerList = new ArrayList<Marker>();
    /**
     * Does nothing for a null or empty list or a null descriptor. Null entries are skipped. Each
     * marker's next tap shows its card again.
     */
    public static void setMarkerIconBatch(List<Marker> markerList,BitmapDescriptor bd){
        if(markerList != null && markerList.size() > 0 && bd != null){
            for(Marker marker:markerList){
                if(marker != null){
                    marker.setIcon(bd);
                    marker.getExtraInfo().putBoolean("is_info", false);
                }
            }
        }
    }
    /**
     * The only message code the handler acts on; every other code falls through with no effect.
     */
    private final int MSG_WHAT_UPDATE_ADDRESS = 1;
	private Handler myHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_UPDATE_ADDRESS:
				if(StringUtils.isNotBlank(addressStr)){
					tv_title_bar_center.setText(addressStr);
				}else{
					tv_title_bar_center.setText("定位中...");
				}
				break;

			default:
				break;
			}
			// Returning false leaves the Message to the Handler's own handleMessage as well, which
			// does nothing here.
			return false;
		}
	});
	/**
	 * Cluster items for the current load, rebuilt by initZuJiOverlay.
	 */
	List<MarkerItem> markerItemList = new ArrayList<MarkerItem>();
	//添加到地图
	private void loadMyZuJiList(Map<String,Object> map){
		// The map is cleared before the request, so a failed or empty response leaves it with no
		// overlays.
		clearOverlay(null);
		new GetZuJiListByUserIdTask(map,new SimpleTaskListener() {
			@Override
			public void success(JSONObject data) {
				// A response that arrives after the fragment has detached is dropped.
				if(getActivity() != null){
					try {
						JSONArray jsonArray = data.getJSONArray("list");
						Log.d("debug","我的足迹 地图 GetZuJiListByUserIdTask success data:"+data);
						// getString and getJSONArray throw JSONException when a key is missing.
						// The exception is caught below, and everything after the failing call is
						// skipped.
						String count = data.getString("count");
						String distanceStr = data.getString("distance");
						if(StringUtils.isNotBlank(count)){
							tv_zuji_count.setText(count);
						}
						if(StringUtils.isNotBlank(distanceStr)){
							// This value is formatted as it arrives, with no division by 1000,
							// unlike the profile distance: "12.34" is shown as "12.3".
							DecimalFormat df = new DecimalFormat("#.#");
							double distance = Double.valueOf(distanceStr);
							tv_distance.setText(df.format(distance));
						}
						ZuJi zuJi;
						List<ZuJi> list = new ArrayList<ZuJi>();
						Gson gson = new Gson();
						for(int i=0;i<jsonArray.length();i++){
							// Each array element is read as a JSON string and mapped to ZuJi by
							// Gson. Malformed JSON raises JsonSyntaxException, which is caught
							// below.
							zuJi = gson.fromJson(jsonArray.getString(i), ZuJi.class);
							list.add(zuJi);
						}
						// An empty list keeps the current zoom and the earlier listener.
						if(list.size() > 0){
							initZuJiOverlay(list);
							//点聚合
							mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
							// A computed zoom of 3 is raised to 4, and every other value is used
							// as it is.
							float zoom = BaiduMapUtils.getZoomByDistance(maxDistance);
							if(zoom == 3){
								zoom = 4;
							}
							MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(zoom);
							mBaiduMap.setMapStatus(msu);
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				}
			}
			@Override
			public void failure(String errorCode, String message) {
			}
		}).execute();
	}
	//清空地图覆盖层
	public void clearOverlay(View view){
		// Removes every overlay on the map. The ClusterManager's items are cleared separately, in
		// initZuJiOverlay.
		mBaiduMap.clear();
	}
	//重置地图覆盖层
	private void resetOverlay(View view){
		clearOverlay(null);
	}
	@Override
	public void onPause() {
		// The MapView is told before the fragment's own callback runs, and the same pattern is
		// followed in onResume and onDestroy.
		if(mMapView != null){
			mMapView.onPause();
		}
		super.onPause();
	}
	@Override
	public void onResume() {
		if(mMapView != null){
			mMapView.onResume();
		}
		super.onResume();
	}
	@Override
	public void onDestroy() {
		if(mMapView != null){
			mMapView.onDestroy();
		}
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		// Shared by the cases below, and only used by the switch to text mode.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_cancel:
			getActivity().finish();
			
			break;
		case R.id.iv_change_show_mode:
			intent.setClass(getActivity(),MyZuJiTextModeActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_quanbu:
			// All four type buttons go back to normal, and then only the chosen one shows as
			// pressed.
			initRecordTypeOption();
			btn_quanbu.setBackgroundResource(R.drawable.option_quanbu_pressed);
			// 0 means all types, so no record_type is sent.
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
		case R.id.btn_filter_off:
			// Shows the collapsed bar at once, then slides the filter panel out to the right and
			// hides it.
			rl_filter_off.setVisibility(View.VISIBLE);
			rl_filter_on.startAnimation(mHiddenAction);
			rl_filter_on.setVisibility(View.GONE);
			
			break;
		case R.id.btn_filter_on:
			// The collapsed bar slides out and hides, then the filter panel slides in from the
			// right.
			rl_filter_off.startAnimation(mHiddenAction);
			rl_filter_off.setVisibility(View.GONE);
			rl_filter_on.startAnimation(mShowAction);
			rl_filter_on.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_quanwangditu:
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// Swaps the whole-network map into the container that holds this fragment.
			ft.replace(R.id.fragment1, QuanWangZuJiMapFragment.getInstance());
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
			ft.commit();
			break;
		case R.id.iv_share:
			mMapView.getMap().snapshotScope(null,new BaiduMap.SnapshotReadyCallback() {
				@Override
				public void onSnapshotReady(Bitmap bitmap) {
					// The file name is the current time in milliseconds followed by "screen.png",
					// inside the app cache directory.
					String sdImagePath = ProfessonFanApplication.getInstance().getAppCacheFileDir() + new Date().getTime() + "screen.png";
					// Keeps the snapshot's own width and height at quality 100.
					Bitmap compressBitmap = BitmapHelper.compressBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), 100);
					boolean saveBitmap2fileRes = VideoUtils.saveBitmap2file(compressBitmap, sdImagePath);
					// The share sheet only opens when the file was saved. Otherwise a busy toast
					// is shown and the path is logged.
					if(saveBitmap2fileRes){
						ShareSDKUtils.showSharePic(getActivity(),sdImagePath,"晒地图喽！各路吃货、美食达人、神级大厨、都在踩踩踩");
					}else{
						ToastUtil.showMessage("网络繁忙");
						Log.e("error","截屏失败，无法继续分享 sdImagePath:"+ sdImagePath+",saveBitmap2fileRes:"+ saveBitmap2fileRes);
					}
				}
			});
			break;
		default:
			break;
		}
	}
	
	//按照选择的类型重新加载数据请求
	private void reloadData(int record_type){
		Map<String, Object> map = new HttpRequestParamsMap();
		// Needs a logged-in user, because getLoginUser() is dereferenced without a check.
		map.put("user_id", UserUtils.getLoginUser().getUser_id());
		if(record_type != 0){
			map.put("record_type", record_type);	
		}
		loadMyZuJiList(map);
	}
	/**
	 * Resets the four type buttons to their unpressed backgrounds, before onClick highlights the
	 * selected one.
	 */
	private void initRecordTypeOption(){
		btn_quanbu.setBackgroundResource(R.drawable.option_quanbu_normal);
		btn_cantingyongcan.setBackgroundResource(R.drawable.option_cantingyongcan_normal);
		btn_zijizuo.setBackgroundResource(R.drawable.option_zjizuo_normal);
		btn_yewaiyongcan.setBackgroundResource(R.drawable.option_yewaijiaoyou_normal);
	}
}
