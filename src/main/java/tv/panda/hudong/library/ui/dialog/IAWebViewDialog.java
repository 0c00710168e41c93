package tv.panda.hudong.library.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * An interactive activity page of a room (such as the turntable) in a web view over the room: the
 * page gets the room's xid and the anchor's id. It takes the bottom half in portrait and the right
 * half in landscape.
 */
public class IAWebViewDialog {
    private final Activity activity;
    private WebView webView;
    private DialogView dialogView;

    public IAWebViewDialog(Activity activity) {
        this.activity = activity;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void show(String url, String xid, String hostId) {
        if (TextUtils.isEmpty(url) || activity == null || activity.isFinishing()) {
            return;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (!TextUtils.isEmpty(xid)) {
            builder.appendQueryParameter("xid", xid);
        }
        if (!TextUtils.isEmpty(hostId)) {
            builder.appendQueryParameter("hostid", hostId);
        }
        if (dialogView == null) {
            webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            dialogView = new DialogView(activity, webView);
            dialogView.setCanceledOnTouchOutside(true);
        }
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialogView.setGravity(Gravity.END);
            dialogView.setFullWidth(false);
            dialogView.setWidth(width / 2);
            dialogView.setFullHeight(true);
        } else {
            dialogView.setGravity(Gravity.BOTTOM);
            dialogView.setFullHeight(false);
            dialogView.setFullWidth(true);
            dialogView.setHeight(height / 2);
        }
        webView.loadUrl(builder.build().toString());
        dialogView.showDialog();
    }

    public void dismiss() {
        if (dialogView != null) {
            dialogView.dismissDialog();
        }
    }
}
