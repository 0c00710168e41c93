/*
 * Shows a web page in a full-width dialog at the bottom of the screen, building the dialog and its
 * WebView once in the constructor. The WebView runs JavaScript with DOM storage. show loads the
 * URL every time it is called, so each showing reloads the page. Scripts on the page can close the
 * dialog through WebJsBridge.
 */
package tv.panda.hudong.xingyan.anchor.dialog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.xingyan.R;

public class LabelSettingDialog {

    private Context context;
    private DialogView dialog;
    private WebView webView;

    private String url;

    public LabelSettingDialog(Context context, String url) {
        this.context = context;
        this.url = url;
        init();
    }

    public DialogView show() {
        dialog.showDialog();
        // Loading after showDialog means a reopened dialog fetches the page again; the DialogView
        // is returned so callers can work with it directly.
        webView.loadUrl(url);
        return dialog;
    }

    public void dismiss() {
        dialog.dismissDialog();
    }

    private void init() {
        initDialog();
    }

    private void initDialog() {
        // Only the first call builds anything, and the constructor is its only caller here.
        if (dialog == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.xy_dialog_label_setting, null);
            webView = (WebView) contentView.findViewById(R.id.wbv_web);
            initWebView();
            dialog = new DialogView(context, contentView);
            dialog.setGravity(Gravity.BOTTOM);
            dialog.setFullWidth(true);
        }
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Exposes WebJsBridge to page scripts as the global "talmetroClient". Only its
        // @JavascriptInterface methods are callable from the page.
        webView.addJavascriptInterface(new WebJsBridge(), "talmetroClient");

        // removeJavascriptInterface exists from API level 11, so older devices skip this step.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        //在webView中打开网页
        webView.setWebViewClient(new WebViewClient());
    }

    /**
     * An inner, non-static class, so close() can reach the enclosing dialog's dismiss().
     */
    public class WebJsBridge {
        @JavascriptInterface
        public void close() {
            HDLogger.t("LabelSettingDialog").e("Web page invoke native close method");
            // Lets the page close the dialog by calling talmetroClient.close().
            dismiss();
        }
    }
}
