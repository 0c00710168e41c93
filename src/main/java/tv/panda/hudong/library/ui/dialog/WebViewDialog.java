/*
 * Shows a web page in a full-screen, centred dialog that has a back button and a title bar. The
 * constructor builds the view, the WebView and the DialogView once. Each show clears the old page
 * and loads the current mUrl, so setUrl only takes effect on the next show. The title starts as
 * the value passed in and is replaced by the page's own title whenever a page finishes loading.
 * JavaScript and DOM storage are on. Page scripts get a bridge object, and navigation to live or
 * room pages is blocked.
 */
package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.videoliveplatform.AppServices;

public class WebViewDialog implements View.OnClickListener {
    private static final String TAG = "WebViewDialog";

    private Context mContext;
    private DialogView mDialogView;
    private TextView txtBack, txtTitle;
    private WebView wbvWeb;
    private String mUrl;
    private String mTitle;
    private AppServices mPandaApp;
    /**
     * Field initializers run before the constructor body, so this client already exists when init
     * reaches initWebView.
     */
    private MyWebViewClient mWebViewClient = new MyWebViewClient();

    public WebViewDialog (Context context, AppServices pandaApp, String url, String title) {
        mContext = context;
        mPandaApp = pandaApp;
        mUrl = url;
        mTitle = title;

        init();
    }

    public WebViewDialog(Context context, AppServices pandaApp, String url) {
        // With no title given, the title bar stays blank until the first page finishes loading.
        this(context, pandaApp, url, "");
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public DialogView show() {
        mDialogView.showDialog();
        // Clearing first keeps the previous page's content from showing while the new URL loads.
        wbvWeb.clearView();
        wbvWeb.loadUrl(mUrl);

        return mDialogView;
    }

    public void dismissDialog() {
        // No null check is needed here, because mDialogView is always created by the constructor.
        mDialogView.dismissDialog();
    }

    private void init() {
        initView();
    }

    private void initView() {
        if (mDialogView == null) {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.xy_dialog_webview, null);

            txtBack = (TextView) view.findViewById(R.id.txt_back);
            txtTitle = (TextView) view.findViewById(R.id.txt_title);
            wbvWeb = (WebView) view.findViewById(R.id.wbv_web);
            initWebView();
            txtBack.setOnClickListener(this);

            txtTitle.setText(mTitle);

            mDialogView = new DialogView(mContext, view);
            mDialogView.setGravity(Gravity.CENTER);
            mDialogView.setFullScreen(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_back) {
            dismissDialog();
        }
    }

    private void initWebView() {
        WebSettings webSettings = wbvWeb.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Page scripts reach JsInvoker as the global object "talmetroClient". On API 17 and later,
        // only methods marked @JavascriptInterface are callable.
        wbvWeb.addJavascriptInterface(new JsInvoker(), "talmetroClient");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // remove the bridge object that older WebViews expose by default
            wbvWeb.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        wbvWeb.setWebViewClient(mWebViewClient);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.d(TAG, "WebViewDialog: " + url);
            // Returning true stops the WebView from loading the URL, so "…/room.html?id=1" is
            // swallowed. Returning false lets the WebView load every other URL itself. The
            // unescaped dots match any character.
            if (url.matches(".*(live.html|room.html).*")) {
                return true;
            }

            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The page's title overwrites the one given to the constructor, including after
            // in-page navigation.
            txtTitle.setText(view.getTitle());
        }
    }

    /**
     * This works at any time after construction, since the DialogView is built in the constructor.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener ){
        mDialogView.setOnDialogDismissListener(onDismissListener);
    }

    /*--js invoker begin---*/
    public class JsInvoker{

        @JavascriptInterface
        public void intoLiveHouseView(String roomId){

        }
    }
}
