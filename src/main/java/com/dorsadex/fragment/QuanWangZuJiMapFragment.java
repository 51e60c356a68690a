/*
 * Shows every user's restaurant footprints as clustered markers on a Baidu map, with headline
 * totals for meal records and distance. onCreateView takes the current location, builds the map in
 * initView, then initData loads footprint JSON from the local cache or the network. Either source
 * hands its JSON to initQuanWangZuJiData, which fills the totals, turns the list into
 * ShiJiRestaurant objects and passes them to initRestaurantOverlay. That method adds cluster items
 * and installs the marker-tap handler. Title-bar buttons close the screen, switch to a text list,
 * open the user's own footprint map or log in, and share a map snapshot.
 */
package com.dorsadex.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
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
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.R;
import com.dorsadex.activity.LoginMiniActivity;
import com.dorsadex.activity.QuanwangRestaurantTextModeActivity;
import com.dorsadex.activity.RestaurantZuJiListActivity;
import com.dorsadex.activity.ShiJiActivity;
import com.dorsadex.db.dao.QuangWangZuJiDao;
import com.dorsadex.model.MarkerItem;
import com.dorsadex.model.ShiJiRestaurant;
import com.dorsadex.model.User;
import com.dorsadex.network.HttpRequestParamsMap;
import com.dorsadex.task.GetQuanWangZuJiLisFromDBTask;
import com.dorsadex.task.GetQuanWangZuWithUpdateCacheiListTask;
import com.dorsadex.task.UpdateDBQuanWangZuJiListTask;
import com.dorsadex.utils.BitmapHelper;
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

public class QuanWangZuJiMapFragment extends Fragment implements View.OnClickListener {

	private String TAG = "QuanWangZuJiMapFragment";

	private static QuanWangZuJiMapFragment quanWangZuJiMapFragment;
	private ImageView iv_change_show_mode, iv_cancel, iv_user_head, iv_share;

	private UiSettings mUiSettings;

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private Marker mMarkerA;

	private TextView tv_distance, tv_zuji_count, tv_title_bar_center;

	private ClusterManager mClusterManager;
	private BDLocation bdLocation;

	private static List<ShiJiRestaurant> shiJiRestaurantList;

	/**
	 * Only message code the handler knows; it makes the title show the cached address, or a
	 * placeholder while no address is known.
	 */
	private final int MSG_WHAT_UPDATE_ADDRESS = 1;
	private List<Marker> markerList = new ArrayList<Marker>();
	List<MarkerItem> markerItemList = new ArrayList<MarkerItem>();

	private Handler myHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_UPDATE_ADDRESS:
				if (bdLocation != null && StringUtils.isNotBlank(bdLocation.getAddrStr()))
					tv_title_bar_center.setText(bdLocation.getAddrStr());
				else
					tv_title_bar_center.setText("定位中...");
				break;
			default:
				break;
			}
			// Returning false leaves the message unconsumed, so the Handler's own handleMessage
			// still runs after this callback.
			return false;
		}
	});

	/**
	 * Builds a fresh fragment on every call; the static field of the same type is never assigned
	 * here.
	 */
	public static QuanWangZuJiMapFragment getInstance() {
		return new QuanWangZuJiMapFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_quanwangzuji, container, false);
		bdLocation = ProfessonFanApplication.getInstance().getCurrentBDLocation();
		initView(view);
		initData();
		return view;
	}

	public void initView(View view) {
		iv_change_show_mode = (ImageView) view.findViewById(R.id.iv_change_show_mode);
		iv_change_show_mode.setOnClickListener(this);
		iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
		iv_cancel.setOnClickListener(this);
		iv_user_head = (ImageView) view.findViewById(R.id.iv_user_head);
		iv_user_head.setOnClickListener(this);
		iv_share = (ImageView) view.findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);

		tv_distance = (TextView) view.findViewById(R.id.tv_distance);
		tv_zuji_count = (TextView) view.findViewById(R.id.tv_zuji_count);
		tv_title_bar_center = (TextView) view.findViewById(R.id.tv_title_bar_center);
		// The map lives under the id rl_version_update in fragment_quanwangzuji; mBaiduMap and
		// mClusterManager both come from this view.
		mMapView = (MapView) view.findViewById(R.id.rl_version_update);
		mBaiduMap = mMapView.getMap();
		// Starts at zoom level 5 so that a wide area of the country fits on screen before any
		// markers are added.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(5.0f);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
			public void onMarkerDrag(Marker marker) {

			}

			public void onMarkerDragEnd(Marker marker) {

			}

			public void onMarkerDragStart(Marker marker) {

			}
		});
		mMapView.showZoomControls(false);
		// The cluster manager draws the markers; initRestaurantOverlay adds items to it and later
		// registers it for map status changes.
		mClusterManager = new ClusterManager<MarkerItem>(getActivity(), mBaiduMap);
		mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(false);
		mUiSettings.setRotateGesturesEnabled(false);
		mUiSettings.setOverlookingGesturesEnabled(false);

		// Hides the map view's second child, but only when it is an ImageView or a ZoomControls;
		// any other view there is left visible.
		View child = mMapView.getChildAt(1);
		if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(View.INVISIBLE);
		}
		mMapView.showScaleControl(false);

	}

	public void initData() {

		// 设置用户头像
		if (UserUtils.isLogin()) {
			User user = UserUtils.getLoginUser();
			if (StringUtils.isNotBlank(user.getHead_url())) {
				ImageLoader.getInstance().displayImage(
						ProfessonFanApplication.getInstance().getImgUrl() + user.getHead_url(), iv_user_head,
						ProfessonFanApplication.getInstance().getDisplayImageOptions());

			} else {
				iv_user_head.setImageResource(R.drawable.head_default);
			}
		}

		if (mMapView != null) {

			// The same empty parameter map is handed to every task started below.
			Map<String, Object> map = new HttpRequestParamsMap();
			if (bdLocation != null && StringUtils.isNotBlank(bdLocation.getAddrStr())) {
				String addressStr = bdLocation.getAddrStr();
				tv_title_bar_center.setText(addressStr);
			}
			// A non-blank cached JSON string picks the cache path: one task reads the cache and
			// fills the map, and a second task refreshes the cache. The refresh task's success
			// handler is empty, so fresh data appears only the next time initData runs. With no
			// cached string, one task fetches from the network, updates the cache and then fills
			// the map.
			String jsonStr = QuangWangZuJiDao.getInstance().find();
			if (StringUtils.isNotBlank(jsonStr)) {
				Log.d("debug", "全网足迹使用缓存数据");
				new GetQuanWangZuJiLisFromDBTask(map, new SimpleTaskListener() {
					@Override
					public void success(JSONObject data) {
						initQuanWangZuJiData(data);
					}

					@Override
					public void failure(String errorCode, String message) {

					}
				}).execute();

				new UpdateDBQuanWangZuJiListTask(map, new SimpleTaskListener() {
					@Override
					public void success(JSONObject data) {
					}

					@Override
					public void failure(String errorCode, String message) {

					}
				}).execute();
			} else {
				Log.d("debug", "全网足迹使用网络数据");
				new GetQuanWangZuWithUpdateCacheiListTask(map, new SimpleTaskListener() {
					@Override
					public void success(JSONObject data) {
						initQuanWangZuJiData(data);
					}

					@Override
					public void failure(String errorCode, String message) {

					}
				}).execute();
			}

		}
	}

	/**
	 * Does nothing when the fragment is detached or data is null. A missing total or list key
	 * throws JSONException, which is caught, so the whole update stops at that point.
	 */
	private void initQuanWangZuJiData(JSONObject data) {
		if (getActivity() != null && data != null) {
			try {
				String total_zuji_meal_record_count = data.getString("total_zuji_meal_record_count");
				String total_zuji_distance = data.getString("total_zuji_distance");

				if (StringUtils.isNotBlank(total_zuji_meal_record_count))
					tv_zuji_count.setText(total_zuji_meal_record_count);
				if (StringUtils.isNotBlank(total_zuji_distance)) {

					// "#.#" keeps at most one decimal place and drops a trailing zero. For
					// example, "1234.56" shows as 1234.6 and "12.0" shows as 12.
					DecimalFormat df = new DecimalFormat("#.#");
					double distance = Double.valueOf(total_zuji_distance);
					tv_distance.setText(df.format(distance));
				}

				JSONArray jsonArray = data.getJSONArray("list");
				// Each call replaces the static list, so it holds only the latest response.
				shiJiRestaurantList = new ArrayList<ShiJiRestaurant>();
				Gson gson = new Gson();
				for (int i = 0; i < jsonArray.length(); i++) {
					ShiJiRestaurant shiJiRestaurant = gson.fromJson(jsonArray.getString(i), ShiJiRestaurant.class);

					shiJiRestaurantList.add(shiJiRestaurant);
				}

				// Markers, clustering and the recentering below run only when the list has at
				// least one restaurant. An empty list shows a toast and leaves the map as it was.
				if (shiJiRestaurantList.size() > 0) {
					initRestaurantOverlay(shiJiRestaurantList);

					// Registered here, after the items are added, so that panning and zooming make
					// the cluster manager regroup the markers.
					mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
					// The location layer and the camera move to this fixed coordinate, not to the
					// device's position.
					Double latitude = 35.3349;
					Double longitude = 108.2319;
					LatLng ll_center = new LatLng(latitude, longitude);
					// 将定位图层放在固定的中心点
					MyLocationData locData = new MyLocationData.Builder()
							.direction(100).latitude(ll_center.latitude).longitude(ll_center.longitude).build();
					mBaiduMap.setMyLocationData(locData);
					// Sent through the handler, so the title changes in a later message on the
					// handler's thread, not inside this call.
					myHandler.sendEmptyMessage(MSG_WHAT_UPDATE_ADDRESS);

					// 设置初始位置
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll_center);
					mBaiduMap.animateMapStatus(u);
				} else {
					ToastUtil.showMessage("暂无餐厅数据");
					return;
				}

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void initRestaurantOverlay(List<ShiJiRestaurant> list) {

		for (ShiJiRestaurant sjr : list) {
			// Skips restaurants whose latitude or longitude is null or the literal text "(null)";
			// those get no marker.
			if (sjr.getLatitude() != null && sjr.getLongitude() != null && !sjr.getLatitude().equals("(null)")
					&& !sjr.getLongitude().equals("(null)")) {
				LatLng ll = new LatLng(Double.valueOf(sjr.getLatitude()), Double.valueOf(sjr.getLongitude()));
				Bundle bundle = new Bundle();
				// The marker bundle carries the restaurant and an is_info flag. The tap handler
				// reads both: false means the marker still shows the plain icon.
				bundle.putSerializable("sjr", sjr);
				bundle.putBoolean("is_info", false);

				MarkerItem mi = new MarkerItem(ll);
				mi.setBundle(bundle);
				// markerItemList is a field and is not cleared here.
				markerItemList.add(mi);
			}
		}
		if (markerItemList.size() > 0)
			mClusterManager.addItems(markerItemList);

		// Tapping a marker works in two steps. The first tap, with is_info false, loads the
		// restaurant picture and turns the marker into an info card. The next tap, once is_info is
		// true, opens the restaurant's footprint list. Returning true consumes the tap.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onMarkerClick(final Marker marker) {

				// The info card is inflated and filled on every tap, even when that tap only opens
				// the list activity.
				final View convertView = getActivity().getLayoutInflater().inflate(R.layout.view_map_restaurant_info, null);
				final ImageView iv_restaurant_pic = (ImageView) convertView.findViewById(R.id.iv_restaurant_pic);
				RatingBar ratingBar_delicious = (RatingBar) convertView.findViewById(R.id.ratingBar_delicious);
				final TextView tv_restaurant_name = (TextView) convertView.findViewById(R.id.tv_restaurant_name);
				TextView tv_createtime = (TextView) convertView.findViewById(R.id.tv_createtime);
				TextView tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);

				final Bundle extraInfo = marker.getExtraInfo();

				if (extraInfo != null&&extraInfo.containsKey("sjr")&&extraInfo.getSerializable("sjr")!=null) {
					final ShiJiRestaurant sjr = (ShiJiRestaurant) extraInfo.getSerializable("sjr");
					// The average rating is a string parsed with Float.valueOf, and create_time is
					// formatted as a yyyy-MM-dd date.
					ratingBar_delicious.setRating(Float.valueOf(sjr.getDelicious_rating_avg()));
					tv_createtime.setText(DateUtils.timestamp2Date(sjr.getCreate_time(), "yyyy-MM-dd"));
					tv_distance.setText(sjr.getDistance());
					tv_restaurant_name.setText(sjr.getName());
					boolean is_info = extraInfo.getBoolean("is_info");
					if (is_info) {
						Intent intent = new Intent();
						intent.putExtra("restaurantId", sjr.getId());
						intent.putExtra("restaurant_address", sjr.getAddress());
						intent.putExtra("restaurant_name", sjr.getName());
						intent.putExtra("restaurant_pic", sjr.getPic_url());
						intent.putExtra("distance", sjr.getDistance());
						intent.setClass(getActivity(), RestaurantZuJiListActivity.class);
						getActivity().startActivity(intent);
					} else {
						// Builds the plain marker icon from view_mark. Markers collected in
						// markerList get that icon before the tapped marker is expanded, so one
						// card shows at a time.
						View markView = getActivity().getLayoutInflater().inflate(R.layout.view_mark, null);
						ImageView iv_mark = (ImageView) markView.findViewById(R.id.iv_mark);

						BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(iv_mark);
						MyZuJiMapFragment.setMarkerIconBatch(markerList, bdA);

						ImageLoader.getInstance().displayImage(
								ProfessonFanApplication.getInstance().getImgUrl() + sjr.getPic_url(), iv_restaurant_pic,
								new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {
									}

									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									}

									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										// The card view is made into the icon only after the
										// picture has loaded, so the bitmap includes it. If
										// loading fails or is cancelled, the marker keeps its old
										// icon and is_info stays false.
										BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(convertView);
										marker.setIcon(bdA);
										// Only the markers collected in markerList are reset to the
										// plain icon when another marker is tapped.
										markerList.add(marker);
										// Writes is_info into the bundle returned by getExtraInfo.
										// When a later tap reads it as true, the branch above
										// opens the list.
										extraInfo.putBoolean("is_info", true);
										mBaiduMap.hideInfoWindow();
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
									}
								});
					}
				}
				return true;
			}
		});
	}
	/**
	 * Removes every overlay from the map and forgets mMarkerA; the view argument is not used.
	 */
	public void clearOverlay(View view) {
		mBaiduMap.clear();
		mMarkerA = null;
	}

	/**
	 * Only delegates to clearOverlay.
	 */
	private void resetOverlay(View view) {
		clearOverlay(null);
	}

	@Override
	public void onPause() {
		// The MapView is told about each pause, resume and destroy of the fragment, as the Baidu
		// map view expects.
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
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_cancel:
			getActivity().finish();
			break;
		case R.id.iv_change_show_mode:
			intent.setClass(getActivity(), QuanwangRestaurantTextModeActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_user_head:
			if (UserUtils.isLogin()) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				// A logged-in user's head image swaps this fragment for their own footprint map in
				// the fragment1 container. Otherwise the login screen opens and is given
				// ShiJiActivity's class name.
				ft.replace(R.id.fragment1, MyZuJiMapFragment.getInstance());
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
				ft.commit();
			} else {
				intent.putExtra("loginSuccessToClassName", ShiJiActivity.class.getName());
				intent.setClass(getActivity(), LoginMiniActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.iv_share:
			// A null scope snapshots the whole map. The PNG path is the app cache directory plus
			// the current time in milliseconds plus "screen.png", which gives a new file on each
			// share.
			mMapView.getMap().snapshotScope(null, new BaiduMap.SnapshotReadyCallback() {
				@Override
				public void onSnapshotReady(Bitmap bitmap) {
					final String sdImagePath = ProfessonFanApplication.getInstance().getAppCacheFileDir()
							+ new Date().getTime() + "screen.png";
					// Compresses at the bitmap's own width and height with quality 100. Sharing
					// starts only if the file was saved; on failure a toast is shown and the path
					// is logged.
					Bitmap compressBitmap = BitmapHelper.compressBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(),
							100);
					boolean saveBitmap2fileRes = VideoUtils.saveBitmap2file(compressBitmap, sdImagePath);
					if (saveBitmap2fileRes) {
						ShareSDKUtils.showSharePic(getActivity(), sdImagePath, "晒地图喽！各路吃货、美食达人、神级大厨、都在踩踩踩");
					} else {
						ToastUtil.showMessage("网络繁忙");
						Log.e("error", "截屏失败，无法继续分享 " + "sdImagePath:" + sdImagePath + ",saveBitmap2fileRes:"
								+ saveBitmap2fileRes);
					}
				}
			});
			break;
		default:
			break;
		}
	}
}
