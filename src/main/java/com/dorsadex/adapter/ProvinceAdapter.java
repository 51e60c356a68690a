/*
 * Supplies each Province's name as the row text, leaving inflation and highlighting to
 * SelectItemAdapter.
 */
package com.dorsadex.adapter;

import android.view.LayoutInflater;

import com.dorsadex.model.Province;

/**
 * 选择省份弹出框的列表适配器，选中的一行高亮显示
 */
public class ProvinceAdapter extends SelectItemAdapter<Province> {

	public ProvinceAdapter(LayoutInflater inflater) {
		super(inflater);
	}

	@Override
	protected String getName(Province item) {
		return item.getName();
	}
}
