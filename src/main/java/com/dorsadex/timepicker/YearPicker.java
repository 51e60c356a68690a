/*
 * A single cyclic wheel for picking one of the last eight years, ending with the current year,
 * which starts out selected. init builds the year labels from Calendar, sizes the wheel and
 * attaches a change listener. Each change calls change(), which passes the selected label to the
 * listener set through setOnChangeListener, if there is one. getYear reads the same label on
 * demand.
 */
package com.dorsadex.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;

import kankan.wheel.widget.DateObject;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.StringAdapter;
import kankan.wheel.widget.WheelView;

public class YearPicker extends LinearLayout {

	private WheelView yearWheel;
	private Calendar calendar = Calendar.getInstance();
	private ArrayList<String> yearList;
	private OnChangeListener onChangeListener;
	private DateObject dateObject;


	public YearPicker(Context context) {
		super(context);
		init(context);
	}

	public YearPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private final int MARGIN_RIGHT = 20;

	private OnWheelChangedListener onYearChangedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// The wheel index goes into the day-of-month field of this private calendar; change()
			// takes its label from the wheel instead.
			calendar.set(Calendar.DATE, newValue + 1);
			change();
		}
	};

	private void init(Context context) {
		int year = calendar.get(Calendar.YEAR);

		yearList = new ArrayList<String>();
		
		// Oldest first: for a current year Y, the labels run from Y-7 up to Y, eight entries.
		for (int i=7;i>=0;i--) {
			yearList.add((year-i)+"");
		}
		
		yearWheel = new WheelView(context);
		LayoutParams yearWheel_param = new LayoutParams(300, LayoutParams.WRAP_CONTENT);
		yearWheel_param.setMargins(0, 0, MARGIN_RIGHT, 0);
		yearWheel.setLayoutParams(yearWheel_param);
 		yearWheel.setAdapter(new StringAdapter(yearList,yearList.size()));
		yearWheel.setVisibleItems(3);
		// Scrolling past the current year wraps back to the oldest one.
		yearWheel.setCyclic(true);
		yearWheel.addChangingListener(onYearChangedListener);
		// The last index, 7, is the current year.
		yearWheel.setCurrentItem(yearList.size()-1);
		addView(yearWheel);
	}

	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	
	private void change() {
		if (onChangeListener != null) {
			onChangeListener.onChange(yearList.get(yearWheel.getCurrentItem()));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public String getYear() {
		return yearList.get(yearWheel.getCurrentItem());
	}

	/**
	 * Receives the selected year label after each wheel change.
	 */
	public interface OnChangeListener {
		/*
		 * Callback
		 */
		public abstract void onChange(String date);
	}

}
