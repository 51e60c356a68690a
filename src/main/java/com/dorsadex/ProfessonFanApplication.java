/*
 * Application subclass that sets up process-wide services once in onCreate and then acts as a
 * shared holder reached through getInstance. onCreate stores the instance statically, records the
 * cache directory and creates the NetworkApiImpl. It also reads package info for the version
 * getters and initializes the chat helper, the Baidu map SDK, the image loader, ShareSDK and the
 * assets database manager. Other code reads the state it keeps: lazily built image display
 * options, the current location with a fixed fallback, the base image URL from the generated
 * ApiUrlConfig, and the activity list that exit finishes.
 */
package com.dorsadex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.hyphenate.chatuidemo.DemoHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dorsadex.db.AssetsDatabaseManager;
import com.dorsadex.network.ApiUrlConfig;
import com.dorsadex.network.NetworkApi;
import com.dorsadex.network.impl.NetworkApiImpl;

import java.util.LinkedList;
import java.util.List;

public class ProfessonFanApplication extends Application {

    /**
     * Built on first request by either getDisplayImageOptions overload and then shared by both.
     */
    protected DisplayImageOptions displayImageOptions;

    protected String appCacheFileDir;

    protected Vibrator mVibrator;

    private static ProfessonFanApplication professonFanApplication;

    /**
     * Stays null if the package lookup in onCreate fails; the version getters read it.
     */
    private PackageInfo mInfo;//app的版本信息

    private NetworkApi mNetwokApi;

    private boolean isHideActivityCarouselDiagram = false;

    //当前定位，为空时使用预设坐标
    protected BDLocation currentBDLocation;


    protected boolean m_bKeyRight = true;
    @SuppressLint("SdCardPath")
    protected final String DATABASE_PATH = "/data/data/com.dorsadex/databases/fjs.db";

    /**
     * IMAGE_URL is generated by AutoGenerateApiConstant from the image_url of the selected dev
     * mode.
     */
    public String getImgUrl() {
        return ApiUrlConfig.IMAGE_URL;
    }

    //存放activity堆栈
    private List<Activity> activityList = new LinkedList<>();

    /**
     * Activities added here are the ones exit finishes; nothing in this class removes them.
     */
    protected void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * When no location has been set, builds one at latitude 35.3349 and longitude 108.2319 and
     * caches it, so later calls return that same object until setCurrentBDLocation replaces it.
     */
    public BDLocation getCurrentBDLocation() {
        if (currentBDLocation == null) {
            currentBDLocation = new BDLocation();
            Double latitude = 35.3349;
            Double longitude = 108.2319;
            currentBDLocation.setLatitude(latitude);
            currentBDLocation.setLongitude(longitude);
            Log.d("error", "getCurrentBDLocation currentBDLocation is null");
        }

        return currentBDLocation;
    }

    /**
     * Passing null makes the next getCurrentBDLocation build the fallback location again.
     */
    public void setCurrentBDLocation(BDLocation currentBDLocation) {
        Log.d("debug", "setCurrentBDLocation 更新当前位置");
        this.currentBDLocation = currentBDLocation;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first, so getInstance returns this object while the later initialization steps
        // run.
        professonFanApplication = this;

        appCacheFileDir = getApplicationContext().getCacheDir().getAbsolutePath();
        mNetwokApi = new NetworkApiImpl();

        //获取版本信息
        try {
            // Flags 0 request only the basic package info, which is enough for versionCode and
            // versionName.
            mInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("error", "初始化版本信息发生错误：" + e.getMessage());
        }

        DemoHelper.getInstance().init(this);


        //baidu  初始化百度SDK
        SDKInitializer.initialize(this);

        //初始化image loader
        initImageLoader();

        // 初始化分享
        ShareSDK.initSDK(this);

        // 初始化assets数据库管理
        AssetsDatabaseManager.initManager(this);
    }

    public String getAppCacheFileDir() {
        return appCacheFileDir;
    }

    private void initImageLoader() {
        // The image loader has to be initialized before any view asks it to display an image.
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(getApplicationContext());
        ImageLoader.getInstance().init(configuration);
    }

    public DisplayImageOptions getDisplayImageOptions() {
        if (displayImageOptions == null) {
            displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading).showImageForEmptyUri(R.drawable.loading).showImageOnFail(R.drawable.loading)// 设置图片Uri为空或是错误的时候显示的图片
                    .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                    .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)// 设置图片以如何的编码方式显示
                    .bitmapConfig(Bitmap.Config.ARGB_8888)// 设置图片的解码类型
                    .resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
                    .displayer(new RoundedBitmapDisplayer(20))// 是否设置为圆角，弧度为多少
                    .displayer(new FadeInBitmapDisplayer(100))// 是否图片加载好后渐入的动画时间
                    .build();
        }
        return displayImageOptions;
    }

    /**
     * Uses the same cached field as the no-argument overload, so failResId takes effect only if
     * this call is the one that builds the options.
     */
    public DisplayImageOptions getDisplayImageOptions(int failResId) {
        if (displayImageOptions == null) {
            displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading).showImageForEmptyUri(R.drawable.loading).showImageOnFail(failResId)// 设置图片Uri为空或是错误的时候显示的图片
                    .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                    .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)// 设置图片以如何的编码方式显示
                    .bitmapConfig(Bitmap.Config.ARGB_8888)// 设置图片的解码类型
                    .resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
                    .displayer(new RoundedBitmapDisplayer(20))// 是否设置为圆角，弧度为多少
                    .displayer(new FadeInBitmapDisplayer(100))// 是否图片加载好后渐入的动画时间
                    .build();
        }
        return displayImageOptions;
    }

    // 返回当前版本代码
    public int getVersionCode() {
        // Depends on onCreate having filled mInfo.
        return mInfo.versionCode;
    }

    // 返回当前版本名字
    public String getVersionName() {
        return mInfo.versionName;
    }


    /**
     * Normally returns the instance stored by onCreate.
     */
    public static ProfessonFanApplication getInstance() {
        if (professonFanApplication == null) {
            professonFanApplication = new ProfessonFanApplication();
        }
        return professonFanApplication;
    }

    public NetworkApi getNetApi() {
        return mNetwokApi;
    }

    /**
     * Finishes each tracked activity in the order they were added, then ends the process with
     * status 0.
     */
    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        System.exit(0);
    }

    public boolean isHideActivityCarouselDiagram() {
        return isHideActivityCarouselDiagram;
    }

    public void setHideActivityCarouselDiagram(boolean isHideActivityCarouselDiagram) {
        this.isHideActivityCarouselDiagram = isHideActivityCarouselDiagram;
    }
}
