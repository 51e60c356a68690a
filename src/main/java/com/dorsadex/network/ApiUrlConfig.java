/*
 * Builds each backend address as a static string by appending a fixed path to one base URL. The
 * base comes from the system property "fan.api.url", with a default when it is unset. It is read
 * once, when the class initializes, so setting the property after the class has loaded changes
 * none of the constants. Paths under "/index.php/FanApi/" are what NetworkApiImpl posts its
 * request maps to through Caller. Paths under "/FanWap/" name HTML pages.
 */
package com.dorsadex.network;

/**
 * Holds constants only. ADDFOODFRIEND and ADDFRIENDS resolve to the same path, so editing one of
 * them does not move the other.
 */
public class ApiUrlConfig {

    public static final String CURRENT_DEV_MODE_URL=System.getProperty("fan.api.url", "https://app.example");

    /**
     * Prefix for relative paths that have no leading slash. For example, appending "upload/a.jpg"
     * yields the base followed by "/upload/a.jpg".
     */
    public static final String IMAGE_URL=CURRENT_DEV_MODE_URL+"/";

    /*用户登录*/
    public static final String LOGINURL=CURRENT_DEV_MODE_URL+"/index.php/FanApi/Login/login";

    /*qq授权登录*/
    public static final String QQAUTHLOGIN=CURRENT_DEV_MODE_URL+"/index.php/FanApi/Login/QQlogin";

    /*我的账户，获取用户信息*/
    public static final String GETUSERINFO=CURRENT_DEV_MODE_URL+"/index.php/FanApi/PersonalCenter/getUserData";

    /*我的账户，修改用户个人信息*/
    public static final String MODIFYUSERINFO=CURRENT_DEV_MODE_URL+"/index.php/FanApi/PersonalCenter/modifyUserMessage";

    /*微信授权登录*/
    public static final String WECHATAUTHLOGIN=CURRENT_DEV_MODE_URL+"/index.php/FanApi/Login/WXlogin";

    /*注册页面，发送手机验证码*/
    public static final String SENDPHONECHECKCODE=CURRENT_DEV_MODE_URL+"/index.php/FanApi/Register/getPhoneCode";

    /*注册页面,注册*/
    public static final String REGISTER=CURRENT_DEV_MODE_URL+"/index.php/FanApi/Register/register";

    /*忘记密码页面，通过手机号码修改登录密码*/
    public static final String MODIFYLOGINPWDBYPHONENUMBER=CURRENT_DEV_MODE_URL+"/index.php/FanApi/Login/resetPassword";

    /*通过手机号判断用户是否绑定手机号*/
    public static final String EXISTUSERBYPHONENUMBERTASK=CURRENT_DEV_MODE_URL+"/index.php/FanApi/Login/isPhone";

    /*获取省级信息*/
    public static final String GETPROVINCELIST=CURRENT_DEV_MODE_URL+"/index.php/FanApi/Register/getRegion";

    /*获取城市信息*/
    public static final String GETCITYLIST=CURRENT_DEV_MODE_URL+"/index.php/FanApi/Register/getCity";

    /*关于我们*/
    public static final String ABOUTUS=CURRENT_DEV_MODE_URL+"/FanWap/aboutUs.html";

    /*用户协议*/
    public static final String USER_AGREEMENT = CURRENT_DEV_MODE_URL+"/FanWap/agreement.html";

    /*意见反馈*/
    public static final String FEEDBACK=CURRENT_DEV_MODE_URL+"/FanWap/advice.html";

    /*别人关注过我*/
    public static final String BEINTERESTEDIN=CURRENT_DEV_MODE_URL+"/index.php/FanApi/FoodCircle/beInterestedIn";

    /*美食圈*/
    public static final String FOODCIRCLE=CURRENT_DEV_MODE_URL+"/index.php/FanApi/FoodCircle/foodCircle";

    /*美食圈报表*/
    public static final String REPORTFORMS=CURRENT_DEV_MODE_URL+"/index.php/FanApi/ReportForms/reportForms";

    /*添加朋友*/
    public static final String ADDFOODFRIEND=CURRENT_DEV_MODE_URL+"/index.php/FanApi/FoodCircle/addFoodFriend";

    /*搜索通信录*/
    public static final String CHECKNUMBERREGISTSTATUS=CURRENT_DEV_MODE_URL+"/index.php/FanApi/FoodCircle/addressBook";

    /*搜索用户*/
    public static final String SEARCHFRIENDS=CURRENT_DEV_MODE_URL+"/index.php/FanApi/FoodCircle/searchFriends";

    /*获取个人信息*/
    public static final String GETUSERMESSAGE=CURRENT_DEV_MODE_URL+"/index.php/FanApi/FoodCircle/getUserMessage";

    /*获取朋友信息*/
    public static final String USERMESSAGE=CURRENT_DEV_MODE_URL+"/index.php/FanApi/FoodCircle/userMessage";

    /*增加好友*/
    public static final String ADDFRIENDS=CURRENT_DEV_MODE_URL+"/index.php/FanApi/FoodCircle/addFoodFriend";

    // 获取列表
    public static final String GETSHIKELIST=CURRENT_DEV_MODE_URL+"/index.php/FanApi/MealList/recordList";

    // 删除食刻
    public static final String DELETESHIKE=CURRENT_DEV_MODE_URL+"/index.php/FanApi/MealList/delRecord";

    //食刻列表网页
    public static final String SHIKE_LIST=CURRENT_DEV_MODE_URL+"/FanWap/shike_android.html";

    //食刻详情网页
    public static final String SHIKE_DETAILS=CURRENT_DEV_MODE_URL+"/FanWap/shike_details.html";

    // 版本信息
    public static final String VERSION_UPDATE=CURRENT_DEV_MODE_URL+"/index.php/FanApi/version/getVersionInfo";

    //食刻接口
    //快速发布--上传图片
    public static final String RECORD_UPLOADIMG=CURRENT_DEV_MODE_URL+"/index.php/FanApi/Record/uploadImg";
    //快速发布--上传视频
    public static final String RECORD_UPLOADVIDEO=CURRENT_DEV_MODE_URL+"/index.php/FanApi/Record/uploadVideo";
    //快速发布--发布食刻接口
    public static final String PUBLISH_RECORD=CURRENT_DEV_MODE_URL+"/index.php/FanApi/Record/addRecord";
    //食刻分类列表
    public static final String LIST_RESTAURANT_CLASS=CURRENT_DEV_MODE_URL+"/index.php/FanApi/Record/restaurantClass";
    //食刻标签列表
    public static final String LIST_RESTAURANT_TAG=CURRENT_DEV_MODE_URL+"/index.php/FanApi/Record/restaurantTags";


    // 我的足迹
    //获取别人的足迹列表
    public static final String LISTZUJIBYUSERID=CURRENT_DEV_MODE_URL+"/index.php/FanApi/Footprint/userFootprintList";
    //批量设置足迹权限
    public static final String BATCHSETUPZUJIPOWER=CURRENT_DEV_MODE_URL+"/index.php/FanApi/Footprint/footprintVisibleBatch";
    //设置足迹权限关闭开启
    public static final String ZUJISHEZHIOPEN=CURRENT_DEV_MODE_URL+"/index.php/FanApi/Footprint/footprintVisible";


    //获取餐厅足迹列表
    public static final String LISTRESTAURANTZUJI=CURRENT_DEV_MODE_URL+"/index.php/FanApi/Footprint/restaurantFootprintList";


    //获取全网足迹统计接口
    public static final String FOOTPRINTLIST=CURRENT_DEV_MODE_URL+"/index.php/FanApi/Footprint/footprintList";

}
