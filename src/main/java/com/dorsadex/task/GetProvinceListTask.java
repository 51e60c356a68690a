/*
 * Fetches all provinces from the network API, turns each entry of the data's list array into a
 * Province with Gson, and appends them to the given adapter. No listener is involved, and errors
 * are only printed.
 */
package com.dorsadex.task;

import android.content.Context;
import android.os.AsyncTask;

import com.peldanex.common.network.model.NetworkBean;
import com.google.gson.Gson;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.adapter.ProvinceAdapter;
import com.dorsadex.model.Province;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GetProvinceListTask extends AsyncTask<Void, Void, NetworkBean> {
	
	private Context context;
	private ProvinceAdapter provinceAdapter;

	public GetProvinceListTask(Context context,ProvinceAdapter provinceAdapter) {
		super();
		this.context = context;
		this.provinceAdapter = provinceAdapter;
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected NetworkBean doInBackground(Void... params) {
		NetworkBean result;
		try {
			result = ProfessonFanApplication.getInstance().getNetApi().getProvinceList();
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

				List<Province> list = new ArrayList<Province>();
				for (int i = 0; i < jsonArray.length(); i++) {
					Gson gson = new Gson();
					Province province = gson.fromJson(jsonArray.getString(i),
							Province.class);

					list.add(province);

				}

				// Items are appended rather than replaced, so a repeated run lists every province
				// twice.
				provinceAdapter.addAll(list);
				provinceAdapter.notifyDataSetChanged();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
