/*
 * Builds one list row per restaurant footprint record, filling a holder of child views from the
 * record's author, remark, creation time, rating, amount, pictures, video link, class list and tag
 * list. Each call inflates a new row and a new ViewHolder, so nothing carries over between rows.
 * The holder or record is stored as a view tag so click listeners can read back the bound data.
 * Pictures go into a ViewPager through SimpleViewPagerAdapter, and a
 * RestaurantPicPageChangeListener keeps the page counter in step with the pager. A tap on the
 * avatar opens OthersZujiMapActivity and a tap on the video strip opens VideoViewActivity.
 */
package com.dorsadex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.peldanex.common.utils.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.R;
import com.dorsadex.activity.OthersZujiMapActivity;
import com.dorsadex.activity.VideoViewActivity;
import com.dorsadex.model.MealRecordPic;
import com.dorsadex.model.RestaurantClass;
import com.dorsadex.model.RestaurantTag;
import com.dorsadex.model.RestaurantZuji;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RestaurantZujiAdapter extends BaseListAdapter<RestaurantZuji> {
	
	/**
	 * Inflates each row layout in getView.
	 */
	LayoutInflater inflater; 
	private int selectItem = -1;
	/**
	 * Used to create the picture ImageViews and to start activities from the click handlers.
	 */
	private Context context;
	
	public RestaurantZujiAdapter(LayoutInflater inflater, Context context){
		this.inflater = inflater;
		this.context = context;
	}
	
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The passed-in view is replaced, so every row is built from scratch and gets a new
		// holder.
		view = inflater.inflate(R.layout.item_restaurant_zuji, null);
		
		ViewHolder holder = new ViewHolder();
		
		holder.iv_head = (ImageView)view.findViewById(R.id.iv_head);
		holder.tv_nickname = (TextView)view.findViewById(R.id.tv_nickname);
		holder.tv_createtime = (TextView)view.findViewById(R.id.tv_createtime);
		holder.tv_remark = (TextView)view.findViewById(R.id.tv_remark);
		holder.vp_zuji_pic = (ViewPager)view.findViewById(R.id.vp_zuji_pic);
		holder.ratingBar_delicious = (RatingBar)view.findViewById(R.id.ratingBar_delicious);
		holder.tv_amount = (TextView)view.findViewById(R.id.tv_amount);
		holder.iv_arrow = (ImageView)view.findViewById(R.id.iv_arrow);
		holder.tv_class = (TextView)view.findViewById(R.id.tv_class);
		holder.tv_tag1 = (TextView)view.findViewById(R.id.tv_tag1);
		holder.tv_tag2 = (TextView)view.findViewById(R.id.tv_tag2);
		holder.tv_pic_current_page = (TextView)view.findViewById(R.id.tv_pic_current_page);
		holder.tv_pic_total_page = (TextView)view.findViewById(R.id.tv_pic_total_page);
		holder.ll_detail = (LinearLayout)view.findViewById(R.id.ll_detail);
		holder.ll_video = (LinearLayout)view.findViewById(R.id.ll_video);
		
		view.setTag(holder);
		
		RestaurantZuji zuji = getItem(position);
		holder.restaurantZuji = zuji;
		
		//头像，昵称
		if(zuji.getCreate_user() != null){
			String nickname = zuji.getCreate_user().getNickname();
			String head_url = zuji.getCreate_user().getHead_url();
			// A blank nickname leaves the layout's default text in place.
			if(StringUtils.isNotBlank(nickname)){
				holder.tv_nickname.setText(nickname);
			}
			ImageLoader.getInstance().displayImage(ProfessonFanApplication.getInstance().getImgUrl() + head_url,
					holder.iv_head,
					ProfessonFanApplication.getInstance().getDisplayImageOptions(R.drawable.head_default));
		}
		//备注
		holder.tv_remark.setText(zuji.getRemark());
		//时间，星期
		StringBuffer stringBuffer = new StringBuffer();
		// Joins three parts with single spaces: the date as yyyy-MM-dd, the weekday from
		// DateUtils.getWeekOfDate, then the time as HH:mm:ss.
		stringBuffer.append(DateUtils.timestamp2Date(zuji.getCreate_time(), "yyyy-MM-dd"));
		stringBuffer.append(" ");
		stringBuffer.append(DateUtils.getWeekOfDate(zuji.getCreate_time()));
		stringBuffer.append(" ");
		stringBuffer.append(DateUtils.timestamp2Date(zuji.getCreate_time(), "HH:mm:ss"));
		holder.tv_createtime.setText(stringBuffer.toString());
		//评星，花费
		holder.ratingBar_delicious.setRating(Float.valueOf(zuji.getDelicious_rating()));
		holder.tv_amount.setText(zuji.getAmount());
		
		// The holder is tagged on the avatar so the listener reads the bound record from the tag.
		holder.iv_head.setTag(holder);
		holder.iv_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewHolder vh = (ViewHolder)v.getTag();
				Intent intent = new Intent();
				// Sends the record's user id under the "user_id" extra.
				intent.putExtra("user_id", vh.restaurantZuji.getUser_id());
				intent.setClass(context, OthersZujiMapActivity.class);
				context.startActivity(intent);
			}
		});
		
		//设置提菜品图片
		List<MealRecordPic> mealRecordPicList = zuji.getPic_url();
		// The pager is set up only for a non-empty list; otherwise it gets no adapter and the page
		// texts keep their layout values.
		if(mealRecordPicList != null && mealRecordPicList.size() > 0){
			List<View> mListViews = new ArrayList<View>();
			//设置当前页和总页数
			holder.tv_pic_total_page.setText(String.valueOf(mealRecordPicList.size()));
			holder.tv_pic_current_page.setText("1");
			for (int i = 0; i < mealRecordPicList.size(); i++) {
				MealRecordPic mealRecordPic = mealRecordPicList.get(i);
				// One ImageView per picture, stretched with FIT_XY, with head_default as the
				// placeholder while loading.
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				String url = ProfessonFanApplication.getInstance().getImgUrl() + mealRecordPic.getPic_url();
				ImageLoader.getInstance().displayImage(url, imageView,
						ProfessonFanApplication.getInstance().getDisplayImageOptions(R.drawable.head_default));
				mListViews.add(imageView);
			}

			SimpleViewPagerAdapter zujiPicViewPagerAdapter = new SimpleViewPagerAdapter(mListViews);
			holder.vp_zuji_pic.setAdapter(zujiPicViewPagerAdapter);
			// Keeps the current-page text in step as the user swipes.
			holder.vp_zuji_pic.setOnPageChangeListener(new RestaurantPicPageChangeListener(holder));
		}
		
		//设置视频链接
		holder.ll_video.setVisibility(View.GONE);
		if(StringUtils.isNotBlank(zuji.getVideo_url())){
			holder.ll_video.setVisibility(View.VISIBLE);
			// The record is tagged on the strip, and the handler adds the image base URL in front
			// of the video path.
			holder.ll_video.setTag(zuji);
			holder.ll_video.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RestaurantZuji tag = (RestaurantZuji)v.getTag();
					String video_url = tag.getVideo_url();
					Intent intent = new Intent();
					intent.putExtra("video_url", ProfessonFanApplication.getInstance().getImgUrl() + video_url);
					intent.setClass(context, VideoViewActivity.class);
					context.startActivity(intent);
				}
			});
		}
		
		//食材类型
//		eg：牛肉/蔬菜/肉类
		List<RestaurantClass> class_list = zuji.getClass_list();
		if(class_list != null && class_list.size() > 0){
			//最多同时显示两种食材
			StringBuffer classStr = new StringBuffer();
			// Only the first two class tags are joined with "/": for example, beef, vegetables,
			// meat gives "beef/vegetables". Later entries are looped over but never appended.
			for (int i = 0; i < class_list.size(); i++) {
				if(i < 2){
					if(i == 0){
						classStr.append(class_list.get(i).getClass_tag());
					}else{
						classStr.append("/").append(class_list.get(i).getClass_tag());
					}
				}
			}
			holder.tv_class.setText(classStr.toString());
		}else{
			// Placeholder text when the class list is null or empty.
			holder.tv_class.setText("暂无");
		}

		//标签
		List<RestaurantTag> tag_list = zuji.getTag_list();
		if(tag_list != null && tag_list.size() > 0){
			//最多同时显示两个tag
			for (int i = 0; i < tag_list.size(); i++) {
				if(i == 0){
					holder.tv_tag1.setText(tag_list.get(i).getName());
				}else if(i == 1){
					holder.tv_tag2.setText(tag_list.get(i).getName());
				}
			}
		}else{
			// With no tags, a placeholder goes in tv_tag1 and tv_tag2 is hidden.
			holder.tv_tag1.setText("暂无标签");
			holder.tv_tag2.setVisibility(View.GONE);
		}
		
		return view;
	}
	

	/**
	 * restaurantZuji is the record bound in getView and read back by the avatar click handler.
	 */
	class ViewHolder{
		public RestaurantZuji restaurantZuji;
		ImageView iv_head;
		ImageView iv_arrow;
		TextView tv_nickname;
		TextView tv_createtime;
		TextView tv_remark;
		ViewPager vp_zuji_pic;
		RatingBar ratingBar_delicious;
		TextView tv_amount;
		TextView tv_class;
		TextView tv_tag1;
		TextView tv_tag2;
		TextView tv_pic_current_page;
		TextView tv_pic_total_page;
		LinearLayout ll_detail;
		LinearLayout ll_video;
		boolean is_show_detail = true;
	}
	
	/**
	 * 当某张图片活动时，取相应的当前页的位置
	 */
	class RestaurantPicPageChangeListener implements ViewPager.OnPageChangeListener{

		/**
		 * Holder whose page-counter text this listener updates.
		 */
		ViewHolder vh;
		
		public RestaurantPicPageChangeListener(ViewHolder vh) {
			this.vh = vh;
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		
		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageSelected(int position) {
			// Converts the zero-based pager position to a one-based label, so position 0 shows
			// "1".
			vh.tv_pic_current_page.setText(String.valueOf(position + 1));
		}
		
	}
	
	
}
