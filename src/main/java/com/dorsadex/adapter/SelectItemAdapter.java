/*
 * Each row is a single TextView whose text comes from the subclass's getName and whose background
 * marks the row at index selectItem. Callers set the selection with setSelectItem and refresh the
 * list themselves.
 */
package com.dorsadex.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsadex.R;

/**
 * 选择省份、城市弹出框的列表适配器：每行显示名称，选中的一行高亮显示
 */
public abstract class SelectItemAdapter<T> extends BaseListAdapter<T> {
	/**
	 * -1 matches no position, so no row is highlighted until a selection is set; changing it does
	 * not redraw the list.
	 */
	private int selectItem = -1;
	LayoutInflater inflater;

	public SelectItemAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	/**
	 * 一行显示的名称
	 */
	protected abstract String getName(T item);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_select_bg_brown, parent, false);
		}
		// The cast requires the root of item_select_bg_brown to be a TextView.
		TextView tv = (TextView) convertView;
		tv.setText(getName(getItem(position)));
		// Every bind resets the background, so a recycled row keeps no stale highlight.
		tv.setBackgroundColor(position == selectItem ? Color.parseColor("#c8a27c") : Color.TRANSPARENT);
		return convertView;
	}
}
