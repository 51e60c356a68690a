/*
 * Caches the child views of one list row. get either inflates a new row, whose holder stores
 * itself in the row's tag, or returns the holder already in a recycled row's tag. getView looks up
 * each id once and then serves it from the cache. The setImage helpers build on getView.
 */
package com.dorsadex.model;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 通用的ViewHolder：缓存一行中找到的子View，保存在行View的tag中
 */
public class ImageViewHolder {

	/**
	 * Maps view ids to views already found in mConvertView.
	 */
	private final SparseArray<View> mViews;
	private View mConvertView;

	private ImageViewHolder(Context context, ViewGroup parent, int layoutId) {
		this.mViews = new SparseArray<View>();
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// Storing the holder in the tag is what lets get find it again for a recycled row.
		mConvertView.setTag(this);
	}

	/**
	 * Returns the holder kept in convertView's tag, or inflates layoutId into a new row when
	 * there is nothing to reuse.
	 */
	public static ImageViewHolder get(Context context, View convertView, ViewGroup parent,
			int layoutId) {
		if (convertView == null) {
			return new ImageViewHolder(context, parent, layoutId);
		}
		// Assumes convertView was created by this class; any other tag fails the cast.
		return (ImageViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	/**
	 * 通过控件的Id获取控件，找过一次后从缓存中取
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// Unchecked: if the caller expects the wrong view type, a ClassCastException appears at
		// the caller's assignment.
		return (T) view;
	}

	public void setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
	}

	/**
	 * 异步加载本地图片文件，路径为文件的完整路径
	 */
	public void setImageByUrl(int viewId, String localPath) {
		ImageView view = getView(viewId);
		// No display options are passed, so the image loader's default options apply.
		ImageLoader.getInstance().displayImage("file://" + localPath, view);
	}
}
