package com.pridatra.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import tv.panda.videoliveplatform.AppServices;

/**
 * Shares a picture file from local storage (a saved invite card, a recorded gif) to WeChat
 * (friend or timeline), QQ or Qzone through a ShareManager.
 */
public class ImageSharer {

    private final Activity activity;
    private final ShareManager shareManager;

    public ImageSharer(Activity activity, AppServices app) {
        this(activity, app, new ShareManager(activity, app.getLogService()));
    }

    public ImageSharer(Activity activity, AppServices app, ShareManager shareManager) {
        this.activity = activity;
        this.shareManager = shareManager;
    }

    /**
     * The file is decoded into the shared picture; false when it cannot be read.
     */
    public boolean shareImageToWeixin(String imagePath, boolean timeline) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            return false;
        }
        return timeline ? shareManager.shareToWeixinTimeline("", "", "", bitmap)
                : shareManager.shareToWeixinFriend("", "", "", bitmap);
    }

    public boolean shareImage(String imagePath, boolean timeline) {
        return shareImageToWeixin(imagePath, timeline);
    }

    public void shareImageToQQ(String imagePath) {
        shareManager.shareToQq(false, "", "", imagePath, null);
    }

    public void shareImageToQzone(String imagePath) {
        shareManager.shareToQq(true, "", "", imagePath, null);
    }

    public void shareToQQ(String imagePath) {
        shareImageToQQ(imagePath);
    }

    /**
     * The icon is the fallback picture when the file cannot be read.
     */
    public boolean shareToWeixin(String imagePath, int iconRes) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(activity.getResources(), iconRes);
        }
        return shareManager.shareToWeixinFriend("", "", "", bitmap);
    }
}
