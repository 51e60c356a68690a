/*
 * Collects and publishes one meal record of the 野外交友 type: a subject, a remark, meal info, a
 * location, visibility toggles, and up to nine picture or video tiles. Most edits post
 * WHAT_SAVE_DATA2DB to the handler, which rewrites a local draft through saveMealData2DB. onCreate
 * runs initView, which wires the listeners and seeds the location, and then initData, which clears
 * static selections and restores the newest draft of this type. Picked media return through
 * onActivityResult, which posts upload messages. Upload callbacks add grid tiles and store the
 * remote URLs in the static JiYiBiImageAdapter.picSet and video fields, which publishing and the
 * draft both read.
 */
package com.dorsadex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldanex.common.listener.SimpleTaskListener;
import com.baidu.location.BDLocation;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.R;
import com.dorsadex.adapter.ImageSelectMulipleAdapter;
import com.dorsadex.adapter.JiYiBiImageAdapter;
import com.dorsadex.db.dao.MealRecordDao;
import com.dorsadex.fragment.ShiKeFragment;
import com.dorsadex.model.ImageVideoShowModel;
import com.dorsadex.model.MealRecordPO;
import com.dorsadex.model.MealRecordType;
import com.dorsadex.network.HttpRequestParamsMap;
import com.dorsadex.task.JiYiBiUploadImageSingleTask;
import com.dorsadex.task.JiYiBiUploadVideoTask;
import com.dorsadex.task.PublishMealRecordTask;
import com.dorsadex.utils.CheckBlankUtils;
import com.dorsadex.utils.ToastUtil;
import com.dorsadex.utils.UserUtils;
import com.dorsadex.utils.VideoUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the click listener for the views registered in initView, so onClick
 * dispatches on the view id.
 */
public class JiYiBiYeWaiActivity extends BaseActivity implements View.OnClickListener{

	private ImageView ivCancel;

	private ImageView iv_top_right;

	private RelativeLayout rl_meal_info,rl_select_location;

	private EditText et_address;

	private JiYiBiImageAdapter jiYiBiImageAdapter;

	private ImageView iv_upload_img_or_video;

	private EditText et_remark;

	private ImageView iv_zuji,iv_checkbox_no_open,iv_checkbox_open,iv_checkbox_shiyouquan;

	private ImageView title_bar_center;
	
	
	/** 
	 * 当前登录用户付款的费用
	 */
	private String amount;
	
	/**
	 * 用餐主题
	 */
	private EditText et_subject;

	/**
	 * TO_UPLOAD_*, TO_SHOW_UPLOAD_IV and the WHAT_* values are handler message codes, while
	 * TO_SELECT_IMAGE_VIDEO and TO_SELECT_LOCATION are request codes; their numbers differ, so one
	 * comparison cannot match the other kind.
	 */
	public final static int TO_UPLOAD_IMAGE = 1002;
	public final static int TO_UPLOAD_TAKE_PHOTO_IMAGE = 1003;//上传拍照图片
	public final static int TO_UPLOAD_VIDEO = 1004;//上传视频
	public final static int TO_SELECT_IMAGE_VIDEO = 1005;//选择图片或视频
	public final static int TO_CHANGE_ADDRESS = 1010;
	public final static int TO_SHOW_UPLOAD_IV = 1011;

	public final static int WHAT_CLEAR_VIDEO_INFO = 1012;

	public final static int WHAT_SAVE_DATA2DB = 1013;

	public static final int resultCodeAppraiseFailed = 2;
	public static final int resultCodeAppraiseSuccess = 1;
	
	/**
	 * The default of 5 matches the fallback used when the meal-info result lacks rating_delicious,
	 * so an unset rating is sent as 5.
	 */
	private Float rating_delicious = 5f;
	private int total_people;
	/**
	 * Milliseconds; 0 means unset, and both onClick and publishing substitute the current time for
	 * it.
	 */
	private long meal_time;
	private int meal_time_type;
	
	//拍照照片路径
	private  String take_photo_path;

	//当前视频本地地址,初始为空
	public static String videoPath_local;
	//当前视频远程地址
	public static String videoPath_remote;
	//上传Video对应的thumbnail的地址
	public static String videoThumbnailUrl;
	
	/**
	 * 0 means unknown: draft restore only overrides these when the stored value is nonzero, and a
	 * location result without extras resets them to 0.
	 */
	private double latitude;
	private double longitude;
	
	private RelativeLayout rl_shuikeyikan;

	/**
	 * When the footprint toggle is off, is_open is forced to false and the visibility row is
	 * hidden, so a non-footprint record is private.
	 */
	private boolean is_zuji = true;
	private boolean is_open = true;
	
	
	/**
	 * 是否同步到发现——食蜂圈
	 */
	private boolean is_sync_circle_of_friends = true;

	public static final int TO_SELECT_LOCATION = 1100;
	private GridView gv_image;

	private TextView tv_remark_text_num;
	/**
	 * Limits the remark to 150 characters, keeps the counter label current and posts a draft save
	 * after each change.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		public void afterTextChanged(Editable s) {
			// temp was captured in onTextChanged, which runs before this callback, so it holds the
			// text after the edit.
			editStart = et_remark.getSelectionStart();
			editEnd = et_remark.getSelectionEnd();
			tv_remark_text_num.setText(temp.length()+"/150");
			if (temp.length() > 150) {
				Toast.makeText(JiYiBiYeWaiActivity.this, "你输入的字数已经超过了限制,最多输入150个字符", Toast.LENGTH_SHORT).show();
				// Removes the character just before the cursor. Example: typing a 151st character
				// at the end puts the cursor at 151, so delete(150, 151) drops that character and
				// the length returns to 150.
				s.delete(editStart-1, editEnd);
				int tempSelection = editStart;
				et_remark.setText(s);
				et_remark.setSelection(tempSelection);
			}
			Log.d("debug", "监听输入想说的话，改变db记一笔数据");
			// Saving goes through the handler so that text edits, toggles and upload callbacks all
			// reach saveMealData2DB by one path.
			handler.sendEmptyMessage(WHAT_SAVE_DATA2DB);
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		private int editStart ;
		private int editEnd ;
	};
	
	private int REQUESTCODE_MEALINFO = 1;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TO_UPLOAD_IMAGE://上传图片，多张
				// Starts one upload task per selected local path. Each success adds its own tile
				// and picSet entry and posts its own save.
				for (int i = 0; i < ImageSelectMulipleAdapter.mSelectedImage.size(); i++) {
					String imagePath = ImageSelectMulipleAdapter.mSelectedImage.get(i);
					Log.d("debug", "上传多张图 imagePath:"+imagePath);
					new JiYiBiUploadImageSingleTask(JiYiBiYeWaiActivity.this, imagePath, new SimpleTaskListener() {
						
						@Override
						public void success(JSONObject data) {
							try {
								// The response holds the remote URL at pic_url.file. The tile gets
								// an empty local path and empty thumbnail, so it is shown from the
								// remote URL.
								String imagePathNetwork = data.getJSONObject("pic_url").getString("file");
								addPic2PicGridView(new ImageVideoShowModel("", imagePathNetwork, "", false));
								JiYiBiImageAdapter.picSet.add(imagePathNetwork);
								Log.d("debug", "上传图片结束后，改变db记一笔数据");
								handler.sendEmptyMessage(WHAT_SAVE_DATA2DB);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void failure(String errorCode, String message) {
						}
					}).execute();
				}
				break;
				
			case TO_UPLOAD_TAKE_PHOTO_IMAGE://图片，单张
				// take_photo_path was set in onActivityResult just before this message was posted,
				// so it names the photo just taken.
				new JiYiBiUploadImageSingleTask(JiYiBiYeWaiActivity.this, take_photo_path, new SimpleTaskListener() {
					
					@Override
					public void success(JSONObject data) {
						try {
							String imagePathNetwork = data.getJSONObject("pic_url").getString("file");
							addPic2PicGridView(new ImageVideoShowModel(take_photo_path, imagePathNetwork, "", false));
							JiYiBiImageAdapter.picSet.add(imagePathNetwork);
							Log.d("debug", "上传单张图片结束后，改变db记一笔数据");
							handler.sendEmptyMessage(WHAT_SAVE_DATA2DB);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void failure(String errorCode, String message) {
					}
				}).execute();
				break;
				
			case TO_UPLOAD_VIDEO://上传视频
				new JiYiBiUploadVideoTask(videoPath_local,JiYiBiYeWaiActivity.this,new SimpleTaskListener() {
					
					@Override
					public void success(JSONObject data) {
						Log.d("debug", "上传视频成功 data："+data);
						try {
							// The video tile is added as soon as the video uploads, but the draft
							// save for it is posted only from the thumbnail upload callback below.
							videoPath_remote = data.getString("video_url");
							String videoThumbnailLocalUrl = VideoUtils.getVideoThumbnailLocalUrl(videoPath_local);
							addPic2PicGridView(new ImageVideoShowModel(videoPath_local, videoPath_remote, videoThumbnailLocalUrl, true));
							Log.d("debug", "缩略图地址："+videoThumbnailLocalUrl);
							//上传视频对应的缩略图
							if(StringUtils.isNotBlank(videoThumbnailLocalUrl)){
								new JiYiBiUploadImageSingleTask(JiYiBiYeWaiActivity.this, videoThumbnailLocalUrl, new SimpleTaskListener() {
									
									@Override
									public void success(JSONObject data) {
										try {
											videoThumbnailUrl = data.getJSONObject("pic_url").getString("file");
											Log.d("debug", "缩略图线上地址："+videoThumbnailUrl);
											Log.d("debug", "上传视频结束后，改变db记一笔数据");
											handler.sendEmptyMessage(WHAT_SAVE_DATA2DB);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									
									@Override
									public void failure(String errorCode, String message) {
										ToastUtil.showMessage("缩略图上传失败:"+message);
									}
								}).execute();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void failure(String errorCode, String message) {
						//上传失败要把全局变量清空
						videoPath_local=null;
					}
				}).execute();
				break;
				
			case TO_SHOW_UPLOAD_IV://显示上传图片或视频图标
				iv_upload_img_or_video.setVisibility(View.VISIBLE);
				break;
			case WHAT_CLEAR_VIDEO_INFO://清空视频信息
				Log.d("debug", "删除前videoPath_local  :"+videoPath_local+",videoPath_remote:"+videoPath_remote);
				// The three video fields are static, so they must be cleared here or the deleted
				// video would be published and saved again.
				videoPath_local=null;
				videoPath_remote=null;
				videoThumbnailUrl=null;
				Log.d("debug", "删除后videoPath_local  :"+videoPath_local+",videoPath_remote:"+videoPath_remote);
				Log.d("debug", "删除视频回调，改变db记一笔数据");
				handler.sendEmptyMessage(WHAT_SAVE_DATA2DB);
				break;
			case WHAT_SAVE_DATA2DB:
				Log.d("debug", "保存数据到数据库");
				saveMealData2DB();
				break;
			}
			// Falls through to the base Handler for every code, including ones with no case above
			// such as TO_CHANGE_ADDRESS.
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, because the draft restore writes into the views and
		// the adapter that initView creates.
		setContentView(R.layout.activity_jiyibi_zijizuo);
		initView();
		initData();
	}

	protected void initView() {
		title_bar_center = (ImageView)findViewById(R.id.iv_title_bar_center);
		title_bar_center.setBackgroundResource(R.drawable.title_jiyibi_yewaijiaoyou);
		title_bar_center.setVisibility(View.VISIBLE);
		
		iv_top_right = (ImageView)findViewById(R.id.iv_top_right);
		iv_top_right.setBackgroundResource(R.drawable.lable_fabu);
		iv_top_right.setVisibility(View.VISIBLE);
		iv_top_right.setOnClickListener(this);
		
		ivCancel = (ImageView)findViewById(R.id.iv_cancel);
		ivCancel.setVisibility(View.VISIBLE);
		ivCancel.setOnClickListener(this);
		
		rl_meal_info = (RelativeLayout)findViewById(R.id.rl_meal_info);
		rl_meal_info.setOnClickListener(this);
		
		rl_select_location = (RelativeLayout)findViewById(R.id.rl_select_location);
		rl_select_location.setOnClickListener(this);
		et_address = (EditText)findViewById(R.id.et_address);
		et_address.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				Log.d("debug", "监听地址，改变db记一笔数据");
				handler.sendEmptyMessage(WHAT_SAVE_DATA2DB);
			}
		});
		
		et_subject = (EditText)findViewById(R.id.et_subject);
		et_subject.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				Log.d("debug", "监听用餐主题，改变db记一笔数据");
				handler.sendEmptyMessage(WHAT_SAVE_DATA2DB);
			}
		});
		
		et_remark = (EditText)findViewById(R.id.et_remark);
		et_remark.addTextChangedListener(mTextWatcher);
		
		iv_zuji = (ImageView)findViewById(R.id.iv_zuji);
		iv_zuji.setOnClickListener(this);
		
		iv_checkbox_no_open = (ImageView)findViewById(R.id.iv_checkbox_no_open);
		iv_checkbox_no_open.setOnClickListener(this);
		
		iv_checkbox_open = (ImageView)findViewById(R.id.iv_checkbox_open);
		iv_checkbox_open.setOnClickListener(this);
		
		iv_upload_img_or_video = (ImageView)findViewById(R.id.iv_upload_img_or_video);
		iv_upload_img_or_video.setOnClickListener(this);
		
		iv_checkbox_shiyouquan = (ImageView)findViewById(R.id.iv_checkbox_shiyouquan);
		iv_checkbox_shiyouquan.setOnClickListener(this);
		
		tv_remark_text_num = (TextView)findViewById(R.id.tv_remark_text_num);
		rl_shuikeyikan = (RelativeLayout)findViewById(R.id.rl_shuikeyikan);
		gv_image = (GridView)findViewById(R.id.gv_image);
		jiYiBiImageAdapter = new JiYiBiImageAdapter(getLayoutInflater(),this,handler);
		gv_image.setAdapter(jiYiBiImageAdapter);
		
		// Without a current location, latitude and longitude stay 0 and the address stays empty
		// until a draft or a location pick fills them.
		BDLocation bdLocation = ProfessonFanApplication.getInstance().getCurrentBDLocation();
		if(bdLocation!=null){
			latitude = bdLocation.getLatitude();
			longitude = bdLocation.getLongitude();
			String address = bdLocation.getAddrStr();
			et_address.setText(address);
		}
		
		//进入界面就要清空选择标签的数据，不然会出现选择多个标签的现象
		JiYiBiMealInfoActivity.class_id_set.clear();
		JiYiBiMealInfoActivity.tag_set.clear();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Pooled message, sent only by the image, photo and video branches; the others post empty
		// messages instead.
		Message msg = Message.obtain();
		if(requestCode ==REQUESTCODE_MEALINFO &&  resultCode==Activity.RESULT_OK){//保存用餐信息
			  // Defaults apply when an extra is missing, for example 0 people or meal_time 0,
			  // which later becomes the current time.
			  amount = data.getStringExtra("amount");
			  rating_delicious = data.getFloatExtra("rating_delicious", 5f);
			  total_people = data.getIntExtra("total_people", 0);
			  meal_time = data.getLongExtra("meal_time", 0l);
			  meal_time_type = data.getIntExtra("meal_time_type", 0);
			  Log.d("debug", "保存用餐信息回调，改变db记一笔数据");
			  handler.sendEmptyMessage(WHAT_SAVE_DATA2DB);
		}else if(resultCode == SelectPicVideoActivity.RESULT_SELECT_IMAGE && requestCode == TO_SELECT_IMAGE_VIDEO){//选择多张图片
			// An empty selection starts no upload, even though the picker reported a selection
			// result.
			if(ImageSelectMulipleAdapter.mSelectedImage.size()>0){
				msg.what = TO_UPLOAD_IMAGE;
				handler.sendMessage(msg);
			}
		}else if (requestCode == TO_SELECT_IMAGE_VIDEO && resultCode == SelectPicVideoActivity.RESULT_TAKE_PHOTO) {//拍照
			take_photo_path = data.getStringExtra("take_photo_path");
			Log.d("debug", "记一笔--拍照成功回调。。take_photo_path:"+take_photo_path);
			msg.what = TO_UPLOAD_TAKE_PHOTO_IMAGE;
			handler.sendMessage(msg);
		}else if(resultCode == SelectPicVideoActivity.RESULT_SELECT_VIDEO && requestCode==TO_SELECT_IMAGE_VIDEO){//选择视频
			// Stored in the static field before posting TO_UPLOAD_VIDEO, because the handler reads
			// videoPath_local rather than the intent.
			videoPath_local = data.getStringExtra("video_path");
			msg.what = TO_UPLOAD_VIDEO;
			handler.sendMessage(msg);
		}else if(resultCode == Activity.RESULT_OK && requestCode==TO_SELECT_LOCATION){//修改地址
			String address = data.getStringExtra("address");
			et_address.setText(address);
			// Missing extras give 0, which saveMealData2DB stores and publishing sends as is.
			latitude = data.getDoubleExtra("latitude", 0);
			longitude = data.getDoubleExtra("longitude", 0);
			handler.sendEmptyMessage(TO_CHANGE_ADDRESS);
		}
	}

	/**
	 * 添加图片到gridview
	 */
	private void addPic2PicGridView(ImageVideoShowModel imageVideoShowModel){
		// Counts video and picture tiles together, so one video plus eight pictures also reaches
		// the limit of nine.
		jiYiBiImageAdapter.addItem(imageVideoShowModel);
		jiYiBiImageAdapter.notifyDataSetChanged();
		gv_image.setVisibility(View.VISIBLE);

		//图片与视频达到9个，隐藏上传的+按钮
		if(jiYiBiImageAdapter.getCount()==9){
			iv_upload_img_or_video.setVisibility(View.GONE);
		}
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_upload_img_or_video://上传图片或视频
			// The picker is told how many more may be chosen. Example: 7 tiles gives
			// select_image_count_max = 2.
			if(jiYiBiImageAdapter.getCount()>=9){
				ToastUtil.showMessage("最多只能上传9张图片与视频");
				return;
			}
			intent.setClass(this, SelectPicVideoActivity.class);
			intent.putExtra("select_image_count_max", 9 - jiYiBiImageAdapter.getCount());//传递可以选择图片的总数量
			// Only one video is allowed per record. If an uploaded video exists, the picker gets 0.
			intent.putExtra("select_video_count_max", StringUtils.isNotBlank(videoPath_remote)? 0:1);//如果当前已经存在视频，就传0，表示不允许选择视频
			startActivityForResult(intent,TO_SELECT_IMAGE_VIDEO);
			break;
		case R.id.rl_select_location:
			// Passes the current position and address so the location picker starts from them.
			intent.putExtra("latitude", latitude);
			intent.putExtra("longitude",longitude);
			intent.putExtra("address",et_address.getText().toString());
			intent.setClass(this, SelectLocationActivity.class);
			startActivityForResult(intent, TO_SELECT_LOCATION);
			break;
		case R.id.rl_meal_info:
			intent.setClass(this, JiYiBiMealInfoActivity.class);
			intent.putExtra("amount", amount);
			intent.putExtra("rating_delicious", rating_delicious);
			intent.putExtra("total_people", total_people);
			// An unset time (0) is sent as the current time in milliseconds so the picker has a
			// starting value.
			intent.putExtra("meal_time", meal_time==0?new Date().getTime():meal_time);
			intent.putExtra("meal_time_type", meal_time_type);
			intent.putExtra("is_need_tag_class", false);
			startActivityForResult(intent, REQUESTCODE_MEALINFO);
			break;
		case R.id.iv_zuji:
			// Turning the footprint off forces the record private. Turning it back on shows the
			// row again but leaves is_open false until the user taps 'open'.
			is_zuji = !is_zuji;
			if(is_zuji){
				iv_zuji.setBackgroundResource(R.drawable.checkbox1_on);
				rl_shuikeyikan.setVisibility(View.VISIBLE);
			}else{//取消足迹后，只对自己可见
				is_open = false;
				iv_checkbox_no_open.setBackgroundResource(R.drawable.checkbox2_pressed);
				iv_checkbox_open.setBackgroundResource(R.drawable.checkbox2_normal);
				rl_shuikeyikan.setVisibility(View.GONE);
				iv_zuji.setBackgroundResource(R.drawable.checkbox1_off);
			}
			Log.d("debug", "选择足迹后，改变db记一笔数据");
			handler.sendEmptyMessage(WHAT_SAVE_DATA2DB);
			break;
		case R.id.iv_checkbox_no_open:
			// The state changes only when it was open, but a draft save is posted either way.
			if(is_open){
				is_open = false;
				iv_checkbox_no_open.setBackgroundResource(R.drawable.checkbox2_pressed);
				iv_checkbox_open.setBackgroundResource(R.drawable.checkbox2_normal);
			}
			Log.d("debug", "选择是否可见，改变db记一笔数据");
			handler.sendEmptyMessage(WHAT_SAVE_DATA2DB);
			break;
		case R.id.iv_checkbox_open:
			if(!is_open){
				is_open = true;
				iv_checkbox_no_open.setBackgroundResource(R.drawable.checkbox2_normal);

				iv_checkbox_open.setBackgroundResource(R.drawable.checkbox2_pressed);
			}
			Log.d("debug", "选择是否可见，改变db记一笔数据");
			handler.sendEmptyMessage(WHAT_SAVE_DATA2DB);
			break;

		case R.id.iv_checkbox_shiyouquan://同步到食友圈
			is_sync_circle_of_friends = !is_sync_circle_of_friends;
			if(is_sync_circle_of_friends ){
				iv_checkbox_shiyouquan.setBackgroundResource(R.drawable.checkbox1_on);
			}else{
				iv_checkbox_shiyouquan.setBackgroundResource(R.drawable.checkbox1_off);
			}
			Log.d("debug", "同步到食友圈后，改变db记一笔数据");
			handler.sendEmptyMessage(WHAT_SAVE_DATA2DB);
			break;
		case R.id.btn_login:
			//成功跳转当前页面的类名
			intent.putExtra("loginSuccessToClassName", JiYiBiZijiActivity.class.getName());
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_cancel:
			finish();
			break;
		case R.id.iv_top_right://发布：必须填用餐心得与用餐主题，发布成功跳转到食记页面
			
			// Checks run in this order, and the first failure shows a toast and returns without
			// sending: a footprint needs at least one uploaded picture (a video alone does not
			// count), then a non-blank remark, then a non-blank subject.
			if(is_zuji && JiYiBiImageAdapter.picSet.size()==0){//选择足迹必须至少上传一张图片
				ToastUtil.showMessage("选择足迹必须上传最少一张图片");
				return;
			}
			
			if(!CheckBlankUtils.isNotNull(et_remark)){
				ToastUtil.showMessage("用餐心得不能为空");
				return;
			}
			
			if(!CheckBlankUtils.isNotNull(et_subject)){
				ToastUtil.showMessage("用餐主题不能为空");
				return;
			}

			Map<String, Object> params = new HttpRequestParamsMap();
			params.put("user_id", UserUtils.getLoginUser().getUser_id());
			params.put("record_type", MealRecordType.YEWAIJIAOYOU.id);//记录类型：野外交友
			params.put("amount", amount);//当前登录用户付款的费用
			params.put("subject", et_subject.getText().toString());//标题
			params.put("remark", et_remark.getText().toString());//描述用餐的文本描述
			params.put("delicious_rating", rating_delicious);//用户给的美味评分
			params.put("longitude", longitude);//用餐位置的经度
			params.put("latitude", latitude);//用餐位置的纬度
			params.put("address", et_address.getText().toString());//用餐位置的具体位置描述
			params.put("is_footprint", is_zuji);//是否沉淀为用户足迹
			params.put("is_open", is_open);//是否对外公开
			params.put("is_sync_circle_of_friends", is_sync_circle_of_friends);//是否同步到发现——食蜂圈
			params.put("total_people", total_people);//用餐人数
			// The server takes seconds, so milliseconds are divided by 1000 with long division.
			// Example: 90,500 ms becomes 90.
			params.put("meal_time", (meal_time==0?new Date().getTime():meal_time)/1000);//用户用餐时间
			params.put("meal_time_type", meal_time_type);//用餐时间类型
			//如果视频参数存在
			if(StringUtils.isNotBlank(videoPath_remote)){
				// Sent only after a remote video URL exists. thumbnail_url can still be null if
				// the thumbnail upload failed or has not finished.
				params.put("video_url", videoPath_remote);//<必填如果视频地址存在>视频远程地址
				params.put("thumbnail_url", videoThumbnailUrl);//<必填如果视频地址存在>被分享视频对应的缩略图的远程地址
			}

			//如果上传的图片存在
			if(JiYiBiImageAdapter.picSet.size()>0){
				// The set is copied into a list and then an Object array of remote URLs.
				params.put("pic_url",new ArrayList<String>(JiYiBiImageAdapter.picSet).toArray());
			}

			new PublishMealRecordTask(params, new SimpleTaskListener() {
				
				@Override
				public void success(JSONObject data) {
					ToastUtil.showMessage("发布美食记录成功");
					//根据类型删除保存的内容
					MealRecordDao.getInstance().clearMealRecord(MealRecordType.YEWAIJIAOYOU.id);
					JiYiBiYeWaiActivity.this.finish();
	            	Intent intent = new Intent();
	            	intent.setClass(JiYiBiYeWaiActivity.this, ShiJiActivity.class); 
	            	intent.putExtra("fragmentClassName", ShiKeFragment.class.getName());
	    			JiYiBiYeWaiActivity.this.startActivity(intent);
				}
				
				@Override
				public void failure(String errorCode, String message) {
					ToastUtil.showMessage("发布美食记录失败:"+message);
				}
			}).execute();
			break;
		}
	}

	protected void initData() {
		// These fields are static and outlive the activity, so they are reset before the draft
		// restore; otherwise media from an earlier session would mix with the restored draft.
		JiYiBiImageAdapter.picSet.clear();
		videoPath_local = null;
		videoPath_remote = null;
		videoThumbnailUrl = null;
		//每次进入上传图片页面，初始化用户选择的列表为空
		ImageSelectMulipleAdapter.mSelectedImage.clear();

		initDBMealRecordData();
	}
	
	/**
	 * 保存数据到数据库
	 */
	private void saveMealData2DB(){
		// Builds a fresh record from the current fields and views on each call, with booleans
		// stored as 1 or 0, and hands it to insertOrUpdate.
		MealRecordPO mealRecordPO = new MealRecordPO();
		mealRecordPO.setRecord_type(MealRecordType.YEWAIJIAOYOU.id);
		mealRecordPO.setAmount(amount);
		mealRecordPO.setRemark(et_remark.getText().toString());
		mealRecordPO.setSubject(et_subject.getText().toString());
		mealRecordPO.setDelicious_rating(rating_delicious);
		mealRecordPO.setLongitude(longitude);
		mealRecordPO.setLatitude(latitude);
		mealRecordPO.setAddress(et_address.getText().toString());
		mealRecordPO.setIs_footprint(is_zuji?1:0);
		mealRecordPO.setIs_open(is_open?1:0);
		mealRecordPO.setIs_sync_circle_of_friends(is_sync_circle_of_friends?1:0);
		// Video fields are stored only when a remote URL exists, which matches the condition used
		// for publishing.
		if(StringUtils.isNotBlank(videoPath_remote)){
			mealRecordPO.setVideo_url(videoPath_remote);//<必填如果视频地址存在>视频远程地址
			mealRecordPO.setThumbnail_url(videoThumbnailUrl);//<必填如果视频地址存在>被分享视频对应的缩略图的远程地址
		}
		if(JiYiBiImageAdapter.picSet.size()>0){
			// Picture URLs are stored as a JSON array string, for example ["u1","u2"], which
			// initDBMealRecordData parses back.
			JSONArray jsonArray = new JSONArray();
			ArrayList<String> list = new ArrayList<String>(JiYiBiImageAdapter.picSet);
			for (int i = 0; i < list.size(); i++) {
				String imagePath = list.get(i);
				jsonArray.put(imagePath);
			}
			mealRecordPO.setPic_url(jsonArray.toString());
		}
		// Stored in raw milliseconds, 0 when unset, unlike the seconds sent on publish.
		mealRecordPO.setMeal_time(meal_time);
		mealRecordPO.setMeal_time_type(meal_time_type);
		mealRecordPO.setTotal_people(total_people);
		MealRecordDao.getInstance().insertOrUpdate(mealRecordPO);
	}
	
	/**
	 * 初始化野外交友记一笔界面数据
	 * 从本地数据库获取最新一条记录进行回显
	 */
	private void initDBMealRecordData(){
		/**根据记录类型获取最新记录*/
		MealRecordPO mealRecordPO = MealRecordDao.getInstance().findNewMealRecord(MealRecordType.YEWAIJIAOYOU.id);
		// Each field overrides its default only when the stored value is nonzero or non-blank, so
		// stored zeros leave the defaults. The amount is parsed as an integer, and "0" counts as
		// unset.
		if(mealRecordPO!=null){
			 
			if(StringUtils.isNotBlank(mealRecordPO.getAmount()) && Integer.valueOf(mealRecordPO.getAmount()) !=0){
				amount = mealRecordPO.getAmount();
			}
			if(StringUtils.isNotBlank(mealRecordPO.getRemark())){
				et_remark.setText(mealRecordPO.getRemark());
			}
			if(StringUtils.isNotBlank(mealRecordPO.getSubject())){
				et_subject.setText(mealRecordPO.getSubject());
			}
			if(mealRecordPO.getDelicious_rating()!=0){
				rating_delicious = mealRecordPO.getDelicious_rating();
			}
			if(mealRecordPO.getLatitude()!=0){
				latitude = mealRecordPO.getLatitude();
			}
			 
			if(mealRecordPO.getLongitude()!=0){
				longitude = mealRecordPO.getLongitude();
			}
			if(StringUtils.isNotBlank(mealRecordPO.getAddress())){
				et_address.setText(mealRecordPO.getAddress());
			}
			if(mealRecordPO.getTotal_people()!=0){
				total_people = mealRecordPO.getTotal_people();
			}
			
			if(mealRecordPO.getMeal_time()!=0){
				meal_time = mealRecordPO.getMeal_time();
			}
			
			if(mealRecordPO.getMeal_time_type()!=0){
				meal_time_type = mealRecordPO.getMeal_time_type();
			}
			
			// All three flags default to true. Only a stored value other than 1 switches a flag
			// off and updates its checkbox images.
			if(mealRecordPO.getIs_footprint()!=1){
				 is_zuji = false;
				 rl_shuikeyikan.setVisibility(View.GONE);
				 iv_zuji.setBackgroundResource(R.drawable.checkbox1_off);
			}
			if(mealRecordPO.getIs_open()!=1){
				 is_open = false;
				iv_checkbox_no_open.setBackgroundResource(R.drawable.checkbox2_pressed);
				iv_checkbox_open.setBackgroundResource(R.drawable.checkbox2_normal);
			}
			
			if(mealRecordPO.getIs_sync_circle_of_friends()!=1){
				is_sync_circle_of_friends = false;
				iv_checkbox_shiyouquan.setBackgroundResource(R.drawable.checkbox1_off);
			}
			
			// A video is restored only when both URLs are present. videoPath_local was just
			// cleared by initData, so the tile holds only remote URLs.
			if(StringUtils.isNotBlank(mealRecordPO.getVideo_url()) && StringUtils.isNotBlank(mealRecordPO.getThumbnail_url())){
				videoPath_remote = mealRecordPO.getVideo_url();
				videoThumbnailUrl = mealRecordPO.getThumbnail_url();
				addPic2PicGridView(new ImageVideoShowModel(videoPath_local, videoPath_remote, mealRecordPO.getThumbnail_url(), true));
			}
			
			if(StringUtils.isNotBlank(mealRecordPO.getPic_url())){
				try {
					JSONArray jsonArray = new JSONArray(mealRecordPO.getPic_url());
					// Each URL goes into picSet and the grid, so the + button still hides once the
					// restored tiles reach nine.
					if(jsonArray.length()>0){
						for (int i = 0; i < jsonArray.length(); i++) {
							String imagePathNetwork = jsonArray.getString(i);
							Log.d("debug", "initDBMealRecordData imagePath:"+imagePathNetwork);
							JiYiBiImageAdapter.picSet.add(imagePathNetwork);
							addPic2PicGridView(new ImageVideoShowModel("", imagePathNetwork, "", false));
						}
					}
				} catch (JSONException e) {
					// An unparsable picture string skips only the pictures; the rest of the
					// restored draft is kept.
					e.printStackTrace();
				}
			}
		}
	}
}
