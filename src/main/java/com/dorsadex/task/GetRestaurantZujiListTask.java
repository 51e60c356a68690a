/*
 * Loads the footprint entries for one restaurant. It builds a map holding restaurant_id, calls
 * listRestaurantZuji, turns each item of the data's list array into a RestaurantZuji with Gson,
 * and appends them to the adapter. No listener is involved.
 */
package com.dorsadex.task;

import android.content.Context;
import android.os.AsyncTask;

import com.peldanex.common.network.model.NetworkBean;
import com.google.gson.Gson;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.adapter.RestaurantZujiAdapter;
import com.dorsadex.model.RestaurantZuji;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class GetRestaurantZujiListTask extends AsyncTask<Void, Void, NetworkBean> {
		
		private Context context;
		private RestaurantZujiAdapter rzAdapter;
		private String restaurantId;
		
		public GetRestaurantZujiListTask(Context context, RestaurantZujiAdapter rzAdapter, String restaurantId) {
			super();
			this.context = context;
			this.rzAdapter = rzAdapter;
			this.restaurantId = restaurantId;
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			NetworkBean result;
			try {
				
				Map<String, Object> mapParams = new HashMap<String, Object>();
				// The id is put in as given. A HashMap also accepts null, so a null id still goes
				// under this key.
				mapParams.put("restaurant_id", restaurantId);
				
				result = ProfessonFanApplication.getInstance().getNetApi().listRestaurantZuji(mapParams);
			} catch (Exception ex) {
				ex.printStackTrace();
				// An error while building the map or making the call becomes null, so
				// onPostExecute leaves the adapter untouched.
				result = null;
			}

			return result;
		}

		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);

			try {
				if (result != null) {

					// Missing data or a missing list key throws into the catch below. Because
					// items are added only after the loop, a bad entry midway adds none.
					JSONArray jsonArray = result.getData().getJSONArray("list");

					List<RestaurantZuji> list = new ArrayList<RestaurantZuji>();
					for (int i = 0; i < jsonArray.length(); i++) {
						Gson gson = new Gson();
						RestaurantZuji mr = gson.fromJson(jsonArray.getString(i),
								RestaurantZuji.class);

						list.add(mr);
					}

					// Items are appended to what the adapter already holds, and
					// notifyDataSetChanged then refreshes the bound view.
					rzAdapter.addAll(list);
					rzAdapter.notifyDataSetChanged();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
}
