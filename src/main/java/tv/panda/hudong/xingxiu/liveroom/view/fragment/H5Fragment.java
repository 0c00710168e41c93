/*
 * Shows a web page and forwards room command messages from the event bus into that page's
 * JavaScript. newInstance stores the room parameters, and onCreate turns them into the page
 * address and registers for events until onDestroy. onCreateView supplies the web view, and the
 * page loads whenever the fragment is visible, through onViewCreated or setUserVisibleHint. Each
 * YearMonsterStatusChangeEvent whose command is in the list from updateCmdList is escaped, then
 * passed to the page as a javascript: URL.
 */
package tv.panda.hudong.xingxiu.liveroom.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.List;

import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.controller.ActiveHelperController;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.eventbus.YearMonsterStatusChangeEvent;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.hudong.library.view.BaseFragment;
import tv.panda.hudong.xingxiu.R;

/**
 * Shows a page in a WebView and passes selected room command messages to the page's
 * talmetroClientCallback.onMessage, if the page defines it.
 */
public class H5Fragment extends BaseFragment {
    /**
     *  大转盘页面地址，有房间号时由参数生成
     */
    private String homeUrl = "http://www.live-platform.example";

    /**
     * Typed as View so it can hold whatever WebViewUtil.getWebViewLayout returns. It stays null
     * until onCreateView, and the page load and message push both check for that.
     */
    private View webView;
    private String roomId;
    private String hostId;
    private String ticket;
    private String source;

    /**
     * Commands to forward to the page. It is null until updateCmdList finds a transcmd entry, and
     * while it is null no event reaches the page.
     */
    private List<Integer> cmdList;

    /**
     * The %s receives the message after escapeJsString, so the text stays inside the single-quoted
     * literal.
     */
    private static final String callbackScriptTemplate = "javascript: if (talmetroClientCallback && talmetroClientCallback.onMessage) talmetroClientCallback.onMessage('%s');";
    public H5Fragment() {
    }

    /**
     * The parameters are kept in fields and read in onCreate to build the page address.
     */
    public static H5Fragment newInstance(String roomId, String hostId, String ticket, String source) {
        H5Fragment fragment = new H5Fragment();
        fragment.setParams(roomId, hostId, ticket, source);
        return fragment;
     }

    private void setParams(String roomId, String hostId, String ticket, String source) {
        this.roomId = roomId;
        this.hostId = hostId;
        this.ticket = ticket;
        this.source = source;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a room id the default homeUrl stays in place.
        if(!TextUtils.isEmpty(this.roomId)) {
            homeUrl = ActiveHelperController.getRequestUrl(RoomType.XINGXIU_LIVE_ROOM, roomId, hostId, ticket, source);
        }
        // Registered here and unregistered in onDestroy, so events arrive even while the view does
        // not exist; pushMessageToJs guards against that.
        XYEventBus.getEventBus().register(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.xx_fragment_dazhuanpan, container, false);
        webView = WebViewUtil.getWebViewLayout(getActivity());
        // When the utility gives no view, a bare WebView is built with JavaScript enabled so the
        // callback script can run.
        if(webView == null) {
            webView = new WebView(getContext());
            ((WebView)webView).getSettings().setJavaScriptEnabled(true);
        }
        layout.addView(webView);

        return layout;
    }

    public void onEventMainThread(YearMonsterStatusChangeEvent event) {
        // For example, with cmdList [1, 2] an event with cmd 2 is forwarded and one with cmd 3 is
        // dropped.
        if(cmdList != null && cmdList.contains(event.getCmd())) {
            pushMessageToJs(event.getMessageBody());
        }
    }

    private void pushMessageToJs(String message) {
        if(webView != null) {
            WebViewUtil.loadUrl(webView, String.format(callbackScriptTemplate, escapeJsString(message)));
        }
    }

    /**
     * Returns null for null input, which String.format then writes as the text null.
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
                    || c == '&' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers a visibility hint that arrived before the view existed, when loadHomeUrl had no
        // web view to use.
        if(getUserVisibleHint()) {
            loadHomeUrl();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The home page reloads every time the fragment becomes visible. A hint that comes before
        // onCreateView finds webView null, so onViewCreated loads the page instead.
        if(isVisibleToUser) {
            loadHomeUrl();
        }
    }

    private void loadHomeUrl() {
        if(webView != null && !TextUtils.isEmpty(homeUrl)) {
            WebViewUtil.loadUrl(webView, homeUrl);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XYEventBus.getEventBus().unregister(this);
    }

    public void updateCmdList(RoomTempStatusInfo info) {
        // A null transcmd leaves the previous list unchanged. info itself must not be null.
        RoomTempStatusInfo.TranscmdBean transcmdBean = info.getTranscmd();
        if(transcmdBean != null) {
            cmdList = transcmdBean.getCmdlist();
        }
    }
}
