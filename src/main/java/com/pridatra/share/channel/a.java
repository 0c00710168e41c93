/*
 * Weibo-only ShareChannel that ShareManager uses as its fallback; the WeChat and QQ methods only
 * log and return false. shareWeibo writes the bitmap to a cache file and hands the message, URL
 * and file path to WeiBoShareTransActivity through intent extras.
 */
package com.pridatra.share.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.pridatra.share.WeiBoShareTransActivity;

import tv.panda.utils.BitmapUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.LogService;

/**
 * 分享到微博
 */

public class a implements ShareChannel {

    /**
     * Only logs; ShareManager never calls init.
     */
    @Override
    public void init(Context context, LogService logService) {
        logService.info("CommonWeibo", "handle");
    }

    @Override
    public boolean shareWeixinFriend(String title, String msg, String url, Bitmap bitmap, Context context, LogService logService) {
        logService.info("CommonWeibo", "shareChannelWeixinFriendHandle");
        return false;
    }

    @Override
    public boolean shareWeixinTimeline(String title, String msg, String url, Bitmap bitmap, Context context, LogService logService) {
        logService.info("CommonWeibo", "shareChannelWeixinTimeLineHandle");
        return false;
    }

    @Override
    public boolean shareQq(boolean is_share_zone, String msg, String url, String bitmap_url, Context context, LogService logService) {
        logService.info("CommonWeibo", "shareChannelQQHandle");
        return false;
    }

    @Override
    public boolean shareWeibo(String msg, String url, Bitmap bitmap, Context context, LogService logService) {
        logService.info("CommonWeibo", "shareWeiboChannel");
        // The cached file path, not the bitmap, is what reaches the activity.
        String savedBitmapPath = BitmapUtils.saveBitmapToCache(context, bitmap);
        return startWeiboActivity(msg, url, savedBitmapPath, context, logService);
    }

    /**
     * Returns false when the context is null or no current Activity can be found, and true once
     * startActivity has been called.
     */
    public boolean startWeiboActivity(String msg, String url, String bitmapPath, Context context, LogService logService) {
        Activity activity;
        if (null != context) {
            if (!(context instanceof Activity)) {
                // A non-Activity context is swapped for the current activity from the
                // application's activity service; the cast requires the Application object to
                // implement AppServices.
                context = ((AppServices) context.getApplicationContext()).getActivityService().getCurrentActivity();
                if (null == context) {
                    return false;
                }
            }

            activity = (Activity) context;
            Intent intent = new Intent();
            intent.setClass(activity, WeiBoShareTransActivity.class);
            // The receiving activity reads these extras by key, so the three names must stay in
            // step with it.
            intent.putExtra("SHARE_CONTENT", msg);
            intent.putExtra("SHARE_URL", url);
            intent.putExtra("SHARE_BITMAP", bitmapPath);
            activity.startActivity(intent);
            return true;
        }
        return false;
    }
}
