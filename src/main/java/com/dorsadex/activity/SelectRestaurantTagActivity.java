/*
 * A picker for at most two restaurant tags, shown in a grid filled by GetRestaurantTagListTask.
 * Selected tags are kept in the static tag_set, which MealInfoRestaurantActivity reads directly.
 * Tapping a cell toggles both its tick and its membership in the set. Cancel closes with RESULT_OK
 * so the caller rebuilds its tag grid.
 */
package com.dorsadex.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.dorsadex.R;
import com.dorsadex.adapter.RestaurantTagAdapter;
import com.dorsadex.model.RestaurantTag;
import com.dorsadex.task.GetRestaurantTagListTask;
import com.dorsadex.utils.ToastUtil;

import java.util.HashSet;
import java.util.Set;

public class SelectRestaurantTagActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_cancel;
	private GridView gv_tag;

	private RestaurantTagAdapter restaurantTagAdapter;
	
	/**
	 * Shared across instances and not cleared here, so a reopened picker starts from the previous
	 * choices.
	 */
	public static Set<RestaurantTag> tag_set = new HashSet<RestaurantTag>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_restaurant_tag);
		initView();
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		iv_cancel.setOnClickListener(this);

		gv_tag = (GridView) findViewById(R.id.gv_tag);
		gv_tag.setAlpha(0.95f);

		gv_tag.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				RestaurantTagAdapter.ViewHolder viewHolder = (RestaurantTagAdapter.ViewHolder) view.getTag();
				RestaurantTag rt = viewHolder.getRt();
				// Looks up by id, so a tag object from the newly loaded list still finds the
				// instance stored on an earlier visit.
				RestaurantTag selectRt = isContainsRestaurantTagByTagObject(rt);
				if (selectRt!=null) {
					viewHolder.iv_tick.setVisibility(View.GONE);
					tag_set.remove(selectRt);
				} else {
					// Refuses a third tag with a toast, so this path keeps the set at two entries
					// or fewer.
					if (tag_set.size() >= 2) {
						ToastUtil.showMessage("最多只能选择2个标签");
					} else {
						tag_set.add(rt);
						viewHolder.iv_tick.setVisibility(View.VISIBLE);
					}
				}
			}

		});

		restaurantTagAdapter = new RestaurantTagAdapter(getLayoutInflater(), this);

		GetRestaurantTagListTask getRestaurantTagListTask = new GetRestaurantTagListTask(
				this, restaurantTagAdapter, false);
		getRestaurantTagListTask.execute();
		gv_tag.setAdapter(restaurantTagAdapter);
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
	
	/**
	 * Scans tag_set in order and compares ids; it returns the stored tag with the same id, or null
	 * when nothing matches or the set is empty.
	 */
	public static RestaurantTag isContainsRestaurantTagByTagObject(RestaurantTag target_tag){
		RestaurantTag rt = null;
		for (RestaurantTag rt2 : tag_set) {
			if (rt2.getId()==target_tag.getId()) {
				rt = rt2;
				break;
			}
		}
		return rt;
	}

}
