/*
 * Edits the details of a restaurant meal: an amount, a taste rating, and up to two restaurant
 * classes and tags. The amount and rating arrive as extras on the launching intent, and Save
 * writes them back into that same intent as the result. Classes and tags are not passed by intent.
 * They are read from the static sets kept by SelectRestaurantClassActivity and
 * SelectRestaurantTagActivity, which this screen opens for result and reads again in
 * onActivityResult. The class names are shown as one comma-joined label, and the tags fill a grid.
 */
package com.dorsadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsadex.R;
import com.dorsadex.adapter.RestaurantTagAdapter;
import com.dorsadex.model.RestaurantClass;
import com.dorsadex.model.RestaurantTag;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MealInfoRestaurantActivity extends BaseActivity implements
		View.OnClickListener, RatingBar.OnRatingBarChangeListener {

	private ImageView title_bar_center;
	private ImageView ivCancel;
	private ImageView iv_top_right;

	private EditText et_amount;
	private TextView tv_class;
	private GridView gv_tag;
	private RatingBar rb_delicious;

	private RelativeLayout rl_class, rl_tag;

	private RestaurantTagAdapter restaurantTagAdapter;
	private String amount;
	/**
	 * Kept in step with the rating bar by onRatingChanged, so Save returns the last value the bar
	 * reported without reading the bar itself.
	 */
	private float rating_delicious;

	/**
	 * Request codes that let onActivityResult tell which picker has returned.
	 */
	private int REQUESTCODE_SELECT_CLASS = 1;
	private int REQUESTCODE_SELECT_TAG = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meal_info_restaurant);
		initView();
	}

	protected void initView() {
		title_bar_center = (ImageView) findViewById(R.id.iv_title_bar_center);
		title_bar_center
				.setBackgroundResource(R.drawable.title_yongcanxiangguanxinxi);
		title_bar_center.setVisibility(View.VISIBLE);

		ivCancel = (ImageView) findViewById(R.id.iv_cancel);
		ivCancel.setVisibility(View.VISIBLE);
		ivCancel.setOnClickListener(this);

		iv_top_right = (ImageView) findViewById(R.id.iv_top_right);
		iv_top_right.setBackgroundResource(R.drawable.lable_baocun);
		iv_top_right.setVisibility(View.VISIBLE);
		iv_top_right.setOnClickListener(this);

		et_amount = (EditText) findViewById(R.id.et_amount);
		tv_class = (TextView) findViewById(R.id.tv_class);
		gv_tag = (GridView) findViewById(R.id.gv_tag);

		restaurantTagAdapter = new RestaurantTagAdapter(getLayoutInflater(),
				this);
		gv_tag.setAdapter(restaurantTagAdapter);
		// Copies the shared static tag set into a list because the adapter takes a list; the order
		// follows the HashSet's iteration, not the order in which tags were picked.
		List<RestaurantTag> list = new ArrayList<RestaurantTag>(
				SelectRestaurantTagActivity.tag_set);
		restaurantTagAdapter.addAll(list);

		rl_class = (RelativeLayout) findViewById(R.id.rl_class);
		rl_class.setOnClickListener(this);
		rl_tag = (RelativeLayout) findViewById(R.id.rl_tag);
		rl_tag.setOnClickListener(this);

		rb_delicious = (RatingBar) findViewById(R.id.ratingBar_delicious);
		rb_delicious.setOnRatingBarChangeListener(this);

		amount = this.getIntent().getStringExtra("amount");
		// Defaults to 5 when the caller passed no rating.
		rating_delicious = this.getIntent().getFloatExtra("rating_delicious",
				5);

		// A null, empty or whitespace-only amount leaves the field untouched.
		if (StringUtils.isNotBlank(amount)) {
			et_amount.setText(amount);
		}
		rb_delicious.setRating(rating_delicious);

		// Joins the selected class names with commas, so two classes named A and B give "A,B"; the
		// index check stops a separator from following the last name. With no class selected, the
		// label is not set.
		if (SelectRestaurantClassActivity.class_id_set.size() > 0) {
			StringBuffer namesSB = new StringBuffer();
			int index = 0;
			for (RestaurantClass rc : SelectRestaurantClassActivity.class_id_set) {
				namesSB.append(rc.getClass_tag());
				if (index < SelectRestaurantClassActivity.class_id_set.size() - 1) {
					namesSB.append(",");
				}
				index++;
			}
			tv_class.setText(namesSB.toString());
		}
	}

	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_class:
			intent.setClass(this, SelectRestaurantClassActivity.class);
			this.startActivityForResult(intent, REQUESTCODE_SELECT_CLASS);
			break;
		case R.id.rl_tag:
			intent.setClass(this, SelectRestaurantTagActivity.class);
			this.startActivityForResult(intent, REQUESTCODE_SELECT_TAG);
			break;
		case R.id.iv_cancel:
			this.finish();
			break;
		case R.id.iv_top_right:
			// Writes the edits into the launching intent itself, so the caller gets back every
			// extra it sent, with the amount and rating overwritten.
			this.getIntent().putExtra("amount", et_amount.getText().toString());
			this.getIntent().putExtra("rating_delicious", rating_delicious);
			this.setResult(RESULT_OK, this.getIntent());
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both pickers close with RESULT_OK from their cancel button, so this branch rebuilds the
		// label from the static set after such a visit.
		if (requestCode == REQUESTCODE_SELECT_CLASS && resultCode == RESULT_OK) {
			if (SelectRestaurantClassActivity.class_id_set.size() > 0) {
				StringBuffer namesSB = new StringBuffer();
				int index = 0;
				for (RestaurantClass rc : SelectRestaurantClassActivity.class_id_set) {
					namesSB.append(rc.getClass_tag());
					if (index < SelectRestaurantClassActivity.class_id_set
							.size() - 1) {
						namesSB.append(",");
					}
					index++;
				}
				tv_class.setText(namesSB.toString());
			}
		} else if (requestCode == REQUESTCODE_SELECT_TAG
				&& resultCode == RESULT_OK) {
			if (SelectRestaurantTagActivity.tag_set.size() > 0) {
				List<RestaurantTag> list = new ArrayList<RestaurantTag>(
						SelectRestaurantTagActivity.tag_set);
				// Clears before adding so that tags removed in the picker also leave the grid.
				restaurantTagAdapter.clear();
				restaurantTagAdapter.addAll(list);
				restaurantTagAdapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Only the taste bar is tracked; changes from any other bar are ignored.
		switch (ratingBar.getId()) {
		case R.id.ratingBar_delicious:
			rating_delicious = rating;
			break;
		default:
			break;
		}
	}

}
