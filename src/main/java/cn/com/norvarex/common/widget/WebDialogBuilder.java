package cn.com.norvarex.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import cn.com.norvarex.common.webview.NorvarexWebView;

/**
 * A dialog that shows one web page. The style is the dialog's height in percent of the screen
 * (100 fills it).
 */
public class WebDialogBuilder {

    private final Context context;
    private int style = 100;
    private WindowAnimation animation;
    private String url;

    private WebDialogBuilder(Context context) {
        this.context = context;
    }

    public static WebDialogBuilder create(Context context) {
        return new WebDialogBuilder(context);
    }

    public WebDialogBuilder setStyle(int style) {
        this.style = style;
        return this;
    }

    public WebDialogBuilder setAnimation(WindowAnimation animation) {
        this.animation = animation;
        return this;
    }

    public WebDialogBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public Dialog show() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final NorvarexWebView webView = new NorvarexWebView(context);
        dialog.setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            int height = context.getResources().getDisplayMetrics().heightPixels * Math.max(1, Math.min(style, 100)) / 100;
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
            window.setGravity(Gravity.BOTTOM);
        }
        if (animation == WindowAnimation.Flipv) {
            ScaleAnimation flip = new ScaleAnimation(1f, 1f, 0f, 1f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            flip.setDuration(300);
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(flip);
            webView.startAnimation(set);
        }
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface d) {
                webView.destroy();
            }
        });
        if (url != null) {
            webView.loadUrl(url);
        }
        dialog.show();
        return dialog;
    }
}
