/*
 * Fetches the cities of one province from the network API, turns each entry of the data's list
 * array into a City with Gson, and appends them to the given adapter. No listener is involved, and
 * errors are only printed.
 */
package com.dorsadex.task;

import android.content.Context;
import android.os.AsyncTask;

import com.peldanex.common.network.model.NetworkBean;
import com.google.gson.Gson;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.adapter.CityAdapter;
import com.dorsadex.model.City;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GetCityListTask extends AsyncTask<Void, Void, NetworkBean> {
	
	private Context context;
	private CityAdapter cityAdapter;
	private String provinceId;

	public GetCityListTask(Context context,CityAdapter cityAdapter,String provinceId) {
		super();
		this.context = context;
		this.cityAdapter = cityAdapter;
		this.provinceId = provinceId;
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected NetworkBean doInBackground(Void... params) {
		NetworkBean result;
		try {
			result = ProfessonFanApplication.getInstance().getNetApi().getCityList(provinceId);
		} catch (Exception ex) {
			ex.printStackTrace();
			// A throwing call yields null, which onPostExecute skips, so the adapter stays
			// unchanged.
			result = null;
		}

		return result;
	}

	@Override
	protected void onPostExecute(NetworkBean result) {
		super.onPostExecute(result);

		try {
			if (result != null) {

				// Missing data or a missing list key throws into the catch below. Because items
				// are added only after the loop, a bad entry midway adds none.
				JSONArray jsonArray = result.getData().getJSONArray("list");

				List<City> list = new ArrayList<City>();
				for (int i = 0; i < jsonArray.length(); i++) {
					Gson gson = new Gson();
					City city = gson.fromJson(jsonArray.getString(i),
							City.class);

					list.add(city);

				}

				// Items are appended rather than replaced, so running the task twice on one
				// adapter shows each city twice.
				cityAdapter.addAll(list);
				cityAdapter.notifyDataSetChanged();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
