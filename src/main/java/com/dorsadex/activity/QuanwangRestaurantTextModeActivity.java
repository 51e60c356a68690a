/*
 * Shows all footprint records as a text list, loading one page at a time. Each
 * GetQuanWangZuJiListTask request sends the page number as "p". Each list item is parsed with Gson
 * and appended to the adapter, and total_page is derived from the total record count. onScroll
 * keeps the index of the last visible row, and onScrollStateChanged asks for the next page when
 * scrolling stops on the adapter's last row. The mode button opens ShiJiActivity with the map
 * fragment's class name.
 */
package com.dorsadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.peldanex.common.listener.SimpleTaskListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorsadex.R;
import com.dorsadex.adapter.RestaurantAdapter;
import com.dorsadex.fragment.QuanWangZuJiMapFragment;
import com.dorsadex.model.ShiJiRestaurant;
import com.dorsadex.network.HttpRequestParamsMap;
import com.dorsadex.task.GetQuanWangZuJiListTask;
import com.dorsadex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全网饭/店-文字模式
 * 
 * Text list of all footprints, loaded one page at a time as the user scrolls to the end.
 */
public class QuanwangRestaurantTextModeActivity extends BaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener {

    private ImageView ivCancel;
    private ImageView iv_change_show_mode;
    private ListView lv;
    private RestaurantAdapter restaurantAdapter;
    /**
     * Updated by onScroll and compared with the adapter's last index when scrolling stops.
     */
    private int visibleLastIndex = 0; // 最后的可视项索引
    private int visibleItemCount; // 当前窗口可见项总数
    /**
     * The last page requested. It starts at 1 to match the request made in initData.
     */
    private int page = 1;
    /**
     * Stays 0 until the first response arrives. Until then, page < total_page is false, so
     * scrolling to the end only shows the toast.
     */
    private int total_page = 0;
    /**
     * Used only to work out total_page from the record count; the request itself sends just the
     * page number.
     */
    private final int page_size = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quanwang_restaurant_list_text);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ivCancel = (ImageView) findViewById(R.id.iv_cancel);
        ivCancel.setVisibility(View.VISIBLE);
        ivCancel.setOnClickListener(this);

        iv_change_show_mode = (ImageView) findViewById(R.id.iv_change_show_mode);
        iv_change_show_mode.setOnClickListener(this);

        lv = (ListView) findViewById(R.id.lv);
        restaurantAdapter = new RestaurantAdapter(getLayoutInflater(), this);
        lv.setAdapter(restaurantAdapter);
        lv.setOnScrollListener(this);

    }

    @Override
    protected void initData() {
        loadGetQuanWangZuJiList(1);
    }

    /**
     * 获取全网足迹列表
     * 
     */
    private void loadGetQuanWangZuJiList(int page) {
        Map<String, Object> map = new HttpRequestParamsMap();
        map.put("p", page);
        new GetQuanWangZuJiListTask(QuanwangRestaurantTextModeActivity.this, map,
                new SimpleTaskListener() {

                    @Override
                    public void success(JSONObject data) {
                        try {
                            JSONArray jsonArray = data.getJSONArray("list");
                            int total_zuji_meal_record_count = data
                                    .getInt("total_zuji_meal_record_count");
                            // This is ceiling division. For example, 10 records give 10 % 4 = 2,
                            // so 10 / 4 + 1 = 3 pages; 8 records give exactly 2 pages.
                            if ((total_zuji_meal_record_count % page_size) > 0) {
                                total_page = (total_zuji_meal_record_count / page_size) + 1;
                            } else {
                                total_page = total_zuji_meal_record_count / page_size;
                            }

                            // Items are gathered in a local list first. A JSONException or
                            // JsonSyntaxException on any item leaves the loop before addAll, so
                            // none of that page is shown.
                            List<ShiJiRestaurant> list = new ArrayList<ShiJiRestaurant>();
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ShiJiRestaurant shiJiRestaurant = gson.fromJson(
                                        jsonArray.getString(i), ShiJiRestaurant.class);
                                list.add(shiJiRestaurant);
                            }
                            restaurantAdapter.addAll(list);
                            restaurantAdapter.notifyDataSetChanged();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The failed page is asked for again when scrolling next stops at the end.
                    @Override
                    public void failure(String errorCode, String message) {
                        // The page here is the method argument captured by the listener. The field
                        // is set one below it, so the next stop at the end requests the same page
                        // again.
                        QuanwangRestaurantTextModeActivity.this.page = page - 1;
                    }
                }).execute();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_cancel:
                finish();
                break;
            case R.id.iv_change_show_mode:
                // ShiJiActivity gets the fragment class name as an extra. This activity is not
                // finished, so back returns to the list.
                intent.putExtra("fragmentClassName", QuanWangZuJiMapFragment.class.getName());
                intent.setClass(this, ShiJiActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // For example, with 8 loaded rows, lastIndex is 7. A stop with rows 5 to 7 visible gives
        // visibleLastIndex 7 and triggers the check.
        int itemsLastIndex = restaurantAdapter.getCount() - 1; // 数据集最后一项的索引
        int lastIndex = itemsLastIndex;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
            // Once the last page is loaded, every stop at the end shows the toast again.
            if (page < total_page) {
                // page is advanced before the request is made, and set back if it fails.
                page++;
                loadGetQuanWangZuJiList(page);
            } else {
                ToastUtil.showMessage("没有更多了");
            }

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        // For example, first visible row 3 with 4 rows visible gives a last visible index of 3 + 4
        // - 1 = 6.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }
}
