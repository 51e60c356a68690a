/*
 * A picker that lets the user choose at most two restaurant classes from a list filled by
 * GetRestaurantClassListTask. The choices live in the static class_id_set, which outlives each
 * instance and is read directly by MealInfoRestaurantActivity instead of being returned in an
 * intent. Tapping a row toggles it: a selected row is drawn black at 18sp with a tick, and an
 * unselected one gray at 15sp without it. The cancel button closes the screen with RESULT_OK,
 * which tells the caller to read the set again.
 */
package com.dorsadex.activity;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorsadex.R;
import com.dorsadex.adapter.RestaurantClassAdapter;
import com.dorsadex.model.RestaurantClass;
import com.dorsadex.task.GetRestaurantClassListTask;
import com.dorsadex.utils.ToastUtil;

import java.util.HashSet;
import java.util.Set;

public class SelectRestaurantClassActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_cancel;
	private ListView lv_class;

	private RestaurantClassAdapter restaurantClassAdapter;

	/**
	 * Shared selection, never cleared in this class, so earlier choices are still selected when
	 * the picker is opened again.
	 */
	public static Set<RestaurantClass> class_id_set = new HashSet<RestaurantClass>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_restaurant_class);
		initView();
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		iv_cancel.setOnClickListener(this);

		lv_class = (ListView) findViewById(R.id.lv_class);
		lv_class.setAlpha(0.95f);

		lv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The row's view holder carries the class that the row shows.
				RestaurantClassAdapter.ViewHolder viewHolder = (RestaurantClassAdapter.ViewHolder) view.getTag();
				RestaurantClass rc = viewHolder.getRc();
				boolean is_contains = false;
				RestaurantClass selectRc = new RestaurantClass();
				// Matches by id rather than by equals, and keeps the stored instance so that the
				// removal below targets the exact object held in the set.
				for (RestaurantClass rc2 : class_id_set) {
					if (rc2.getId() == rc.getId()) {
						is_contains = true;
						selectRc = rc2;
						break;
					}
				}
				if (is_contains) {
					viewHolder.mText.setTextSize(15.0f); // 单位sp，设置字体大小
					ColorStateList csl = getResources().getColorStateList(
							R.color.text_gray2);
					viewHolder.mText.setTextColor(csl);
					viewHolder.iv_tick.setVisibility(View.GONE);
					class_id_set.remove(selectRc);
				} else {
					// Refuses a third class with a toast, so this path keeps the set at two
					// entries or fewer.
					if (class_id_set.size() >= 2) {
						ToastUtil.showMessage("最多只能选择2个类别");
					} else {
						class_id_set.add(rc);
						ColorStateList csl = getResources().getColorStateList(
								R.color.black);
						viewHolder.mText.setTextColor(csl);
						viewHolder.mText.setTextSize(18.0f); // 单位sp，设置字体大小
						viewHolder.iv_tick.setVisibility(View.VISIBLE);
					}
				}
			}

		});

		restaurantClassAdapter = new RestaurantClassAdapter(getLayoutInflater(),
				this);

		// The task is handed the adapter to fill, and the list is bound to that same adapter right
		// after the task starts.
		GetRestaurantClassListTask getRestaurantClassListTask = new GetRestaurantClassListTask(
				this, restaurantClassAdapter, false);
		getRestaurantClassListTask.execute();
		lv_class.setAdapter(restaurantClassAdapter);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_cancel:
			this.setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

}
