/*
 * A simpler meal-details editor that holds only an amount and a taste rating. Both values arrive
 * as extras on the launching intent, with the rating defaulting to 5. Save puts the edited values
 * back into that same intent and returns it with RESULT_OK, while Cancel finishes without setting
 * a result.
 */
package com.dorsadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.dorsadex.R;

import org.apache.commons.lang3.StringUtils;

public class MealInfoSimpleActivity extends BaseActivity implements
		View.OnClickListener, RatingBar.OnRatingBarChangeListener {

	private ImageView title_bar_center;
	private ImageView ivCancel;
	private ImageView iv_top_right;
	private EditText et_amount;
	private RatingBar rb_delicious;

	private String subject;
	private String amount;
	/**
	 * Updated by onRatingChanged, so Save returns the bar's last reported value without reading
	 * the bar.
	 */
	private float rating_delicious;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meal_info_simple);
		initView();
	}

	@Override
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

		rb_delicious = (RatingBar) findViewById(R.id.ratingBar_delicious);
		rb_delicious.setOnRatingBarChangeListener(this);

		subject = this.getIntent().getStringExtra("subject");
		amount = this.getIntent().getStringExtra("amount");
		rating_delicious = this.getIntent().getFloatExtra("rating_delicious",
				5);

		// A null or blank amount leaves the field untouched instead of filling it.
		if (StringUtils.isNotBlank(amount)) {
			et_amount.setText(amount);
		}
		rb_delicious.setRating(rating_delicious);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_cancel:
			this.finish();
			break;
		case R.id.iv_top_right:
			// Reusing the launching intent hands back every extra the caller sent, with the amount
			// and rating replaced by the edited values.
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
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Only the taste bar updates the stored rating.
		switch (ratingBar.getId()) {
		case R.id.ratingBar_delicious:
			rating_delicious = rating;
			break;
		default:
			break;
		}
	}

}
