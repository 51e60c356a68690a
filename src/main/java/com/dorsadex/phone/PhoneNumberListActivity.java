/*
 * Loads the device's phone contacts, asks the server which numbers belong to registered fans, and
 * then shows the sorted contacts with a quick alphabet bar. The flow is strictly ordered: onCreate
 * creates the query handler, init starts an asynchronous query on the phone data, and
 * onQueryComplete turns the cursor rows into one ContactBean per contact in a TreeSet. setAdapter
 * then starts CheckNumberRegistStatusTask, which posts all the numbers, flags the matches and only
 * then binds ContactListAdapter and the alphabet bar. The list view stays empty until that task
 * succeeds.
 */
package com.dorsadex.phone;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.peldanex.common.network.core.HttpRequestConfig;
import com.peldanex.common.network.model.NetworkBeanUseArray;
import com.peldanex.common.utils.Trans2PinYin;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.R;
import com.dorsadex.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberListActivity extends Activity implements View.OnClickListener{

	private ListView contactList;
	/**
	 * Contact ids already taken from the current cursor, so each contact contributes only its
	 * first phone row; it is rebuilt on every completed query.
	 */
	private Set<Integer> contactIdSet = null;
	/**
	 * TreeSet ordering and duplicate removal come from ContactBean's compareTo, so of two contacts
	 * that compare equal, only the first one added is kept.
	 */
	private TreeSet<ContactBean> list;
	private ImageView ivCancel;
	private AsyncQueryHandler asyncQueryHandler; // 异步查询数据库类对象
	private QuickAlphabeticBar alphabeticBar;
	/**
	 * Created only after the server check succeeds, and null until then.
	 */
	private ContactListAdapter adapter;
	private ImageView title_bar_center;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.em_activity_contact_list_view);
		contactList = (ListView) findViewById(R.id.contact_list);
		alphabeticBar = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);
		title_bar_center = (ImageView)findViewById(R.id.iv_title_bar_center);
		title_bar_center.setBackgroundResource(R.drawable.em_tianjiashiyou_title);
		title_bar_center.setVisibility(View.VISIBLE);
		ivCancel = (ImageView)findViewById(R.id.iv_cancel);
		ivCancel.setVisibility(View.VISIBLE);
		ivCancel.setOnClickListener(this);
		// The handler must exist before init() runs, because init() starts the query through it.
		asyncQueryHandler = new MyAsyncQueryHandler(getContentResolver());
		init();
	}
	
	private void init() {
		Uri uri = Phone.CONTENT_URI;
		// The column order fixes the cursor indexes read in onQueryComplete: 1 name, 2 number, 3
		// sort key, 4 contact id, 5 photo id, 6 lookup key.
		String[] projection = { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER,
				Phone.SORT_KEY_PRIMARY, Phone.CONTACT_ID, Phone.PHOTO_ID, Phone.LOOKUP_KEY };
		// Rows come back ordered by the provider's localized sort key, so for a contact with
		// several numbers the first row in that order is the one kept.
		asyncQueryHandler.startQuery(0, null, uri, projection, null, null,
				"sort_key COLLATE LOCALIZED asc");
	}
	
	/**
	 * Static launcher used by other screens, such as RecommendActivity; it needs only a Context
	 * that can start an activity.
	 */
	public static void action(Context context)
	{
		Intent intent = new Intent(context,PhoneNumberListActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 数据库异步查询类AsyncQueryHandler
	 * 
	 */
	private class MyAsyncQueryHandler extends AsyncQueryHandler {

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// A null or empty cursor leaves the list unset, so nothing is shown and no server
			// check runs.
			if (cursor!=null && cursor.getCount() > 0) {
				contactIdSet = new HashSet<Integer>();
				list = new TreeSet<ContactBean>();
				cursor.moveToFirst();
			    for(int i= 0 ; i<cursor.getCount() ; i++){
			    	cursor.moveToPosition(i);
					String name = cursor.getString(1);
					String number = cursor.getString(2);
					String sortKey = cursor.getString(3);
					int contactId = cursor.getInt(4);
					Long photoId = cursor.getLong(5);
					String lookUpKey = cursor.getString(6);
					// Skips every later phone row of a contact that was already added.
					if (contactIdSet.contains(contactId)) {
					    continue;
					}else{
						ContactBean contact = new ContactBean();
						contact.setDesplayName(name);
						// Spaces are removed so the number matches the server's telphone keys
						// exactly when the task compares them; for example, "123 456" becomes
						// "123456".
						contact.setPhoneNum(number.replace(" ", ""));
						// The stored sort key is the pinyin of the display name, not the
						// provider's sort key column read above.
						String sortKeyString = Trans2PinYin.trans2PinYin(name);
						contact.setSortKey(sortKeyString);
						contact.setPhotoId(photoId);
						contact.setLookUpKey(lookUpKey);
						list.add(contact);
						
						contactIdSet.add(contactId);
					}
			    }
			    
			  //给listview添加数据
			   if (list.size() > 0) {
				   // Copies the sorted set into a list so that the task and the adapter can index
				   // it by position.
				   setAdapter(new ArrayList<ContactBean>(list));
			   }
			}
			// Closed here after all rows are read, before the handler's own completion call.
			if (cursor != null) {
				cursor.close();
			}
			super.onQueryComplete(token, cookie, cursor);
		}

	}
	
	
	
	private void setAdapter(List<ContactBean> list) {
		// Binding is deferred: the list appears only after the registration check returns, in
		// onPostExecute.
		new CheckNumberRegistStatusTask(list).execute();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_cancel:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Sends every contact's number to the server and flags the ones it reports as fans before the
	 * list is shown.
	 */
	public class CheckNumberRegistStatusTask extends AsyncTask<Void, Void, NetworkBeanUseArray> {

		private List<JSONObject> phones;
		List<ContactBean> list;

		public CheckNumberRegistStatusTask(List<ContactBean> list) {
			this.list = list;
			
			// One {"telphone": number} object per contact, in list order; if a put fails it is
			// logged and the empty object is still added, so the count stays equal to the contact
			// count.
			List<JSONObject> phones = new ArrayList<JSONObject>();
			for(int i=0;i<list.size();i++){
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("telphone", list.get(i).getPhoneNum());
				} catch (JSONException e) {
					Log.e("ss", e.getMessage(),e);
					e.printStackTrace();
				}
				phones.add(jsonObject);
			}
			this.phones = phones;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBeanUseArray doInBackground(Void... params) {
			Map<String,Object> map = new HashMap<String, Object>();
			// The request body pairs the number list under "books" with the logged-in user's id.
			map.put("books", phones);
			map.put("user_id", UserUtils.getLoginUser().getUser_id());
			return ProfessonFanApplication.getInstance().getNetApi().checkPhoneRegistStatus(map);
		}

		@Override
		protected void onPostExecute(NetworkBeanUseArray result) {
			super.onPostExecute(result);
			// If the code is not OK, the adapter is never set and the screen stays empty.
			if(result.getCode().equals(HttpRequestConfig.Result.OK))
			{
				JSONArray numberArray = (JSONArray)result.getData();
				JSONObject user;
				Map<String,JSONObject> fanUser = new Hashtable<String,JSONObject>();
				try {
					for(int i=0;i<numberArray.length();i++){
						user = numberArray.getJSONObject(i);
						// Each response entry is expected to wrap its fields in a "nameValuePairs"
						// object; only entries with an "is_fan" key, whatever its value, are
						// recorded, keyed by their telphone string.
						if(user.has("nameValuePairs"))
						{
							JSONObject json = user.getJSONObject("nameValuePairs");
							if(json.has("is_fan"))
							{
								String number = json.getString("telphone");
								fanUser.put(number, json);
							}
						}
					}
					// Matching is exact string equality against the space-stripped numbers sent
					// earlier; the matched entry's user_id is copied into both fan fields.
					for(ContactBean contact:list){
						if(fanUser.containsKey(contact.getPhoneNum()))
						{
							contact.setIsFan(true);
							contact.setFanUserId(fanUser.get(contact.getPhoneNum()).getString("user_id"));
							contact.setFanUserNick(fanUser.get(contact.getPhoneNum()).getString("user_id"));
						}
					}
				} catch (Exception e) {
					// A parsing error stops the marking partway; contacts flagged before it keep
					// their flags, and the list is still shown.
					Log.e("ss", e.getMessage(),e);
				}
				// The alphabet bar is wired to the list view only after the adapter has been set
				// on it.
				adapter = new ContactListAdapter(PhoneNumberListActivity.this, list, alphabeticBar);
				contactList.setAdapter(adapter);
				alphabeticBar.init(PhoneNumberListActivity.this);
				alphabeticBar.setListView(contactList);
				alphabeticBar.setHight(alphabeticBar.getHeight());
			}
		}

	}

}
