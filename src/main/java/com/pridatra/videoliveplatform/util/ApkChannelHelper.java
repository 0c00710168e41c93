/*
 * Reads the distribution channel from the installed APK file. The app's sourceDir path is passed
 * to ChannelReader, and the channel string is taken from the resulting ChannelInfo or replaced by
 * a caller-given default.
 */
package com.pridatra.videoliveplatform.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.android.walle.ChannelInfo;
import com.pridatra.videoliveplatform.util.ChannelReader;

import java.io.File;

public final class ApkChannelHelper {
    @Nullable
    public static String getChannel(@NonNull Context context) {
        // Uses null as the default, so null comes back when no channel info is found.
        return getChannelOrDefault(context, null);
    }

    @Nullable
    public static String getChannelOrDefault(@NonNull Context context, @NonNull String defaultChannel) {
        ChannelInfo channelInfo = getChannelInfo(context);
        return channelInfo != null
                ? channelInfo.getChannel()
                : defaultChannel;
    }

    @Nullable
    public static ChannelInfo getChannelInfo(@NonNull Context context) {
        String apkPath = getApkPath(context);
        // An empty or missing APK path short-circuits to null without touching the file.
        return TextUtils.isEmpty(apkPath)
                ? null
                : ChannelReader.get(new File(apkPath));
    }

    @Nullable
    private static String getApkPath(@NonNull Context context) {
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            return applicationInfo == null ? null : applicationInfo.sourceDir;
        } catch (Throwable ignored) {
            return null;
        }
    }
}
