// Stand-in for the Baidu statistics SDK's StatService: page statistics are not recorded.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
