/*
 * Shows a full-height dialog anchored bottom-right that holds a WebViewWrapper and loads one fixed
 * promotion page. The constructor inflates the layout and sizes the window. onCreate then binds
 * the web view and starts the load, and showAndLoad shows the dialog and loads the same page. The
 * dialog listens to the wrapper and closes itself when the wrapper reports a refresh; the other
 * listener events are ignored.
 */
package tv.panda.live.panda.view.entertainment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import tv.panda.live.panda.R;
import tv.panda.live.webview.WebViewWrapper;

public class EntertainmentDialog extends Dialog implements WebViewWrapper.WebViewListener{

    private WebViewWrapper webView;

    public EntertainmentDialog(@NonNull Context context) {
        this(context, R.style.pl_libpanda_webview_dialog);
    }

    public EntertainmentDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.pl_libpanda_dialog_entertainment);
        setupWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before loadPromoPage, which does nothing while webView is still
        // null.
        bindWebView();
        loadPromoPage();
    }

    private void loadPromoPage() {
        if(webView != null) {
            webView.loadUrl("https://m.panda.tv/sp/wulin2017.html?from=tuiguang");
        }
    }

    public void bindWebView() {
        webView = (WebViewWrapper) findViewById(R.id.xy_live_room_webView);
        if(webView != null) {
            webView.setListener(this);
        }
    }

    /**
     * Height fills the screen while width follows the content, and gravity pins the window to the
     * bottom-right corner.
     */
    private void setupWindow() {
        Window dialogWindows = getWindow();
        WindowManager windowManager = dialogWindows.getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindows.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        dialogWindows.setAttributes(params);
    }

    /**
     * A refresh request from the page closes the dialog instead of reloading it.
     */
    @Override
    public void onRefresh()
    {
        dismiss();
    }

    @Override
    public void onUrlChanged(String url)
    {

    }

    @Override
    public void onLoadStarted(String url)
    {

    }

    @Override
    public void onLoadError(String url)
    {

    }

    @Override
    public void onTitleChanged(String title)
    {

    }

    /**
     * show runs first; on the first showing it triggers onCreate, which binds webView, and the
     * loadUrl call here depends on that binding having found the view.
     */
    public void showAndLoad(){
        show();
        webView.loadUrl("https://m.panda.tv/sp/wulin2017.html?from=tuiguang");
    }
}
