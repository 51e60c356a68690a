/*
 * Searches users by name as the user types and lists the matches with the shared RecommendAdapter.
 * The TextWatcher toggles the clear button and, for any non-blank trimmed text, starts a
 * GetDataAsyncTask. That task calls searchFriends with the text and the logged-in user's id, then
 * replaces the adapter's contents with the parsed users. The clear button empties the field and
 * hides the soft keyboard.
 */
package com.dorsadex.phone;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class SearchUserActivity extends Activity{

	private RecommendAdapter adapter;
	private EditText query;
	private ImageButton clearSearch;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_search_user);
		query = (EditText) findViewById(R.id.query);
		clearSearch = (ImageButton) findViewById(R.id.search_clear);
		ListView result_list = (ListView) findViewById(R.id.result_list);
		adapter = new RecommendAdapter(SearchUserActivity.this, null);
		result_list.setAdapter(adapter);
		
		query.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button is visible only while the field has text.
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Blank or whitespace-only text starts no search, so clearing the field leaves the
				// previous results in the list.
				String name = s.toString().trim();
				if(name.length()>0)
				{
					// Every text change starts a new request, and each task that finishes replaces
					// the list in turn.
					getData(name);
				}
			}
		});
		clearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires the watcher with empty text, which hides the clear
				// button without starting a search.
				query.getText().clear();
				hideSoftKeyboard();
			}
		});
	}
	
	private void getData(String s)
	{
		new GetDataAsyncTask(s).execute();
	}
	
	protected void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Skips hiding when the window's soft input mode is already STATE_HIDDEN, and needs a
        // focused view to supply the window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
	
	private class GetDataAsyncTask extends AsyncTask<Void, Void, List<RecommendUser>>{
		
		private String name;
		
		public GetDataAsyncTask(String name)
		{
			this.name = name;
		}
		
		
		@Override
		protected List<RecommendUser> doInBackground(Void... params) {
			List<RecommendUser> result = new ArrayList<RecommendUser>();
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("user_id", UserUtils.getLoginUser().getUser_id());
			// The trimmed search text is sent as "searchname" together with the logged-in user's
			// id.
			map.put("searchname",name);
			NetworkBeanUseArray networkBeanUseArray = ProfessonFanApplication.getInstance().getNetApi().searchFriends(map);
			// A non-OK code yields an empty list, which redata then shows as no results.
			if(networkBeanUseArray.getCode().equals(HttpRequestConfig.Result.OK))
			{
				JSONArray userArray = (JSONArray)networkBeanUseArray.getData();
				try {
					for(int i=0;i<userArray.length();i++){
						JSONObject json = userArray.getJSONObject(i);
						RecommendUser user = new RecommendUser();
						user.setUser_id(JsonUtil.getString(json,"user_id"));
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
			// redata replaces the rows instead of merging them, unlike the update call used by
			// RecommendActivity.
			adapter.redata(result);
		}
		
	}

}
