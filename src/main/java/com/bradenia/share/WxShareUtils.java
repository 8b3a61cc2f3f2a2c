/*
 * Shares text or a web page to WeChat through the OpenSDK. Each method builds an IWXAPI for the
 * given app id and checks that the WeChat app is installed. If it is not, the method shows a short
 * toast and returns without sending. Otherwise it wraps the content in a WXMediaMessage and sends
 * it as a SendMessageToWX.Req whose scene is the caller's shareType.
 */
package com.bradenia.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxShareUtils {
    //微信分享
    public static void shareText(Context context, String appId, String text, int shareType){
        // A new IWXAPI is created on each call, so no API instance is kept between shares.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        boolean wxAppInstalled = api.isWXAppInstalled();
        if (!wxAppInstalled) {
            ToastUtils.showShort("您还没有安装微信");
            return;
        }
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The shared text also serves as the message description.
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "text";
        req.message = msg;
        // shareType is passed through unchanged as the target scene, so the caller chooses it with
        // the SDK's scene values.
        req.scene = shareType;
        api.sendReq(req);
    }

    //分享网页，缩略图缩放为32*32的PNG
    public static void shareWeb(Context context, String appId, String title, String des,
                                String url, Bitmap bitmap, int shareType){

        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        boolean wxAppInstalled = api.isWXAppInstalled();
        if (!wxAppInstalled) {
            ToastUtils.showShort("您还没有安装微信");
            return;
        }
        WXWebpageObject webObj = new WXWebpageObject();
        webObj.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webObj);
        msg.title = title;
        msg.description = des;
        // The thumbnail is scaled to 32 by 32 pixels and encoded as PNG at quality 100 before it
        // becomes thumbData, so a bitmap of any size ends up as a small byte array.
        Bitmap thumb = ImageUtils.compressByScale(bitmap, 32, 32);
        msg.thumbData = ImageUtils.bitmap2Bytes(thumb, Bitmap.CompressFormat.PNG, 100);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Each web share is tagged with the same transaction string, "webpage", just as shareText
        // always uses "text".
        req.transaction = "webpage";
        req.message = msg;
        req.scene = shareType;
        api.sendReq(req);

    }

}
