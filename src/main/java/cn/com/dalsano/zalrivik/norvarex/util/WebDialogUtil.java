/*
 * Shows a URL in a web dialog built with a fixed style value and a vertical flip animation.
 */
package cn.com.dalsano.zalrivik.norvarex.util;

import android.content.Context;

import cn.com.norvarex.common.widget.WebDialogBuilder;
import cn.com.norvarex.common.widget.WindowAnimation;

/**
 * 网页打开工具类
 */
public class WebDialogUtil {

    public static void openWebDialog(Context context,String url) {
        WebDialogBuilder dialog = WebDialogBuilder.create(context).setStyle(100).setAnimation(WindowAnimation.Flipv);
        dialog.setUrl(url);
        dialog.show();
    }
}
