/*
 * Backs a grid of image files from one folder, where the user taps pictures to pick them up to a
 * set maximum. convert first resets each cell to a blank, unselected state and loads the image
 * from the folder path plus the file name. It then attaches a tap toggle and restores the selected
 * look if the path is already chosen. The chosen paths live in a static list, so every instance
 * shares them and they outlive any single adapter.
 */
package com.dorsadex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorsadex.R;
import com.dorsadex.model.ImageViewHolder;

import java.util.LinkedList;
import java.util.List;

public class ImageSelectMulipleAdapter extends CommonAdapter<String>
{
	/**
	 * 用户选择的图片，存储为图片的完整路径
	 */
	public static List<String> mSelectedImage = new LinkedList<String>();

	/**
	 * 文件夹路径
	 */
	private String mDirPath;
	private Context context;
	private int select_image_count_max;//最多选中的图片
	private String TAG = "ImageSelectMulipleAdapter";
	public ImageSelectMulipleAdapter(Context context, List<String> mDatas,
			int itemLayoutId, String dirPath,int select_image_count_max)
	{
		super(context, mDatas, itemLayoutId);
		this.mDirPath = dirPath;
		this.context = context;
		this.select_image_count_max = select_image_count_max;
	}

	@Override
	public void convert(ImageViewHolder helper, final String item)
	{
		// 设置no_pic
		helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
		// 设置no_selected
		helper.setImageResource(R.id.id_item_select,
				R.drawable.picture_unselected);
		// 设置图片
		helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);

		final ImageView mImageView = helper.getView(R.id.id_item_image);
		final ImageView mSelect = helper.getView(R.id.id_item_select);
		
		// A recycled cell may still carry the darkening filter from an earlier item, so it is
		// cleared here and the selection look is reapplied at the end of convert.
		mImageView.setColorFilter(null);
		// 设置ImageView的点击事件
		mImageView.setOnClickListener(new View.OnClickListener()
		{
			// 选择，则将图片变暗，反之则反之
			@Override
			public void onClick(View v)
			{
				// 已经选择过该图片
				if (mSelectedImage.contains(mDirPath + "/" + item))
				{
					mSelectedImage.remove(mDirPath + "/" + item);
					mSelect.setImageResource(R.drawable.picture_unselected);
					mImageView.setColorFilter(null);
				} else
				// 未选择该图片
				{
					// Only adding is limited; removing always works. With a maximum of 9 and 9
					// chosen, a tenth tap only shows the toast, and a maximum of 0 blocks every
					// pick.
					if(mSelectedImage.size()>=select_image_count_max){
						Toast.makeText(context, "最多选择" + select_image_count_max + "张图片.", Toast.LENGTH_SHORT).show();
						return;
					}
					mSelectedImage.add(mDirPath + "/" + item);
					Log.d(TAG,"mImageView add mDirPath:"+mDirPath+",item:"+item);
					mSelect.setImageResource(R.drawable.pictures_selected);
					// A translucent black filter darkens a chosen image; the unselect branch
					// clears it again.
					mImageView.setColorFilter(Color.parseColor("#77000000"));
				}
			}
		});

		
		/**
		 * 已经选择过的图片，显示出选择过的效果
		 */
		if (mSelectedImage.contains(mDirPath + "/" + item))
		{
			mSelect.setImageResource(R.drawable.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}

	}

}
