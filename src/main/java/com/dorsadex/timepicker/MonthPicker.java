/*
 * A single cyclic wheel for picking a month from the labels "1" to "12", opening on the current
 * month. init builds the labels, sizes the wheel and selects the month read from Calendar. Each
 * wheel change calls change(), which passes the selected label to the listener set through
 * setOnChangeListener, if there is one. getMonth reads the same label on demand.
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

public class MonthPicker extends LinearLayout {

	private WheelView monthWheel;
	private Calendar calendar = Calendar.getInstance();
	private ArrayList<String> monthList;
	private OnChangeListener onChangeListener;
	private DateObject dateObject;


	public MonthPicker(Context context) {
		super(context);
		init(context);
	}

	public MonthPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private final int MARGIN_RIGHT = 20;
	
	private OnWheelChangedListener onMonthChangedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// The wheel index goes into the day-of-month field of this private calendar; change()
			// takes its label from the wheel instead.
			calendar.set(Calendar.DATE, newValue + 1);
			change();
		}
	};
	
	private void init(Context context) {
		monthList = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			monthList.add(i+"");
		}
		monthWheel = new WheelView(context);
		// The width is a fixed 300 pixels and the height wraps the content.
		LayoutParams monthWheel_param = new LayoutParams(300, LayoutParams.WRAP_CONTENT);
		monthWheel_param.setMargins(0, 0, MARGIN_RIGHT, 0);
		monthWheel.setLayoutParams(monthWheel_param);
 		monthWheel.setAdapter(new StringAdapter(monthList,monthList.size()));
		monthWheel.setVisibleItems(3);
		// Scrolling past "12" wraps back to "1".
		monthWheel.setCyclic(true);
		// This is added before the first selection, but no OnChangeListener can be set during
		// construction, so change() reports nothing yet.
		monthWheel.addChangingListener(onMonthChangedListener);
		// Calendar.MONTH counts from 0, which matches the list index: a value of 2 selects the
		// label "3".
		int month = calendar.get(Calendar.MONTH);
		monthWheel.setCurrentItem(month);
		addView(monthWheel);
	}

	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	
	private void change() {
		if (onChangeListener != null) {
			onChangeListener.onChange(monthList.get(monthWheel.getCurrentItem()));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public String getMonth() {
		return monthList.get(monthWheel.getCurrentItem());
	}

	/**
	 * Receives the selected month label, "1" to "12", after each wheel change.
	 */
	public interface OnChangeListener {
		/*
		 * Callback
		 */
		public abstract void onChange(String date);
	}

}
