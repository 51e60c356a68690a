/*
 * Base adapter whose rows all use one layout id. getView gets a holder for the row from
 * ImageViewHolder, passes it with the row's item to the subclass's convert, and returns the
 * holder's view. The data list is kept by reference, so changes the caller makes to it show once
 * notifyDataSetChanged is called.
 */
package com.dorsadex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorsadex.model.ImageViewHolder;

import java.util.List;

/**
 * 通用适配器：行布局由itemLayoutId给出，子类在convert中绑定数据
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row brings back its holder, so the child views are looked up only once.
		ImageViewHolder viewHolder = ImageViewHolder.get(mContext, convertView, parent,
				mItemLayoutId);
		// convert must set every view it uses, because a recycled row still shows the values of
		// the item it held before.
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	public abstract void convert(ImageViewHolder helper, T item);
}
