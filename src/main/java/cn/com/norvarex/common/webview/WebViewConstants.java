package cn.com.norvarex.common.webview;

public class WebViewConstants {

    /**
     * The tag the SDK's web pages post their events under.
     */
    public static final String TAG = "norvarex_webview";
}
