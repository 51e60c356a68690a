// Stand-in for ShareSDK's cn.sharesdk.framework.Platform: signs in with the account in the system properties sharesdk.<NAME>.userId and sharesdk.<NAME>.userName.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final Context context;
    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;

    public Platform(Context context, String name) {
        this.context = context;
        this.name = name;
        this.db = new PlatformDb(name);
    }

    public Context getContext() {
        return context;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isValid() {
        return db.getUserId() != null;
    }

    /** The callers call showUser first, which already reads and reports the account. */
    public void authorize() {
    }

    /** Reads the account of this platform and reports it (or the failure) on the main looper. */
    public void showUser(String account) {
        final String userId = System.getProperty("sharesdk." + name + ".userId");
        final String userName = System.getProperty("sharesdk." + name + ".userName");
        boolean found = userId != null && !userId.isEmpty() && userName != null;
        db.setUser(found ? userId : null, found ? userName : null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener == null) {
                    return;
                }
                if (isValid()) {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, userInfo(userId, userName));
                } else {
                    listener.onError(Platform.this, ACTION_USER_INFOR,
                            new IllegalStateException("no " + name + " account signed in"));
                }
            }
        });
    }

    /** The user-info map this platform returns for the account. */
    protected HashMap<String, Object> userInfo(String userId, String userName) {
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("nickname", userName);
        return res;
    }

    public static class ShareParams {
        private String text;

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
