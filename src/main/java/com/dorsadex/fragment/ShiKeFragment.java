/*
 * Lists the logged-in user's meal records one page at a time. onCreateView resets the paging state
 * and loads page 1. onScroll records the last visible row, and onScrollStateChanged requests page
 * + 1 once scrolling stops on the final row. The page, has_more and loading fields coordinate
 * these calls, so a new page is requested only when none is in flight and the last page was not
 * empty. A message with what 1 from the adapter clears the list and starts again from page 1.
 */
package com.dorsadex.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.peldanex.common.listener.SimpleTaskListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorsadex.R;
import com.dorsadex.adapter.ShiKeApdate;
import com.dorsadex.model.ShiKe;
import com.dorsadex.network.HttpRequestParamsMap;
import com.dorsadex.task.GetShiKeListTask;
import com.dorsadex.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 食刻：登录用户的用餐记录列表，滑到底部时加载下一页
 */
public class ShiKeFragment extends Fragment implements AbsListView.OnScrollListener {

    private ListView lv;
    private ShiKeApdate shiKeApdate;

    /**
     * Index of the last visible row, updated on every scroll callback.
     */
    private int visibleLastIndex = 0;
    /**
     * 已加载的最后一页
     */
    private int page = 0;
    /**
     * 返回空页之后不再加载
     */
    private boolean has_more = true;
    /**
     * Set while a request is in flight, so stopping on the last row twice does not start a
     * duplicate load.
     */
    private boolean loading = false;

    /**
     * 列表中删除成功后（what 1）从第一页重新加载
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Resetting has_more and page before reloading lets paging continue from page 1 after
            // the list is cleared.
            if (msg.what == 1) {
                shiKeApdate.clear();
                shiKeApdate.notifyDataSetChanged();
                page = 0;
                has_more = true;
                getShiKeList(1);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_shike, container, false);
        lv = (ListView) v.findViewById(R.id.lv);
        // The adapter gets this handler so it can post the reload message.
        shiKeApdate = new ShiKeApdate(inflater, getActivity(), handler);
        lv.setAdapter(shiKeApdate);
        lv.setOnScrollListener(this);
        page = 0;
        has_more = true;
        getShiKeList(1);
        return v;
    }

    public void getShiKeList(final int p) {
        // 未登录时列表保持为空
        if (!UserUtils.isLogin()) {
            return;
        }
        // Not reached when logged out, so loading stays false and has_more stays true.
        loading = true;
        Map<String, Object> map = new HttpRequestParamsMap();
        map.put("user_id", UserUtils.getLoginUser().getUser_id());
        map.put("p", p);
        new GetShiKeListTask(map, new SimpleTaskListener() {

            @Override
            public void success(JSONObject data) {
                // Cleared before parsing, so a malformed response still allows another attempt on
                // the next scroll.
                loading = false;
                try {
                    JSONArray jsonArray = data.getJSONArray("list");
                    List<ShiKe> list = new ArrayList<ShiKe>();
                    Gson gson = new Gson();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        list.add(gson.fromJson(jsonArray.getString(i), ShiKe.class));
                    }
                    // page advances only when the response has items. An empty page sets has_more
                    // to false, which stops further requests until the handler or onCreateView
                    // resets it.
                    if (list.size() > 0) {
                        page = p;
                        shiKeApdate.addAll(list);
                        shiKeApdate.notifyDataSetChanged();
                    } else {
                        has_more = false;
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(String errorCode, String message) {
                loading = false;
            }
        }).execute();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 停在最后一行时加载下一页
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && visibleLastIndex == shiKeApdate.getCount() - 1
                && has_more && !loading) {
            getShiKeList(page + 1);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // For example, rows 10 to 14 visible gives 10 + 5 - 1 = 14.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }
}
