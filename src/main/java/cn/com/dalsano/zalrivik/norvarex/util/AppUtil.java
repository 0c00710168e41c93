/*
 * Opens another app through a view intent when that app is installed, or else hands the download
 * link to DownLoadApkUtil. Each branch then reports a tracking event through
 * NorvarexUserTrackUtil, tagged with the caller's id and platform. isAppInstalled decides the
 * branch by asking the PackageManager for the package.
 */
package cn.com.dalsano.zalrivik.norvarex.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.com.norvarex.common.utils.LogUtil;

/**
 * 启动apk工具类
 */
public class AppUtil {

    /**
     * The intent URL is used only when the package is installed, and the download URL only when it
     * is not. Any exception from either branch is logged and swallowed, so callers get no failure
     * signal.
     */
    public static void startApk(Context context, String packageName, String downLoadUrl, String intentUrl,String id,String platform) {
        try {
            boolean isAppInstalled = isAppInstalled(context, packageName);
            if (isAppInstalled) {
                Uri uri = Uri.parse(intentUrl);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                context.startActivity(intent);
                // The INTENT event is sent only after startActivity returns, so a launch that
                // throws is never tracked.
                NorvarexUserTrackUtil.sendTrack(NorvarexUserTrackUtil.ACTION.INTENT, id, platform);
            } else {
                LogUtil.log("下载链接==" + downLoadUrl);
                DownLoadApkUtil.downLoadApk(context, downLoadUrl);
                NorvarexUserTrackUtil.sendTrack(NorvarexUserTrackUtil.ACTION.DOWNLOAD, id, platform);
            }
        } catch (Exception e) {
            LogUtil.log("跳转失败");
            e.printStackTrace();
        }
    }

    /**
     * The uri parameter holds a package name, which is passed straight to getPackageInfo.
     */
    private static boolean isAppInstalled(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            // For a package that is not installed this throws NameNotFoundException, so
            // packageInfo stays null and the method returns false.
            packageInfo = pm.getPackageInfo(uri, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }
}
