/*
 * Declares the client's calls to the backend, and NetworkApiImpl implements them. Each call
 * returns the server's reply wrapped in NetworkBean or NetworkBeanUseArray;
 * footprintListQuanWangStringResult is the one exception and returns the raw string. Calls with
 * typed arguments have their request map built by the implementation. Calls that take a Map have
 * it posted unchanged, so the caller must put in every field the endpoint needs.
 */
package com.dorsadex.network;

import com.peldanex.common.network.model.NetworkBean;
import com.peldanex.common.network.model.NetworkBeanUseArray;
import com.dorsadex.model.QQUser;
import com.dorsadex.model.WechatUser;

import java.util.Map;

public interface NetworkApi {

    /**
     * The password is passed in plain form; the implementation replaces it with an MD5 digest
     * before sending.
     */
    NetworkBean login(String phone_number, String user_pwd);

    NetworkBean QQAuthLogin(QQUser qqUser);

    NetworkBean weChatAuthLogin(WechatUser wechatUser);

    NetworkBean getUserInfo(Map<String, Object> mapParams);

    NetworkBean modifyUserInfo(Map<String, Object> mapParams);

    NetworkBean sendPhoneCheckCode(String phone_number);

    NetworkBean register(String mobile_phone,
                         String login_pwd,
                         String province_id,
                         String city_id,
                         String check_code);

    NetworkBean modifyLoginPwdByPhoneNumber(String mobile_phone,
                                            String login_pwd,
                                            String check_code);

    NetworkBean existUserByPhoneNumberTask(String phone_number);

    NetworkBean getProvinceList();

    NetworkBean getCityList(String parent_id);

    NetworkBean listRestaurantTag();

    //食刻接口
    NetworkBean jiYiBiUploadImage(String filePath);

    /**
     * Takes a local file path; in the implementation the upload goes through UploadFileUtils, not
     * the shared HTTP caller.
     */
    NetworkBean jiYiBiUploadVideo(String filePath);

    NetworkBean publishMealRecord(Map<String, Object> mapParams);

    NetworkBean listRestaurantClass();


    // 我的足迹
    NetworkBean listZujiByUserId(Map<String, Object> mapParams);

    NetworkBean listRestaurantZuji(Map<String, Object> mapParams);

    NetworkBean footprintListQuanWang(Map<String, Object> mapParams);

    /**
     * Hits the same endpoint as footprintListQuanWang but hands back the unparsed reply, which may
     * be null.
     */
    String footprintListQuanWangStringResult(Map<String, Object> mapParams);

    NetworkBean batchSetUpZuJiPower(Map<String, Object> mapParams);

    /**
     * The implementation returns null instead of a wrapper when no reply string comes back.
     */
    NetworkBean getVersion();

    /**
     * Like getVersion, this yields null when the post returns no string.
     */
    NetworkBean zuJiSheZhiOpen(Map<String, Object> mapParams);




    /**
     * 查询手机通讯录的手机是否是已注册用户
     */
    NetworkBeanUseArray checkPhoneRegistStatus(Map<String, Object> mapParams);

    /**
     * 我被哪些人关注过
     */
    NetworkBeanUseArray beInterestedIn(Map<String, Object> mapParams);

    /**
     * 获取美食圈页面数据
     */
    NetworkBean foodCircle(Map<String, Object> mapParams);

    /**
     * 获取美食圈页面的报表信息
     */
    NetworkBean reportForms(Map<String, Object> mapParams);

    /**
     * 添加朋友
     */
    NetworkBean addFoodFriend(Map<String, Object> mapParams);

    /**
     * 搜索用户
     */
    NetworkBeanUseArray searchFriends(Map<String, Object> mapParams);

    /**
     * 获取个人信息
     */
    NetworkBean getUserMessage(Map<String, Object> mapParams);

    /**
     * 获取朋友信息
     */
    NetworkBeanUseArray userMessage(Map<String, Object> mapParams);

    /**
     * 获取列表
     */
    NetworkBean getShiKeList(Map<String, Object> mapParams);

    /**
     * 删除食刻
     */
    NetworkBean deleteShiKe(Map<String, Object> mapParams);

    /**
     * 增加好友
     */
    NetworkBean addFriends(Map<String, Object> mapParams);
}
