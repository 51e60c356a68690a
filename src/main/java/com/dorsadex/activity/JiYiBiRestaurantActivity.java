/*
 * Edits a restaurant meal record and keeps a local draft of it up to date. Every input change
 * posts WHAT_SAVE_DATA2DB to the handler, which rebuilds a MealRecordPO from the fields and writes
 * it through MealRecordDao.insertOrUpdate; on start, initData loads the newest draft of this
 * record type back into the fields. Image and video picks come back through onActivityResult, are
 * uploaded by task classes, and their remote URLs are kept in static state shared with the
 * adapters and JiYiBiMealInfoActivity. The top-right button checks the name and remark, sends
 * everything with PublishMealRecordTask, and on success clears the draft and opens ShiJiActivity.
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
import com.dorsadex.model.RestaurantClass;
import com.dorsadex.model.RestaurantTag;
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
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* @ClassName: JiYiBiRestaurantActivity 
* @Description: 记一笔餐厅+用餐 
*/
public class JiYiBiRestaurantActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request code for the meal info screen. onActivityResult only reads its extras when the
     * result is also RESULT_OK.
     */
    private int REQUESTCODE_MEALINFO = 1;
    
    private ImageView ivCancel,title_bar_center;
    
    // 修改用餐信息，需要重新记录一笔数据的金额值
    private String amount;
    /**
     * Starts at 5. A restored draft replaces it only when the stored rating is nonzero, and a meal
     * info result with no "rating_delicious" extra falls back to 5 as well.
     */
    private Float rating_delicious = 5f;
    /**
     * A meal_time of 0 means no time was chosen yet. The meal info screen and the publish request
     * then get the current time instead. The draft keeps the raw value in milliseconds, while
     * publishing divides by 1000, so 90,500 ms is sent as 90 s.
     */
    private int total_people;
    private long meal_time;
    private int meal_time_type;
    // 选择地址信息
    private String address;
    /**
     * Both stay 0 when neither the current BDLocation, the draft nor the location picker supplied
     * them. A stored draft coordinate of exactly 0 is treated as missing and does not overwrite
     * the value.
     */
    private double latitude,longitude;
    // 拍照图片的结果
    private String take_photo_path;
    
    // 相册同步至旅走--是否足迹
    private boolean is_zuji = true;
    // 是否可见
    private boolean is_open = true;
    // 是否同步至食友圈
    private boolean is_sync_circle_of_friends = true;
    
    /**
     * rl_shuikeyikan holds the open/not-open checkboxes and is hidden whenever is_zuji is off,
     * both on click and on restore.
     */
    private RelativeLayout rl_meal_info,rl_select_location,rl_shuikeyikan;
    // checkbox-是否可见
    private ImageView iv_checkbox_no_open,iv_checkbox_open;
    // checkbox-是否要同步至食友圈中
    private ImageView iv_checkbox_shiyouquan;
    
    // 页面右上角的发布按钮
    private ImageView iv_top_right;
    // 底部上传图片或者视频
    private ImageView iv_upload_img_or_video;
    
    /**
     * Restaurant name. Publishing is refused while CheckBlankUtils reports it empty.
     */
    private EditText et_restaurant_name;
    // 地址的文本框内容
    private EditText et_address;
    // 用餐心得备注内容
    private EditText et_remark;
    // 用餐心得已输入字数
    private TextView tv_remark_text_num;
    // 相册选择的多张图片或一张图片
    private GridView gv_image;
    /**
     * Built in initView with this activity's handler, so the adapter can post messages to the same
     * switch that handles uploads and saves.
     */
    private JiYiBiImageAdapter jiYiBiImageAdapter;
    
    // 同步到旅走--是足迹，可不可见，同步到食友圈
    private ImageView iv_zuji;
    
    /**
     * initView must run before initData, because the draft restore writes into the views that
     * initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Text set during the restore fires the watchers, but their save messages only run once
        // onCreate has returned, so the first save sees the fully restored state.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiyibi_restaurant);
        initView();
        initData();
    }

    /**
     * Finds the views, wires every clickable one to onClick, fills the address from the
     * application's current BDLocation and empties the static class/tag sets before initData
     * refills them from the draft.
     */
    protected void initView(){
        title_bar_center = (ImageView) findViewById(R.id.iv_title_bar_center);
        title_bar_center.setBackgroundResource(R.drawable.title_jiyibi_cantingyongcan);
        title_bar_center.setVisibility(View.VISIBLE);
        
        iv_top_right = (ImageView) findViewById(R.id.iv_top_right);
        iv_top_right.setBackgroundResource(R.drawable.lable_fabu);
        iv_top_right.setVisibility(View.VISIBLE);
        iv_top_right.setOnClickListener(this);
        
        ivCancel = (ImageView) findViewById(R.id.iv_cancel);
        ivCancel.setVisibility(View.VISIBLE);
        ivCancel.setOnClickListener(this);
        
        
        // 谁可以看，同步到足迹时显示，刚开始进入的时候是可见的
        rl_shuikeyikan = (RelativeLayout) findViewById(R.id.rl_shuikeyikan);
        
        // 用餐信息
        rl_meal_info = (RelativeLayout) findViewById(R.id.rl_meal_info);
        rl_meal_info.setOnClickListener(this);
        
        rl_select_location = (RelativeLayout) findViewById(R.id.rl_select_location);
        rl_select_location.setOnClickListener(this);
        
        tv_remark_text_num = (TextView) findViewById(R.id.tv_remark_text_num);
        
        // 餐厅名称
        et_restaurant_name = (EditText) findViewById(R.id.et_restaurant_name);
        // Each edit of the name posts one save, so the draft follows every keystroke.
        et_restaurant_name.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // The log text names the address, but this watcher is on the restaurant name
                // field.
                Log.d("debug", "监听地址，改变db记一笔数据");
                handler.sendEmptyMessage(WHAT_SAVE_DATA2DB);
            }
        });
        
        // 地址
        et_address = (EditText) findViewById(R.id.et_address);
        // Also fires when onActivityResult or the draft restore calls setText, and that is how a
        // picked address reaches the draft.
        et_address.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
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
        
        // 用餐心得
        et_remark = (EditText) findViewById(R.id.et_remark);
        // Uses the shared mTextWatcher, which also keeps the 150-character counter and limit.
        et_remark.addTextChangedListener(mTextWatcher);

        // 同步到旅走
        iv_zuji = (ImageView) findViewById(R.id.iv_zuji);
        // Toggles is_zuji and shows or hides the visibility checkboxes.
        iv_zuji.setOnClickListener(this);
        
        // 可不可见
        iv_checkbox_no_open = (ImageView) findViewById(R.id.iv_checkbox_no_open);
        iv_checkbox_no_open.setOnClickListener(this);
        iv_checkbox_open = (ImageView) findViewById(R.id.iv_checkbox_open);
        iv_checkbox_open.setOnClickListener(this);
        
        // 上传图片或视频
        iv_upload_img_or_video = (ImageView) findViewById(R.id.iv_upload_img_or_video);
        iv_upload_img_or_video.setOnClickListener(this);
        
        // 同步至食友圈中
        iv_checkbox_shiyouquan = (ImageView) findViewById(R.id.iv_checkbox_shiyouquan);
        iv_checkbox_shiyouquan.setOnClickListener(this);
        
        gv_image = (GridView) findViewById(R.id.gv_image);
        // The handler field is already set here, because instance field initializers run when the
        // activity is constructed, before onCreate.
        jiYiBiImageAdapter = new JiYiBiImageAdapter(getLayoutInflater(),this,handler);
        gv_image.setAdapter(jiYiBiImageAdapter);
        
        // The sets are static and can still hold picks from an earlier use of the meal info
        // screen. Clearing them here, before initData, keeps only what the draft restores.
        JiYiBiMealInfoActivity.class_id_set.clear();
        JiYiBiMealInfoActivity.tag_set.clear();
        
        // With no location fix, latitude and longitude stay 0 and address stays null until a draft
        // or the picker sets them.
        BDLocation bdLocation =  ProfessonFanApplication.getInstance().getCurrentBDLocation();
        if(null != bdLocation){
            latitude = bdLocation.getLatitude();
            longitude = bdLocation.getLongitude();
            address = bdLocation.getAddrStr();
        }
        // This call fires et_address's watcher, which queues a save.
        et_address.setText(address);
        JiYiBiMealInfoActivity.class_id_set.clear();
        JiYiBiMealInfoActivity.tag_set.clear();
    }
    
    /**
     * Takes results from the meal info screen, the image/video picker and the location picker.
     * Each branch saves its values into fields or statics, then posts a handler message.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // One Message is obtained per call, and at most one branch sends it.
        Message msg = Message.obtain();
        // Picker results from TO_SELECT_IMAGE_VIDEO are told apart by resultCode: album images in
        // mSelectedImage, a photo in "take_photo_path" or a video in "video_path".
        if(requestCode == REQUESTCODE_MEALINFO && resultCode == RESULT_OK){
            // 回退获取用餐信息--消费金额，美味度等等
            amount = data.getStringExtra("amount");
            // Each extra has a fallback: 0 for people, time and time type, and 5 for the rating.
            rating_delicious = data.getFloatExtra("rating_delicious", 5f);
            total_people = data.getIntExtra("total_people", 0);
            meal_time = data.getLongExtra("meal_time", 0l);
            meal_time_type = data.getIntExtra("meal_time_type", 0);
            // 改变db记一笔的数据
            Log.d("debug","保存用餐信息回调，改变db记一笔数据");
            handler.sendEmptyMessage(WHAT_SAVE_DATA2DB);
        }else if(resultCode == SelectPicVideoActivity.RESULT_SELECT_IMAGE && requestCode == TO_SELECT_IMAGE_VIDEO){
            // 相册选择图片
            if(ImageSelectMulipleAdapter.mSelectedImage.size() > 0){
                msg.what = TO_UPLOAD_IMAGE;
                handler.sendMessage(msg);
            }
        }else if(requestCode == TO_SELECT_IMAGE_VIDEO && resultCode == SelectPicVideoActivity.RESULT_TAKE_PHOTO){
            // 拍照图片
            take_photo_path = data.getStringExtra("take_photo_path");
            Log.d("debug", "记一笔--拍照成功回调。。take_photo_path:"+take_photo_path);
            msg.what = TO_UPLOAD_TAKE_PHOTO_IMAGE;
            handler.sendMessage(msg);
            
        }else if(resultCode == SelectPicVideoActivity.RESULT_SELECT_VIDEO && requestCode == TO_SELECT_IMAGE_VIDEO){
            // 录像上传视频
            videoPath_local = data.getStringExtra("video_path");
            // Only the local path is known here; videoPath_remote is set once the upload task
            // succeeds.
            msg.what = TO_UPLOAD_VIDEO;
            handler.sendMessage(msg);
        }else if(resultCode == RESULT_OK && requestCode == TO_SELECT_LOCATION){
            // 选择地址成功
            address = data.getStringExtra("address");
            // setText queues a save through the address watcher. The coordinates are assigned
            // right after it, but the save runs later from the queue, so it still stores the new
            // latitude and longitude.
            et_address.setText(address);
            latitude = data.getDoubleExtra("latitude", 0);
            longitude = data.getDoubleExtra("longitude", 0);
            handler.sendEmptyMessage(TO_CHANGE_ADDRESS);
        }
        
    }
    
    /**
     * Keeps the remark counter and the 150-character limit, and queues a draft save on every
     * change.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        
        // Holds the text reported by onTextChanged so afterTextChanged can measure it.
        private CharSequence temp;//变化后的文本  
        private int editStart;
        private int editEnd;
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            temp = s;
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            editStart = et_remark.getSelectionStart();  
            editEnd = et_remark.getSelectionEnd(); 
            // Shows the current length, such as "151/150" right after the 151st character is
            // typed.
            tv_remark_text_num.setText(temp.length()+"/150");
            if (temp.length() > 150) {  
                Toast.makeText(JiYiBiRestaurantActivity.this,"你输入的字数已经超过了限制,最多输入150个字符", Toast.LENGTH_SHORT).show();  
                // Removes the character just before the cursor, plus any selected text. The delete
                // and the following setText notify this watcher again, which refreshes the counter
                // with the shorter text.
                s.delete(editStart-1, editEnd);
                int tempSelection = editStart;  
                et_remark.setText(s);  
                // setText moves the cursor, so it is put back where the edit happened.
                et_remark.setSelection(tempSelection);  
            }  
            Log.d("debug","监听输入想说的话，改变db记一笔数据");
            handler.sendEmptyMessage(WHAT_SAVE_DATA2DB);
        }
    };
   
    /**
     * Used for restored items, finished uploads and the video. When the adapter reaches exactly 9
     * items, the upload icon is hidden, which matches the 9-item cap checked in onClick.
     */
    private void addPic2PicGridView(ImageVideoShowModel imageVideoShowModel){
        jiYiBiImageAdapter.addItem(imageVideoShowModel);
        jiYiBiImageAdapter.notifyDataSetChanged();
        gv_image.setVisibility(View.VISIBLE);
        if(jiYiBiImageAdapter.getCount() == 9){
            // 上传图片的图标不可见
            iv_upload_img_or_video.setVisibility(View.GONE);
        }
    }
    
    /**
     * One Intent is created up front and filled only by the branch that needs it.
     */
    @Override
    public void onClick(View v) {
        Intent intent  = new Intent();
        switch (v.getId()) {
        // 上传图片
        case R.id.iv_upload_img_or_video:
            // Images and video share the 9-slot cap.
            if(jiYiBiImageAdapter.getCount() >= 9){
                ToastUtil.showMessage("最多只能上传9张图片与视频");
            }else{
                intent.setClass(this,SelectPicVideoActivity.class);
                // Only the free slots can be picked; with 4 items already shown, at most 5 more
                // are allowed.
                intent.putExtra("select_image_count_max", 9 - jiYiBiImageAdapter.getCount());
                // At most one video: once a remote video URL exists, the picker is allowed 0
                // videos.
                if(StringUtils.isNotBlank(videoPath_remote)){
                    intent.putExtra("select_video_count_max", 0);
                }else{
                    intent.putExtra("select_video_count_max", 1);
                }
                startActivityForResult(intent,TO_SELECT_IMAGE_VIDEO);
            }
            break;
            // 选择地址信息
        case R.id.rl_select_location:
            // Passes the current coordinates and address so the picker starts from them.
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            intent.putExtra("address", address);
            intent.setClass(this, SelectLocationActivity.class);
            startActivityForResult(intent, TO_SELECT_LOCATION);
            break;
        case R.id.rl_meal_info:
            intent.setClass(this, JiYiBiMealInfoActivity.class);
            intent.putExtra("amount", amount);
            intent.putExtra("rating_delicious", rating_delicious);
            intent.putExtra("total_people", total_people);
            // Passes the current time when no meal time has been chosen yet.
            intent.putExtra("meal_time", meal_time == 0?new Date().getTime():meal_time);
            intent.putExtra("meal_time_type", meal_time_type);
            intent.putExtra("is_need_tag_class", true);
            startActivityForResult(intent, REQUESTCODE_MEALINFO);
            break;
        // 同步到旅走
        case R.id.iv_zuji:
            // Turning is_zuji off also forces is_open to false and marks the not-open box. Turning
            // it back on only shows the checkboxes again, without restoring is_open.
            is_zuji = (is_zuji?false:true);
            if(is_zuji){
                iv_zuji.setBackgroundResource(R.drawable.checkbox1_on);
                rl_shuikeyikan.setVisibility(View.VISIBLE);
            }else{
                is_open = false;
                iv_checkbox_no_open.setBackgroundResource(R.drawable.checkbox2_pressed);
                iv_checkbox_open.setBackgroundResource(R.drawable.checkbox2_normal);
                // 谁可以看不可见
                rl_shuikeyikan.setVisibility(View.GONE);
                iv_zuji.setBackgroundResource(R.drawable.checkbox1_off);
            }
            Log.d("debug","选足迹后，改变db记一笔数据");
            handler.sendEmptyMessage(WHAT_SAVE_DATA2DB);
            break;
            // checkbox--不可见
        case R.id.iv_checkbox_no_open:
            // Only changes state when the record is currently open, but a save is posted in every
            // case.
            if(is_open){
                is_open = false;
                iv_checkbox_no_open.setBackgroundResource(R.drawable.checkbox2_pressed);
                iv_checkbox_open.setBackgroundResource(R.drawable.checkbox2_normal);
            }
            Log.d("debug","选择是否可见，改变db记一笔数据");
            handler.sendEmptyMessage(WHAT_SAVE_DATA2DB);
            break;
            // checkbox--可见
        case R.id.iv_checkbox_open:
            if(!is_open){
                is_open = true;
                iv_checkbox_no_open.setBackgroundResource(R.drawable.checkbox2_normal);
                iv_checkbox_open.setBackgroundResource(R.drawable.checkbox2_pressed);
            }
            Log.d("debug","选择是否可见，改变db记一笔数据");
            handler.sendEmptyMessage(WHAT_SAVE_DATA2DB);
            break;
        case R.id.iv_checkbox_shiyouquan:
            // A plain toggle of the sync flag, with the checkbox image updated to match.
            is_sync_circle_of_friends = (is_sync_circle_of_friends?false:true);
            if(is_sync_circle_of_friends){
                iv_checkbox_shiyouquan.setBackgroundResource(R.drawable.checkbox1_on);
            }else{
                iv_checkbox_shiyouquan.setBackgroundResource(R.drawable.checkbox1_off);
            }
            Log.d("debug","同步到食友圈后，改变db记一笔数据");
            handler.sendEmptyMessage(WHAT_SAVE_DATA2DB);
            break;
        // No view in initView is wired to this id, so this case only runs if some other code sets
        // this activity as that view's click listener.
        case R.id.btn_login:
            intent.putExtra("loginSuccessToClassName", getClass().getName());
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            break;
        case R.id.iv_cancel:
            finish();
            break;
        // The remark is checked before the name, and `return` leaves onClick so no request is
        // built. Both fields must be filled before anything is sent.
        case R.id.iv_top_right:
            if(!CheckBlankUtils.isNotNull(et_remark)){
                ToastUtil.showMessage("用餐心得不能为空");
                return;
            }
            if(!CheckBlankUtils.isNotNull(et_restaurant_name)){
                ToastUtil.showMessage("餐厅名称不能为空");
                return;
            }
            // Built from the same fields and statics that saveMealData2DB stores in the draft, so
            // the request matches the last saved draft.
            Map<String, Object> params = new HttpRequestParamsMap();
            // 用户ID--登陆信息
            params.put("user_id", UserUtils.getLoginUser().getUser_id());
            // 美食记录类型
            params.put("record_type", MealRecordType.CANTINGYONGCAN.id);
            // 消费金额
            params.put("amount", amount);
            // 备注信息
            params.put("remark", et_remark.getText().toString());
            // 美味度
            params.put("delicious_rating", rating_delicious);
            // 经纬度--选择数据的地址信息
            params.put("longitude", longitude);
            params.put("latitude", latitude);
            // 添加或者编辑框的文案内容-若没定位成功，就自己直接输入数据等等
            params.put("address", et_address.getText().toString());
            
            // is_zuji is sent under the key "is_footprint".
            params.put("is_footprint", is_zuji);
            // 是否可见
            params.put("is_open", is_open);
            // 是否同步到食友圈
            params.put("is_sync_circle_of_friends", is_sync_circle_of_friends);
            // 餐厅名称
            params.put("name", et_restaurant_name.getText().toString());
            // 用餐人数
            params.put("total_people", total_people);
            // 用餐时间（秒）
            params.put("meal_time", (meal_time == 0?new Date().getTime():meal_time) / 1000L);
            params.put("meal_time_type", meal_time_type);
            // 视频
            if(StringUtils.isNotBlank(videoPath_remote)){
                params.put("video_url", videoPath_remote);
                params.put("thumbnail_url", videoThumbnailUrl);
            }
            // 图片
            if(JiYiBiImageAdapter.picSet.size() > 0){
                // Remote URLs in picSet's iteration order, collected from upload callbacks and
                // from the restored draft.
                params.put("pic_url",new ArrayList<Object>(JiYiBiImageAdapter.picSet).toArray());
            }
            // 添加菜系等信息
            if(JiYiBiMealInfoActivity.class_id_set.size() > 0){
                List<Integer> classList = new ArrayList<Integer>();
                for(RestaurantClass rc:JiYiBiMealInfoActivity.class_id_set){
                    classList.add(rc.getId());
                }
                params.put("class_id", classList.toArray());
            }
            // 添加标签信息
            if(JiYiBiMealInfoActivity.tag_set.size() > 0){
                List<Integer> tagList = new ArrayList<Integer>();
                for(RestaurantTag tag:JiYiBiMealInfoActivity.tag_set){
                    tagList.add(tag.getId());
                }
                params.put("tag_id", tagList.toArray());
            }
            
            // On success, the draft for this record type is removed before the screen closes, so
            // the next visit starts empty. On failure, the draft and screen stay as they are and
            // only a toast is shown.
            new PublishMealRecordTask(params,new SimpleTaskListener() {
                
                @Override
                public void success(JSONObject data) {
                    // 发布美食记录成功
                    ToastUtil.showMessage("发布美食记录成功");
                    MealRecordDao.getInstance().clearMealRecord(MealRecordType.CANTINGYONGCAN.id);
                    finish();
                    Intent intent = new Intent();
                    intent.setClass(JiYiBiRestaurantActivity.this, ShiJiActivity.class);
                    intent.putExtra("fragmentClassName", ShiKeFragment.class.getName());
                    startActivity(intent);
                }
                
                @Override
                public void failure(String errorCode, String message){
                    // 发布美食记录失败
                    ToastUtil.showMessage("发布美食记录失败:"+message);
                    
                }
            }).execute();
            break;
        default:
            break;
        }
    }

    
    /**
     * Returns the set's elements in its iteration order; an empty set gives an empty array.
     */
    public static Object[] Set2Array(Set<Object> oSet)
    {
        return oSet.toArray(new Object[0]);
    }
    
    /**
     * Resets the static upload state that is shared with the adapters and may still hold values
     * from an earlier use of this screen, then restores the draft.
     */
    @Override
    protected void initData() {
        JiYiBiImageAdapter.picSet.clear();
        videoPath_remote = null;
        videoPath_local = null;
        videoThumbnailUrl = null;
        ImageSelectMulipleAdapter.mSelectedImage.clear();
        // 调用数据库查询用餐信息
        initDBMealRecordData();
    }

    /**
     * 初始化数据-取DB数据，更新UI
     * @Title: initDBMealRecordData 
     */
    private void initDBMealRecordData(){
        MealRecordPO mealRecordPO = MealRecordDao.getInstance().findNewMealRecord(MealRecordType.CANTINGYONGCAN.id);
        if(mealRecordPO != null){
            // An amount of "0" counts as unset, just like a blank one.
            if(StringUtils.isNotBlank(mealRecordPO.getAmount()) && Integer.valueOf(mealRecordPO.getAmount()) != 0){
                amount = mealRecordPO.getAmount();
            }
            if(StringUtils.isNotBlank(mealRecordPO.getRemark())){
                et_remark.setText(mealRecordPO.getRemark());
            }
            if(StringUtils.isNotBlank(mealRecordPO.getName())){
                et_restaurant_name.setText(mealRecordPO.getName());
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
            // Flags are stored as 1 or 0 by saveMealData2DB, so any value other than 1 turns the
            // flag off and updates its checkbox image to match.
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
            // 视频回显
            if(StringUtils.isNotBlank(mealRecordPO.getVideo_url()) && StringUtils.isNotBlank(mealRecordPO.getThumbnail_url())){
                videoPath_remote = mealRecordPO.getVideo_url();
                videoThumbnailUrl = mealRecordPO.getThumbnail_url();
                addPic2PicGridView(new ImageVideoShowModel(videoPath_local,videoPath_remote,mealRecordPO.getThumbnail_url(),true));
            }
            
            // 图片回显示
            if(StringUtils.isNotBlank(mealRecordPO.getPic_url())){
                // pic_url is the JSON array string written by saveMealData2DB. Each URL goes into
                // picSet, so it is published again, and into the grid. If parsing fails partway,
                // the URLs read before the failure stay and the rest are skipped.
                try {
                    JSONArray jsonArray = new JSONArray(mealRecordPO.getPic_url());
                    if(jsonArray.length() > 0){
                        for(int i = 0;i<jsonArray.length();i++){
                            String imagePath = jsonArray.getString(i);
                            Log.d("debug","initDBMealRecordData imagePath:"+imagePath);
                            JiYiBiImageAdapter.picSet.add(imagePath);
                            addPic2PicGridView(new ImageVideoShowModel("",imagePath,"",false));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            // 餐厅的菜系
            if(StringUtils.isNotBlank(mealRecordPO.getClass_id())){
                // Only ids are stored, so each entry is rebuilt from its id alone and added to the
                // static set the meal info screen uses.
                try {
                    JSONArray jsonArray = new JSONArray(mealRecordPO.getClass_id());
                    if(jsonArray.length() > 0){
                        for(int i = 0;i<jsonArray.length();i++){
                            int class_id = jsonArray.getInt(i);
                            Log.d("debug","initDBMealRecordData class_id:"+class_id);
                            JiYiBiMealInfoActivity.class_id_set.add(new RestaurantClass(class_id));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if(StringUtils.isNotBlank(mealRecordPO.getTag_id())){
                try {
                    JSONArray jsonArray = new JSONArray(mealRecordPO.getTag_id());
                    if(jsonArray.length() > 0){
                        for(int i = 0;i<jsonArray.length();i++){
                            int tag_id = jsonArray.getInt(i);
                            Log.d("debug","initDBMealRecordData tag_id:"+tag_id);
                            JiYiBiMealInfoActivity.tag_set.add(new RestaurantTag(tag_id));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    // ---------------------------------上传视频等handler method-------------------------------------
    public static final int WHAT_CLEAR_VIDEO_INFO = 1012;
    /**
     * Message codes for the handler. TO_SELECT_IMAGE_VIDEO and TO_SELECT_LOCATION are used as
     * activity request codes instead, and REQUESTCODE_MEALINFO (1) does not clash with any of
     * them.
     */
    public static final int WHAT_SAVE_DATA2DB = 1013;
    // 显示上传图片或视频的图标
    public static final int TO_SHOW_UPLOAD_IV = 1011;
    public static final int TO_CHANGE_ADDRESS = 1010;
    // 上传相册结果-单张图片或的多张图片
    public static final int TO_UPLOAD_IMAGE = 1002;
    // 上传相册拍照的图片
    public static final int TO_UPLOAD_TAKE_PHOTO_IMAGE = 1003;
    // 上传本地视频结果
    public static final int TO_UPLOAD_VIDEO = 1004;
    // 选择相册 或者录像
    public static final int TO_SELECT_IMAGE_VIDEO = 1005;
    // 选择地址信息
    public static final int TO_SELECT_LOCATION = 1100;
    // 要上传的视频，本地video的url，上传后为远程服务器上视频地址
    public static String videoPath_local,videoPath_remote,videoThumbnailUrl;
    /**
     * Created on the main thread, so uploads' results, clears and every draft save are handled one
     * message at a time on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 上传相册选择的图片list
            case TO_UPLOAD_IMAGE:
                // One upload task per selected image. Each success adds its own item, so a failed
                // upload simply leaves no item.
                for(int i = 0;i < ImageSelectMulipleAdapter.mSelectedImage.size();i++){
                    final String imagePath = ImageSelectMulipleAdapter.mSelectedImage.get(i);
                    new JiYiBiUploadImageSingleTask(JiYiBiRestaurantActivity.this,imagePath,new SimpleTaskListener() {
                        @Override
                        public void success(JSONObject data){
                            try {
                                // The server returns the stored image under pic_url.file. That
                                // remote path is what goes into picSet, the grid and later the
                                // publish request.
                                String imagePathNetwork = data.getJSONObject("pic_url").getString("file");
                                addPic2PicGridView(new ImageVideoShowModel(null, imagePathNetwork,"",false));
                                JiYiBiImageAdapter.picSet.add(imagePathNetwork);
                                Log.d("debug","上传图片结束后，改变db记一笔数据");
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
                // Uses the path saved in onActivityResult, which is also kept as the item's local
                // path.
                new JiYiBiUploadImageSingleTask(JiYiBiRestaurantActivity.this,take_photo_path,new SimpleTaskListener() {
                    @Override
                    public void success(JSONObject data){
                        try {
                            String imagePathNetwork = data.getJSONObject("pic_url").getString("file");
                            addPic2PicGridView(new ImageVideoShowModel(take_photo_path, imagePathNetwork,"",false));
                            JiYiBiImageAdapter.picSet.add(imagePathNetwork);
                            Log.d("debug","上传单张图片结束后，改变db记一笔数据");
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
            // 上传视频调用的TASK
            case TO_UPLOAD_VIDEO:
                // Uploads the video first, then its locally generated thumbnail. The grid item
                // appears as soon as the video URL arrives, but the draft is only saved after the
                // thumbnail upload succeeds. With a blank thumbnail path, this chain posts no
                // save.
                new JiYiBiUploadVideoTask(videoPath_local,JiYiBiRestaurantActivity.this,new SimpleTaskListener() {
                    @Override
                    public void success(JSONObject data){
                        Log.d("debug","上传视频成功 data："+data);
                        try {
                            videoPath_remote = data.getString("video_url");
                            String thumbnailUrl = VideoUtils.getVideoThumbnailLocalUrl(videoPath_local);
                            addPic2PicGridView(new ImageVideoShowModel(videoPath_local, videoPath_remote,thumbnailUrl,true));
                            Log.d("debug","缩略图地址："+thumbnailUrl);
                            if(StringUtils.isNotBlank(thumbnailUrl)){
                                new JiYiBiUploadImageSingleTask(JiYiBiRestaurantActivity.this,thumbnailUrl,new SimpleTaskListener() {
                                    @Override
                                    public void success(JSONObject data){
                                        try {
                                            videoThumbnailUrl = data.getJSONObject("pic_url").getString("file");
                                            Log.d("debug","缩略图线上地址："+videoThumbnailUrl);
                                            // 上传视频成功后
                                            Log.d("debug","上传视频结束后，改变db记一笔数据");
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
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void failure(String errorCode, String message){
                        // 清空本地视频路径
                        videoPath_local = null;
                    }
                }).execute();
                break;
                // 手动删除视频的时候
            case WHAT_CLEAR_VIDEO_INFO:
                // Clears all three video fields so the next save and publish leave out the video.
                Log.d("debug","删除前videoPath_local  :"+videoPath_local+",videoPath_remote:"+videoPath_remote);
                
                videoPath_local = null;
                videoPath_remote = null;
                videoThumbnailUrl = null;
                Log.d("debug","删除后videoPath_local  :"+videoPath_local+",videoPath_remote:"+videoPath_remote);
                Log.d("debug","删除视频回调，改变db记一笔数据");
                handler.sendEmptyMessage(WHAT_SAVE_DATA2DB);
                break;
                // 保存数据到数据库
            case WHAT_SAVE_DATA2DB:
                Log.d("debug", "保存数据到数据库");
                saveMealData2DB();
                break;
            // 上传图片或视频的图标可见
            case TO_SHOW_UPLOAD_IV:
                iv_upload_img_or_video.setVisibility(View.VISIBLE);
                break;
            default:
                break;
            }
            // Passes the message on to Handler's default handling after the switch.
            super.handleMessage(msg);
        };
    };

    /**
     * 保存用餐数据到数据库中
     * @Title: saveMealData2DB 
     */
    private void saveMealData2DB(){
        MealRecordPO mealRecordPO = new MealRecordPO();
        mealRecordPO.setRecord_type(MealRecordType.CANTINGYONGCAN.id);
        mealRecordPO.setAmount(amount);
        mealRecordPO.setRemark(et_remark.getText().toString());
        mealRecordPO.setDelicious_rating(rating_delicious);
        mealRecordPO.setLongitude(longitude);
        mealRecordPO.setLatitude(latitude);
        mealRecordPO.setAddress(et_address.getText().toString());
        // Flags are stored as 1 or 0, which initDBMealRecordData compares against 1.
        mealRecordPO.setIs_footprint(is_zuji?1:0);
        mealRecordPO.setIs_open(is_open?1:0);
        mealRecordPO.setIs_sync_circle_of_friends(is_sync_circle_of_friends?1:0);
        // 视频
        if(StringUtils.isNotBlank(videoPath_remote)){
            mealRecordPO.setVideo_url(videoPath_remote);
            mealRecordPO.setThumbnail_url(videoThumbnailUrl);
        }
        
        // 图片
        if(JiYiBiImageAdapter.picSet.size() > 0){
            // Stores picSet as a JSON array string in set iteration order, in the form
            // initDBMealRecordData parses back.
            JSONArray jsonArray = new JSONArray();
            ArrayList<String> list =  new ArrayList<String>(JiYiBiImageAdapter.picSet);
            String imagePath;
            for(int i = 0;i<list.size();i++){
                imagePath = list.get(i);
                jsonArray.put(imagePath);
            }
            mealRecordPO.setPic_url(jsonArray.toString());
        }
        mealRecordPO.setName(et_restaurant_name.getText().toString());
        // 菜系等信息
        if(JiYiBiMealInfoActivity.class_id_set.size() > 0){
            // Only the ids go into the array, for example [3,7], and the restore rebuilds objects
            // from them.
            JSONArray jsonArray = new JSONArray();
            ArrayList<RestaurantClass> list =  new ArrayList<RestaurantClass>(JiYiBiMealInfoActivity.class_id_set);
            RestaurantClass rc ;
            for(int i = 0;i<list.size();i++){
                rc = list.get(i);
                jsonArray.put(rc.getId());
            }
            mealRecordPO.setClass_id(jsonArray.toString());
        }
        // 标签信息
        if(JiYiBiMealInfoActivity.tag_set.size() > 0){
            JSONArray jsonArray = new JSONArray();
            ArrayList<RestaurantTag> list =  new ArrayList<RestaurantTag>(JiYiBiMealInfoActivity.tag_set);
            RestaurantTag rt ;
            for(int i = 0;i<list.size();i++){
                rt = list.get(i);
                jsonArray.put(rt.getId());
            }
            mealRecordPO.setTag_id(jsonArray.toString());
        }
        // The raw millisecond value is kept; 0 stays 0, so the draft still reads as having no
        // chosen time.
        mealRecordPO.setMeal_time(meal_time);
        mealRecordPO.setMeal_time_type(meal_time_type);
        mealRecordPO.setTotal_people(total_people);
        
        // The draft is written on the main thread for every change, including each keystroke.
        MealRecordDao.getInstance().insertOrUpdate(mealRecordPO);
    }
    
}
