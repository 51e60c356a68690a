/*
 * Shows one restaurant's header and its history list, built from intent extras and one list
 * request. The name, address, picture path, rating and distance arrive as string extras.
 * restaurantId is passed with the adapter to GetRestaurantZujiListTask, which fills the adapter
 * that lv_zuji displays.
 */
package com.dorsadex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.R;
import com.dorsadex.adapter.RestaurantZujiAdapter;
import com.dorsadex.task.GetRestaurantZujiListTask;

import org.apache.commons.lang3.StringUtils;

public class RestaurantZuJiListActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView title_bar_center, tv_restaurant_name,
			tv_restaurant_address, tv_distance;
	private ImageView ivCancel, iv_restaurant_pic;
	private ListView lv_zuji;
	private RestaurantZujiAdapter restaurantZujiAdapter;

	private String restaurantId; // 餐厅id
	private RatingBar ratingBar_delicious;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restaurant_zuji_list);
		initView();
	}

	@Override
	protected void initView() {
		// The title view is cast to TextView, so iv_title_bar_center must be a TextView in this
		// screen's layout.
		title_bar_center = (TextView) findViewById(R.id.iv_title_bar_center);

		String restaurant_address = getIntent().getStringExtra(
				"restaurant_address");

		String restaurant_name = getIntent().getStringExtra("restaurant_name");
		restaurantId = getIntent().getStringExtra("restaurantId");

		restaurantId = getIntent().getStringExtra("restaurantId");

		// The title keeps the layout's text when no name is passed, while tv_restaurant_name below
		// is set without a check.
		if (StringUtils.isNotBlank(restaurant_name)) {
			title_bar_center.setText(restaurant_name);
		}

		ivCancel = (ImageView) findViewById(R.id.iv_cancel);
		ivCancel.setVisibility(View.VISIBLE);
		ivCancel.setOnClickListener(this);

		String restaurant_pic = getIntent().getStringExtra("restaurant_pic");
		iv_restaurant_pic = (ImageView) findViewById(R.id.iv_restaurant_pic);
		// The picture address is the application's image base address followed by the
		// restaurant_pic extra, loaded with the app's shared display options.
		ImageLoader.getInstance().displayImage(
				ProfessonFanApplication.getInstance().getImgUrl()
						+ restaurant_pic, iv_restaurant_pic,
				ProfessonFanApplication.getInstance().getDisplayImageOptions());

		ratingBar_delicious = (RatingBar) findViewById(R.id.ratingBar_delicious);

		String delicious_rating = getIntent()
				.getStringExtra("delicious_rating");
		// The rating arrives as a string and is parsed to a float, so "3.5" gives three and a half
		// stars; when it is blank, the bar keeps its layout value.
		if (StringUtils.isNotBlank(delicious_rating)) {
			ratingBar_delicious.setRating(Float.valueOf(delicious_rating));
		}

		tv_restaurant_name = (TextView) findViewById(R.id.tv_restaurant_name);
		tv_restaurant_name.setText(restaurant_name);

		tv_restaurant_address = (TextView) findViewById(R.id.tv_restaurant_address);
		tv_restaurant_address.setText(restaurant_address);

		String distance = getIntent().getStringExtra("distance");
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		// The distance extra goes between fixed text meaning "from me" and "km"; for example, 2.3
		// shows as 距我2.3公里.
		tv_distance.setText("距我" + distance + "公里");

		/**
		 * 加载历史足迹列表
		 */
		lv_zuji = (ListView) findViewById(R.id.lv_zuji);
		restaurantZujiAdapter = new RestaurantZujiAdapter(getLayoutInflater(),
				this);
		// The task starts before the adapter is attached; rows appear once the task fills the
		// adapter.
		new GetRestaurantZujiListTask(this, restaurantZujiAdapter, restaurantId)
				.execute();
		lv_zuji.setAdapter(restaurantZujiAdapter);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_cancel:
			finish();
			break;
		}
	}
}
