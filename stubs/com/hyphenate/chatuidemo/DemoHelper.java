// Stand-in for the Hyphenate demo app's com.hyphenate.chatuidemo.DemoHelper: the user's profile and contact list held in memory.
package com.hyphenate.chatuidemo;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DemoHelper {
    private static final DemoHelper instance = new DemoHelper();

    private final UserProfileManager userProfileManager = new UserProfileManager();
    private final Map<String, Object> contactList = new HashMap<String, Object>();

    public static DemoHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        // nothing to set up: the chat state lives in memory
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    /** The live contact list, user name to contact. */
    public Map<String, Object> getContactList() {
        return contactList;
    }

    public static class UserProfileManager {
        private String currentUserNick;
        private String currentUserAvatar;

        public void setCurrentUserNick(String nick) {
            currentUserNick = nick;
        }

        public void setCurrentUserAvatar(String avatar) {
            currentUserAvatar = avatar;
        }
    }
}
