/*
 * Shows a web page in a full-screen, centred DialogView with a back label and a title label. The
 * constructor inflates the layout and configures the WebView with JavaScript, DOM storage, a
 * script bridge and a client that updates the title. Each show() opens the dialog and then reloads
 * the stored URL. Tapping the back label dismisses the dialog.
 */
package tv.panda.xingyan.xingyan_glue.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import tv.panda.videoliveplatform.VideoLiveApplication;
import tv.panda.xingyan.xingyan_glue.XyResources;

public class WebViewDialog implements View.OnClickListener {

    private static final String TAG = "WebViewDialog";
    private DialogView mDialogView;
    private WebView wbvWeb;
    private TextView txtBack,txtTitle;
    private VideoLiveApplication mPandaApp;
    private String mUrl,mTitle;
    /**
     * Created with the instance, so it exists before initWebView attaches it.
     */
    private PandaWebViewClient mWebViewClient = new PandaWebViewClient();
    private Context mContext;

    public WebViewDialog(Context context, VideoLiveApplication pandaApp,String url,String title){
        mContext = context;
        mPandaApp = pandaApp;
        mUrl = url;
        mTitle = title;
        init();
    }
    /**
     * Uses an empty title, which is shown until the first page finishes loading.
     */
    public WebViewDialog(Context context, VideoLiveApplication pandaApp,String url){
        this(context,pandaApp,url,"");
    }
    /**
     * The old content is cleared and the URL is reloaded on every call, so reopening the same
     * instance starts the page fresh.
     */
    public DialogView show(){
        mDialogView.showDialog();
        wbvWeb.clearView();
        wbvWeb.loadUrl(this.mUrl);
        return mDialogView;
    }

    public void dismissDialog(){
        mDialogView.dismissDialog();
    }

    private void init(){
        initView();
    }


    private void initView() {
        // mDialogView is still null during construction, so this block runs once and builds the
        // view together with its listeners.
        if (mDialogView == null){
            LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflate.inflate(XyResources.Layout2.xy_dialog_webview, null);
            txtBack = (TextView)dialogView.findViewById(XyResources.Id.txt_back);
            txtTitle = (TextView)dialogView.findViewById(XyResources.Id.txt_title);
            wbvWeb = (WebView) dialogView.findViewById(XyResources.Id.wbv_web);
            initWebView();
            txtBack.setOnClickListener(this);
            txtTitle.setText(mTitle);
            mDialogView = new DialogView(mContext, dialogView);
            mDialogView.setGravity(Gravity.CENTER);
            mDialogView.setFullScreen(true);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the back label is registered with this listener, and it closes the dialog.
        if (v.getId() == XyResources.Id.txt_back){
            dismissDialog();
        }
    }

    @SuppressLint({ "SetJavaScriptEnabled" })
    private void initWebView() {
        WebSettings webSettings = wbvWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Pages can reach this object as "talmetroClient". Only methods marked @JavascriptInterface
        // are callable from script.
        wbvWeb.addJavascriptInterface(new WebViewDialog.JsBridge(), "talmetroClient");

        // Removes the interface of this name that older platform WebViews register themselves.
        // removeJavascriptInterface exists only from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            wbvWeb.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        wbvWeb.setWebViewClient(mWebViewClient);

    }

    /**
     * Valid any time after construction, because init() has already created mDialogView.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener){
        mDialogView.setOnDialogDismissListener(listener);
    }

    public class JsBridge {
        public JsBridge() {
        }

        @JavascriptInterface
        public void intoLiveHouseView(String roomId) {

        }
    }

    private class PandaWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Replaces the constructor's title with the loaded page's own title after each page
            // load.
            txtTitle.setText(view.getTitle());
        }

    }


}
