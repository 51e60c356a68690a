/*
 * Lets the user compose a meal record of the "made it myself" type and keep it as a draft until it
 * is published. Every edit posts WHAT_SAVE_DATA2DB to the handler, and saveMealData2DB then
 * rewrites the whole draft through MealRecordDao.insertOrUpdate. On start, onCreate runs initView
 * before initData. initData first clears the static upload state it shares with JiYiBiImageAdapter
 * and ImageSelectMulipleAdapter, then restores the saved draft into the views. Pictures and video
 * are uploaded as soon as they are picked, so publishing only sends the remote URLs collected in
 * picSet and videoPath_remote through PublishMealRecordTask, and the draft is cleared once that
 * succeeds.
 */
package com.dorsadex.activity;

import android.annotation.SuppressLint;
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
 * 记一笔自己做的页面
 */
public class JiYiBiZijiActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Request codes for startActivityForResult and message codes for the handler share one set of
	 * int constants, so each value must stay distinct across both uses.
	 */
	public static final int TO_CHANGE_ADDRESS = 1010;
	public static final int TO_UPLOAD_IMAGE = 1002;		//准备上传多张手机已经存在的图片
	public static final int TO_UPLOAD_TAKE_PHOTO_IMAGE = 1003;//准备上传单张拍照图片
	public static final int TO_UPLOAD_VIDEO = 1004;	//准备上传视频
	public static final int TO_SELECT_IMAGE_VIDEO = 1005;	//跳转到选择图片视频页面
	public static final int TO_SHOW_UPLOAD_IV = 1011;	//显示上传
	public static final int WHAT_CLEAR_VIDEO_INFO = 1012;	//删除视频数据
	public static final int WHAT_SAVE_DATA2DB = 1013;	//保存数据
	public static final int TO_SELECT_LOCATION = 1100;	//选择位置信息请求码
	private ImageView ivCancel;
	public static final int resultCodeAppraiseSuccess = 1;
	public static final int resultCodeAppraiseFailed = 2;
	private ImageView title_bar_center;
	private RelativeLayout rl_meal_info,rl_select_location;
	private EditText et_address , et_subject , et_remark ;
	private GridView gv_image;
	private String take_photo_path;//单张拍摄照片地址
	private long meal_time ;
	private int meal_time_type , total_people;
	/**
	 * Static, so these outlive the activity and are visible to other classes. initData and
	 * WHAT_CLEAR_VIDEO_INFO reset all three. A non-blank videoPath_remote is the only marker that
	 * a video is attached.
	 */
	public static String videoPath_local,videoPath_remote,videoThumbnailUrl;
	private String amount;
	/**
	 * Request code for the meal-info screen. Its value 1 must not collide with the 10xx codes
	 * matched in onActivityResult.
	 */
	private int REQUESTCODE_MEALINFO = 1;
	private Float rating_delicious = 5f;
	private RelativeLayout rl_shuikeyikan;
	private ImageView  iv_zuji,iv_checkbox_no_open,iv_checkbox_open,iv_checkbox_shiyouquan,iv_top_right ,iv_upload_img_or_video;
	private JiYiBiImageAdapter jiYiBiImageAdapter ;

	private TextView tv_remark_text_num;
	/**
	 * All flags start true. A restored draft can only switch them off, because
	 * initDBMealRecordData checks for values other than 1.
	 */
	private boolean is_zuji = true, is_open = true , is_sync_circle_of_friends = true;
	/**
	 * Both stay 0 when neither a device location nor a draft supplied coordinates, and 0 is then
	 * saved and published as is.
	 */
	private double latitude, longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiyibi_zijizuo);
		// initView must run first, because initData restores the draft by writing into the views
		// that initView looks up.
		initView();
		initData();
	}

	@Override
	protected void initView() {
		title_bar_center = (ImageView)findViewById(R.id.iv_title_bar_center);
		title_bar_center.setBackgroundResource(R.drawable.title_jiyibi_zijizuo);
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
		et_address.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.d("debug","监听地址，改变db记一笔数据");
				handler.sendEmptyMessage(WHAT_SAVE_DATA2DB);
			}
		});

		et_subject = (EditText)findViewById(R.id.et_subject);
		et_subject.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.d("debug","监听用餐主题，改变db记一笔数据");
				handler.sendEmptyMessage(WHAT_SAVE_DATA2DB);
			}
		});

		et_remark = (EditText)findViewById(R.id.et_remark );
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
		// The handler is a field initializer, so it already exists when initView runs. Passing it
		// gives the adapter a way to post messages into this screen's handleMessage.
		jiYiBiImageAdapter = new JiYiBiImageAdapter(this.getLayoutInflater(),this,handler);
		gv_image.setAdapter(jiYiBiImageAdapter);
		
		//获取地址信息,手机位置信息
		BDLocation bdLocation = ProfessonFanApplication.getInstance().getCurrentBDLocation();
		// With no cached location the address stays empty unless the draft restores one. Setting
		// the text fires the address watcher, which queues a draft save.
		if(bdLocation != null){
			latitude = bdLocation.getLatitude();
			longitude = bdLocation.getLongitude();
			String address = bdLocation.getAddrStr();
			et_address.setText(address);
		}

		// These static sets belong to the meal-info screen. Clearing them keeps values from an
		// earlier record from carrying into this one.
		JiYiBiMealInfoActivity.class_id_set.clear();
		JiYiBiMealInfoActivity.tag_set.clear();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Message msg = Message.obtain();
		// Missing extras fall back to rating 5 and to 0 for people, time and time type. A
		// meal_time of 0 later means "now".
		if(requestCode == REQUESTCODE_MEALINFO && resultCode == RESULT_OK){//记一笔  美食信息回调
			amount = data.getStringExtra("amount");
			rating_delicious = data.getFloatExtra("rating_delicious", 5F);
			total_people = data.getIntExtra("total_people", 0);
			meal_time = data.getLongExtra("meal_time", 0);
			meal_time_type = data.getIntExtra("meal_time_type", 0);
			Log.d("debug", "保存用餐信息回调，改变db记一笔数据");
			handler.sendEmptyMessage(WHAT_SAVE_DATA2DB);
		}else if(resultCode == SelectPicVideoActivity.RESULT_SELECT_IMAGE && requestCode == TO_SELECT_IMAGE_VIDEO){//选择多张图片回调
			// The picker fills the static mSelectedImage list. An empty selection starts no
			// upload.
			if(ImageSelectMulipleAdapter.mSelectedImage.size() > 0){
				msg.what = TO_UPLOAD_IMAGE;
				handler.sendMessage(msg);
			}
		}else if(requestCode == TO_SELECT_IMAGE_VIDEO && resultCode == SelectPicVideoActivity.RESULT_TAKE_PHOTO){//拍照成功回调
			// take_photo_path is read again when the upload completes, so it must still hold this
			// photo's path at that point.
			take_photo_path = data.getStringExtra("take_photo_path");	
			Log.d("debug", "记一笔--拍照成功回调。。take_photo_path:"+take_photo_path);
			msg.what = TO_UPLOAD_TAKE_PHOTO_IMAGE;
			handler.sendMessage(msg);
		}else if(resultCode == SelectPicVideoActivity.RESULT_SELECT_VIDEO && requestCode == TO_SELECT_IMAGE_VIDEO){//拍摄视频回调
			videoPath_local = data.getStringExtra("video_path");
			msg.what = TO_UPLOAD_VIDEO;
			handler.sendMessage(msg);
		}else if (resultCode == RESULT_OK && requestCode == TO_SELECT_LOCATION) {/**选择位置信息请求成功*/
			String address = data.getStringExtra("address");
			et_address.setText(address);
			latitude = data.getDoubleExtra("latitude", 0d);
			longitude = data.getDoubleExtra("longitude", 0d);
			handler.sendEmptyMessage(TO_CHANGE_ADDRESS);
		}
	}
	
	/**
	 * 添加图片到gridview
	 * @param imageVideoShowModel
	 */
	private void addPic2PicGridView(ImageVideoShowModel imageVideoShowModel) {
		jiYiBiImageAdapter.addItem(imageVideoShowModel);
		jiYiBiImageAdapter.notifyDataSetChanged();
		gv_image.setVisibility(View.VISIBLE);
		// The grid holds images and the video together. At exactly 9 items the add button is
		// hidden, and TO_SHOW_UPLOAD_IV makes it visible again.
		if(jiYiBiImageAdapter.getCount() == 9){
			iv_upload_img_or_video.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.iv_upload_img_or_video:
				// The limit counts the video as well. Example: 6 items in the grid means the
				// picker is allowed 9 - 6 = 3 more images.
				if(jiYiBiImageAdapter.getCount() >= 9){
					ToastUtil.showMessage("最多只能上传9张图片与视频");
					break;
				}

				intent.setClass(this, SelectPicVideoActivity.class);
				// The count is computed from the adapter at click time, so uploads that are still
				// running are not counted yet.
				intent.putExtra("select_image_count_max", 9 - jiYiBiImageAdapter.getCount());//设置可以选择图片的数量
				int select_video_count_max  = 1;
				// Only one video per record. Once an uploaded video exists (also one restored from
				// the draft), the selector gets zero video slots. Deleting the video clears it,
				// which allows picking a video again.
				if(StringUtils.isNotBlank(videoPath_remote)){//不能选视频
					select_video_count_max = 0;
				}
				intent.putExtra("select_video_count_max", select_video_count_max);
				startActivityForResult(intent, TO_SELECT_IMAGE_VIDEO);
				break;
			case R.id.rl_select_location:
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				intent.putExtra("address", et_address.getText().toString());
				intent.setClass(this, SelectLocationActivity.class);
				startActivityForResult(intent, TO_SELECT_LOCATION);
				break;
			case R.id.rl_meal_info:
				intent.setClass(this, JiYiBiMealInfoActivity.class);
				intent.putExtra("amount", amount);
				intent.putExtra("rating_delicious", rating_delicious);//用餐评价
				intent.putExtra("total_people", total_people);
				// A meal_time of 0 means none was chosen, so the meal-info screen is opened with
				// the current time instead.
				intent.putExtra("meal_time", meal_time == 0L ? new Date().getTime() : meal_time);
				intent.putExtra("meal_time_type", meal_time_type );
				intent.putExtra("is_need_tag_class", false);
				startActivityForResult(intent, REQUESTCODE_MEALINFO);
				break;
			case R.id.iv_zuji:
				// Turning footprint off also forces is_open to false and hides the visibility row.
				// Turning it back on shows the row again but leaves is_open false until the user
				// picks an option.
				is_zuji = !is_zuji;
				if(is_zuji){
					iv_zuji.setBackgroundResource(R.drawable.checkbox1_on);
					rl_shuikeyikan.setVisibility(View.VISIBLE);
				}else{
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
				// Each branch only changes state on a real switch, but the draft is saved either
				// way.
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
			case R.id.iv_checkbox_shiyouquan:
				is_sync_circle_of_friends = !is_sync_circle_of_friends;
				if(is_sync_circle_of_friends){
					iv_checkbox_shiyouquan.setBackgroundResource(R.drawable.checkbox1_on);
				}else{
					iv_checkbox_shiyouquan.setBackgroundResource(R.drawable.checkbox1_off);
				}
				Log.d("debug", "同步到食友圈后，改变db记一笔数据");
				handler.sendEmptyMessage(WHAT_SAVE_DATA2DB);
				break;
			case R.id.btn_login:
				intent.putExtra("loginSuccessToClassName", JiYiBiZijiActivity.class.getName());
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				break;
			case R.id.iv_cancel://记一笔退出
				finish();
				break;
			case R.id.iv_top_right://发布记一笔--自己做的
				// picSet holds only uploaded image URLs, so a record with only a video still fails
				// this check when footprint is on.
				if(is_zuji && JiYiBiImageAdapter.picSet.size() == 0){
					ToastUtil.showMessage("选择足迹必须上传最少一张图片");
					break;
				}

				if(!CheckBlankUtils.isNotNull(et_remark)){
					ToastUtil.showMessage("用餐心得不能为空");
					break;
				}
				if(!CheckBlankUtils.isNotNull(et_subject)){
					ToastUtil.showMessage("用餐主题不能为空");
					break;
				}
				// Every value sent comes from the fields kept current by the callbacks, the
				// uploads and the draft restore, read at the moment of publishing.
				Map<String, Object> params = new HttpRequestParamsMap();
				params.put("user_id", UserUtils.getLoginUser().getUser_id());
				params.put("record_type", MealRecordType.ZIJIZUO.id);
				params.put("amount", amount);
				params.put("subject", et_subject.getText().toString());
				params.put("remark", et_remark.getText().toString());
				params.put("delicious_rating", rating_delicious);
				params.put("longitude", longitude);
				params.put("latitude", latitude);
				params.put("address", et_address.getText().toString());
				params.put("is_footprint", is_zuji);
				params.put("is_open", is_open);
				params.put("is_sync_circle_of_friends", is_sync_circle_of_friends);
				params.put("total_people", total_people);
				// meal_time is in milliseconds but is sent in seconds, with integer division
				// dropping the remainder. Example: 90,500 ms is sent as 90.
				long meal_time_temp = meal_time == 0L ? new Date().getTime() : meal_time;
				params.put("meal_time", meal_time_temp/1000);
				params.put("meal_time_type", meal_time_type);
				// The thumbnail URL is sent with the video even if its upload has not finished, in
				// which case it may still be null.
				if(StringUtils.isNotBlank(videoPath_remote)){
					params.put("video_url", videoPath_remote);
					params.put("thumbnail_url", videoThumbnailUrl);
				}
				if(JiYiBiImageAdapter.picSet.size() > 0){
					// The set is copied into a list and then into an Object[], so the order of the
					// image URLs follows the set's iteration order.
					params.put("pic_url", new ArrayList<String>(JiYiBiImageAdapter.picSet).toArray());
				}

				new PublishMealRecordTask(params , new SimpleTaskListener(){
					@Override
					public void success(JSONObject data) {
						ToastUtil.showMessage("发布美食记录成功");
						// The draft is cleared only after a successful publish. Leaving through
						// iv_cancel keeps the draft so it can be restored next time.
						MealRecordDao.getInstance().clearMealRecord(MealRecordType.ZIJIZUO.id);//清除暂存db数据
						finish();
						Intent intent = new Intent();
						intent.setClass(JiYiBiZijiActivity.this, ShiJiActivity.class);
						intent.putExtra("fragmentClassName", ShiKeFragment.class.getName());
						startActivity(intent);
					}

					@Override
					public void failure(String errorCode, String message) {
						ToastUtil.showMessage("发布美食记录失败:"+message);
					}
				}).execute();

				break;
			default:
				break;
		}
	}
	
	@Override
	protected void initData() {
		// This clears static state left behind by an earlier instance. It must run before
		// initDBMealRecordData, which fills picSet again from the draft; in the other order the
		// restored images would be wiped.
		JiYiBiImageAdapter.picSet.clear();
		videoPath_local = null;
		videoPath_remote = null;
		videoThumbnailUrl = null;
		ImageSelectMulipleAdapter.mSelectedImage.clear();
		initDBMealRecordData();
	}
	
	
	/**
	 * The handler runs on the main thread and serializes every draft save and every grid change
	 * made by the async upload callbacks.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TO_UPLOAD_IMAGE:
				// Each selected path is uploaded as its own task. Grid order follows completion
				// order, every success triggers a save, and a failed upload is dropped without any
				// message.
				for(int i = 0; i < ImageSelectMulipleAdapter.mSelectedImage.size(); i++){
					String imagePath = ImageSelectMulipleAdapter.mSelectedImage.get(i);
					Log.d("debug", "上传多张图 imagePath:"+imagePath);
					new JiYiBiUploadImageSingleTask(JiYiBiZijiActivity.this, imagePath,new SimpleTaskListener(){
						@Override
						public void success(JSONObject data) {
							try {
								// The image upload response is expected to carry the remote path
								// at pic_url.file. A different shape is caught here and only
								// printed, so the image is neither shown nor saved.
								String imagePathNetwork = data.getJSONObject("pic_url").getString("file");
								addPic2PicGridView(new ImageVideoShowModel("", imagePathNetwork ,"", false));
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
			case TO_UPLOAD_TAKE_PHOTO_IMAGE:
				new JiYiBiUploadImageSingleTask(JiYiBiZijiActivity.this, take_photo_path,new SimpleTaskListener(){
					@Override
					public void success(JSONObject data) {
						try {
							String imagePathNetwork = data.getJSONObject("pic_url").getString("file");
							// Unlike multi-select uploads, the local photo path is kept in the
							// model next to the remote URL.
							addPic2PicGridView(new ImageVideoShowModel(take_photo_path, imagePathNetwork ,"", false));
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
				new JiYiBiUploadVideoTask(videoPath_local , JiYiBiZijiActivity.this , new SimpleTaskListener(){
					@Override
					public void success(JSONObject data) {
						Log.d("debug", "上传视频成功 data："+data);
						try {
							// The video item is added as soon as the video URL arrives, and the
							// thumbnail is then generated locally and uploaded separately. The
							// draft save is queued only after the thumbnail upload succeeds; if
							// the thumbnail is blank or fails, videoPath_remote is set but is
							// written only by the next save from another edit.
							videoPath_remote = data.getString("video_url");
							String videoThumbnailLocalUrl = VideoUtils.getVideoThumbnailLocalUrl(videoPath_local);
							
							addPic2PicGridView(new ImageVideoShowModel(videoPath_local, videoPath_remote ,videoThumbnailLocalUrl, true));
							Log.d("debug", "缩略图地址："+videoThumbnailLocalUrl);
							
							if(StringUtils.isNotBlank(videoThumbnailLocalUrl)){
								new JiYiBiUploadImageSingleTask(JiYiBiZijiActivity.this, videoThumbnailLocalUrl,new SimpleTaskListener(){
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
						// On failure only the local path is reset. Since videoPath_remote stays
						// blank, the picker will still offer a video slot.
						videoPath_local = null;
					}
				}).execute();
				break;
			case TO_SHOW_UPLOAD_IV:
				iv_upload_img_or_video.setVisibility(View.VISIBLE);
				break;
			case WHAT_CLEAR_VIDEO_INFO://清除video数据
				// Clearing all three video fields gives the picker one video slot again, and the
				// save that follows writes the draft without the video.
				Log.d("debug", "删除前videoPath_local  :"+videoPath_local+",videoPath_remote:"+videoPath_remote);
				videoPath_local = null;
				videoPath_remote = null;
				videoThumbnailUrl = null;
				Log.d("debug", "删除后videoPath_local  :"+videoPath_local+",videoPath_remote:"+videoPath_remote);
				Log.d("debug", "删除视频回调，改变db记一笔数据");
				handler.sendEmptyMessage(WHAT_SAVE_DATA2DB);
				break;
			case WHAT_SAVE_DATA2DB:
				Log.d("debug", "保存数据到数据库");
				saveMealData2DB();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * 保存美食记录到数据库
	 */
	private void saveMealData2DB(){
		MealRecordPO mealRecordPO = new MealRecordPO();
		mealRecordPO.setRecord_type(MealRecordType.ZIJIZUO.id);
		mealRecordPO.setAmount(amount);
		mealRecordPO.setRemark(et_remark.getText().toString());
		mealRecordPO.setSubject(et_subject.getText().toString());
		mealRecordPO.setDelicious_rating(rating_delicious);
		mealRecordPO.setLongitude(longitude);
		mealRecordPO.setLatitude(latitude);
		mealRecordPO.setAddress(et_address.getText().toString());
		mealRecordPO.setIs_footprint(is_zuji ? 1 :0);
		mealRecordPO.setIs_open(is_open ? 1 : 0);
		mealRecordPO.setIs_sync_circle_of_friends(is_sync_circle_of_friends ? 1 : 0);
		// Video fields are written only when a remote URL exists. A draft with no video therefore
		// leaves them at whatever default MealRecordPO has.
		if(StringUtils.isNotBlank(videoPath_remote)){
			mealRecordPO.setVideo_url(videoPath_remote);
			mealRecordPO.setThumbnail_url(videoThumbnailUrl);
		}
		
		// The image URLs are stored as one JSON array string, for example ["a","b"], which
		// initDBMealRecordData parses back into picSet.
		if(JiYiBiImageAdapter.picSet.size() > 0 ){
			JSONArray jsonArray = new JSONArray();
			ArrayList<String> list = new ArrayList<String>(JiYiBiImageAdapter.picSet);
			for(int i = 0; i < list.size(); i++){
				String imagePath = list.get(i);
				jsonArray.put(imagePath);
			}
			mealRecordPO.setPic_url(jsonArray.toString());
		}
		
		mealRecordPO.setMeal_time(meal_time);
		mealRecordPO.setMeal_time_type(meal_time_type);
		mealRecordPO.setTotal_people(total_people);
		MealRecordDao.getInstance().insertOrUpdate(mealRecordPO);
	}

	/**
	 * 初始化页面数据
	 */
	private void initDBMealRecordData() {
		MealRecordPO mealRecordPO = MealRecordDao.getInstance().findNewMealRecord(MealRecordType.ZIJIZUO.id);
		if(mealRecordPO != null){
			// The amount must parse as an int; "0" counts as unset and leaves amount null.
			if(StringUtils.isNotBlank(mealRecordPO.getAmount()) && Integer.valueOf(mealRecordPO.getAmount()) != 0){
				amount = mealRecordPO.getAmount();
			}
			if(StringUtils.isNotBlank(mealRecordPO.getRemark())){
				et_remark.setText(mealRecordPO.getRemark());
			}
			if(StringUtils.isNotBlank(mealRecordPO.getSubject())){
				et_subject.setText(mealRecordPO.getSubject());
			}
			if(mealRecordPO.getDelicious_rating() != 0){
				rating_delicious = mealRecordPO.getDelicious_rating();
			}
			if(mealRecordPO.getLatitude() != 0){
				latitude = mealRecordPO.getLatitude();
			}
			if(mealRecordPO.getLongitude() != 0){
				longitude = mealRecordPO.getLongitude();
			}
			if(StringUtils.isNotBlank(mealRecordPO.getAddress())){
				et_address.setText(mealRecordPO.getAddress());
			}
			if(mealRecordPO.getTotal_people() != 0){
				total_people = mealRecordPO.getTotal_people();
			}
			if(mealRecordPO.getMeal_time() != 0){
				meal_time = mealRecordPO.getMeal_time();
			}
			if(mealRecordPO.getMeal_time_type() != 0){
				meal_time_type = mealRecordPO.getMeal_time_type();
			}
			// Any value other than 1 counts as off, and the same views are updated that the
			// onClick toggles would change.
			if(mealRecordPO.getIs_footprint() != 1){
				is_zuji = false;
				rl_shuikeyikan.setVisibility(View.GONE);
				iv_zuji.setBackgroundResource(R.drawable.checkbox1_off);
			}
			if(mealRecordPO.getIs_open() != 1){
				is_open = false;
				iv_checkbox_no_open.setBackgroundResource(R.drawable.checkbox2_pressed);
				iv_checkbox_open.setBackgroundResource(R.drawable.checkbox2_normal);
			}
			if(mealRecordPO.getIs_sync_circle_of_friends() != 1){
				is_sync_circle_of_friends = false;
				iv_checkbox_shiyouquan.setBackgroundResource(R.drawable.checkbox1_off);
			}
			// A video is restored only when both its URL and its thumbnail were saved.
			// videoPath_local was nulled in initData, so the restored item has no local path.
			if(StringUtils.isNotBlank(mealRecordPO.getVideo_url()) && StringUtils.isNotBlank(mealRecordPO.getThumbnail_url())){
				videoPath_remote = mealRecordPO.getVideo_url();
				videoThumbnailUrl = mealRecordPO.getThumbnail_url();
				addPic2PicGridView(new ImageVideoShowModel(videoPath_local, videoPath_remote ,mealRecordPO.getThumbnail_url(), true));
			}
			// A malformed JSON string is caught and printed, and any images added before the error
			// stay in picSet and the grid.
			if(StringUtils.isNotBlank(mealRecordPO.getPic_url())){
				try {
					JSONArray jsonArray = new JSONArray(mealRecordPO.getPic_url());
					if(jsonArray.length() > 0){
						for(int i = 0; i < jsonArray.length(); i++){
							String imagePath = jsonArray.getString(i);
							Log.d("debug", "initDBMealRecordData imagePath:"+imagePath);
							JiYiBiImageAdapter.picSet.add(imagePath);
							// addPic2PicGridView hides the add button when the count reaches
							// exactly 9, the same as for fresh uploads.
							addPic2PicGridView(new ImageVideoShowModel("", imagePath ,"", false));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Watches the remark field. It shows a count out of 150, trims the text when it goes over the
	 * limit, and saves the draft on every change.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart ;
		private int editEnd ;
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			//监听文字的输入
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}
		@Override
		public void afterTextChanged(Editable s) {
			//实时显示字数
			editStart = et_remark.getSelectionStart();
			editEnd = et_remark.getSelectionEnd();
			// The count is the text length in chars. Example: 42 chars shows "42/150".
			tv_remark_text_num.setText(temp.length() + "/150");

			//拦截监听，提示不能输入
			if (temp.length() > 150) {
				Toast.makeText(JiYiBiZijiActivity.this, "你输入的字数已经超过了限制,最多输入150个字符", Toast.LENGTH_SHORT).show();
				// Removes the char just before the cursor (from editStart - 1 up to editEnd) and
				// writes the text back. setText fires this watcher again, so the count and the
				// check run again on the shorter text.
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				et_remark.setText(s);
				et_remark.setSelection(tempSelection);
			}
			Log.d("debug", "监听输入想说的话，改变db记一笔数据");
			// Runs on every keystroke, so each change to the remark triggers its own full draft
			// write.
			handler.sendEmptyMessage(WHAT_SAVE_DATA2DB);
		}
	};
}
