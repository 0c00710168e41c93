package com.pridatra.share.sharedialog;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shares a web page to WeChat directly, when no share channel is loaded: scene 0 is a friend
 * chat, 1 the timeline. False when WeChat is not installed or refuses the request.
 */
public final class ShareDialogHelper {

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private ShareDialogHelper() {
    }

    public static boolean showShareDialog(Context context, String title, String msg, String url, Bitmap bitmap, int scene) {
        if (context == null) {
            return false;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, true);
        if (!api.isWXAppInstalled()) {
            return false;
        }
        api.registerApp(WECHAT_APP_ID);
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = msg;
        if (bitmap != null) {
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
            message.thumbData = out.toByteArray();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }
}
