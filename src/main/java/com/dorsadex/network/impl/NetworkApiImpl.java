/*
 * Turns each API call into a parameter map, posts it through one shared Caller to the matching
 * ApiUrlConfig address, and wraps the returned string in NetworkBean or NetworkBeanUseArray.
 * Methods with typed arguments build their own map. Most of them start from HttpRequestParamsMap,
 * so the request carries its fixed entry; login uses a plain HashMap and does not. Map-taking
 * methods forward the caller's map unchanged. File uploads go through UploadFileUtils instead of
 * Caller. Only getVersion and zuJiSheZhiOpen test the reply for null; every other method passes it
 * straight to a wrapper constructor.
 */
package com.dorsadex.network.impl;

import android.util.Log;

import com.peldanex.common.network.core.Caller;
import com.peldanex.common.network.model.NetworkBean;
import com.peldanex.common.network.model.NetworkBeanUseArray;
import com.peldanex.common.utils.MD5Utils;
import com.peldanex.common.utils.UploadFileUtils;
import com.dorsadex.model.QQUser;
import com.dorsadex.model.WechatUser;
import com.dorsadex.network.ApiUrlConfig;
import com.dorsadex.network.HttpRequestParamsMap;
import com.dorsadex.network.NetworkApi;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class NetworkApiImpl implements NetworkApi {

    /**
     * Created once per instance in the constructor and reused by every posting method, so all of
     * this object's requests go through one Caller.
     */
    private Caller mCaller;

    public NetworkApiImpl () {
        mCaller = new Caller();
    }

    @Override
    public NetworkBean login(String phone_number, String user_pwd) {
        // A plain HashMap, unlike the other typed calls, so the login request lacks the fixed
        // "jilei_canshu" entry.
        Map<String, Object> params = new HashMap<>();
        params.put("phone_number", phone_number);
        // Only the MD5Utils digest is put in the map; the plain password is never sent.
        params.put("user_pwd", MD5Utils.getMD5Str(user_pwd));
        String result = mCaller.httpPost(params, ApiUrlConfig.LOGINURL);
        // The reply is not checked for null here; what an empty or null reply yields is up to
        // NetworkBean.
        NetworkBean networkBean =new NetworkBean(result);
        return networkBean;
    }

    @Override
    public NetworkBean sendPhoneCheckCode(String phone_number) {
        // HttpRequestParamsMap, so this request also carries the fixed entry.
        Map<String, Object> params = new HttpRequestParamsMap();
        params.put("phone_number",phone_number);
        String result = mCaller.httpPost(params, ApiUrlConfig.SENDPHONECHECKCODE);
        NetworkBean networkBean =new NetworkBean(result);
        return networkBean;
    }

    @Override
    public NetworkBean register(String mobile_phone, String login_pwd, String province_id, String city_id, String check_code) {
        Map<String, Object> params = new HttpRequestParamsMap();
        params.put("mobile_phone", mobile_phone);
        // Hashed the same way as in login and modifyLoginPwdByPhoneNumber, so all three send the
        // same digest for the same password.
        params.put("login_pwd", MD5Utils.getMD5Str(login_pwd));
        // A null, empty or whitespace-only id is sent as "", so the key is always present. For
        // example, "  " becomes "", while "12" is sent unchanged.
        params.put("province_id", StringUtils.isBlank(province_id) ? "" : province_id);
        params.put("city_id", StringUtils.isBlank(city_id) ? "" : city_id);
        params.put("check_code", check_code);
        // A fixed integer 2, also sent by the QQ and WeChat login calls.
        params.put("reg_client_id", 2);
        String result = mCaller.httpPost(params, ApiUrlConfig.REGISTER);
        NetworkBean networkBean =new NetworkBean(result);
        return networkBean;
    }

    @Override
    public NetworkBean modifyLoginPwdByPhoneNumber(String mobile_phone, String login_pwd, String check_code) {
        Map<String, Object> params = new HttpRequestParamsMap();
        params.put("mobile_phone", mobile_phone);
        params.put("login_pwd", MD5Utils.getMD5Str(login_pwd));
        params.put("check_code", check_code);
        String result = mCaller.httpPost(params, ApiUrlConfig.MODIFYLOGINPWDBYPHONENUMBER);
        NetworkBean networkBean =new NetworkBean(result);
        return networkBean;
    }

    @Override
    public NetworkBean existUserByPhoneNumberTask(String phone_number) {
        Map<String, Object> params=new HttpRequestParamsMap();
        params.put("phone_number",phone_number);
        String result = mCaller.httpPost(params, ApiUrlConfig.EXISTUSERBYPHONENUMBERTASK);
        NetworkBean networkBean =new NetworkBean(result);
        return networkBean;
    }

    @Override
    public NetworkBean getProvinceList() {
        // No fields beyond the fixed entry from HttpRequestParamsMap are sent.
        Map<String, Object> params=new HttpRequestParamsMap();
        String result = mCaller.httpPost(params, ApiUrlConfig.GETPROVINCELIST);
        NetworkBean networkBean =new NetworkBean(result);
        return networkBean;
    }

    @Override
    public NetworkBean getCityList(String parent_id) {
        Map<String, Object> params=new HttpRequestParamsMap();
        // Put as given, even when null; how a null value goes out depends on Caller.
        params.put("parent_id",parent_id);
        String result = mCaller.httpPost(params, ApiUrlConfig.GETCITYLIST);
        NetworkBean networkBean =new NetworkBean(result);
        return networkBean;
    }

    @Override
    public NetworkBean QQAuthLogin(QQUser qqUser) {
        Map<String, Object> params=new HttpRequestParamsMap();
        // Copies the QQUser getters one to one under matching keys. A null qqUser throws
        // NullPointerException here, before any request is made.
        params.put("uid",qqUser.getUid());
        params.put("city",qqUser.getCity());
        params.put("figureurl",qqUser.getFigureurl());
        params.put("figureurl_1",qqUser.getFigureurl_1());
        params.put("figureurl_2",qqUser.getFigureurl_2());
        params.put("figureurl_qq_1",qqUser.getFigureurl_qq_1());
        params.put("figureurl_qq_2",qqUser.getFigureurl_qq_2());
        params.put("gender",qqUser.getGender());
        params.put("is_lost",qqUser.getIs_lost());
        params.put("is_yellow_vip",qqUser.getIs_yellow_vip());
        params.put("is_yellow_year_vip",qqUser.getIs_yellow_year_vip());
        params.put("level",qqUser.getLevel());
        params.put("msg",qqUser.getMsg());
        params.put("nickname",qqUser.getNickname());
        params.put("ret",qqUser.getRet());
        params.put("vip",qqUser.getVip());
        params.put("yellow_vip_level",qqUser.getYellow_vip_level());
        params.put("reg_client_id",2);
        String result = mCaller.httpPost(params, ApiUrlConfig.QQAUTHLOGIN);
        NetworkBean networkBean =new NetworkBean(result);
        return networkBean;
    }

    @Override
    public NetworkBean weChatAuthLogin(WechatUser wechatUser) {
        // Same one-to-one copy from WechatUser; privilege is put as whatever object getPrivilege
        // returns.
        Map<String, Object> params=new HttpRequestParamsMap();
        params.put("reg_client_id",2);
        params.put("city",wechatUser.getCity());
        params.put("country",wechatUser.getCountry());
        params.put("headimgurl",wechatUser.getHeadimgurl());
        params.put("language",wechatUser.getLanguage());
        params.put("nickname",wechatUser.getNickname());
        params.put("openid",wechatUser.getOpenid());
        params.put("province",wechatUser.getProvince());
        params.put("privilege",wechatUser.getPrivilege());
        params.put("sex",wechatUser.getSex());
        params.put("unionid",wechatUser.getUnionid());
        String result = mCaller.httpPost(params, ApiUrlConfig.WECHATAUTHLOGIN);
        NetworkBean networkBean =new NetworkBean(result);
        return networkBean;
    }

    @Override
    public NetworkBean jiYiBiUploadImage(String filePath) {
        // The name of the file part in the upload; the params map is typed String to String
        // because UploadFileUtils takes that type, so HttpRequestParamsMap is not used.
        String fileKey = "file";
        Map<String, String> params = new HashMap<>();
        params.put("file", "file");
        String uploadImageFileRes = UploadFileUtils.getInstance().uploadImageFile(filePath, fileKey, ApiUrlConfig.RECORD_UPLOADIMG, params);
        NetworkBean bean = new NetworkBean(uploadImageFileRes);
        return bean;
    }

    @Override
    public NetworkBean jiYiBiUploadVideo(String filePath) {
        // No part name or extra fields are passed; the upload helper decides both.
        String uploadVideoFileRes= UploadFileUtils.getInstance().uploadVideoFile(filePath, ApiUrlConfig.RECORD_UPLOADVIDEO);
        return new NetworkBean(uploadVideoFileRes);
    }

    @Override
    public NetworkBean publishMealRecord(Map<String, Object> params) {
        // Logs the whole parameter map and the raw reply at debug level.
        Log.d("debug", "publishMealRecord params:" + params);
        String result = mCaller.httpPost(params, ApiUrlConfig.PUBLISH_RECORD);
        Log.d("debug", "publishMealRecord result:" + result);
        NetworkBean networkBean =new NetworkBean(result);
        return networkBean;
    }

    @Override
    public NetworkBean listRestaurantClass() {
        Map<String, Object> params=new HttpRequestParamsMap();
        String result = mCaller.httpPost(params, ApiUrlConfig.LIST_RESTAURANT_CLASS);
        NetworkBean networkBean =new NetworkBean(result);
        return networkBean;
    }

    @Override
    public NetworkBean listRestaurantTag() {
        Map<String, Object> params=new HttpRequestParamsMap();
        String result = mCaller.httpPost(params, ApiUrlConfig.LIST_RESTAURANT_TAG);
        NetworkBean networkBean =new NetworkBean(result);
        return networkBean;
    }

    @Override
    public NetworkBean footprintListQuanWang(Map<String, Object> mapParams) {
        // The start and end logs wrap the request, so their timestamps bracket the post.
        Log.d("debug","footprintListQuanWang start");
        String result = mCaller.httpPost(mapParams, ApiUrlConfig.FOOTPRINTLIST);
        NetworkBean networkBean =new NetworkBean(result);
        Log.d("debug","footprintListQuanWang end");
        return networkBean;
    }

    @Override
    public String footprintListQuanWangStringResult(Map<String, Object> mapParams) {
        // Same request as footprintListQuanWang, but the string goes back as is, null included,
        // without a wrapper.
        Log.d("debug","footprintListQuanWang start");
        String result = mCaller.httpPost(mapParams, ApiUrlConfig.FOOTPRINTLIST);
        Log.d("debug","footprintListQuanWang end");
        return result;
    }

    @Override
    public NetworkBean listRestaurantZuji(Map<String, Object> mapParams) {
        // The caller's map is posted unchanged, as in every Map-taking method below.
        String result = mCaller.httpPost(mapParams, ApiUrlConfig.LISTRESTAURANTZUJI);
        NetworkBean networkBean =new NetworkBean(result);
        return networkBean;
    }

    @Override
    public NetworkBean getUserInfo(Map<String, Object> mapParams) {
        String result = mCaller.httpPost(mapParams, ApiUrlConfig.GETUSERINFO);
        NetworkBean networkBean =new NetworkBean(result);
        return networkBean;
    }

    @Override
    public NetworkBean listZujiByUserId(Map<String, Object> mapParams) {
        String result = mCaller.httpPost(mapParams, ApiUrlConfig.LISTZUJIBYUSERID);
        NetworkBean networkBean =new NetworkBean(result);
        return networkBean;
    }

    @Override
    public NetworkBean batchSetUpZuJiPower(Map<String, Object> mapParams) {
        String result = mCaller.httpPost(mapParams, ApiUrlConfig.BATCHSETUPZUJIPOWER);
        NetworkBean networkBean =new NetworkBean(result);
        return networkBean;
    }

    @Override
    public NetworkBean modifyUserInfo(Map<String, Object> mapParams) {
        String result = mCaller.httpPost(mapParams, ApiUrlConfig.MODIFYUSERINFO);
        NetworkBean networkBean =new NetworkBean(result);
        return networkBean;
    }

    @Override
    public NetworkBean getVersion() {
        // Sends a fresh HttpRequestParamsMap, so only the fixed entry is posted.
        String result = mCaller.httpPost(new HttpRequestParamsMap(), ApiUrlConfig.VERSION_UPDATE);
        // A null reply gives null instead of a wrapper, so callers must check for null before use.
        return result!=null?new NetworkBean(result):null;
    }

    @Override
    public NetworkBean zuJiSheZhiOpen(Map<String, Object> mapParams) {
        String result = mCaller.httpPost(mapParams, ApiUrlConfig.ZUJISHEZHIOPEN);
        // Same null rule as getVersion.
        return result!=null?new NetworkBean(result):null;
    }

    @Override
    public NetworkBeanUseArray checkPhoneRegistStatus(Map<String, Object> mapParams) {
        String result = mCaller.httpPost(mapParams, ApiUrlConfig.CHECKNUMBERREGISTSTATUS);
        // Wrapped in NetworkBeanUseArray, like beInterestedIn, searchFriends and userMessage, for
        // replies read through the array-based wrapper.
        NetworkBeanUseArray networkBean =new NetworkBeanUseArray(result);
        return networkBean;
    }

    @Override
    public NetworkBeanUseArray beInterestedIn(Map<String, Object> mapParams) {
        String result = mCaller.httpPost(mapParams, ApiUrlConfig.BEINTERESTEDIN);
        NetworkBeanUseArray networkBean =new NetworkBeanUseArray(result);
        return networkBean;
    }

    @Override
    public NetworkBean foodCircle(Map<String, Object> mapParams) {
        String result = mCaller.httpPost(mapParams, ApiUrlConfig.FOODCIRCLE);
        NetworkBean networkBean =new NetworkBean(result);
        return networkBean;
    }

    @Override
    public NetworkBean reportForms(Map<String, Object> mapParams) {
        // Logs the parameter map and the raw reply at error level under the tag "ss".
        Log.e("ss","mapParams "+mapParams);

        String result = mCaller.httpPost(mapParams, ApiUrlConfig.REPORTFORMS);

        Log.e("ss","result "+result);
        NetworkBean networkBean =new NetworkBean(result);
        return networkBean;
    }

    @Override
    public NetworkBean addFoodFriend(Map<String, Object> mapParams) {
        String result = mCaller.httpPost(mapParams, ApiUrlConfig.ADDFOODFRIEND);
        NetworkBean networkBean =new NetworkBean(result);
        return networkBean;
    }

    @Override
    public NetworkBeanUseArray searchFriends(Map<String, Object> mapParams) {
        String result = mCaller.httpPost(mapParams, ApiUrlConfig.SEARCHFRIENDS);
        NetworkBeanUseArray networkBean =new NetworkBeanUseArray(result);
        return networkBean;
    }

    @Override
    public NetworkBean getUserMessage(Map<String, Object> mapParams) {
        String result = mCaller.httpPost(mapParams, ApiUrlConfig.GETUSERMESSAGE);
        NetworkBean networkBean =new NetworkBean(result);
        return networkBean;
    }

    @Override
    public NetworkBeanUseArray userMessage(Map<String, Object> mapParams) {

        String result = mCaller.httpPost(mapParams, ApiUrlConfig.USERMESSAGE);
        NetworkBeanUseArray networkBean =new NetworkBeanUseArray(result);
        return networkBean;
    }

    @Override
    public NetworkBean getShiKeList(Map<String, Object> mapParams) {
        // Logs the parameter map and the raw reply at debug level, as deleteShiKe and addFriends
        // also do.
        Log.d("debug", "食刻列表 params:" + mapParams);
        String result = mCaller.httpPost(mapParams, ApiUrlConfig.GETSHIKELIST);
        Log.d("debug", "食刻列表 result:" + result);
        NetworkBean networkBean =new NetworkBean(result);
        return networkBean;
    }

    @Override
    public NetworkBean deleteShiKe(Map<String, Object> mapParams) {
        Log.d("debug", "删除食刻 params:" + mapParams);
        String result = mCaller.httpPost(mapParams, ApiUrlConfig.DELETESHIKE);
        Log.d("debug", "删除食刻 result:" + result);
        NetworkBean networkBean =new NetworkBean(result);
        return networkBean;
    }

    @Override
    public NetworkBean addFriends(Map<String, Object> mapParams) {
        Log.d("debug", "增加好友 params:" + mapParams);
        // ADDFRIENDS has the same path as ADDFOODFRIEND, so this and addFoodFriend post to the
        // same endpoint; they differ only in this logging.
        String result = mCaller.httpPost(mapParams, ApiUrlConfig.ADDFRIENDS);
        Log.d("debug", "增加好友 result:" + result);
        NetworkBean networkBean =new NetworkBean(result);
        return networkBean;

    }
}
