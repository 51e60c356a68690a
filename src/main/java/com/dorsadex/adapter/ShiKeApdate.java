/*
 * Builds one list row per meal record, showing its time, a picture or video thumbnail, the
 * footprint and friend-circle sync flags, the remark and a record-type badge. It also wires three
 * taps on the row. The detail tap opens WebViewActivity with a details-page URL carrying the
 * record id and the logged-in user's id. The delete tap asks for confirmation, runs
 * DeleteShiKeTask, and on success sends message 1 to the handler given to the constructor. The
 * picture tap opens VideoViewActivity or ImageShowActivity. Each call inflates a new row and
 * holder, and the holder travels as a view tag so the handlers can reach the bound record.
 */
package com.dorsadex.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldanex.common.listener.SimpleTaskListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.R;
import com.dorsadex.activity.ImageShowActivity;
import com.dorsadex.activity.VideoViewActivity;
import com.dorsadex.activity.WebViewActivity;
import com.dorsadex.model.MealRecordType;
import com.dorsadex.model.ShiKe;
import com.dorsadex.task.DeleteShiKeTask;
import com.dorsadex.utils.ToastUtil;
import com.dorsadex.utils.UserUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class ShiKeApdate extends BaseListAdapter<ShiKe> {

	LayoutInflater inflater;
	private Context context;
	/**
	 * Receives an empty message with what = 1 after a successful delete; this adapter does not
	 * remove the item itself.
	 */
	private Handler handler;
	
	public ShiKeApdate(LayoutInflater inflater, Context context, Handler handler){
		this.inflater = inflater;
		this.context = context;
		this.handler = handler;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Every call builds a new row and ignores the recycled view.
		view = inflater.inflate(R.layout.item_shike, null);
		
		ViewHolder holder = new ViewHolder();
		holder.iv_left_meal_record = (ImageView)view.findViewById(R.id.iv_left_meal_record);
		holder.iv_pic = (ImageView)view.findViewById(R.id.iv_pic);
		holder.iv_shiyouquan = (ImageView)view.findViewById(R.id.iv_shiyouquan);
		holder.iv_zuji = (ImageView)view.findViewById(R.id.iv_zuji);
		holder.tv_delete = (TextView)view.findViewById(R.id.tv_delete);
		holder.tv_to_detail = (TextView)view.findViewById(R.id.tv_to_detail);
		holder.tv_meal_time = (TextView)view.findViewById(R.id.tv_meal_time);
		holder.tv_content = (TextView)view.findViewById(R.id.tv_content);
		holder.iv_video_flag = (ImageView)view.findViewById(R.id.iv_video_flag);
		
		
		view.setTag(holder);
		
		ShiKe shike = getItem(position);
		holder.shike = shike;
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// create_time is in seconds, so it is multiplied by 1000 to get milliseconds; a
		// non-numeric string makes Long.valueOf throw NumberFormatException.
		Date date = new Date(Long.valueOf(shike.getCreate_time()) * 1000);
		String dateStr = sdf.format(date);
		holder.tv_meal_time.setText(dateStr);
		// With a video, the flag icon is shown and the thumbnail is loaded, or head_default is
		// used as the background when the thumbnail is blank.
		if(StringUtils.isNotBlank(shike.getVideo_url())){
			holder.has_video = true;
			holder.iv_video_flag.setVisibility(View.VISIBLE);
			if(StringUtils.isNotBlank(shike.getThumbnail_url())){
				ImageLoader.getInstance().displayImage(ProfessonFanApplication.getInstance().getImgUrl() + shike.getThumbnail_url(),
						holder.iv_pic,
						ProfessonFanApplication.getInstance().getDisplayImageOptions());
			}else{
				holder.iv_pic.setBackgroundResource(R.drawable.head_default);
			}
		}else{
			holder.has_video = false;
			// Without a video, pic_230_196 is preferred and cover_img is the fallback; if both are
			// blank, iv_pic is left unchanged.
			if(StringUtils.isNotBlank(shike.getPic_230_196())){
				ImageLoader.getInstance().displayImage(ProfessonFanApplication.getInstance().getImgUrl() + shike.getPic_230_196(),
						holder.iv_pic,
						ProfessonFanApplication.getInstance().getDisplayImageOptions());
			}else if(StringUtils.isNotBlank(shike.getCover_img())){
				ImageLoader.getInstance().displayImage(ProfessonFanApplication.getInstance().getImgUrl() + shike.getCover_img(),
						holder.iv_pic,
						ProfessonFanApplication.getInstance().getDisplayImageOptions());
			}
		}
		//设置是否同步到足迹
		Integer is_footprint = Integer.valueOf(shike.getIs_footprint());
		// Only a value of 1 shows the icon; any other number uses INVISIBLE, which keeps the
		// icon's space in the layout.
		if(is_footprint == 1){
			holder.iv_zuji.setVisibility(View.VISIBLE);
		}else{
			holder.iv_zuji.setVisibility(View.INVISIBLE);
		}
		//设置是否同步朋友圈
		Integer is_sync_circle_of_friends = Integer.valueOf(shike.getIs_sync_circle_of_friends());
		if(is_sync_circle_of_friends == 1){
			holder.iv_shiyouquan.setVisibility(View.VISIBLE);
		}else{
			holder.iv_shiyouquan.setVisibility(View.INVISIBLE);
		}
		//设置备注
		holder.tv_content.setText(shike.getRemark());
		//设置左侧标签
		Integer record_type = Integer.valueOf(shike.getRecord_type());
		// Matches against three MealRecordType ids; any other type leaves the badge as the layout
		// defines it.
		if(MealRecordType.ZIJIZUO.id == record_type.intValue()){
			holder.iv_left_meal_record.setBackgroundResource(R.drawable.icon_left_zijizuo);
		}else if(MealRecordType.CANTINGYONGCAN.id == record_type.intValue()){
			holder.iv_left_meal_record.setBackgroundResource(R.drawable.icon_left_cantingyongcan);
		}else if(MealRecordType.YEWAIJIAOYOU.id == record_type.intValue()){
			holder.iv_left_meal_record.setBackgroundResource(R.drawable.icon_left_yewai);
		}
		
		//设置进入详情的点击事件
		holder.tv_to_detail.setTag(holder);
		holder.tv_to_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewHolder vh = (ViewHolder)v.getTag();
				Intent intent = new Intent();
				// Passes a drawable resource id that the web view screen can use as its title.
				intent.putExtra("title_rid", R.drawable.title_shikexiangqing);
				// The URL carries the record id, the logged-in user's id and the flag
				// is_need_shezhi=1.
				String url = "http://shike.example/wap/shike_details.html?record_id=" + vh.shike.getRecord_id();
				url += "&user_id=" + UserUtils.getLoginUser().getUser_id();
				url += "&is_need_shezhi=1";
				intent.putExtra("url", url);
				intent.setClass(context, WebViewActivity.class);
				context.startActivity(intent);
			}
		});
		//设置删除按钮的点击事件
		holder.tv_delete.setTag(holder);
		holder.tv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The positive button runs the delete, and the negative button only closes the
				// dialog.
				new AlertDialog.Builder(context)
				.setTitle("确定删除吗？")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// v is the tapped delete view, and its tag holder supplies the record_id
						// for the request.
						ViewHolder vh = (ViewHolder)v.getTag();
						Map<String,Object> mapParams = new HashMap<String, Object>();
						mapParams.put("record_id", vh.shike.getRecord_id());
						new DeleteShiKeTask(mapParams,new SimpleTaskListener(){
							@Override
							public void success(JSONObject data) {
								// The owner of the handler reacts to what = 1 with a refresh.
								handler.sendEmptyMessage(1);
							}
							@Override
							public void failure(String errorCode, String message) {
								// Shows the server's failure message in a toast.
								ToastUtil.showMessage("删除失败:"+message);
							}
						}).execute();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}
		});
		//点击图片时显示大图或播放视频
		holder.iv_pic.setTag(holder);
		holder.iv_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewHolder vh = (ViewHolder)v.getTag();
				Intent intent = new Intent();
				// has_video was set in getView, so the tap matches what the row shows.
				if(vh.has_video){
					intent.putExtra("video_url", ProfessonFanApplication.getInstance().getImgUrl() + vh.shike.getVideo_url());
					intent.setClass(context, VideoViewActivity.class);
				}else{
					// The large image uses cover_img, or pic_230_196 when the cover is blank.
					String big = StringUtils.isNotBlank(vh.shike.getCover_img()) ? vh.shike.getCover_img() : vh.shike.getPic_230_196();
					intent.putExtra("image_url", ProfessonFanApplication.getInstance().getImgUrl() + big);
					intent.setClass(context, ImageShowActivity.class);
				}
				context.startActivity(intent);
			}
		});
		
		return view;
	}
	
	
	/**
	 * has_video records which branch getView took for the picture, and shike is the record the tap
	 * handlers act on.
	 */
	public class ViewHolder{
		public ShiKe shike;
		ImageView iv_left_meal_record;
		ImageView iv_shiyouquan;
		ImageView iv_zuji;
		ImageView iv_pic;
		ImageView iv_left_lable;
		ImageView iv_video_flag;
		TextView tv_meal_time;
		TextView tv_delete;
		TextView tv_to_detail;
		TextView tv_content;
		boolean has_video;
	}

}
