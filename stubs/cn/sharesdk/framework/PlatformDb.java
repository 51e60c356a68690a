// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: the signed-in account of one platform.
package cn.sharesdk.framework;

public class PlatformDb {
    private final String platformName;
    private String userId;
    private String userName;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    void setUser(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    // the stand-in's sign-in gives no token, gender or icon
    public String getToken() {
        return null;
    }

    public String getUserGender() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPlatformNname() {
        return platformName;
    }
}
