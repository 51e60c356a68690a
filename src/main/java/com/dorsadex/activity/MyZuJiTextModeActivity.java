/*
 * Lists the logged-in user's footprints page by page, loading more as the list is scrolled to its
 * end. getMyZuJiList sends one page request; on success it works out total_page from the returned
 * count and appends the parsed ZuJi items to the adapter. The loading and page fields link it to
 * onScrollStateChanged, which asks for the next page only when scrolling stops at the last row
 * with no request pending. The mode icon and the empty-state button both open ShiJiActivity, each
 * with a fragment class name.
 */
package com.dorsadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldanex.common.listener.SimpleTaskListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorsadex.R;
import com.dorsadex.adapter.ZujiAdapter;
import com.dorsadex.fragment.MyZuJiMapFragment;
import com.dorsadex.fragment.QuanWangZuJiMapFragment;
import com.dorsadex.model.ZuJi;
import com.dorsadex.network.HttpRequestParamsMap;
import com.dorsadex.task.GetZuJiListByUserIdTask;
import com.dorsadex.utils.ToastUtil;
import com.dorsadex.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的足迹图文模式
 *
 */
public class MyZuJiTextModeActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private ImageView ivCancel;
	private ImageView iv_change_show_mode;
	private ListView lv;
	private ZujiAdapter zujiAdapter;
	private TextView iv_title_bar_center;

	private int visibleLastIndex = 0;
	private int visibleItemCount;
	/**
	 * Last page requested, set back when its request fails; starts at 1 because initData loads
	 * page 1.
	 */
	private int page = 1;
	private int total_page = 0;
	/**
	 * True while a page request is on its way; no other page is asked for until it answers.
	 */
	private boolean loading = false;

	private RelativeLayout rl_null_data;
	private TextView tv_module_name_null_data;
	private Button btn_jiyibi;

	/**
	 * 每页显示的足迹个数
	 */
	private final int page_size = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_zuji_list_text);
		initView();
		initData();
	}

	@Override
	protected void initView() {

		ivCancel = (ImageView) findViewById(R.id.iv_cancel);
		ivCancel.setVisibility(View.VISIBLE);
		ivCancel.setOnClickListener(this);

		lv = (ListView) findViewById(R.id.lv);
		zujiAdapter = new ZujiAdapter(this.getLayoutInflater(),
				MyZuJiTextModeActivity.this, true);
		lv.setAdapter(zujiAdapter);
		lv.setOnScrollListener(this);

		iv_change_show_mode = (ImageView) findViewById(R.id.iv_change_show_mode);
		iv_change_show_mode.setOnClickListener(this);

		iv_title_bar_center = (TextView) findViewById(R.id.iv_title_bar_center);

		
		// A null nickname shows as "null" in the title.
		String nickname = UserUtils.getLoginUser().getNickname();
		iv_title_bar_center.setText(nickname + "的足迹");
		                          
		rl_null_data = (RelativeLayout) findViewById(R.id.rl_null_data);
		tv_module_name_null_data = (TextView) findViewById(R.id.tv_module_name_null_data);
		tv_module_name_null_data.setText("足迹");
		btn_jiyibi = (Button) findViewById(R.id.btn_jiyibi);
		btn_jiyibi.setOnClickListener(this);
		btn_jiyibi.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		getMyZuJiList(1);
	}

	public void getMyZuJiList(int page) {
		Map<String, Object> map = new HttpRequestParamsMap();
		map.put("user_id", UserUtils.getLoginUser().getUser_id());
		// The page number goes out as the p parameter, next to the user id.
		map.put("p", page);
		SimpleTaskListener listener = new SimpleTaskListener() {

			@Override
			public void success(JSONObject data) {
				// Cleared before parsing, so a parse error doesn't block later page requests.
				loading = false;
				try {
					
					JSONArray jsonArray = data.getJSONArray("list");
					int taotal_count = data.getInt("count");
					if (taotal_count>0) {
						// Rounds up: a count of 10 gives 10 % 4 = 2 > 0, so 10 / 4 + 1 = 3 pages,
						// while a count of 8 gives exactly 2.
						if (taotal_count % page_size > 0) {
							total_page = taotal_count / page_size + 1;
						}else{  
							total_page = taotal_count / page_size;
						}
						List<ZuJi> list = new ArrayList<ZuJi>();
						for (int i = 0; i < jsonArray.length(); i++) {
							// Each array element is read as a JSON string and mapped onto ZuJi by
							// Gson.
							Gson gson = new Gson();
							ZuJi zuJi = gson.fromJson(
									jsonArray.getString(i), ZuJi.class);
							list.add(zuJi);
						}
						if (list.size() > 0) {
							// Items are appended, so each successful page adds to the rows already
							// shown.
							zujiAdapter.addAll(list);
							zujiAdapter.notifyDataSetChanged();
						}
					} else {
						// A count of zero or less shows the empty-state layout, and the adapter is
						// left as it was.
						rl_null_data.setVisibility(View.VISIBLE);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// No message is shown and the list stays as it was; the failed page is asked for again
			// when scrolling next stops at the bottom.
			@Override
			public void failure(String errorCode, String message) {
				loading = false;
				// Rolls back to the page before the one requested, using the parameter rather than
				// the field, so the next bottom scroll asks for the same page again.
				MyZuJiTextModeActivity.this.page = page - 1;
			}
		};
		// Set before execute, so a scroll event that arrives while the request is pending can't
		// start a second one.
		loading = true;
		new GetZuJiListByUserIdTask(map, listener).execute();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_cancel:
			MyZuJiTextModeActivity.this.finish();
			break;
		case R.id.iv_change_show_mode:// 切换到地图模式
			intent.putExtra("fragmentClassName",
					MyZuJiMapFragment.class.getName());
			intent.setClass(this, ShiJiActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_jiyibi:// 点击了集忆币
			intent.putExtra("fragmentClassName",
					QuanWangZuJiMapFragment.class.getName());
			intent.setClass(this, ShiJiActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 4 rows loaded the last index is 3, so stopping with row 3 on screen and nothing
		// loading triggers the next page.
		int itemsLastIndex = zujiAdapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex && !loading) {
			// If page is 1 and total_page is 3, page becomes 2 and is requested. Once page reaches
			// total_page, the "no more" toast is shown instead.
			if (page < this.total_page) {
				page++;
				getMyZuJiList(page);
			} else {
				ToastUtil.showMessage("没有更多了");
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// Index of the last row on screen: a first row of 2 with 2 rows visible gives 3.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}
}
