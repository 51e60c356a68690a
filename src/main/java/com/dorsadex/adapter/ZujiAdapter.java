/*
 * Binds each ZuJi record in the list to a row view with a picture pager, a rating, a subject, an
 * address, a share link and an optional settings icon. getView inflates item_zuji only when no
 * recycled view is given and caches its child views in a ViewHolder stored as the view's tag. It
 * then rebinds every field and listener for the current position. The share and settings listeners
 * get their record from view tags, and the row click gets it from the holder's zuJi field.
 * RestaurantPicPageChangeListener keeps the holder's current-page counter in step with the pager.
 */
package com.dorsadex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.R;
import com.dorsadex.activity.WebViewActivity;
import com.dorsadex.activity.ZuJiSheZhiActivity;
import com.dorsadex.model.MealRecordPic;
import com.dorsadex.model.MealRecordType;
import com.dorsadex.model.ZuJi;
import com.dorsadex.utils.ShareSDKUtils;
import com.dorsadex.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 足迹列表数据适配器
 */
public class ZujiAdapter extends BaseListAdapter<ZuJi> {
	LayoutInflater inflater;
	private Context context;
	/**
	 * When true, rows show the settings icon and the detail URL gets is_need_shezhi=1; when false
	 * it gets is_need_shezhi=0.
	 */
	private boolean is_need_option;//是否需要显示设置按钮

	public ZujiAdapter(LayoutInflater inflater,Context context,boolean is_need_option) {
		this.inflater = inflater;
		this.context = context;
		this.is_need_option = is_need_option;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_zuji, null);
			holder = new ViewHolder();
			holder.vp_zuji_pic = (ViewPager)convertView.findViewById(R.id.vp_zuji_pic);
			holder.ratingBar_delicious = (RatingBar)convertView.findViewById(R.id.ratingBar_delicious);
			holder.tv_pic_current_page = (TextView)convertView.findViewById(R.id.tv_pic_current_page);
			holder.tv_pic_total_page = (TextView)convertView.findViewById(R.id.tv_pic_total_page);
			holder.tv_subject = (TextView)convertView.findViewById(R.id.tv_subject);
			holder.tv_address = (TextView)convertView.findViewById(R.id.tv_address);
			holder.iv_shezhi = (ImageView)convertView.findViewById(R.id.iv_shezhi);
			holder.tv_share = (TextView)convertView.findViewById(R.id.tv_share);
			convertView.setTag(holder);
		} else {
			// A recycled view already carries its ViewHolder as its tag, so findViewById runs once
			// per inflated row.
			holder = (ViewHolder) convertView.getTag();
		}
		ZuJi zuji = getItem(position);
		// zuJi is reset on every bind, so the row click opens the record now shown and not the one
		// first bound to a recycled view.
		holder.zuJi = zuji;
		
		//--------------------设置"分享"逻辑-----------------------------
		holder.tv_share.setTag(zuji);
		holder.tv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZuJi zj = (ZuJi)v.getTag();
				String title = "";
				String content = "";
				Integer record_type = Integer.valueOf(zj.getRecord_type());
				// record_type picks one of three text templates, and only the first one uses the
				// logged-in user's nickname; any other type shares with empty title and content.
				if(MealRecordType.ZIJIZUO.id == record_type.intValue()){
					title = "Duang！饭教授私人定制美食秘籍驾到！";
					content = UserUtils.getLoginUser().getNickname() +"的独家、限量、私房版无敌美食，吃货们&大厨们，来来来" ;
				}else if(MealRecordType.CANTINGYONGCAN.id == record_type.intValue()){
					title = "我在去"+zj.getRestaurant_name()+"的路上，谁都别拦我！";
					content = "发现"+zj.getRestaurant_name()+"的特色菜极好吃，错过肠子悔青。饭教授备足了天下美食和吃货们，在等你!";
				}else if(MealRecordType.YEWAIJIAOYOU.id == record_type.intValue()){
					title = "风景大好，携手出去撒欢儿，还有超级美食。";
					content = "美景配美食，再加好心情，蓝天下的青山绿水、驰骋无疆的自由草原，饭教授邀你享受美透了的小日子。";
				}
				// The image URL is the application's image base URL followed by cover_img, and the
				// shared link carries the record_id.
				ShareSDKUtils.showShareCommon(context, true,
						null, false, title ,
						content,
						ProfessonFanApplication.getInstance().getImgUrl()+zj.getCover_img() ,
						"http://food.example/FanWap/shike_details.html?record_id="+zj.getRecord_id() ,null);
			}
		});
		
		//-----------------------------------------------------------
		
		//--------------------设置"设置"按钮逻辑-----------------------------
		if(is_need_option){
			holder.iv_shezhi.setVisibility(View.VISIBLE);
			holder.iv_shezhi.setTag(zuji);
			holder.iv_shezhi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ZuJi zuji = (ZuJi)v.getTag();
					Intent intent = new Intent();
					intent.putExtra("record_id", zuji.getRecord_id());
					intent.putExtra("is_open", zuji.isIs_open());
					intent.setClass(context, ZuJiSheZhiActivity.class);
					context.startActivity(intent);
				}
			});
		}
		//-----------------------------------------------------------
		
		holder.ratingBar_delicious.setRating(Float.valueOf(zuji.getDelicious_rating()));
		
		// The restaurant name is shown when it has non-whitespace text; a null, empty or blank
		// name falls back to the subject.
		if(StringUtils.isNotBlank(zuji.getRestaurant_name())){
			holder.tv_subject.setText(zuji.getRestaurant_name());
		}else{
			holder.tv_subject.setText(zuji.getSubject());
		}
		holder.tv_address.setText(zuji.getAddress());
		
		List<MealRecordPic> mealRecordPicList = zuji.getPic_url();
		// The pager and page counters are only set up when the record has at least one picture;
		// otherwise a recycled row's pictures and counters are emptied.
		if(mealRecordPicList!=null&&mealRecordPicList.size()>0){
			List<View> mListViews = new ArrayList<View>();
			// For example, three pictures give a total of "3" and a current page of "1", which
			// matches page index 0 of the new adapter.
			holder.tv_pic_total_page.setText(String.valueOf(mealRecordPicList.size()));
			holder.tv_pic_current_page.setText("1");
			for (int i=0; i<mealRecordPicList.size(); i++) {
				MealRecordPic mealRecordPic = mealRecordPicList.get(i);
				// Each bind builds new ImageViews, and the image loader fills them from the base
				// URL plus the 750x750 path, using head_default in its display options.
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				String url = mealRecordPic.getPic_750_750();
				ImageLoader.getInstance().displayImage(
						ProfessonFanApplication.getInstance().getImgUrl() + url,
						imageView,
						ProfessonFanApplication.getInstance().getDisplayImageOptions(
								R.drawable.head_default));
				mListViews.add(imageView);
			}
			SimpleViewPagerAdapter zujiPicViewPagerAdapter = new SimpleViewPagerAdapter(mListViews);
			holder.vp_zuji_pic.setAdapter(zujiPicViewPagerAdapter);
			//设置监听，更新当前图片页码
			holder.vp_zuji_pic.setOnPageChangeListener(new RestaurantPicPageChangeListener(holder));
		}else{
			// A null adapter drops the pages left over from the record this recycled row showed
			// before.
			holder.vp_zuji_pic.setAdapter(null);
			holder.tv_pic_total_page.setText("");
			holder.tv_pic_current_page.setText("");
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder vh = (ViewHolder) v.getTag();
				Intent intent = new Intent();
				// title_rid passes a drawable resource id that WebViewActivity uses for its title.
				intent.putExtra("title_rid", R.drawable.title_zujixiangqing);
				// For example, record 42, logged-in user 7 and settings enabled give a query of
				// record_id=42&user_id=7&is_need_shezhi=1.
				String url = "http://food.example/FanWap/shike_details.html?record_id=" + vh.zuJi.getRecord_id();
				if(UserUtils.isLogin()){
					url += "&user_id="+UserUtils.getLoginUser().getUser_id();
				}
			   if(is_need_option){
				   url += "&is_need_shezhi=1";
			   }else{
				   url += "&is_need_shezhi=0";
			   }
				intent.putExtra("url",url );
				Log.d("debug", "跳转到足迹详情页 url:"+url);
				intent.setClass(context, WebViewActivity.class);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	
	/**
	 * Turns the pager's zero-based position into the one-based counter; position 2 shows "3". The
	 * other two callbacks do nothing.
	 */
	class RestaurantPicPageChangeListener implements ViewPager.OnPageChangeListener {
		ViewHolder vh;

		public RestaurantPicPageChangeListener (ViewHolder vh) {
			this.vh = vh;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			vh.tv_pic_current_page
					.setText(String.valueOf((position + 1)));
		}
	}
	

	/**
	 * Holds a row's child views, found once at inflation, and the record bound by the latest
	 * getView.
	 */
	public class ViewHolder {
		ViewPager vp_zuji_pic;
		RatingBar ratingBar_delicious;
		TextView tv_pic_current_page;
		TextView tv_pic_total_page;
		TextView tv_share;
		TextView tv_subject;
		TextView tv_address;
		ImageView iv_shezhi;
		public ZuJi zuJi;
	}

}
