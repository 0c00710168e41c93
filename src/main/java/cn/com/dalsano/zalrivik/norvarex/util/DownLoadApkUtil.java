/*
 * Opens a download link by starting an ACTION_VIEW intent on it, leaving the download itself to
 * whatever activity handles the URI.
 */
package cn.com.dalsano.zalrivik.norvarex.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.norvarex.common.utils.LogUtil;

/**
 * 下载apk工具类
 */
public class DownLoadApkUtil {

	/**
	 * 下载APK
	 * @param context
	 * @param downLoadUrl
	 */
	public static void downLoadApk(Context context, String downLoadUrl) {
		// TextUtils.isEmpty is true for both null and "", so either value is logged and no
		// activity is started.
		if (TextUtils.isEmpty(downLoadUrl)) {
			LogUtil.log("下载链接缺失");
			return;
		}
		Uri uri = Uri.parse(downLoadUrl);
		Intent intent = new Intent("android.intent.action.VIEW", uri);
		context.startActivity(intent);
	}
}
