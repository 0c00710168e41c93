/*
 * Shows a web page in a second Dialog, mDialog, that covers half the screen width and the full
 * height, docked left or right; the outer Dialog instance only owns and configures it. The
 * constructors store the context and side, then init builds mDialog from the layout, creates the
 * WebView inside it and, when asked, wires the title bar. showLoadWebView loads a URL and shows
 * mDialog. Dismissing mDialog clears the WebView's history and cache. clear destroys the WebView,
 * and after that showLoadWebView does nothing.
 */
package tv.panda.hudong.library.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.panda.hudong.library.R;

public class HalfScreenWebViewDialog extends Dialog {

    private WebView mWebView = null;

    private Context mContext = null;

    private Dialog mDialog = null;

    /**
     * Gravity side for mDialog; -1 leaves the window gravity as the theme sets it.
     */
    private int mOritation = -1;

    private RelativeLayout webViewLayout;

    /**
     * Stays false with the two-argument constructor, so the title bar is then not made visible.
     */
    private boolean isShowBar;

    private View bar_layout;

    private TextView title_tv;

    public HalfScreenWebViewDialog(Context context, int oritation) {
        super(context);
        this.mContext = context;
        this.mOritation = oritation;
        init();
    }

    public HalfScreenWebViewDialog(Context context, int oritation, boolean isShowBar) {
        super(context);
        this.mContext = context;
        this.mOritation = oritation;
        this.isShowBar = isShowBar;
        init();
    }

    /**
     * Order matters: initWebView adds the WebView to webViewLayout, which initDialog looks up, and
     * showBar uses both bar_layout and mWebView.
     */
    private void init() {
        initDialog();
        initWebView();
        showBar();
    }


    /**
     * Scrolls back to the top so the page does not keep the previous page's offset; once clear()
     * has nulled the WebView this does nothing.
     */
    public void showLoadWebView(String url) {
        if (mWebView != null && mDialog != null) {
            mWebView.loadUrl(url);
            mWebView.scrollTo(0, 0);
            mDialog.show();
        }
    }

    private void initDialog() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.half_screen_webview_dialog, null);
        mDialog = new Dialog(mContext, R.style.dialog_View_full_screen_theme);
        // Only LEFT docks the window on the left; RIGHT and any other value except -1 dock it on
        // the right.
        if (mOritation != -1) {
            switch (mOritation) {
                case Gravity.LEFT:
                    mDialog.getWindow().setGravity(Gravity.LEFT);
                    break;
                case Gravity.RIGHT:
                    mDialog.getWindow().setGravity(Gravity.RIGHT);
                    break;
                default:
                    mDialog.getWindow().setGravity(Gravity.RIGHT);
                    break;
            }
        }
        mDialog.getWindow().setWindowAnimations(R.style.dialog_view_animation);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        ColorDrawable cd = new ColorDrawable(Color.WHITE);
        mDialog.getWindow().setBackgroundDrawable(cd);
        // Runs on every dismissal, including back key and outside touches, so the next page starts
        // without history or cached content.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                mWebView.clearHistory();
                mWebView.clearView();
                mWebView.clearCache(true);
            }
        });
        mDialog.setContentView(layout);
        setHalfScreen();
        // Removing the dim flag leaves the screen beside the half-width panel undimmed.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        webViewLayout = (RelativeLayout) layout.findViewById(R.id.half_screen_webview_dialog_layout);
        bar_layout = layout.findViewById(R.id.half_webView_bar);
        // The bar's back button closes mDialog rather than stepping back through web history.
        layout.findViewById(R.id.half_webView_back).setOnClickListener(view -> HalfScreenWebViewDialog.this.dismissDialog());
        title_tv = (TextView) layout.findViewById(R.id.half_webView_title_tv);
    }

    private void setHalfScreen() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Integer division: a 1080 x 1920 px display gives a window 540 px wide and 1920 px tall;
        // an odd width such as 1081 also gives 540.
        lp.width = width / 2;// 宽度
        lp.height = height;// 高度
        dialogWindow.setAttributes(lp);
    }

    /**
     * Detaches child views before destroy and nulls the field, so later showLoadWebView calls are
     * skipped.
     */
    public void clear() {
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    private void initWebView() {
        mWebView = new WebView(mContext);
        WebSettings ws = mWebView.getSettings();
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        webViewLayout.addView(mWebView);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String fromurl) {
                // Unescaped dots match any character, so any URL containing live.html or
                // room.html, such as a path ending in room.html?id=1, returns true and the WebView
                // does not load it; other URLs return false and load in place.
                if (fromurl.matches(".*(live.html|room.html).*")) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Clears history on each history update, so the back stack stays empty from page
                // to page.
                mWebView.clearHistory();
                mWebView.clearView();
                mWebView.clearCache(true);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        mWebView.canGoBackOrForward(0);
        // Pages reach JsInvoker through the JavaScript name talmetroClient. That name only exists
        // while JavaScript is enabled below.
        mWebView.addJavascriptInterface(new JsInvoker(), "talmetroClient");
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);// 启用JS脚本
        settings.setDomStorageEnabled(true);
        // Together with clearCache on dismiss, pages come from the network rather than the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= 21) {
            // Mixed-content modes exist only from API 21; compatibility mode lets a secure page
            // load some insecure subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        System.currentTimeMillis();
    }

    private class JsInvoker {

        @JavascriptInterface
        public void intoLiveHouseView(String name) {

        }

    }


    /**
     * Writes a pixel width into the window's current attributes object, replacing the half-screen
     * width from setHalfScreen.
     */
    public void setWidth(int width) {
        if (mDialog != null) {
            mDialog.getWindow().getAttributes().width = width;
        }
    }

    private void showBar() {
        if (isShowBar) {
            bar_layout.setVisibility(View.VISIBLE);
            // The WebChromeClient is set only in this branch, so page titles reach title_tv only
            // when the bar is shown.
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    title_tv.setText(title);
                }

            });
        }
    }

    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
