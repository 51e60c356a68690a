// Stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat platform.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context, NAME);
    }

    @Override
    protected HashMap<String, Object> userInfo(String userId, String userName) {
        HashMap<String, Object> res = super.userInfo(userId, userName);
        res.put("openid", userId);
        return res;
    }
}
