/*
 * A ListView subclass with only the single-Context constructor.
 */
package com.dorsadex.view.listview;

import android.content.Context;
import android.widget.ListView;

public class TwoLineListView extends ListView {
	public TwoLineListView(Context context) {
		super(context);
	}
}
