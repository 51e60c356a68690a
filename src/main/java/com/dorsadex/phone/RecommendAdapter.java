/*
 * Backs a list of users, each row showing nickname, signature and avatar, with an add-friend
 * button. update merges new users with deduplication, while redata replaces the contents. Both
 * tolerate the null starting list that the activities pass in. Tapping a row's button goes through
 * onClick to addContact. addContact first checks the chat client's current user and contact list,
 * then sends a friend request in an AsyncTask and reports the outcome in a toast.
 */
package com.dorsadex.phone;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldanex.common.network.core.HttpRequestConfig;
import com.peldanex.common.network.model.NetworkBean;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.R;
import com.dorsadex.utils.UserUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class RecommendAdapter extends BaseAdapter implements View.OnClickListener {

	private Context ctx;
	/**
	 * May be null until update or redata receives a list; getCount treats null as zero rows.
	 */
	private List<RecommendUser> list;
	private LayoutInflater inflater;
	
	public RecommendAdapter(Context context,List<RecommendUser> list)
	{
		this.ctx=context;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}
	
	/**
	 * Merges the given users into the current list and drops duplicates according to
	 * RecommendUser's equals/hashCode; afterwards the order follows HashSet iteration, not arrival
	 * order. A null argument is ignored.
	 */
	public void update(List<RecommendUser> list)
	{
		if(list!=null){
			if(this.list == null)
			{
				// The caller's list is adopted, not copied, so later merges and clears change that
				// list as well.
				this.list = list;
			}else
			{
				this.list.addAll(list);
				HashSet<RecommendUser> distinct = new HashSet<RecommendUser>(this.list);
				this.list.clear();
				this.list.addAll(distinct);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces the contents with the given list; null is ignored and leaves the old rows visible.
	 */
	public void redata(List<RecommendUser> list)
	{
		if(list!=null){
			if(this.list == null)
			{
				this.list = list;
			}else
			{
				this.list.clear();
				this.list.addAll(list);
			}
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated once and then reused; the ViewHolder stored in the row's tag caches
		// its child views.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.em_item_recommend_porson_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.recommend_user_name);
			holder.header = (ImageView) convertView.findViewById(R.id.recommend_user_header);
			holder.sign = (TextView) convertView.findViewById(R.id.recommend_user_sign);
			holder.add_user = (ImageView) convertView.findViewById(R.id.recommend_user_add_friend);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecommendUser user = list.get(position);
		holder.name.setText(user.getNickname());
		holder.sign.setText(user.getSignature());
		// The user is stored on the button so that the single onClick shared by all rows knows
		// which row was tapped.
		holder.add_user.setTag(user);
		holder.add_user.setOnClickListener(this);
		ImageLoader.getInstance().displayImage(user.getHead_url(), holder.header, ProfessonFanApplication.getInstance().getDisplayImageOptions());
		return convertView;
	}

	private static class ViewHolder{
		TextView name,sign;
		ImageView header,add_user;
	}

	@Override
	public void onClick(View v) {
		RecommendUser contact = (RecommendUser)v.getTag();
		// The user id serves as the username checked against the chat client and is sent as
		// receiver_uid.
		addContact(contact.getUser_id());
	}
	
	public void addContact(final String username){
		// Refuses to add the current chat user.
		if(EMClient.getInstance().getCurrentUser().equals(username)){
			Toast.makeText(ctx, R.string.not_add_myself, Toast.LENGTH_SHORT).show();
			return;
		}

		// Users already in the contact list get a toast instead of a request, and blacklisted ones
		// get a different message.
		if(DemoHelper.getInstance().getContactList().containsKey(username)){
			//let the user know the contact already in your contact list
			if(EMClient.getInstance().contactManager().getBlackListUsernames().contains(username)){
				Toast.makeText(ctx, R.string.user_already_in_contactlist, Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(ctx, R.string.This_user_is_already_your_friend, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Returns an empty string on success; otherwise it returns the non-OK result code or the
		// exception message, which onPostExecute appends to the failure toast.
		new AsyncTask<Void, Void, String>(){

			@Override
			protected String doInBackground(Void... arg0) {
				String errorMsg = "";
				try {
					Map<String,Object> mapParams = new HashMap<String, Object>();
					mapParams.put("send_uid", UserUtils.getLoginUser().getUser_id());
					mapParams.put("receiver_uid", username);
					NetworkBean result= ProfessonFanApplication.getInstance().getNetApi().addFoodFriend(mapParams);
					if(!HttpRequestConfig.Result.OK.equals(result.getCode()))
					{
						errorMsg = result.getCode()+"";
					}
				} catch (Exception e) {
					errorMsg = e.getMessage();
				}
				return errorMsg;
			}

			@Override
			protected void onPostExecute(String result) {
				if(TextUtils.isEmpty(result)){
					Toast.makeText(ctx, ctx.getString(R.string.send_successful), Toast.LENGTH_LONG).show();
	            }else{
					Toast.makeText(ctx, ctx.getString(R.string.Request_add_buddy_failure)+result, Toast.LENGTH_LONG).show();
	            }
			}
			
		}.execute();
	}
	
}
