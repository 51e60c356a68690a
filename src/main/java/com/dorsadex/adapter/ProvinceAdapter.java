package com.dorsadex.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsadex.R;
import com.dorsadex.model.Province;

/**
 * 选择省份弹出框的列表适配器，选中的一行高亮显示
 */
public class ProvinceAdapter extends BaseListAdapter<Province> {
	private int selectItem = -1;
	LayoutInflater inflater;

	public ProvinceAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_select_bg_brown, parent, false);
		}
		TextView tv = (TextView) convertView;
		tv.setText(getItem(position).getName());
		// Every bind resets the background, so a recycled row keeps no stale highlight.
		tv.setBackgroundColor(position == selectItem ? Color.parseColor("#c8a27c") : Color.TRANSPARENT);
		return convertView;
	}
}
