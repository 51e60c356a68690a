/*
 * Collects the details of one meal (amount spent, taste rating, number of diners, meal date and
 * meal time slot) and, when the caller asks for it, up to two restaurant classes and two
 * restaurant tags. onCreate runs initView, which binds the views, wires the listeners and creates
 * the calendar, and then initData, which fills the form from the launching intent's extras and
 * starts the class and tag list tasks. The save button writes the values back into that same
 * intent and returns it with RESULT_OK. Class and tag picks live only in the two public static
 * sets, so they persist across instances of this activity within the process.
 */
package com.dorsadex.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorsadex.R;
import com.dorsadex.adapter.RestaurantClassAdapter;
import com.dorsadex.adapter.RestaurantTagAdapter;
import com.dorsadex.model.MealTimeType;
import com.dorsadex.model.RestaurantClass;
import com.dorsadex.model.RestaurantTag;
import com.dorsadex.task.GetRestaurantClassListTask;
import com.dorsadex.task.GetRestaurantTagListTask;
import com.dorsadex.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * 饭局信息界面
 */
@SuppressLint("SimpleDateFormat")
public class JiYiBiMealInfoActivity extends BaseActivity implements View.OnClickListener,RatingBar.OnRatingBarChangeListener{
	
	private ImageView title_bar_center;
	private ImageView iv_checkbox_zaocan,iv_checkbox_wucan,iv_checkbox_wancan,iv_checkbox_yexiao;
	private ImageView iv_top_right,ivCancel;
	private RatingBar rb_delicious;
	
	private EditText et_amount;
	private EditText et_total_people;
	private TextView tv_meal_time;
	private Button btn_select_time;
	
	private GridView gv_class,gv_tag;
	private LinearLayout ll_other_info;
	/**
	 * Selected restaurant classes, capped at two by the class grid listener; entries are matched
	 * by getId rather than by the set's own lookup.
	 */
	public static Set<RestaurantClass>  class_id_set = new HashSet<RestaurantClass>();
	/**
	 * Selected restaurant tags, capped at two by the tag grid listener and matched by getId
	 * through isContainsRestaurantTagByTagObject.
	 */
	public static Set<RestaurantTag>  tag_set = new HashSet<RestaurantTag>();
	private RestaurantClassAdapter restaurantClassAdapter;
	private RestaurantTagAdapter restaurantTagAdapter;
	/**
	 * Read from the "is_need_tag_class" extra; it decides both whether ll_other_info is shown and
	 * whether the class and tag lists are loaded.
	 */
	private boolean  is_need_tag_class;
	
	/**
	 * Values returned on save: total_people and meal_time_type stay 0 when not given, and
	 * meal_time stays 0 unless an extra or the date picker sets it.
	 */
	private int total_people;
	private String amount;
	private float rating_delicious;
	private int meal_time_type;
	private long meal_time;
	
	/**
	 * Day shown when the date picker opens; initData sets these from today or from the meal_time
	 * extra.
	 */
	private int mYear;  
	private int mMonth;  
	private int mDay;  
	private Date selectedDate;
	private Calendar calendar = null;  
	private String selectedDateStr;
	private static final int TIME_DIALOG = 1;  
	private static final int DATE_DIALOG = 0;
	
	public static final int HANDLER_WHAT_RELOAD_CLASS = 1;
	public static final int HANDLER_WHAT_RELOAD_TAG = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meal_info);
		// initData must run after initView, because it writes into the views and reads the
		// calendar that initView creates.
		initView();
		initData();
	}
	
	@Override
	protected void initView() {
		Log.d("debug", "MealInfoActivity initView");
		title_bar_center = (ImageView)findViewById(R.id.iv_title_bar_center);
		title_bar_center.setBackgroundResource(R.drawable.title_yongcanxiangguanxinxi);
		title_bar_center.setVisibility(View.VISIBLE);
		
		ivCancel = (ImageView)findViewById(R.id.iv_cancel);
		ivCancel.setVisibility(View.VISIBLE);
		ivCancel.setOnClickListener(this);
		
		iv_top_right = (ImageView)findViewById(R.id.iv_top_right);
		iv_top_right.setBackgroundResource(R.drawable.lable_baocun);
		iv_top_right.setVisibility(View.VISIBLE);
		iv_top_right.setOnClickListener(this);
		
		et_amount = (EditText)findViewById(R.id.et_amount);
		
		iv_checkbox_zaocan = (ImageView)findViewById(R.id.iv_checkbox_zaocan);
		iv_checkbox_zaocan.setOnClickListener(this);
		
		iv_checkbox_wucan = (ImageView)findViewById(R.id.iv_checkbox_wucan);
		iv_checkbox_wucan.setOnClickListener(this);
		
		iv_checkbox_wancan = (ImageView)findViewById(R.id.iv_checkbox_wancan);
		iv_checkbox_wancan.setOnClickListener(this);
		
		iv_checkbox_yexiao = (ImageView)findViewById(R.id.iv_checkbox_yexiao);
		iv_checkbox_yexiao.setOnClickListener(this);
		
		//餐馆标签预设信息
		gv_tag = (GridView)findViewById(R.id.gv_tag);
		restaurantTagAdapter = new RestaurantTagAdapter(getLayoutInflater(), JiYiBiMealInfoActivity.this);
		gv_tag.setAdapter(restaurantTagAdapter);
		
		//餐馆类别
		gv_class = (GridView)findViewById(R.id.gv_class);
		restaurantClassAdapter = new RestaurantClassAdapter(getLayoutInflater(), JiYiBiMealInfoActivity.this);
		gv_class.setAdapter(restaurantClassAdapter);
		
		ll_other_info = (LinearLayout)findViewById(R.id.ll_other_info);
		
		et_total_people = (EditText)findViewById(R.id.et_total_people);
		tv_meal_time = (TextView)findViewById(R.id.tv_meal_time);
		
		btn_select_time = (Button)findViewById(R.id.btn_select_time);
		btn_select_time.setOnClickListener(this);
		
		rb_delicious = (RatingBar)findViewById(R.id.ratingBar_delicious);
		//设置修改Rating的监听  
		rb_delicious.setOnRatingBarChangeListener(this);
		
		gv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            @SuppressLint({ "NewApi", "ResourceAsColor" })
			@Override 
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The holder is stored as the cell's view tag; is_arrow marks the cell that
            	// reloads the list rather than a selectable class.
            	RestaurantClassAdapter.ViewHolder tag = (RestaurantClassAdapter.ViewHolder) view.getTag();
            	if(!tag.is_arrow){
            		RestaurantClass rc = tag.getRc();
            		RestaurantClass selectRc = new RestaurantClass();
            		boolean is_contains = false;
            		// Matches by id and keeps the stored instance, so that remove gets the object
            		// actually held in the set.
            		for(RestaurantClass r_c:class_id_set){
    					if(r_c.getId() == rc.getId()){
    						is_contains = true;
    						selectRc = r_c;
    						break;
    					}
            		}
            		//如果已经点选过,则去掉选中效果
            		if(is_contains){
    					tag.mText.setBackgroundColor(getResources().getColor(R.color.white));
    					tag.rl.setBackgroundColor(getResources().getColor(R.color.white));
    					tag.mText.setTextColor(getResources().getColor(R.color.text_lable));
    					// Removes the stored instance found above, not the adapter's rc, since the
    					// two may be different objects with the same id.
    					class_id_set.remove(selectRc);
    					return ;
            		}
            		// Deselection is checked first, so at the limit a selected class can still be
            		// removed; a third new pick only shows the toast.
            		if(class_id_set.size()>= 2){
            			ToastUtil.showMessage("最多只能选择2个类别");
            			return;
            		}
            		class_id_set.add(rc);
            		// The same random colour is applied to the text background and the container
            		// so the cell reads as one highlight.
            		int random_color = RestaurantTagAdapter.getTagRandomSelectedColor();
            		tag.mText.setBackgroundColor(getResources().getColor(random_color));
            		tag.rl.setBackgroundColor(getResources().getColor(random_color));
            		tag.mText.setTextColor(getResources().getColor(R.color.white));
            	}else{
            		// Tapping the arrow cell reloads the class list with is_need_arrow false, so
            		// the new list has no arrow cell.
            		loadClass(false);
            	}
            }  
        });
		
		
		//给指定位置的用户标签设置点选触发效果
		gv_tag.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
		    @SuppressLint({ "NewApi"})
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override  
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	RestaurantTagAdapter.ViewHolder tag = (RestaurantTagAdapter.ViewHolder) view.getTag();
            	// Same flow as the class grid: the arrow cell reloads without an arrow, and other
            	// cells toggle selection up to two.
            	if(tag.is_arrow){
            		loadTag(false);
            	}else{
            		RestaurantTag rt = tag.getRt();
            		RestaurantTag selectRt = JiYiBiMealInfoActivity.isContainsRestaurantTagByTagObject(rt);
            		if(selectRt!=null){
        				tag.mText.setBackgroundColor(getResources().getColor(R.color.white));
                		tag.rl.setBackgroundColor(getResources().getColor(R.color.white));
    					tag.mText.setTextColor(getResources().getColor(R.color.text_lable));
    					tag_set.remove(selectRt);
    				}else{
    					// Only a new pick is limited; removal above is always allowed.
    					if(tag_set.size()>=2){
    						ToastUtil.showMessage("最多只能选择2个标签");
	            			return;
	            		}
    					tag_set.add(rt);
    					int random_color = RestaurantTagAdapter.getTagRandomSelectedColor();
    					tag.mText.setBackgroundColor(getResources().getColor(random_color));
                		tag.rl.setBackgroundColor(getResources().getColor(random_color));
            			tag.mText.setTextColor(getResources().getColor(R.color.white));
    				}
            	}
		    }
		});
		
		is_need_tag_class = getIntent().getBooleanExtra("is_need_tag_class", false);
		
		if(is_need_tag_class){
			ll_other_info.setVisibility(View.VISIBLE);
		}
		
		// 日期格式化日期格式  
		calendar = Calendar.getInstance(Locale.CHINA);  
		// Shows today as yyyy-MM-dd; initData replaces this with the yyyy年MM月dd日 form when a
		// nonzero meal_time extra is present.
		Date date = new Date();  
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
		tv_meal_time.setText(sdf.format(date));
	}
	
	/**
	 * 在已选标签中,寻找与目标标签id相同的对象,没有则返回null
	 */
	public static RestaurantTag isContainsRestaurantTagByTagObject(RestaurantTag target_tag){
		// Returns the first stored tag whose id equals the target's id, or null when none matches
		// or the set is empty.
		RestaurantTag result = null;
		for(RestaurantTag rt : tag_set){
			if(rt.getId() == target_tag.getId()){
				result = rt;
				break;
			}
		}
		return result;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void initData() {
		Log.d("debug", "MealInfoActivity initData");
		amount = getIntent().getStringExtra("amount");
		// A missing rating extra defaults to 5 stars.
		rating_delicious = getIntent().getFloatExtra("rating_delicious", 5f);
		
		if(StringUtils.isNotBlank(amount))
			et_amount.setText(amount);
		
		rb_delicious.setRating(rating_delicious);
		
		// A stored 0 is treated as absent, so the people field is left empty.
		if(getIntent().hasExtra("total_people") && 	getIntent().getIntExtra("total_people", 0)!=0){
			et_total_people.setText(getIntent().getIntExtra("total_people", 0)+"");
		}
		
		// A slot id of 0 means no slot; otherwise the matching checkbox is highlighted and
		// meal_time_type is set.
		if(getIntent().hasExtra("meal_time_type") && getIntent().getIntExtra("meal_time_type", 0)!=0){
			selectMealType(getIntent().getIntExtra("meal_time_type", 0));	
		}
		
		// mMonth按1-12保存,弹出日期框时再减1
		mYear = calendar.get(Calendar.YEAR);  
		mMonth = calendar.get(Calendar.MONTH) + 1;  
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		// meal_time 0 means no date was passed. Otherwise the label and the picker's start day
		// come from that timestamp, each field formatted in the default time zone.
		if(getIntent().hasExtra("meal_time") && 	0l!=(getIntent().getLongExtra("meal_time", 0))){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日"); 
			meal_time = getIntent().getLongExtra("meal_time", 0);
			selectedDate = new Date(meal_time);
			selectedDateStr = sdf.format(selectedDate);
			tv_meal_time.setText(selectedDateStr);
			SimpleDateFormat sdf_yyyy = new SimpleDateFormat("yyyy");
			SimpleDateFormat sdf_mm = new SimpleDateFormat("MM");
			SimpleDateFormat sdf_dd = new SimpleDateFormat("dd");
			String yyyy = sdf_yyyy.format(selectedDate);
			// Integer.valueOf drops leading zeros, so month text "03" becomes mMonth 3.
			mYear = Integer.valueOf(yyyy);
			String mm = sdf_mm.format(selectedDate);
			mMonth = Integer.valueOf(mm);
			String dd = sdf_dd.format(selectedDate);
			mDay = Integer.valueOf(dd);
			System.out.println("格式化后的日期："+selectedDateStr+",yyyy:"+yyyy+",mm"+mm+",dd:"+dd);
		}
			
		if(is_need_tag_class){
			// Both lists first load with the arrow cell; tapping it reloads them without one.
			loadClass(true);
			loadTag(true);
		}
	}
	
	public void loadClass(boolean is_need_arrow){
		// The adapter is cleared before the task starts so old items are not shown while the new
		// list loads; the task also receives the arrow flag.
		restaurantClassAdapter.setIs_show_arrow(is_need_arrow);
		restaurantClassAdapter.clear();
		new GetRestaurantClassListTask(JiYiBiMealInfoActivity.this, restaurantClassAdapter,is_need_arrow).execute();
	}
	
	public void loadTag(boolean is_need_arrow){
		restaurantTagAdapter.setIs_show_arrow(is_need_arrow);
		restaurantTagAdapter.clear();
		new GetRestaurantTagListTask(JiYiBiMealInfoActivity.this, restaurantTagAdapter,is_need_arrow).execute();
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 点击选择餐馆时间
		case R.id.btn_select_time:  
			// DatePickerDialog months are 0-based, hence mMonth-1 as the starting month.
			DatePickerDialog pickerDialog = new DatePickerDialog(JiYiBiMealInfoActivity.this,DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
				new DatePickerDialog.OnDateSetListener() {
					@SuppressLint("SimpleDateFormat")
					@Override
					public void onDateSet(DatePicker view, int year,int month, int dayOfMonth) {
						// 月份从0开始,所以要加1
						mMonth = month + 1;
						mYear = year;
						mDay = dayOfMonth;
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
						// The string is not zero-padded: picker month 2 and day 5 give mMonth 3
						// and a string ending in "-3-5", which the "yyyy-MM-dd" parser still
						// accepts.
						selectedDateStr = mYear+"-"+mMonth+"-"+mDay;
						try {
							selectedDate = df.parse(String.valueOf(selectedDateStr));
							// The parsed date has no time part, so meal_time is midnight of the
							// chosen day in the default time zone.
							meal_time = selectedDate.getTime();
							Log.d("debug", "selectedDateStr:"+selectedDateStr+",selectedDate:"+String.valueOf(selectedDate));
							tv_meal_time.setText(mYear+"年"+mMonth+"月"+mDay+"日");
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}, mYear, mMonth-1, mDay);
				pickerDialog.show();
				break;
			case R.id.iv_checkbox_zaocan:
				selectMealType(MealTimeType.ZAOCAN.getId());	
				break;
			case R.id.iv_checkbox_wucan:
				selectMealType(MealTimeType.WUCAN.getId());	
				break;
			case R.id.iv_checkbox_wancan:
				selectMealType(MealTimeType.WANCAN.getId());	
				break;
			case R.id.iv_checkbox_yexiao:
				selectMealType(MealTimeType.YEXIAO.getId());	
				break;
			case R.id.iv_cancel:
				finish();
				break;
			case R.id.iv_top_right:
				// Values go into the intent that started this activity, so any extras not
				// overwritten here, such as is_need_tag_class, are returned unchanged; amount is
				// sent as raw text, possibly empty.
				getIntent().putExtra("amount", et_amount.getText().toString());
				getIntent().putExtra("rating_delicious",rating_delicious);
				// A blank people field leaves total_people at its previous value, 0 unless a save
				// has already run.
				if(StringUtils.isNotBlank(et_total_people.getText().toString()))
					total_people = Integer.valueOf(et_total_people.getText().toString());
				getIntent().putExtra("total_people", total_people);
				
				// meal_time is 0 if neither the extra nor the picker supplied a date, and
				// meal_time_type is 0 if no slot was chosen.
				getIntent().putExtra("meal_time", meal_time);
				getIntent().putExtra("meal_time_type", meal_time_type);

				Log.d("debug", "getIntent().getExtras:"+getIntent().getExtras());
				setResult(RESULT_OK, getIntent());
				finish();
				break;
		default:
			break;
		}
	}
	
	/**
	 * 选中用餐时段
	 * */
	private void selectMealType(int mealTimeTypeId) {
		// The id is stored first; all four boxes are then reset and only the matching one is
		// highlighted, so an id matching none leaves every box unselected.
		meal_time_type = mealTimeTypeId;
		// 重置选择方式,全部设置为未选中状态
		iv_checkbox_zaocan.setBackgroundResource(R.drawable.checkbox2_normal);
		iv_checkbox_wucan.setBackgroundResource(R.drawable.checkbox2_normal);
		iv_checkbox_wancan.setBackgroundResource(R.drawable.checkbox2_normal);
		iv_checkbox_yexiao.setBackgroundResource(R.drawable.checkbox2_normal);

		// 早餐
		if (mealTimeTypeId == MealTimeType.ZAOCAN.getId()) {
			iv_checkbox_zaocan.setBackgroundResource(R.drawable.checkbox2_pressed);}
		// 午餐
		else if (mealTimeTypeId == MealTimeType.WUCAN.getId()) {
			iv_checkbox_wucan.setBackgroundResource(R.drawable.checkbox2_pressed);}
		// 晚餐
		else if (mealTimeTypeId == MealTimeType.WANCAN.getId()) {
			iv_checkbox_wancan.setBackgroundResource(R.drawable.checkbox2_pressed);}
		// 夜宵
		else if (mealTimeTypeId == MealTimeType.YEXIAO.getId()) {
			iv_checkbox_yexiao.setBackgroundResource(R.drawable.checkbox2_pressed);}
	}
	
	

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
		int rating_num = ratingBar.getNumStars();
        // Only the taste rating bar updates rating_delicious, which the save button sends back as
        // the "rating_delicious" extra.
        switch (ratingBar.getId()){
	            case R.id.ratingBar_delicious:
	                rating_delicious = rating;
	                break;
	            default:
	                break;
        }
	}

	
}
