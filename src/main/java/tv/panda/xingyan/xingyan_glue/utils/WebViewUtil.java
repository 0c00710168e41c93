/*
 * Opens a URL either in a web-detail activity that may exist in the host app, found by reflection
 * at runtime, or otherwise through an implicit VIEW intent that the system resolves. Both entry
 * points show a toast and return without launching when the URL is empty.
 */
package tv.panda.xingyan.xingyan_glue.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import tv.panda.utils.ToastUtil;

/**
 * 打开webview
 */
public class WebViewUtil {
    /**
     * 宿主中存在WebDetailActivity时用它打开，否则用系统webview打开
     */
    public static void openPandaWebViewActivity(Context context, String url) {
        if (context == null) {
            ToastUtil.show(context, "open fail, context null");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show(context, "open fail, url empty");
            return;
        }
        Class<?> webViewClazz = null;
        try {
            // If the class is absent, forName throws, webViewClazz stays null and control falls
            // through to the system intent below.
            webViewClazz = Class.forName("com.pridatra.videoliveplatform.activity.WebDetailActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (webViewClazz == null) {
            openSystemWebViewActivity(context, url);
        } else {
            Intent intent = new Intent(context, webViewClazz);
            Bundle bundle = new Bundle();
            // The URL is passed to the activity under the "link" key of the extras bundle.
            bundle.putString("link", url);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * 用系统WebView打开
     */
    public static void openSystemWebViewActivity(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show(context, "open fail, url empty");
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }
}
