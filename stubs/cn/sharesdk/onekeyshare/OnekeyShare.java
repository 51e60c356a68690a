// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare: show() logs what would be shared on each platform.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class OnekeyShare {
    private static final String TAG = "OnekeyShare";
    private static final String[] PLATFORMS = { QQ.NAME, Wechat.NAME, "Twitter" };

    private String address, title, titleUrl, text, url, imagePath, imageUrl, site, siteUrl, venueName, venueDescription;
    private boolean ssoDisabled;
    private ShareContentCustomizeCallback callback;

    public void setAddress(String address) { this.address = address; }
    public void setTitle(String title) { this.title = title; }
    public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
    public void setText(String text) { this.text = text; }
    public void setUrl(String url) { this.url = url; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public void setSite(String site) { this.site = site; }
    public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }
    public void setVenueName(String venueName) { this.venueName = venueName; }
    public void setVenueDescription(String venueDescription) { this.venueDescription = venueDescription; }
    public void disableSSOWhenAuthorize() { ssoDisabled = true; }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.callback = callback;
    }

    /**
     * This stub only logs the content and runs the customize callback for three fixed platforms,
     * while ShareSDK's OnekeyShare opens a share panel and sends to the platform the user picks.
     */
    public void show(Context context) {
        Log.i(TAG, "share title=" + title + " (" + titleUrl + ") text=" + text + " url=" + url
                + " imagePath=" + imagePath + " imageUrl=" + imageUrl + " site=" + site + " (" + siteUrl + ")"
                + " address=" + address + " venue=" + venueName + ": " + venueDescription + " ssoDisabled=" + ssoDisabled);
        for (String name : PLATFORMS) {
            Platform.ShareParams params = new Platform.ShareParams();
            params.setText(text);
            if (callback != null) {
                callback.onShare(ShareSDK.getPlatform(context, name), params);
            }
            Log.i(TAG, name + ": " + params.getText());
        }
    }
}
