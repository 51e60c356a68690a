/*
 * Draws the 27 index entries top to bottom, and maps a touch's y position to one of them. The
 * matching row comes from the map ContactListAdapter hands in through setAlphaIndexer. Setup takes
 * four calls: init(activity) finds the hint TextView, setListView gives the list to scroll,
 * setAlphaIndexer supplies the rows, and setHight optionally overrides the height used for
 * touches. Every collaborator is null-checked, so a missing call only disables that part, and
 * setup can happen in any order.
 */
package com.dorsadex.phone;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsadex.R;

import java.util.HashMap;

/**
 * 联系人列表右侧的字母条。按住一个字母时在中间的提示框里显示该字母，并把列表移到
 * 该字母的第一行；松开后提示框隐藏。
 */
public class QuickAlphabeticBar extends View {

	/**
	 * This order drives both drawing and touch mapping. Its entries match what
	 * ContactListAdapter.getAlpha produces, so each lookup key can exist in alphaIndexer.
	 */
	private static final String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
			"Y", "Z" };

	private TextView mDialogText;
	private ListView mList;
	private int mHight;
	// 字母 -> 该字母第一行在列表中的位置，由ContactListAdapter填入
	private HashMap<String, Integer> alphaIndexer;
	private Paint paint = new Paint();

	public QuickAlphabeticBar(Context context) {
		super(context);
	}

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Activity ctx) {
		mDialogText = (TextView) ctx.findViewById(R.id.fast_position);
		mDialogText.setVisibility(View.GONE);
	}

	public void setListView(ListView mList) {
		this.mList = mList;
	}

	public void setHight(int mHight) {
		this.mHight = mHight;
	}

	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Lifting or cancelling only hides the hint. The list stays at the last jumped-to row.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (mDialogText != null) {
				mDialogText.setVisibility(View.GONE);
			}
			return true;
		}
		// The height given through setHight is 0 when the bar had not been laid out yet.
		int height = mHight > 0 ? mHight : getHeight();
		// Example: height 540 gives 20 px per entry, so y=45 gives 45/540*27 = 2.25, index 2, "B".
		// A drag to y=600 gives 30, which is clamped to 26, "Z". If both heights are 0, the
		// division gives NaN or infinity, and the cast plus the clamp still yield a valid index.
		int idx = (int) (event.getY() / height * letters.length);
		if (idx < 0) {
			idx = 0;
		} else if (idx >= letters.length) {
			idx = letters.length - 1;
		}
		String letter = letters[idx];
		if (mDialogText != null) {
			mDialogText.setVisibility(View.VISIBLE);
			mDialogText.setText(letter);
		}
		// A letter without contacts leaves the list where it is.
		if (mList != null && alphaIndexer != null && alphaIndexer.containsKey(letter)) {
			mList.setSelection(alphaIndexer.get(letter));
		}
		// Consuming every event, ACTION_DOWN included, keeps the following move events coming to
		// this view, so dragging moves through letters.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawing uses the laid-out height, not mHight, so touches land on the drawn letter only
		// while the two are equal.
		float singleHeight = (float) getHeight() / letters.length;
		paint.setColor(Color.DKGRAY);
		paint.setAntiAlias(true);
		// Example: 540×30 px gives slots of 20, so the size is min(16, 24) = 16.
		paint.setTextSize(Math.min(singleHeight * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < letters.length; i++) {
			float xPos = (getWidth() - paint.measureText(letters[i])) / 2;
			// The baseline sits 80% down each slot: with slots of 20, entry 0 is drawn at y=16 and
			// entry 1 at y=36.
			float yPos = singleHeight * (i + 1) - singleHeight * 0.2f;
			canvas.drawText(letters[i], xPos, yPos, paint);
		}
	}
}
