// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: hands out the platforms by name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

    public static void initSDK(Context context) {
        // nothing to set up: the stand-in keeps no app keys and no connection
    }

    public static Platform getPlatform(Context context, String name) {
        if (QQ.NAME.equals(name)) {
            return new QQ(context);
        }
        if (Wechat.NAME.equals(name)) {
            return new Wechat(context);
        }
        return new Platform(context, name);
    }
}
