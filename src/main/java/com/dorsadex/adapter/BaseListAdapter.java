/*
 * Keeps an adapter's rows in one list: addAll appends, clear empties it, and the count and items
 * are read from it, with the position used as the id. Subclasses supply getView.
 */
package com.dorsadex.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据适配器的基类：保存数据列表，子类只需实现getView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected List<T> list = new ArrayList<T>();

	/**
	 * Appends the items after the ones already shown; callers then call notifyDataSetChanged.
	 */
	public void addAll(List<T> list) {
		// A null argument is ignored, leaving the rows unchanged.
		if (list != null) {
			this.list.addAll(list);
		}
	}

	public void clear() {
		list.clear();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
