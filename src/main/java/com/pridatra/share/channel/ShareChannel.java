/*
 * Contract for a share backend, with one method per target: Weibo, WeChat friend, WeChat timeline
 * and QQ. Each method takes the context and logger per call. ShareManager creates implementations
 * by class name and makes one call per instance.
 */
package com.pridatra.share.channel;

import android.content.Context;
import android.graphics.Bitmap;

import tv.panda.videoliveplatform.api.LogService;

/**
 * 分享渠道
 */

public interface ShareChannel {
    void init(Context context, LogService logService);

    boolean shareWeibo(String share_info, String url, Bitmap bitmap, Context context, LogService logService);

    boolean shareWeixinFriend(String title, String share_info, String url, Bitmap bitmap, Context context, LogService logService);

    boolean shareQq(boolean is_share_zone, String share_info, String url, String bitmap_url, Context context, LogService logService);

    boolean shareWeixinTimeline(String title, String share_info, String url, Bitmap bitmap, Context context, LogService logService);
}
