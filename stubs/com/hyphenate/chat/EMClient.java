// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMClient: login, current user, nick and black list held in memory.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.ArrayList;
import java.util.List;

public class EMClient {
    private static final int INVALID_USER_NAME = 101;
    private static final EMClient instance = new EMClient();

    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMContactManager contactManager = new EMContactManager();
    private String currentUser = "";
    private String currentUserNick;

    public static EMClient getInstance() {
        return instance;
    }

    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.trim().isEmpty()) {
            callback.onError(INVALID_USER_NAME, "invalid user name");
            return;
        }
        currentUser = username;
        callback.onSuccess();
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean updateCurrentUserNick(String nick) {
        currentUserNick = nick;
        return true;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public static class EMGroupManager {
        public void loadAllGroups() {
            // groups live in memory only: nothing to load
        }
    }

    public static class EMChatManager {
        public void loadAllConversations() {
            // conversations live in memory only: nothing to load
        }
    }

    public static class EMContactManager {
        private final List<String> blackList = new ArrayList<String>();

        public List<String> getBlackListUsernames() {
            return blackList;
        }
    }
}
