/*
 * Shows a paged feed of food posts for the logged-in user. onCreate builds the list and its
 * footer, then loads page 1 through GetDataAsyncTask. The task calls the foodCircle network API,
 * turns each JSON record into an EatCircle, and passes the batch to EatCircleAdapter.update, which
 * appends it. Scrolling the footer into view while the list is idle loads the next page until
 * totalPage is reached. The shared fields page and totalPage drive paging, and the handler
 * switches between the list and the empty-data view.
 */
package com.dorsadex.eat;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldanex.common.network.core.HttpRequestConfig;
import com.peldanex.common.network.model.NetworkBean;
import com.peldanex.common.utils.JsonUtil;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.R;
import com.dorsadex.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EatCircleActivity extends Activity implements View.OnClickListener {

    private EatCircleAdapter adapter = null;
    private ListView listView;

    private View hasMoreView;

    private int page = 1;
    private int totalPage = 1;

    private ImageView title_bar_center;
    private ImageView ivCancel;

    /**
     * Message codes that the background task sends to handler.
     */
    private int WHAT_SHOW_NULL_DATA = 2;
    private int WHAT_SHOW_LIST_VIEW = 3;
    private RelativeLayout rl_null_data;
    private TextView tv_module_name_null_data;

    /**
     * Created when the activity is constructed, so it is bound to that thread's looper and can
     * change views on behalf of doInBackground. The list-view code makes the list visible but
     * leaves rl_null_data as it is.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_SHOW_NULL_DATA) {
                listView.setVisibility(View.GONE);
                rl_null_data.setVisibility(View.VISIBLE);
            } else if (msg.what == WHAT_SHOW_LIST_VIEW) {
                listView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_friendcircle);
        initView();
        initData();
    }

    private void initData() {
        getData(page);
    }

    /**
     * Each call starts a new task and returns at once; the batch reaches the adapter later, in
     * onPostExecute.
     */
    private void getData(int page) {
        new GetDataAsyncTask(page).execute();
    }


    /**
     * Fetches and parses one page in the background, then appends it to the adapter on the UI
     * thread. Its own page field holds the page this task requested, which may differ from the
     * activity's page by the time it finishes.
     */
    private class GetDataAsyncTask extends AsyncTask<Void, Void, List<EatCircle>> {
        private int page;

        public GetDataAsyncTask(int page) {
            this.page = page;
        }

        @Override
        protected List<EatCircle> doInBackground(Void... params) {
            List<EatCircle> result = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("user_id", UserUtils.getLoginUser().getUser_id());
            map.put("p", page);
            // The request carries the logged-in user's id and the page number "p".
            NetworkBean networkBean = ProfessonFanApplication.getInstance().getNetApi().foodCircle(map);
            if (networkBean.getCode().equals(HttpRequestConfig.Result.OK)) {
                JSONObject dataObject = networkBean.getData();
                try {
                    JSONArray listArray = dataObject.getJSONArray("list");
                    // Overwrites the activity's totalPage from every response, so the footer text
                    // and the scroll listener's paging limit always follow the latest server
                    // count.
                    totalPage = JsonUtil.getInt(dataObject, "total_page");

                    Log.d("debug", "食友圈 dataObject：" + dataObject);
                    // A total of 0 or less counts as no data: nothing is parsed and the empty-data
                    // view is shown.
                    if (totalPage > 0) {
                        for (int i = 0; i < listArray.length(); i++) {
                            JSONObject data = listArray.getJSONObject(i);
                            EatCircle eatCircle = new EatCircle();
                            eatCircle.setId(JsonUtil.getString(data, "record_id"));
                            eatCircle.setMoney(JsonUtil.getString(data, "amount"));
                            eatCircle.setSendTime(JsonUtil.getLong(data, "mr_create_time"));
                            eatCircle.setScore(JsonUtil.getInt(data, "delicious_rating"));
                            eatCircle.setText(JsonUtil.getString(data, "remark"));
                            eatCircle.setUserId(JsonUtil.getString(data, "user_id"));
                            // Image and video paths arrive relative to the server, so each is
                            // prefixed with the application's image base URL.
                            eatCircle.setUserHeader(ProfessonFanApplication.getInstance().getImgUrl() + JsonUtil.getString(data, "head_url"));
                            eatCircle.setUserNick(JsonUtil.getString(data, "nickname"));
                            // Only a post that has a video gets a URL, so the adapter shows the video
                            // link just for those.
                            String videoUrl = JsonUtil.getString(data, "video_url");
                            eatCircle.setVideoUrl(TextUtils.isEmpty(videoUrl) ? "" : ProfessonFanApplication.getInstance().getImgUrl() + videoUrl);

                            if (data.has("tag_list")) {
                                JSONArray jsonArray = data.getJSONArray("tag_list");
                                String[] tag = new String[jsonArray.length()];
                                for (int k = 0; k < jsonArray.length(); k++) {
                                    tag[k] = jsonArray.getJSONObject(k).getString("name");
                                }
                                eatCircle.setTag(tag);
                            }

                            // Class tags are joined into one label; for example, tags "a" and "b"
                            // become "a/b".
                            if (data.has("class_list")) {
                                JSONArray jsonArray = data.getJSONArray("class_list");
                                String[] types = new String[jsonArray.length()];
                                for (int k = 0; k < jsonArray.length(); k++) {
                                    types[k] = jsonArray.getJSONObject(k).getString("class_tag");
                                }
                                eatCircle.setType(TextUtils.join("/", types));
                            }

                            // Full-size and 160x160 thumbnail URLs are filled at the same index,
                            // so the adapter can show thumbnail k and open full image k.
                            if (data.has("record_pic")) {
                                JSONArray jsonArray = data.getJSONArray("record_pic");
                                String[] pics = new String[jsonArray.length()];
                                String[] picsSmall = new String[jsonArray.length()];
                                for (int k = 0; k < jsonArray.length(); k++) {
                                    pics[k] = ProfessonFanApplication.getInstance().getImgUrl() + jsonArray.getJSONObject(k).getString("pic_url");
                                    picsSmall[k] = ProfessonFanApplication.getInstance().getImgUrl() + jsonArray.getJSONObject(k).getString("pic_160_160");
                                }
                                eatCircle.setPicsSmall(picsSmall);
                                eatCircle.setPics(pics);
                            }

                            result.add(eatCircle);
                        }

                        handler.sendEmptyMessage(WHAT_SHOW_LIST_VIEW);

                    } else {
                        Log.d("debug", "食友圈数据为null");
                        handler.sendEmptyMessage(WHAT_SHOW_NULL_DATA);
                    }
                } catch (Exception e) {
                    Log.e("ss", e.getMessage(), e);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<EatCircle> result) {
            super.onPostExecute(result);
            if (totalPage > 1) {
                if (page >= totalPage) {
                    setHasMoreText("没有更多的内容了.");
                } else {
                    setHasMoreText("加载更多");

                }
            }
            adapter.update(result);
        }
    }


    /**
     * Unchecked generic cast; the caller's declared type decides the view class.
     */
    private <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }


    private void initView() {
        title_bar_center = (ImageView) findViewById(R.id.iv_title_bar_center);
        title_bar_center.setBackgroundResource(R.drawable.title_shiyouquan);
        title_bar_center.setVisibility(View.VISIBLE);


        ivCancel = (ImageView) findViewById(R.id.iv_cancel);
        ivCancel.setVisibility(View.VISIBLE);
        ivCancel.setOnClickListener(this);
        hasMoreView = View.inflate(getApplicationContext(), R.layout.em_layout_addmoredata, null);
        listView = findView(R.id.shiyouquan_list);
        // Starts with a null list, so the first update adopts the first page's list directly.
        adapter = new EatCircleAdapter(this, null);
        listView.setAdapter(adapter);
        listView.addFooterView(hasMoreView);

        // Auto-pages when the footer becomes the last visible row and scrolling stops.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastItem = 0;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Index of the last visible row, footer included.
                lastItem = firstVisibleItem + visibleItemCount - 1;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // With no header, the footer's index equals the number of data rows. For example,
                // with 10 rows the footer sits at index 10, so first visible 5 and 6 visible gives
                // 10, which matches getCount().
                if (lastItem == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (page < totalPage) {
                        setHasMoreText("加载中...");
                        // Pre-increments the shared page, so the same page is not requested again
                        // on the next idle scroll.
                        getData(++page);
                    }
                }
            }
        });

        rl_null_data = (RelativeLayout) findViewById(R.id.rl_null_data);
        tv_module_name_null_data = (TextView) findViewById(R.id.tv_module_name_null_data);
        tv_module_name_null_data.setText("食友圈");
    }

    /**
     * Updates the footer's text view. Lookup or cast errors are printed and ignored.
     */
    protected void setHasMoreText(String text) {
        try {
            TextView hasmoreTextView = (TextView) hasMoreView.findViewById(R.id.hasmoreTextView);
            hasmoreTextView.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                finish();
                break;
        }
    }
}
