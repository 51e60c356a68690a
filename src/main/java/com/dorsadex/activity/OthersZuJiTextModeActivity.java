/*
 * Shows another user's footprint list in text form, loading it from the server one page at a time
 * as the list is scrolled to its end. onCreate reads the device location from the application,
 * wires the list to its adapter, then takes the user id and nickname from the intent and asks for
 * page 1. Each request sends the location, user id and page number. Its answer sets the page count
 * and appends the parsed entries to the adapter. Scroll callbacks track the last visible row and
 * ask for the next page when scrolling stops there.
 */
package com.dorsadex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldanex.common.listener.SimpleTaskListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.R;
import com.dorsadex.adapter.ZujiAdapter;
import com.dorsadex.model.ZuJi;
import com.dorsadex.network.HttpRequestParamsMap;
import com.dorsadex.task.GetZuJiListByUserIdTask;
import com.dorsadex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OthersZuJiTextModeActivity extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener {
	private ImageView ivCancel;
	private String user_id;
	private String nickname;
	private TextView tv_nickname;
	private ListView lv;
	private ZujiAdapter zujiAdapter;
	private int page = 1;
	private int total_page = 0;
	private final int page_size = 4;
	// True while a page request is on its way; no other page is asked for until it answers.
	private boolean loading = false;
	private BDLocation bdLocation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_others_zuji_list_text);
		// Read once at creation; if it is null, loadOtherZuji does nothing, so the list stays
		// empty and no message is shown.
		bdLocation = ProfessonFanApplication.getInstance()
				.getCurrentBDLocation();
		initView();
		initData();
	}

	@Override
	protected void initView() {
		ivCancel = (ImageView) findViewById(R.id.iv_cancel);
		ivCancel.setVisibility(View.VISIBLE);
		ivCancel.setOnClickListener(this);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		lv = (ListView) findViewById(R.id.lv);
		zujiAdapter = new ZujiAdapter(getLayoutInflater(),this,false);
		lv.setAdapter(zujiAdapter);
		lv.setOnScrollListener(this);
	}
	
	@Override
	protected void initData() {
		// user_id is sent with every page request; nickname is only shown in the header.
		user_id = getIntent().getStringExtra("user_id");
		nickname = getIntent().getStringExtra("nickname");
		tv_nickname.setText(nickname);
		loadOtherZuji(1);
	}
	
	/**
	 * 请求加载用户足迹
	 */
	private void loadOtherZuji(int page) {
		if (bdLocation != null) {
			LatLng ll = new LatLng(bdLocation.getLatitude(),
					bdLocation.getLongitude());
			// A latitude or longitude of exactly zero is treated as a failed fix: a message is
			// shown and no request is sent.
			if (ll.latitude == 0.0 || ll.longitude == 0.0) {
				ToastUtil.showMessage("定位当前位置失败");
			} else {
				Map<String, Object> map = new HttpRequestParamsMap();
				map.put("longitude", ll.longitude);
				map.put("latitude", ll.latitude);
				map.put("user_id", user_id);
				// The server receives the page number under the key "p", counted from 1.
				map.put("p", page);

				loading = true;
				new GetZuJiListByUserIdTask(map, new SimpleTaskListener() {
							@Override
							public void success(JSONObject data) {
								loading = false;
								try {
									JSONArray jsonArray = data
											.getJSONArray("list");
									// count is the total number of entries across all pages, not
									// the size of this page.
									int taotal_count = data.getInt("count");
									// Rounds up to whole pages of four: a count of 9 gives 9 / 4 =
									// 2 plus 1, so 3 pages; a count of 8 gives exactly 2.
									if (taotal_count % page_size > 0) {
										total_page = (taotal_count / page_size) + 1;
									} else {
										total_page = (taotal_count / page_size);
									}
									List<ZuJi> list = new ArrayList<ZuJi>();
									for (int i = 0; i < jsonArray.length(); i++) {
										Gson gson = new Gson();
										ZuJi zuJi = gson.fromJson(
												jsonArray.getString(i),
												ZuJi.class);
										list.add(zuJi);
									}
									// An empty page leaves the adapter unchanged and only shows a
									// message; parse errors are printed and also leave it
									// unchanged.
									if (list.size() > 0) {
										zujiAdapter.addAll(list);
										zujiAdapter.notifyDataSetChanged();
									} else {
										ToastUtil.showMessage("暂无餐厅数据");
									}
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							// The failed page is asked for again when scrolling next stops at
							// the bottom.
							@Override
							public void failure(String errorCode, String message) {
								loading = false;
								// Here page is the method parameter, the page just requested, so
								// the field falls back to the one before it.
								OthersZuJiTextModeActivity.this.page = page - 1;
							}
						}).execute();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the cancel icon is handled; it closes the screen.
		switch (v.getId()) {
		case R.id.iv_cancel:
			finish();
			break;
			
		default:
			break;
		}
	}

	private int visibleLastIndex = 0;
	private int visibleItemCount; // 当前窗口可见项总数
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = zujiAdapter.getCount() - 1;
		int lastIndex = itemsLastIndex;
		// Loads only when scrolling has stopped, the adapter's last row is on screen and no
		// request is pending.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex && !loading) {
			// 如果是自动加载,可以在这里放置异步加载数据的代码
			if (page < total_page) {
				// page is advanced before the request is sent, and set back if that request fails.
				page = page + 1;
				loadOtherZuji(page);
			} else {
				ToastUtil.showMessage("没有更多了");
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// Index of the last row on screen: first visible row 5 with 4 rows shown gives 5 + 4 - 1 =
		// 8.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}
}
