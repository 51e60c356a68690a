/*
 * Holds a single TextView reference for a list row.
 */
package com.dorsadex.adapter;

import android.widget.TextView;

class ViewHolder {
	TextView mText;
}
