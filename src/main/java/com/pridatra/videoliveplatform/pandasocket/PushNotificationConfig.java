/*
 * Gives the push notifier a status-bar small icon resource, a large icon decoded from a drawable
 * on each call, and the fixed channel id "push_message".
 */
package com.pridatra.videoliveplatform.pandasocket;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pridatra.videoliveplatform.R;

import tv.panda.component.ps.PushNotifier;

/**
 * 推送通知配置
 */
public class PushNotificationConfig extends PushNotifier {

    @Override
    public int getSmallIconRes(Context context) {
        return R.drawable.status_bar_icon;
    }

    @Override
    public Bitmap getLargeIcon(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_icon);
    }

    @Override
    public String getChannelId() {
        return "push_message";
    }
}
