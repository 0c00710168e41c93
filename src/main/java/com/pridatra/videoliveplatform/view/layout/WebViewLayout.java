package com.pridatra.videoliveplatform.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;

import org.json.JSONObject;

import tv.panda.dm.logic.entity.DMMessage;

/**
 * A web page inside the room (an H5 tab of RoomExtendLayout2, the PK task popup, the PGC web
 * fragment, the verify dialog). The page is loaded on the first loadUrl, with the room id added
 * when one is set; later scripts and the room's raw danmu messages go to the loaded page only.
 */
public class WebViewLayout extends FrameLayout {

    private final WebView webView;
    private String rawUrl;
    private String roomId;
    private boolean loadUrlCalled;
    private LiveRoomLayout.RoomEventListener liveRoomListener;

    public WebViewLayout(Context context) {
        this(context, null);
    }

    public WebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener) {
        this.liveRoomListener = listener;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /** The page to load; loadUrl() loads it. */
    public void setRawUrl(String url) {
        this.rawUrl = url;
    }

    public void loadUrl(String url) {
        setRawUrl(url);
        loadUrl();
    }

    public void loadUrl() {
        if (TextUtils.isEmpty(rawUrl)) {
            return;
        }
        loadUrlCalled = true;
        String url = rawUrl;
        if (!TextUtils.isEmpty(roomId) && !url.contains("roomid=")) {
            url += (url.contains("?") ? "&" : "?") + "roomid=" + roomId;
        }
        webView.loadUrl(url);
    }

    public boolean hasLoadUrlMethodCalled() {
        return loadUrlCalled;
    }

    /** Runs a "javascript:" URL on the loaded page. */
    public void loadUrlWithJsContent(String js) {
        if (loadUrlCalled) {
            webView.loadUrl(js);
        }
    }

    public void refresh() {
        if (loadUrlCalled) {
            webView.reload();
        }
    }

    /** Hands a danmu message's raw JSON to the page's client callback. */
    public void onReceiveMessage(DMMessage danmu) {
        if (loadUrlCalled && danmu != null && !TextUtils.isEmpty(danmu.rawjson)) {
            webView.loadUrl("javascript:if(talmetroClientCallback && talmetroClientCallback.onMessage)talmetroClientCallback.onMessage("
                    + JSONObject.quote(danmu.rawjson) + ");");
        }
    }
}
