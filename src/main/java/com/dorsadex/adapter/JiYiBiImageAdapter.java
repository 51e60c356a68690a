/*
 * Shows each ImageVideoShowModel in the list as a grid cell. An image loads from its local file
 * when that file still exists, and otherwise from its server path under the image base URL. A
 * video shows its thumbnail with the iv_video overlay made visible. Tapping a cell asks for
 * confirmation, and removeItem then drops the model from the list and its remote path from the
 * static picSet, redraws the grid and sends empty messages to the handler. picSet is static, so
 * all adapter instances share it and it keeps its entries until something removes them.
 */
package com.dorsadex.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.R;
import com.dorsadex.activity.JiYiBiZijiActivity;
import com.dorsadex.model.ImageVideoShowModel;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * 记一笔页面上传图片与视频的九宫格适配器。点击一格可删除该图片或视频，删除后通过handler
 * 通知页面（与三个记一笔页面的消息码一致）。
 */
public class JiYiBiImageAdapter extends BaseListAdapter<ImageVideoShowModel> {
	/**
	 * 已上传图片的服务器路径，按加入的顺序保存，发布和保存草稿时读取
	 */
	public static Set<String> picSet = new LinkedHashSet<String>();

	LayoutInflater inflater;
	private Context context;
	private Handler handler;

	/**
	 * The handler is this adapter's only channel back to the page; each deletion reaches it as
	 * empty messages.
	 */
	public JiYiBiImageAdapter(LayoutInflater inflater, Context context, Handler handler) {
		this.inflater = inflater;
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Only appends; the caller has to call notifyDataSetChanged before the new cell appears.
	 */
	public void addItem(ImageVideoShowModel imageVideoShowModel) {
		list.add(imageVideoShowModel);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_jiyibi_image, parent, false);
			holder = new ViewHolder();
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageVideoShowModel item = getItem(position);
		String uri;
		if (item.isVideo()) {
			// The thumbnail is a local file right after an upload and a server path in a
			// restored draft.
			holder.iv_video.setVisibility(View.VISIBLE);
			// Passing the thumbnail as both arguments tries it as a local file first, then as a
			// server path.
			uri = getImageUri(item.getThumbnailUrl(), item.getThumbnailUrl());
		} else {
			holder.iv_video.setVisibility(View.GONE);
			uri = getImageUri(item.getLocalPath(), item.getRemoteUrl());
		}
		ImageLoader.getInstance().displayImage(uri, holder.iv_img,
				ProfessonFanApplication.getInstance().getDisplayImageOptions());

		// The tag carries the model bound to this cell, so a click reads the current item even
		// after the row view is recycled.
		holder.iv_img.setTag(item);
		holder.iv_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final ImageVideoShowModel model = (ImageVideoShowModel) v.getTag();
				new AlertDialog.Builder(context)
				.setTitle(model.isVideo() ? "确定删除这个视频吗？" : "确定删除这张图片吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						removeItem(model);
					}
				})
				.setNegativeButton("取消", null).show();
			}
		});
		return convertView;
	}

	/**
	 * The local file when it is there, otherwise the server path under the image base URL.
	 */
	private String getImageUri(String localPath, String remotePath) {
		if (StringUtils.isNotBlank(localPath) && new File(localPath).exists()) {
			return "file://" + localPath;
		}
		return ProfessonFanApplication.getInstance().getImgUrl() + remotePath;
	}

	private void removeItem(ImageVideoShowModel model) {
		// ImageVideoShowModel does not override equals, so this removes that exact instance.
		list.remove(model);
		picSet.remove(model.getRemoteUrl());
		notifyDataSetChanged();
		// The video-clearing message goes out only for videos; the save message and the
		// upload-button message follow for every deletion, in that order.
		if (model.isVideo()) {
			handler.sendEmptyMessage(JiYiBiZijiActivity.WHAT_CLEAR_VIDEO_INFO);
		}
		handler.sendEmptyMessage(JiYiBiZijiActivity.WHAT_SAVE_DATA2DB);
		handler.sendEmptyMessage(JiYiBiZijiActivity.TO_SHOW_UPLOAD_IV);
	}

	class ViewHolder {
		ImageView iv_img;
		ImageView iv_video;
	}
}
