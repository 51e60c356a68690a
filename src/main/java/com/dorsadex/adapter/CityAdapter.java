/*
 * Gives SelectItemAdapter the text for each City row by returning the city's name; everything else
 * is inherited.
 */
package com.dorsadex.adapter;

import android.view.LayoutInflater;

import com.dorsadex.model.City;

/**
 * 选择城市弹出框的列表适配器，选中的一行高亮显示
 */
public class CityAdapter extends SelectItemAdapter<City> {

	public CityAdapter(LayoutInflater inflater) {
		super(inflater);
	}

	@Override
	protected String getName(City item) {
		return item.getName();
	}
}
