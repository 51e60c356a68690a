/*
 * Shows a list of recommended users fetched from the server, plus buttons to search for users by
 * name or to open the phone contact list. onCreate builds the views, gives the list a
 * RecommendAdapter that starts with no data, and then starts GetDataAsyncTask. That task calls
 * beInterestedIn in the background, turns each returned JSON object into a RecommendUser, and
 * hands the list to the adapter on the UI thread.
 */
package com.dorsadex.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.peldanex.common.network.core.HttpRequestConfig;
import com.peldanex.common.network.model.NetworkBeanUseArray;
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

public class RecommendActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{

	private ListView listView;
	private RecommendAdapter adapter;
	private ImageView ivCancel;
	
	private ImageView title_bar_center;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_recommend);
		initView();
		initData();
	}

	private void initData() {
		getData();
	}
	
	private void getData()
	{
		new GetDataAsyncTask().execute();
	}

	/**
	 * Unchecked cast: the return type is inferred from the assignment, so a mismatched id and view
	 * type fails with ClassCastException at the caller.
	 */
	private <T extends View> T findView(int id){
		return (T)findViewById(id);
	}
	
	private void initView()
	{
		title_bar_center = (ImageView)findViewById(R.id.iv_title_bar_center);
		title_bar_center.setBackgroundResource(R.drawable.em_tianjiashiyou_title);
		title_bar_center.setVisibility(View.VISIBLE);
		ivCancel = (ImageView)findViewById(R.id.iv_cancel);
		ivCancel.setVisibility(View.VISIBLE);
		ivCancel.setOnClickListener(this);
		findViewById(R.id.searchbtn).setOnClickListener(this);
		listView = findView(R.id.shiyouquan_list);
		// The adapter starts with a null list; the first update() adopts the task's result list.
		adapter = new RecommendAdapter(RecommendActivity.this, null);
		listView.setAdapter(adapter);
		// This button opens the phone contact screen through PhoneNumberListActivity.action.
		findView(R.id.recommend_add_phone_user).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_cancel:
			finish();
			break;
		case R.id.searchbtn:
			intent = new Intent(this, SearchUserActivity.class);
			startActivity(intent);
			break;
		case R.id.recommend_add_phone_user:
			PhoneNumberListActivity.action(this);
			break;

		default:
			break;
		}
	}

	private class GetDataAsyncTask extends AsyncTask<Void, Void, List<RecommendUser>>{

		@Override
		protected List<RecommendUser> doInBackground(Void... params) {
			List<RecommendUser> result = new ArrayList<RecommendUser>();
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("user_id", UserUtils.getLoginUser().getUser_id());
			NetworkBeanUseArray networkBeanUseArray = ProfessonFanApplication.getInstance().getNetApi().beInterestedIn(map);
			if(networkBeanUseArray.getCode().equals(HttpRequestConfig.Result.OK))
			{
				JSONArray userArray = (JSONArray)networkBeanUseArray.getData();
				try {
					// A parse error stops the loop, and the users added before it are still
					// returned.
					for(int i=0;i<userArray.length();i++){
						JSONObject json = userArray.getJSONObject(i);
						RecommendUser user = new RecommendUser();
						user.setUser_id(JsonUtil.getString(json,"user_id"));
						// head_url is a path, so it is appended to the image base (getImgUrl()) to
						// form the image URL.
						user.setHead_url(ProfessonFanApplication.getInstance().getImgUrl()+JsonUtil.getString(json,"head_url"));
						user.setNickname(JsonUtil.getString(json,"nickname"));
						user.setSignature(JsonUtil.getString(json,"signature"));
						result.add(user);
					}
					
				} catch (Exception e) {
					Log.e("ss", e.getMessage(),e);
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<RecommendUser> result) {
			super.onPostExecute(result);
			// update() merges instead of replacing; here it runs once per onCreate, so the first
			// call simply sets the list.
			adapter.update(result);
		}
		
	}
	
}
