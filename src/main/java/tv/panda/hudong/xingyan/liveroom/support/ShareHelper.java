/*
 * Shares a composed image from the live room to WeChat, Weibo and QQ, and builds the parts of that
 * image. attach must run first: it keeps the Activity and gets a ShareService from the application
 * context. Every share method uses that service to check the target app is installed and shows a
 * toast when it is not. createQrCode, buildGreeting and drawViewOnBitmap build the image.
 * saveBitmapToFile writes it to a file for the QQ methods, which take a path, while the WeChat and
 * Weibo methods take the Bitmap itself.
 */
package tv.panda.hudong.xingyan.liveroom.support;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.inject.Inject;

import tv.panda.hudong.library.utils.BitmapUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.zxing.ZxingUtil;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ShareService;

public class ShareHelper {
  private Activity activity;
  private ShareService shareService;

  @Inject
  ShareHelper() {
  }

  public void attach(Activity activity) {
    this.activity = activity;
    // The application context must implement AppServices, or this cast throws.
    AppServices ass = (AppServices) activity.getApplicationContext();
    shareService = ass.getShareService(activity.getApplicationContext());
  }

  // 分享图片到朋友圈
  public void shareToWeChatTimeline(Bitmap shareBitmap) {
    // Builds an image message with a 50 x 80 PNG thumbnail and sends it to the timeline scene.
    boolean isInstalled = shareService.isWeChatInstalled();
    if (isInstalled) {
      WXImageObject wxImg = new WXImageObject(shareBitmap);

      WXMediaMessage wxMessage = new WXMediaMessage();
      wxMessage.mediaObject = wxImg;
      // The scaled copy is recycled inside bitmapToPngBytes, and the caller's bitmap stays usable.
      wxMessage.thumbData = bitmapToPngBytes(Bitmap.createScaledBitmap(shareBitmap, 50, 80, true),
          true);

      SendMessageToWX.Req req = new SendMessageToWX.Req();
      // E.g. "img" followed by the current millis, so two shares in the same millisecond get the
      // same id.
      req.transaction = buildTransactionId("img");
      req.message = wxMessage;
      req.scene = SendMessageToWX.Req.WXSceneTimeline;
      IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
      api.registerApp("YOUR_WECHAT_APP_ID");
      api.sendReq(req);
    } else {
      ToastUtil.show(activity, "您没有安装微信客户端");
    }
  }

  /**
   * Identical to the timeline share except that it targets the chat-session scene.
   */
  public void shareToWeChatSession(Bitmap shareBitmap) {
    boolean isInstalled = shareService.isWeChatInstalled();
    if (isInstalled) {
      WXImageObject wxImg = new WXImageObject(shareBitmap);
      WXMediaMessage wxMessage = new WXMediaMessage();
      wxMessage.mediaObject = wxImg;
      wxMessage.thumbData = bitmapToPngBytes(Bitmap.createScaledBitmap(shareBitmap, 50, 80, true),
          true);
      SendMessageToWX.Req req = new SendMessageToWX.Req();
      req.transaction = buildTransactionId("img");
      req.message = wxMessage;
      req.scene = SendMessageToWX.Req.WXSceneSession;
      IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
      api.registerApp("YOUR_WECHAT_APP_ID");
      api.sendReq(req);
    } else {
      ToastUtil.show(activity, "您没有安装微信客户端");
    }
  }

  public void shareToWeibo(Bitmap shareBitmap) {
    boolean isInstalled = shareService.isWeiboInstalled();
    if (isInstalled) {
      // Empty strings go in both text arguments, so only the bitmap carries content.
      shareService.share("", "", shareBitmap);
    } else {
      ToastUtil.show(activity, "您没有安装微博客户端");
    }
  }

  /**
   * filePath must name a local image file, such as the one saveBitmapToFile returns. Results
   * arrive through the listener as toasts, and cancelling shows nothing.
   */
  public void shareImageToQQ(String filePath) {
    boolean isInstalled = shareService.isQQInstalled();
    if (isInstalled) {
      Tencent tencentCore = Tencent.createInstance("YOUR_QQ_APP_ID", activity);

      Bundle params = new Bundle();
      params.putString("imageLocalUrl", filePath);
      params.putInt("req_type", 5);

      tencentCore.shareToQQ(activity, params, new IUiListener() {
        @Override
        public void onComplete(Object o) {
          ToastUtil.show(activity, "分享成功！");
        }

        @Override
        public void onError(UiError uiError) {
          ToastUtil.show(activity, "分享失败，稍后重试！");
        }

        @Override
        public void onCancel() {

        }
      });
    } else {
      ToastUtil.show(activity, "您没有安装QQ客户端");
    }
  }

  public void shareImageToQZone(String filePath) {
    boolean isInstalled = shareService.isQQInstalled();
    if (isInstalled) {
      Tencent tencentCore = Tencent.createInstance("YOUR_QQ_APP_ID", activity);

      Bundle params = new Bundle();
      params.putString("imageLocalUrl", filePath);
      params.putInt("req_type", 5);
      // Same request as shareImageToQQ, plus the extra cflag entry.
      params.putInt("cflag", 1);

      tencentCore.shareToQQ(activity, params, new IUiListener() {
        @Override
        public void onComplete(Object o) {
          ToastUtil.show(activity, "分享成功！");
        }

        @Override
        public void onError(UiError uiError) {
          ToastUtil.show(activity, "分享失败，请稍后重试！");
        }

        @Override
        public void onCancel() {
        }
      });
    } else {
      ToastUtil.show(activity, "您没有安装QQ客户端");
    }
  }

  private String buildTransactionId(String type) {
    return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System
        .currentTimeMillis();
  }

  /**
   * PNG is lossless, so the quality of 100 has no effect. When needRecycle is true, bmp cannot be
   * used after this call.
   */
  private byte[] bitmapToPngBytes(Bitmap bmp, boolean needRecycle) {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
    if (needRecycle) {
      bmp.recycle();
    }

    // The bytes are taken before close, which for a ByteArrayOutputStream does not discard them.
    byte[] result = output.toByteArray();
    try {
      output.close();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  public Bitmap createQrCode(String url) {
    // 60 goes through Utils.d2p and the result is used for both sides, so the code is square.
    int dim = Utils.d2p(activity.getApplicationContext(), 60f);
    return ZxingUtil.createQRImage(url, dim, dim);
  }

  public SpannableString buildGreeting(String nickName) {
    // The prefix before %s is 7 characters including the trailing space, so the nickname starts at
    // index 7. nickName must be non-null, since its length is used below.
    String strGreeting = String.format("大家好，我是 %s ,识别二维码，来云帆找我。", nickName);

    SpannableString msp = new SpannableString(strGreeting);
    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#000000"));
    AbsoluteSizeSpan spNickname = new AbsoluteSizeSpan(17, true);
    AbsoluteSizeSpan spSmall1 = new AbsoluteSizeSpan(12, true);
    AbsoluteSizeSpan spSmall2 = new AbsoluteSizeSpan(12, true);
    msp.setSpan(colorSpan, 0, strGreeting.length(), Spannable
        .SPAN_EXCLUSIVE_EXCLUSIVE);
    msp.setSpan(spSmall1, 0, strGreeting.length(), Spannable
        .SPAN_EXCLUSIVE_EXCLUSIVE);
    // E.g. nickname "Ann" gets 17 sp on indices 7 to 10, and the rest from 10 gets 12 sp; the
    // first 7 characters keep the whole-string 12 sp span.
    msp.setSpan(spNickname, 7, nickName.length() + 7, Spannable
        .SPAN_EXCLUSIVE_EXCLUSIVE);
    msp.setSpan(spSmall2, nickName.length() + 7, strGreeting.length(), Spannable
        .SPAN_EXCLUSIVE_EXCLUSIVE);

    return msp;
  }

  public Bitmap drawViewOnBitmap(View view, Bitmap bitmap) {
    // The view must already be laid out for its drawing cache to hold content.
    view.buildDrawingCache();
    Bitmap qrcodeBippmap = view.getDrawingCache();
    // Drawing goes into the passed bitmap, which must be mutable, and that same bitmap is
    // returned.
    Canvas canvas = new Canvas(bitmap);
    int bitmapHeight = bitmap.getHeight();
    int qrcodeHeight = qrcodeBippmap.getHeight();
    Bitmap whiteBackground = Bitmap.createBitmap(bitmap.getWidth(), qrcodeHeight, Bitmap.Config
        .RGB_565);
    whiteBackground.eraseColor(Color.parseColor("#FFFFFF"));//填充颜色
    // E.g. a 1280 px tall bitmap and a 200 px view image place both at y = 1080: a full-width
    // white strip, with the view image over it at the left edge.
    canvas.drawBitmap(whiteBackground, 0f, bitmapHeight - qrcodeHeight, null);
    canvas.drawBitmap(qrcodeBippmap, 0f, bitmapHeight - qrcodeHeight, null);

    return bitmap;
  }

  public String saveBitmapToFile(Bitmap shareBitmap) {
    String sdcard = Environment.getExternalStorageDirectory().getPath();
    File f = new File(sdcard + "/exampleapp/showroom");
    if (!f.exists()) {
      f.mkdirs();
    }

    String imageFilePath = f.getAbsolutePath();
    // The name is whole seconds since the epoch, so two saves in the same second write to the same
    // file.
    imageFilePath += "/" + System.currentTimeMillis() / 1000 + ".jpg";

    // The path is returned whether or not writing succeeded.
    BitmapUtil.compressImageToFile(shareBitmap, 200L, imageFilePath);

    return imageFilePath;
  }
}
