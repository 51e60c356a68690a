/*
 * Loads restaurant tags from the network API, turns each entry of the data's tagsList array into a
 * RestaurantTag with Gson, and appends them to the given adapter. When is_need_arrow is true, only
 * the first eight entries are kept. Errors are printed and leave the adapter unchanged.
 */
package com.dorsadex.task;

import android.content.Context;
import android.os.AsyncTask;

import com.peldanex.common.network.model.NetworkBean;
import com.google.gson.Gson;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.adapter.RestaurantTagAdapter;
import com.dorsadex.model.RestaurantTag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GetRestaurantTagListTask extends AsyncTask<Void, Void, NetworkBean> {
		
		private Context context;
		private RestaurantTagAdapter rtAdapter;
		/**
		 * Chooses between the eight-item cap and the full list in onPostExecute.
		 */
		private boolean is_need_arrow;
		
		public GetRestaurantTagListTask(Context context, 
				RestaurantTagAdapter rtAdapter,
				boolean is_need_arrow) {
			super();
			this.context = context;
			this.rtAdapter = rtAdapter;
			this.is_need_arrow = is_need_arrow;
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			NetworkBean result;
			try {
				result = ProfessonFanApplication.getInstance().getNetApi().listRestaurantTag();
			} catch (Exception ex) {
				ex.printStackTrace();
				// A throwing call yields null, which onPostExecute skips.
				result = null;
			}

			return result;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);

			try {
				if (result != null) {

					JSONArray jsonArray = result.getData().getJSONArray("tagsList");

					List<RestaurantTag> list = new ArrayList<RestaurantTag>();
					for (int i = 0; i < jsonArray.length(); i++) {
						// Indexes 0 through 7 pass, so at most eight tags are kept. For example, a
						// 10-entry array yields 8 tags and a 3-entry array yields all 3. With
						// is_need_arrow false, every entry takes the branch below.
						if(is_need_arrow && i <= 7) {
							Gson gson = new Gson();
							RestaurantTag rt = gson.fromJson(jsonArray.getString(i),
									RestaurantTag.class);
							list.add(rt);
						}else if(!is_need_arrow){
							Gson gson = new Gson();
							RestaurantTag rt = gson.fromJson(jsonArray.getString(i),
									RestaurantTag.class);
							list.add(rt);
						}
					}

					// Tags are appended to the adapter's current contents, and a parse error
					// earlier in the loop skips this step entirely.
					rtAdapter.addAll(list);
					rtAdapter.notifyDataSetChanged();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
}
