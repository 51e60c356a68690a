/*
 * Shows another user's meal footprints as clustered markers on a Baidu map centred on the device's
 * last known location, above a header with that user's distance, footprint count, nickname and
 * avatar. onCreate reads the application's current BDLocation once, then initView binds the views,
 * starts the user-info request and prepares the map and cluster manager, and initData centres the
 * map and calls loadZuJiList. loadZuJiList clears the map and fetches the list, and
 * initZuJiOverlay turns the usable footprints into cluster items while raising maxDistance, which
 * then picks the zoom. Filter buttons rerun the load with a record type. A first click on a marker
 * expands it into an info card, and a later click opens a details page.
 */
package com.dorsadex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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
import com.dorsadex.fragment.MyZuJiMapFragment;
import com.dorsadex.fragment.QuanWangZuJiMapFragment;
import com.dorsadex.model.MarkerItem;
import com.dorsadex.model.MealRecordType;
import com.dorsadex.model.User;
import com.dorsadex.model.ZuJi;
import com.dorsadex.network.HttpRequestParamsMap;
import com.dorsadex.task.AddFriendsTask;
import com.dorsadex.task.GetUserInfoTask;
import com.dorsadex.task.GetZuJiListByUserIdTask;
import com.dorsadex.utils.BaiduMapUtils;
import com.peldanex.common.utils.DistanceUtils;
import com.dorsadex.utils.ToastUtil;
import com.dorsadex.utils.UserUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OthersZujiMapActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "OthersZujiMapFragment";
	
	private TextView tv_title_bar_center;
	private ImageView iv_change_show_mode,iv_cancel,iv_share;
	private ImageView iv_user_head;
	private Button btn_filter_on,btn_filter_off,btn_quanbu,btn_cantingyongcan,btn_zijizuo,btn_yewaiyongcan;
	private RelativeLayout rl_filter_on,rl_filter_off;
	
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private UiSettings mUiSettings;
	private TranslateAnimation mShowAction,mHiddenAction;
	BitmapDescriptor mCurrentMarker;
	private Marker mMarkerA;
	ImageView iv_quanwangditu,iv_location;
	private MyLocationConfiguration.LocationMode mCurrentMode;

	private BDLocation bdLocation;

	private String addressStr;
	private String user_id;
	private User user;
	
	private final int MSG_WHAT_UPDATE_ADDRESS = 1;
	private TextView tv_distance, tv_zuji_count,tv_nickname2;
	private Button btn_add_friends;
	//当前显示的相应条件的最大距离
	private double maxDistance;
	/**
	 * Markers currently drawn as expanded info cards; each is added when its card image finishes
	 * loading and is set back to the plain icon before another marker expands.
	 */
	private List<Marker> markerList = new ArrayList<Marker>();
	/**
	 * Cluster items built by the latest initZuJiOverlay call; cleared at the start of each call so
	 * a reload replaces rather than appends.
	 */
	List<MarkerItem> markerItemList = new ArrayList<>();
	//聚合管理器
	private ClusterManager mClusterManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_others_zuji);
		// The location is read once here and never refreshed; initData and reloadData both centre
		// and query on this same fix, so it must be set before initData runs.
		bdLocation = ProfessonFanApplication.getInstance().getCurrentBDLocation();
		initView();
		initData();
	}

	@Override
	protected void initView() {
		// The viewed user's id from the "user_id" extra; it keys the user-info request, every
		// footprint request, the friend request and the text-mode screen.
		user_id = getIntent().getStringExtra("user_id");
		
		tv_title_bar_center = (TextView) findViewById(R.id.tv_title_bar_center);
		iv_change_show_mode = (ImageView) findViewById(R.id.iv_change_show_mode);
		iv_change_show_mode.setOnClickListener(this);
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		iv_cancel.setOnClickListener(this);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		
		iv_user_head = (ImageView) findViewById(R.id.iv_user_head);
		iv_user_head.setOnClickListener(this);
		btn_filter_on = (Button) findViewById(R.id.btn_filter_on);
		btn_filter_on.setOnClickListener(this);
		btn_add_friends = (Button) findViewById(R.id.btn_add_friends);
		btn_add_friends.setOnClickListener(this);
		btn_filter_off = (Button) findViewById(R.id.btn_filter_off);
		btn_filter_off.setOnClickListener(this);
		btn_quanbu = (Button) findViewById(R.id.btn_quanbu);
		btn_quanbu.setOnClickListener(this);
		btn_cantingyongcan = (Button) findViewById(R.id.btn_cantingyongcan);
		btn_cantingyongcan.setOnClickListener(this);
		btn_zijizuo= (Button) findViewById(R.id.btn_zijizuo);
		btn_zijizuo.setOnClickListener(this);
		btn_yewaiyongcan = (Button) findViewById(R.id.btn_yewaiyongcan);
		btn_yewaiyongcan.setOnClickListener(this);
		rl_filter_on = (RelativeLayout) findViewById(R.id.rl_filter_on);
		rl_filter_off = (RelativeLayout) findViewById(R.id.rl_filter_off);
		iv_quanwangditu = (ImageView) findViewById(R.id.iv_quanwangditu);
		iv_quanwangditu.setOnClickListener(this);
		
		// Slides a view in from one full own width to the right over 500 ms; mHiddenAction below
		// is the reverse, sliding it out to the right.
		mShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(500);
		mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mHiddenAction.setDuration(500);
		
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_zuji_count = (TextView) findViewById(R.id.tv_zuji_count);
		tv_nickname2 = (TextView) findViewById(R.id.tv_nickname2);
		// Runs asynchronously; user stays null until success, and a failure leaves the header as
		// laid out.
		new GetUserInfoTask(user_id, new SimpleTaskListener() {

			@Override
			public void success(JSONObject data) {
				Gson gson = new Gson();
				user = gson.fromJson(data.toString(), User.class);
				
				// The distance text is divided by 1000 and shown with at most one decimal, e.g.
				// "2345" becomes 2.345 and then "2.3", and "2000" becomes "2" because the pattern
				// drops a trailing zero.
				if(StringUtils.isNotBlank(user.getDistance())){
					DecimalFormat df = new DecimalFormat("#.#");
					double distance = Double.valueOf(user.getDistance())/1000;
					tv_distance.setText(df.format(distance));
				}
				tv_zuji_count.setText(user.getCount());
				tv_nickname2.setText(user.getNickname());
				if(StringUtils.isNotBlank(user.getHead_url())){
					ImageLoader.getInstance().displayImage(ProfessonFanApplication.getInstance().getImgUrl()+user.getHead_url(), iv_user_head, ProfessonFanApplication.getInstance().getDisplayImageOptions());
				}
				
			}
			
			@Override
			public void failure(String errorCode, String message) {
				
			}
		}).execute();
		
		mMapView = (MapView) findViewById(R.id.rl_version_update);
		mBaiduMap = mMapView.getMap();
		// The cluster manager wraps this map before any items exist; it only receives map status
		// changes once loadZuJiList installs it as the listener after a non-empty load.
		mClusterManager = new ClusterManager(this, mBaiduMap);
		mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(false);//隐藏指南针
		mUiSettings.setRotateGesturesEnabled(false);//禁止旋转手势
		mUiSettings.setOverlookingGesturesEnabled(false);
		
		// 隐藏百度地图的缩放控件
		View child = mMapView.getChildAt(1);
		// The type check keeps any other view at child index 1 visible.
		if (child instanceof ImageView || child instanceof ZoomControls) {
			child.setVisibility(View.INVISIBLE);
		}
		
		mMapView.showScaleControl(false);
	}
	
	
	@Override
	protected void initData() {
		//允许定位
		mBaiduMap.setMyLocationEnabled(true);
		mMapView.showZoomControls(false);
		// Without a location none of the map setup runs: the map is not centred, no footprints
		// load and the title keeps its layout text.
		if (bdLocation != null && mMapView != null && mBaiduMap != null) {
			if (StringUtils.isNotBlank(bdLocation.getAddrStr())) {
				addressStr = bdLocation.getAddrStr();
			}
			// The message is handled on the handler's looper after this method returns, so
			// addressStr must be assigned before sending; a blank address leaves the placeholder
			// title.
			myHandler.sendEmptyMessage(MSG_WHAT_UPDATE_ADDRESS);
			LatLng ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
			// A zero latitude or zero longitude is treated as a failed fix, so no request is sent
			// and the map is not moved.
			if (ll.latitude != 0 && ll.longitude != 0) {
				Map<String, Object> map = new HttpRequestParamsMap();
				map.put("longitude", ll.longitude);
				map.put("latitude", ll.latitude);
				map.put("user_id",user_id);
				loadZuJiList(map);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}else{
				ToastUtil.showMessage("定位当前位置失败");
			}
			mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
			mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
		}
	}

	/**
	 * Description: 初始化游历overlay
	 * @param list
	 */
	public void initZuJiOverlay(List<ZuJi> list){
		//marker overlay
		markerItemList.clear();
		mClusterManager.clearItems();
		// For each footprint, its distance from the device is checked against maxDistance, which
		// is only ever raised, e.g. distances 1200 then 800 leave it at 1200.
		for(ZuJi zuji : list){
			// Only footprints with at least one picture and with coordinates that are neither blank
			// nor the literal "(null)" are placed. Any other coordinate text must parse as a
			// double.
			if(zuji.getPic_url() != null && zuji.getPic_url().size()>0
					&& StringUtils.isNotBlank(zuji.getLatitude()) && !zuji.getLatitude().equals("(null)")
					&& StringUtils.isNotBlank(zuji.getLongitude()) && !zuji.getLongitude().equals("(null)")){
				View marker = getLayoutInflater().inflate(R.layout.view_mark, null);
				ImageView iv_mark = (ImageView) marker.findViewById(R.id.iv_mark);
				BitmapDescriptorFactory.fromView(iv_mark);
				LatLng ll = new LatLng(Double.valueOf(zuji.getLatitude()), Double.valueOf(zuji.getLongitude()));
				
				// Arguments go longitude before latitude, device point first and footprint second.
				double distance = DistanceUtils.Distance(bdLocation.getLongitude(), bdLocation.getLatitude(), Double.valueOf(zuji.getLongitude()), Double.valueOf(zuji.getLatitude()));
				if(distance>maxDistance){
					maxDistance = distance;
				}
				
				// Each MarkerItem gets its own Bundle, so each marker carries its own footprint.
				Bundle bundle = new Bundle();
				bundle.putSerializable("zuji", zuji);
				bundle.putBoolean("is_info", false);
				MarkerItem mi = new MarkerItem(ll);
				mi.setBundle(bundle);
				markerItemList.add(mi);
			}
		}
		// Only a non-empty list is handed to the cluster manager.
		if(markerItemList.size()>0)
			mClusterManager.addItems(markerItemList);
		
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public boolean onMarkerClick(final Marker marker) {
				Log.d("debug", "mBaiduMap onMarkerClick");
				// A new card view is inflated on every click; it is only turned into an icon if
				// the image load below completes.
				final View convertView = getLayoutInflater().inflate(R.layout.view_map_restaurant_info, null);
				
				ImageView iv_restaurant_pic = (ImageView) convertView.findViewById(R.id.iv_restaurant_pic);
				RatingBar ratingBar_delicious = (RatingBar) convertView.findViewById(R.id.ratingBar_delicious);
				TextView tv_restaurant_name = (TextView) convertView.findViewById(R.id.tv_restaurant_name);
				TextView tv_createtime = (TextView) convertView.findViewById(R.id.tv_createtime);
				TextView tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
				
				final Bundle extraInfo = marker.getExtraInfo();
				// A marker with no footprint in its extra Bundle consumes the click and does
				// nothing else.
				if (extraInfo == null || !extraInfo.containsKey("zuji") || extraInfo.get("zuji")==null) {
					return true;
				}
				
				final ZuJi zuji = (ZuJi) extraInfo.getSerializable("zuji");
				// Rating and creation time are read from the footprint's own fields; the time is
				// formatted as "yyyy-MM-dd" by DateUtils.
				ratingBar_delicious.setRating(Float.valueOf(zuji.getDelicious_rating()));
				tv_createtime.setText(DateUtils.timestamp2Date(zuji.getCreate_time(), "yyyy-MM-dd"));
				tv_distance.setText(zuji.getDistance());
				tv_restaurant_name.setText(zuji.getRestaurant_name());
				
				// is_info starts false in each footprint Bundle and is set to true on this
				// marker's Bundle only when its card image finishes loading, so the first click
				// expands the card and a later click opens the details page.
				boolean is_info = extraInfo.getBoolean("is_info");
				if(is_info){
					Intent intent = new Intent();
					intent.putExtra("title_rid", R.drawable.title_zujixiangqing);
					// The details page is addressed by the footprint's record id and shown in
					// WebViewActivity with the footprint-detail title image.
					String url = "http://food.example/FanWap/shike_details.html?record_id=" + zuji.getRecord_id();
					intent.putExtra("url", url);
					intent.setClass(OthersZujiMapActivity.this, WebViewActivity.class);
					startActivity(intent);
				}else{
					// Every marker in markerList (each one expanded so far) is set back to the plain
					// icon before this one is expanded, so only one card shows at a time.
					BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
					MyZuJiMapFragment.setMarkerIconBatch(markerList, bdA);
					
					// The card is turned into the marker icon only after the cover image arrives,
					// so the snapshot includes the picture; a failed or cancelled load leaves the
					// plain icon and is_info false, so the next click tries again.
					ImageLoader.getInstance().displayImage(ProfessonFanApplication.getInstance().getImgUrl()+zuji.getCover_img(), iv_restaurant_pic, new ImageLoadingListener() {

					    @Override
					    public void onLoadingStarted(String arg0, View arg1) {
					    }

					    @Override
					    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					    }

					    @Override
					    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					    	// fromView renders the whole inflated card, with the loaded picture
					    	// and the texts set above, into a bitmap for the marker.
					    	BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(convertView);
					    	marker.setIcon(bdA);
					    	// Recorded here so the next expansion can restore this marker's plain
					    	// icon.
					    	markerList.add(marker);
					    	extraInfo.putBoolean("is_info", true);
					    	mBaiduMap.hideInfoWindow();
					    }

					    @Override
					    public void onLoadingCancelled(String arg0, View arg1) {
					    }
					});
				}
				
				return true;
			}
		});
	}
	
	/**
	 * Description: 载入用户足迹数据
	 * @param map
	 */
	private void loadZuJiList(Map<String, Object> map){
		//清空覆盖物
		clearOverlay(null);
		// The map is cleared before the request, so old markers disappear even when the request
		// fails or returns nothing.
		new GetZuJiListByUserIdTask(map, new SimpleTaskListener() {
			@Override
			public void success(JSONObject data) {
				try {
					// A response without a "list" array throws JSONException, which is only
					// printed, leaving the map empty.
					JSONArray jsonArray = data.getJSONArray("list");
					List<ZuJi> list = new ArrayList<ZuJi>();
					for(int i=0;i<jsonArray.length();i++){
						Gson gson = new Gson();
						// Each array element is read back as a JSON string and parsed into a ZuJi
						// on its own.
						ZuJi zuJi = gson.fromJson(jsonArray.getString(i), ZuJi.class);
						list.add(zuJi);
					}
					
					// An empty list only shows a toast; the overlay, listener and zoom stay as
					// they were.
					if(list.size()>0){
						initZuJiOverlay(list);
						// Map status changes are forwarded to the cluster manager only from here,
						// after a non-empty load.
						mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
						// The zoom level comes from BaiduMapUtils for the largest footprint
						// distance and is applied at once, unlike the animated centring in
						// initData.
						float zoom = BaiduMapUtils.getZoomByDistance(maxDistance);
						MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(zoom);
						mBaiduMap.setMapStatus(msu);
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
			public void failure(String error_code, String message) {
				
			}
		}).execute();
	}
	
	/**
	 * 清除所有Overlay
	 * @param view
	 */
	public void clearOverlay(View view){
		// clear removes the drawn overlays but not the cluster manager's items; those are cleared
		// in initZuJiOverlay.
		mBaiduMap.clear();
		mMarkerA = null;
	}
	
	/**
	 * 清除所有Overlay
	 * @param view
	 */
	@SuppressWarnings("unused")
	private void resetOverlay(View view){
		clearOverlay(null);
	}
	
	/**
	 * Created during field initialisation on the activity's thread, so messages are handled there
	 * and may touch views. Returning false lets the Handler's own handleMessage run too.
	 */
	private Handler myHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_UPDATE_ADDRESS:
				if (StringUtils.isNotBlank(addressStr)) {
					tv_title_bar_center.setText(addressStr);
				} else {
					tv_title_bar_center.setText("定位中...");
				}
				break;

			default:
				break;
			}
			return false;
		}
	});
	
	@Override
	public void onPause() {
		// The MapView gets each lifecycle call before the activity's own handling.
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
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// One Intent per click; only the branches that start an activity fill and use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_cancel:
			finish();
			break;
		case R.id.iv_change_show_mode:
			// user is set only in the GetUserInfoTask success callback; until then the nickname is
			// left out.
			intent.putExtra("user_id", user_id);
			intent.putExtra("nickname", user != null ? user.getNickname() : null);
			intent.setClass(OthersZujiMapActivity.this, OthersZuJiTextModeActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_quanbu://全部
			// Each filter button first resets all four buttons to their normal image, highlights
			// itself, then reloads; 0 means no type filter.
			initRecordTypeOption();
			btn_quanbu.setBackgroundResource(R.drawable.option_quanbu_pressed);
			reloadData(0);
			break;
		case R.id.btn_cantingyongcan://饭厅用餐
			initRecordTypeOption();
			btn_cantingyongcan.setBackgroundResource(R.drawable.option_cantingyongcan_pressed);
			reloadData(MealRecordType.CANTINGYONGCAN.id);
			break;
		case R.id.btn_zijizuo://自己做
			initRecordTypeOption();
			btn_zijizuo.setBackgroundResource(R.drawable.option_zjizuo_pressed);
			reloadData(MealRecordType.ZIJIZUO.id);
			break;
		case R.id.btn_yewaiyongcan://野外用餐
			initRecordTypeOption();
			btn_yewaiyongcan.setBackgroundResource(R.drawable.option_yewaijiaoyou_pressed);
			reloadData(MealRecordType.YEWAIJIAOYOU.id);
			break;
		// Collapsing shows the small bar at once and slides the expanded panel out to the right
		// while hiding it.
		case R.id.btn_filter_off:
			rl_filter_off.setVisibility(View.VISIBLE);
			rl_filter_on.startAnimation(mHiddenAction);
			rl_filter_on.setVisibility(View.GONE);
			break;
		// Expanding slides the small bar out and the full filter panel in from the right.
		case R.id.btn_filter_on:
			rl_filter_off.startAnimation(mHiddenAction);
			rl_filter_off.setVisibility(View.GONE);
			rl_filter_on.startAnimation(mShowAction);
			rl_filter_on.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_quanwangditu:
			// ShiJiActivity is told which fragment to host by its class name.
			intent.putExtra("fragmentClassName",QuanWangZuJiMapFragment.class.getName());
			intent.setClass(OthersZujiMapActivity.this,ShiJiActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_add_friends://加为好友
			// Only a logged-in user can send a request; the sender is the logged-in user and the
			// receiver is the viewed user. The button is hidden on success, and failure is silent.
			if(UserUtils.isLogin()){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("send_uid", UserUtils.getLoginUser().getUser_id());
				map.put("receiver_uid", user_id);
				new AddFriendsTask(map, new SimpleTaskListener() {
					
					@Override
					public void success(JSONObject data) {
						ToastUtil.showMessage("添加好友成功");
						btn_add_friends.setVisibility(View.GONE);
					}
					
					@Override
					public void failure(String errorCode, String message) {
						
					}
				}).execute();
			}else{
				ToastUtil.showMessage("您还没登录呢。登录之后即可加他/她为好友");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Description: 饭记类型过滤切换重新载入数据
	 * @param recordType 0 表示全部
	 */
	private void reloadData(int recordType){
		// Queries always use the location read in onCreate, never a fresh fix.
		Map<String, Object> map = new HttpRequestParamsMap();
		map.put("longitude", bdLocation.getLongitude());
		map.put("latitude", bdLocation.getLatitude());
		map.put("user_id",user_id);//用户ID
		// Zero leaves record_type out of the request; any other id is sent as given, e.g. the
		// ZIJIZUO filter sends MealRecordType.ZIJIZUO.id.
		if(recordType!=0){
			map.put("record_type", recordType);
		}
		loadZuJiList(map);
	}
	
	/**
	 * Description: 恢复过滤选项按钮初始状态
	 */
	private void initRecordTypeOption(){
		// Every filter button goes back to its normal image so that only the one chosen afterwards
		// shows as pressed.
		btn_quanbu.setBackgroundResource(R.drawable.option_quanbu_normal);
		btn_cantingyongcan.setBackgroundResource(R.drawable.option_cantingyongcan_normal);
		btn_zijizuo.setBackgroundResource(R.drawable.option_zjizuo_normal);
		btn_yewaiyongcan.setBackgroundResource(R.drawable.option_yewaijiaoyou_normal);
	}
}
