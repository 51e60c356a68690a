/*
 * Loads restaurant classes from the network API, turns each entry of the data's classList array
 * into a RestaurantClass with Gson, and appends them to the given adapter. When is_need_arrow is
 * true, only the first eight entries are kept. Errors are printed and leave the adapter unchanged.
 */
package com.dorsadex.task;

import android.content.Context;
import android.os.AsyncTask;

import com.peldanex.common.network.model.NetworkBean;
import com.google.gson.Gson;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.adapter.RestaurantClassAdapter;
import com.dorsadex.model.RestaurantClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GetRestaurantClassListTask extends AsyncTask<Void, Void, NetworkBean> {
		
		private Context context;
		private RestaurantClassAdapter rcAdapter;
		/**
		 * Chooses between the eight-item cap and the full list in onPostExecute.
		 */
		private boolean is_need_arrow;
		
		public GetRestaurantClassListTask(Context context, 
				RestaurantClassAdapter rcAdapter, boolean is_need_arrow) {
			super();
			this.context = context;
			this.rcAdapter = rcAdapter;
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
				result = ProfessonFanApplication.getInstance().getNetApi().listRestaurantClass();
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

					JSONArray jsonArray = result.getData().getJSONArray("classList");

					List<RestaurantClass> list = new ArrayList<RestaurantClass>();
					for (int i = 0; i < jsonArray.length(); i++) {
						// Indexes 0 through 7 pass, so at most eight items are kept. For example,
						// a 12-entry array yields 8 items and a 5-entry array yields all 5. With
						// is_need_arrow false, every entry takes the branch below.
						if(is_need_arrow && i <= 7) {
							Gson gson = new Gson();
							RestaurantClass rc = gson.fromJson(jsonArray.getString(i),
									RestaurantClass.class);
							list.add(rc);
						}else if(!is_need_arrow){
							Gson gson = new Gson();
							RestaurantClass rc = gson.fromJson(jsonArray.getString(i),
									RestaurantClass.class);
							list.add(rc);
						}
					}

					// Items are appended to the adapter's current contents, and a parse error
					// earlier in the loop skips this step entirely.
					rcAdapter.addAll(list);
					rcAdapter.notifyDataSetChanged();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
}
