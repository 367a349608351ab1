/*
 * Builds WeChat share requests for a web page through the Tencent open SDK, from one lazily
 * created instance. regToWx creates an IWXAPI and registers the app ID with it. Each shareWeb2Wx
 * method picks a scene (chat, timeline or favorites) and passes it to shareWxWeb. shareWxWeb packs
 * the URL, title, description and a PNG thumbnail into a SendMessageToWX.Req and returns it
 * without sending it.
 */
package com.zaltator.ets.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 分享
 */
public class EtsShareUtils {

	private static EtsShareUtils instance;

	/**
	 * Double-checked lazy creation: the unlocked null test skips the lock once the instance
	 * exists. The second test inside the lock stops two threads that both saw null from each
	 * building an instance.
	 */
	public static EtsShareUtils getInstance() {
		if (instance == null) {
			synchronized (EtsShareUtils.class) {
				if (instance == null) {
					instance = new EtsShareUtils();
				}
			}
		}
		return instance;
	}
	
	public IWXAPI regToWx(Context context) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);

        // 将应用的appId注册到微信
		api.registerApp("YOUR_WX_APP_ID");
		
		return api;
	}
	
	/**
	 * @param webUrl:网页地址
	 * @param webTitle：网页名称
	 * @param webDescription：网页简介
	 * @param thumbBmp：网页预览图
	 */
	public SendMessageToWX.Req shareWeb2WxSession(String webUrl, String webTitle, String webDescription, Bitmap thumbBmp) {
		return shareWxWeb(webUrl, webTitle, webDescription, thumbBmp, SendMessageToWX.Req.WXSceneSession);
	}
	
	public SendMessageToWX.Req shareWeb2WxTimeLine(String webUrl, String webTitle, String webDescription, Bitmap thumbBmp) {
		return shareWxWeb(webUrl, webTitle, webDescription, thumbBmp, SendMessageToWX.Req.WXSceneTimeline);
	}
	
	public SendMessageToWX.Req shareWeb2WxFavorite(String webUrl, String webTitle, String webDescription, Bitmap thumbBmp) {
		return shareWxWeb(webUrl, webTitle, webDescription, thumbBmp, SendMessageToWX.Req.WXSceneFavorite);
	}
	
	private SendMessageToWX.Req shareWxWeb(String webUrl, String webTitle, String webDescription, Bitmap thumbBmp, int scene) {
		// 初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = webTitle;
        msg.description = webDescription;

        // Converting the thumbnail recycles the caller's Bitmap, so thumbBmp cannot be drawn or
        // shared again after this call. A null thumbnail throws when compress is called on it.
        msg.thumbData = bmpToByteArray(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Two requests built in the same millisecond get the same transaction string.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;

        return req;
	}
	
    private byte[] bmpToByteArray(Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality argument of 100 for it.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        bmp.recycle();
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
