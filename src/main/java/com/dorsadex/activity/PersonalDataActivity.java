/*
 * Shows the logged-in user's profile and lets the user change the head image and the province and
 * city, sending each change to the server and then to UserUtils.updateUserInfo. A head change runs
 * in this order: onActivityResult receives the picked file path, previews it, and posts
 * TO_UPLOAD_IMAGE to the handler. The handler uploads the file, then saves the returned server
 * path with ModifyUserHeadTask. For the location, picking a province records it, clears the city,
 * opens the city popup and reloads the city list for that province. Picking a city sends both ids
 * with ModifyProvinceCityTask. The province, city and head_url fields are shared between these
 * click handlers and the task callbacks.
 */
package com.dorsadex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldanex.common.listener.SimpleTaskListener;
import com.peldanex.common.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorsadex.ProfessonFanApplication;
import com.dorsadex.R;
import com.dorsadex.adapter.CityAdapter;
import com.dorsadex.adapter.ProvinceAdapter;
import com.dorsadex.model.City;
import com.dorsadex.model.Province;
import com.dorsadex.model.Sex;
import com.dorsadex.model.User;
import com.dorsadex.task.GetCityListTask;
import com.dorsadex.task.GetProvinceListTask;
import com.dorsadex.task.JiYiBiUploadImageSingleTask;
import com.dorsadex.task.ModifyProvinceCityTask;
import com.dorsadex.task.ModifyUserHeadTask;
import com.dorsadex.utils.ToastUtil;
import com.dorsadex.utils.UserUtils;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心-个人资料
 * 
 * Holds the province and city pickers, the head image upload and the rows that open the
 * nickname, sex and signature editors.
 */
public class PersonalDataActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until the first tap on the city row, which calls initProvincePop to create it.
     */
    private PopupWindow provincePop;
    /**
     * Null until the first province is picked, which calls initCityPop to create it.
     */
    private PopupWindow cityPop;
    private ImageView iv_title_bar_center;
    private TextView tv_nickname;
    private TextView tv_sex;
    private TextView tv_province_name;
    private TextView tv_city_name;
    private TextView tv_signature;
    private ImageView iv_cancel;
    private RelativeLayout rl_nickname;
    private RelativeLayout rl_signature;
    private RelativeLayout rl_head;
    private RelativeLayout rl_sex;
    private RelativeLayout rl_city;

    private ListView lvProvince, lvCity;
    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;

    private ImageView iv_head;
    /**
     * First holds the local path of the picked image, then the server path taken from the upload
     * response, so ModifyUserHeadTask and the stored user get the server value when the response
     * has it.
     */
    private String head_url;

    /**
     * Set by the province list click and read later by the city click and by the
     * ModifyProvinceCityTask success callback for names.
     */
    private Province selectedProvince;
    private City selectedCity;

    /**
     * The province id is passed to GetCityListTask to load its cities and sent with selectCityId
     * to ModifyProvinceCityTask; a blank value means the picked row has no id.
     */
    private String selectProvinceeId;
    private String selectCityId;

    /**
     * TO_SELECT_IMAGE is the request code for SelectPicActivity. TO_UPLOAD_IMAGE is the message
     * code the handler reacts to.
     */
    public static final int TO_SELECT_IMAGE = 1001;
    public static final int TO_UPLOAD_IMAGE = 1002;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TO_UPLOAD_IMAGE:
                    // Two requests are chained: the file at head_url is uploaded first, and only
                    // its success starts ModifyUserHeadTask. A failure at either step does
                    // nothing.
                    new JiYiBiUploadImageSingleTask(PersonalDataActivity.this, head_url,
                            new SimpleTaskListener() {
                                @Override
                                public void success(JSONObject data) {
                                    try {
                                        // If pic_url or file is missing, the JSONException is only
                                        // printed. head_url then keeps the local path, and
                                        // ModifyUserHeadTask still runs with that value.
                                        String imagePath = data.getJSONObject("pic_url").getString(
                                                "file");
                                        head_url = imagePath;
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    new ModifyUserHeadTask(head_url, new SimpleTaskListener() {

                                        @Override
                                        public void success(JSONObject data) {
                                            ToastUtil.showMessage("修改头像成功~");
                                            // The User passed to updateUserInfo has only head_url
                                            // set.
                                            User user = new User();
                                            user.setHead_url(head_url);
                                            UserUtils.updateUserInfo(user);
                                        }

                                        @Override
                                        public void failure(String errorCode, String message) {
                                        }
                                    }).execute();
                                }

                                @Override
                                public void failure(String errorCode, String message) {
                                }
                            }).execute();
                    break;
                default:

                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views. initData runs after initView
        // because it writes into those views.
        setContentView(R.layout.activity_personal_data);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        iv_title_bar_center = (ImageView) findViewById(R.id.iv_title_bar_center);
        iv_title_bar_center.setImageResource(R.drawable.title_gerenziliao);

        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(this);

        // rl_head gets no click listener. Taps on the head image are handled through iv_head.
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);

        rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);

        rl_nickname.setOnClickListener(this);

        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        rl_sex.setOnClickListener(this);
        rl_signature = (RelativeLayout) findViewById(R.id.rl_signature);
        rl_signature.setOnClickListener(this);

        rl_city = (RelativeLayout) findViewById(R.id.rl_city);
        rl_city.setOnClickListener(this);

        iv_head = (ImageView) findViewById(R.id.iv_head);
        iv_head.setOnClickListener(this);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);

        tv_sex = (TextView) findViewById(R.id.tv_sex);

        tv_province_name = (TextView) findViewById(R.id.tv_province_name);

        tv_city_name = (TextView) findViewById(R.id.tv_city_name);

        tv_signature = (TextView) findViewById(R.id.tv_signature);
        // Building both list views here means lvProvince and lvCity already exist before any click
        // can open a popup.
        initPopupWindows(getLayoutInflater());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The message is sent only when a picture was actually chosen. For any other result,
        // nothing happens.
        Message msg = Message.obtain();
        if (resultCode == RESULT_OK && requestCode == TO_SELECT_IMAGE) {
            // 拿到选中图片的路径
            head_url = data.getStringExtra("photo_path");
            // The full file is decoded, then passed through ImageUtils.zoomImg with 100 by 100 for
            // the preview shown in iv_head.
            Bitmap bm = BitmapFactory.decodeFile(head_url);
            iv_head.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv_head.setImageBitmap(ImageUtils.zoomImg(bm, 100, 100));
            msg.what = TO_UPLOAD_IMAGE;
            // The upload is posted instead of called directly, so it starts on a later pass of the
            // message loop after onActivityResult returns.
            handler.sendMessage(msg);
        }
    }

    private void initPopupWindows(LayoutInflater inflater) {
        lvProvince = (ListView) inflater.inflate(R.layout.listview_select_city, null);
        lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped row in the adapter, then invalidates the list so the rows
                // redraw with the new selection.
                provinceAdapter.setSelectItem(position);
                provinceAdapter.notifyDataSetInvalidated();

                Province province = provinceAdapter.getItem(position);
                selectedProvince = province;
                selectProvinceeId = province.getId();
                // The old city belongs to the previous province, so it is cleared until a new city
                // is tapped.
                selectCityId = "";
                provincePop.dismiss();
                // With a non-blank id, the city popup is toggled: shown under tv_province_name if
                // hidden, dismissed if already showing. Only a blank id shows the toast.
                if (StringUtils.isNotBlank(selectProvinceeId)) {
                    if (cityPop == null) {
                        initCityPop();
                    }
                    if (!cityPop.isShowing()) {
                        cityPop.showAsDropDown(tv_province_name, -13, 25);
                    } else {
                        cityPop.dismiss();
                    }
                } else {
                    ToastUtil.showMessage("请先选择省份");
                }
                // Runs for every province tap, including a blank id, which is then passed to
                // GetCityListTask.
                loadCityList();
            }
        });
        provinceAdapter = new ProvinceAdapter(inflater);
        // GetProvinceListTask fills provinceAdapter itself; the list is bound to the adapter right
        // away and shows rows as they arrive.
        new GetProvinceListTask(this, provinceAdapter).execute();
        lvProvince.setAdapter(provinceAdapter);

        lvCity = (ListView) inflater.inflate(R.layout.listview_select_city, null);
        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cityAdapter.setSelectItem(position);
                cityAdapter.notifyDataSetInvalidated();
                City city = cityAdapter.getItem(position);
                selectedCity = city;
                // A city row with a blank id shows the placeholder text, but
                // ModifyProvinceCityTask is still sent with that blank city id below.
                if (StringUtils.isNotBlank(city.getId())) {
                    // selectedProvince is already set: city rows only exist after a province
                    // has been tapped.
                    tv_province_name.setText(selectedProvince.getName());
                    tv_city_name.setText(city.getName());
                } else {
                    tv_city_name.setText("请选择");
                }
                selectCityId = city.getId();
                cityPop.dismiss();
                // Both ids are passed when the task is built. The success callback, however, reads
                // selectCityId, selectedCity and selectedProvince as they are when it runs.
                new ModifyProvinceCityTask(selectProvinceeId, selectCityId, new SimpleTaskListener() {

                    @Override
                    public void success(JSONObject data) {
                        ToastUtil.showMessage("修改省市区成功~");
                        User user = new User();
                        user.setCity_id(selectCityId);
                        user.setCity_name(selectedCity.getName());
                        user.setProvince_id(selectProvinceeId);
                        user.setProvince_name(selectedProvince.getName());
                        UserUtils.updateUserInfo(user);
                    }

                    @Override
                    public void failure(String errorCode, String message) {
                    }
                }).execute();
            }

        });
    }

    private void loadCityList() {
        // A new adapter is made for each province so cities of the previously picked province are
        // not kept. lvCity is re-bound to it.
        cityAdapter = new CityAdapter(getLayoutInflater());
        new GetCityListTask(PersonalDataActivity.this, cityAdapter, selectProvinceeId).execute();
        lvCity.setAdapter(cityAdapter);
    }

    public void initProvincePop() {
        // The popup is created focusable. Its WRAP_CONTENT size is then replaced by a fixed 225 by
        // 273 pixels.
        provincePop = new PopupWindow(lvProvince, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置背景图片， 点其他地方消失
        provincePop.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_select_city));

        provincePop.setHeight(273);
        provincePop.setWidth(225);
    }

    public void initCityPop() {
        cityPop = new PopupWindow(lvCity, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置背景图片， 点其他地方消失
        cityPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_select_city));
        // Same fixed size and background as the province popup, so both drop-downs line up under
        // tv_province_name.
        cityPop.setHeight(273);
        cityPop.setWidth(225);
    }

    @Override
    protected void initData() {
        // Each field is written only when the stored value is non-blank; otherwise the text from
        // the layout stays.
        if (StringUtils.isNotBlank(UserUtils.getLoginUser().getNickname())) {
            tv_nickname.setText(UserUtils.getLoginUser().getNickname());
        }
        if (StringUtils.isNotBlank(UserUtils.getLoginUser().getCity_name())) {
            tv_city_name.setText(UserUtils.getLoginUser().getCity_name());
        }
        if (StringUtils.isNotBlank(UserUtils.getLoginUser().getProvince_name())) {
            tv_province_name.setText(UserUtils.getLoginUser().getProvince_name());
        }
        if (StringUtils.isNotBlank(UserUtils.getLoginUser().getSignature())) {
            tv_signature.setText(UserUtils.getLoginUser().getSignature());
        }
        if (StringUtils.isNotBlank(UserUtils.getLoginUser().getHead_url())) {
            // The stored head_url is a relative path, joined to the application's image base URL
            // before loading.
            ImageLoader.getInstance()
                    .displayImage(
                            ProfessonFanApplication.getInstance().getImgUrl()
                                    + UserUtils.getLoginUser().getHead_url(),
                            iv_head,
                            ProfessonFanApplication.getInstance().getDisplayImageOptions());
        }
        if (StringUtils.isNotBlank(UserUtils.getLoginUser().getSex())) {
            // Integer.valueOf throws NumberFormatException if the stored sex is not numeric. A
            // number matching neither the Man nor the Woman id leaves tv_sex unchanged.
            Integer sex_int = Integer.valueOf(UserUtils.getLoginUser().getSex());
            if (sex_int == Sex.Man.getId()) {
                tv_sex.setText(Sex.Man.getName());
            } else if (sex_int == Sex.Woman.getId()) {
                tv_sex.setText(Sex.Woman.getName());
            }
        }

    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by the branches; only the navigation cases give it a target class.
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.iv_head:
                intent.setClass(this, SelectPicActivity.class);
                startActivityForResult(intent, TO_SELECT_IMAGE);

                break;
            case R.id.iv_cancel:
                finish();
                break;

            case R.id.rl_nickname:
                intent.setClass(this, ModifyNicknameActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_sex:
                intent.setClass(this, ModifySexActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_city:
                // Same lazy creation and show-or-dismiss toggle as the tv_select_province case
                // below.
                if (provincePop == null) {
                    initProvincePop();
                }

                if (!provincePop.isShowing()) {
                    provincePop.showAsDropDown(tv_province_name, -13, 25);
                } else {
                    provincePop.dismiss();
                }

                break;
            case R.id.rl_signature:
                intent.setClass(this, ModifySignatureActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_select_province:
                if (provincePop == null) {
                    initProvincePop();
                }

                if (!provincePop.isShowing()) {
                    provincePop.showAsDropDown(tv_province_name, -13, 25);
                } else {
                    provincePop.dismiss();
                }
                break;
            default:
                break;
        }
    }

}
