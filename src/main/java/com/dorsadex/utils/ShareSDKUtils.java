/*
 * Opens the OnekeyShare share sheet filled with a title, text, link and optional images. The short
 * showSharePic uses the default title and link and attaches only a local image path. The full
 * showSharePic and showShareCommon take the same steps: they replace a blank link with
 * DEFAULT_URL, set the title, text and link fields, add any non-blank image path or URL, and
 * change the text for Twitter. Then they show the sheet.
 */
package com.dorsadex.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.dorsadex.R;

import org.apache.commons.lang3.StringUtils;

public class ShareSDKUtils {

	/**
	 * These defaults are static and not final, so each share call reads whatever value they hold
	 * at that moment.
	 */
	public static String DEFAULT_TITLE = "饭教授";
	public static String DEFAULT_CONTENT = "饭教授的美食地图";
	public static String DEFAULT_URL="http://share.example/app";
	
	/**
	 * 带照片的分享，使用默认标题和链接
	 */
	public static void showSharePic(Context context,String sdImagePath,String content) {
		// A null image URL and DEFAULT_URL are passed, so the link is always the default and only
		// the local file is attached.
		ShareSDKUtils.showSharePic(context,true, null, false, DEFAULT_TITLE, content, null,
				DEFAULT_URL, sdImagePath);
	}
	
	
	/**
	 * 带图片的分享，链接为空时使用默认链接
	 */
	public static void showSharePic(Context context,boolean silent, String platform, boolean captureView, String title, String content,String imgUrl,String url,String sdImagePath) {
		// A null, empty or whitespace-only link is replaced here, so each link setter below gets
		// DEFAULT_URL instead of a blank.
		if(StringUtils.isBlank(url)){
			url=DEFAULT_URL;
		}
    	OnekeyShare oks = new OnekeyShare();
        oks.setAddress("12345678901");
        
        // title标题，在印象笔记、邮箱、信息、微信（包括好友、朋友圈和收藏）、UC和手机QQ分享时使用
        oks.setTitle(title);
		// The one link serves as the title link, the page URL and the site URL.
		oks.setTitleUrl(url);
        // text是分享文本，所有平台都需要这个字段
		oks.setText(content);
		// url在微信（包括好友、朋友圈和收藏）和UC中使用
		oks.setUrl(url);
		
		// Each image source is set only when it is not blank, and a local path and a remote URL
		// can both be set.
		if (StringUtils.isNotBlank(sdImagePath))
			oks.setImagePath(sdImagePath);// 确保sdcard下面存在此张图片
		if (StringUtils.isNotBlank(imgUrl))
		oks.setImageUrl(imgUrl);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(context.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(url);

        // venueName是分享社区名称，仅在Foursquare使用
        oks.setVenueName("fanjiaoshou");
        // venueDescription是分享社区描述，仅在Foursquare使用
        oks.setVenueDescription("This is a beautiful place!");
        // 授权时禁用SSO方式
        oks.disableSSOWhenAuthorize();
		
		// 通过ShareContentCustomizeCallback来修改不同平台分享的内容
		 oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
	         // Called for the chosen platform: Twitter gets the short share string as its text,
	         // and every other platform keeps the given content.
	         public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
	        	 	if ("Twitter".equals(platform.getName())) {
	        	 		paramsToShare.setText(platform.getContext().getString(R.string.share_content_short));
	        	 	}
	         }
		 });
		
		oks.show(context);
	}
	
	
	
	/**
	 * 通用分享，链接为空时使用默认链接
	 */
	public static void showShareCommon(Context context,boolean silent, String platform, boolean captureView, String title, String content,String imgUrl,String url,String sdImagePath) {
		// Same defaulting as in showSharePic, so a blank link becomes DEFAULT_URL.
		if(StringUtils.isBlank(url)){
			url=DEFAULT_URL;
		}
    	OnekeyShare oks = new OnekeyShare();
        oks.setAddress("12345678901");
        
        // title标题，在印象笔记、邮箱、信息、微信（包括好友、朋友圈和收藏）、UC和手机QQ分享时使用
        oks.setTitle(title);
		oks.setTitleUrl(url);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(content);
		// url在微信（包括好友、朋友圈和收藏）和UC中使用
		oks.setUrl(url);
		
		// Each image source is set only when it is not blank, and both can be set together.
		if (StringUtils.isNotBlank(sdImagePath))
			oks.setImagePath(sdImagePath);// 确保sdcard下面存在此张图片
		if (StringUtils.isNotBlank(imgUrl))
		oks.setImageUrl(imgUrl);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(context.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(url);

        // venueName是分享社区名称，仅在Foursquare使用
        oks.setVenueName("fanjiaoshou");
        // venueDescription是分享社区描述，仅在Foursquare使用
        oks.setVenueDescription("This is a beautiful place!");
        // 授权时禁用SSO方式
        oks.disableSSOWhenAuthorize();
		
		// 通过ShareContentCustomizeCallback来修改不同平台分享的内容
		 oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
	         // Twitter alone gets the short share string in place of the given content.
	         public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
	        	 	if ("Twitter".equals(platform.getName())) {
	        	 		paramsToShare.setText(platform.getContext().getString(R.string.share_content_short));
	        	 	}
	         }
		 });
		
		oks.show(context);
	}
	
	
	
}
