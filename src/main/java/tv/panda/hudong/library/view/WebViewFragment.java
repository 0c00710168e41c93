/*
 * Shows a web page inside a pull-to-refresh container. The URL comes from the fragment arguments
 * (or from reloadUrl), and the page is loaded once the view exists. It is loaded again on a swipe,
 * on refreshData, or on reloadUrl. Each load with a non-empty URL starts a countdown on a Handler
 * that hides the refresh spinner after one-second ticks. The spinner's pull gesture is only
 * allowed while the web page is scrolled to its top. onCreate must run before any load, because
 * loading posts to the handler created there.
 */
package tv.panda.hudong.library.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.lang.ref.SoftReference;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.protocol.RefreshDataAndBackTop;
import tv.panda.hudong.library.utils.WebViewUtil;

/**
 * 加载H5页面
 */
public class WebViewFragment extends BaseFragment implements SwipeRefreshLayout.OnChildScrollUpCallback, SwipeRefreshLayout.OnRefreshListener, RefreshDataAndBackTop {

    private static final String TAG = "WebViewFragment";
    private static final String KEY_URL = "url";

    private SwipeRefreshLayout srlWebView;
    private LinearLayout lltContent;

    private String mUrl;
    private View mWebViewLayout;
    private WebView mWebView;

    /** 结束下拉刷新延迟时间点 **/
    private static final int WHAT_COUNTDOWN_FINISH_REFRESHING = 100;
    /** 刷新时间一秒,即一秒后结束下拉刷新 **/
    private static final int TIME_COUNTDOWN_FINISH_REFRESHING = 1;
    /**
     * Number of one-second ticks left before the spinner is hidden. Each loadUrl resets it to
     * TIME_COUNTDOWN_FINISH_REFRESHING.
     */
    private int mCountdownRemain;
    private FinishRefreshingHandler mFinishRefreshingHandler;
    /**
     * Drives the spinner countdown. It holds the fragment only through a SoftReference, so pending
     * messages do not keep the fragment strongly reachable.
     */
    private static class FinishRefreshingHandler extends Handler {

        private SoftReference<WebViewFragment> sWebViewFragment;

        public FinishRefreshingHandler(WebViewFragment webViewFragment) {
            sWebViewFragment = new SoftReference<>(webViewFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage");
            super.handleMessage(msg);
            WebViewFragment webViewFragment = sWebViewFragment.get();

            // The fragment may already have been reclaimed, in which case the tick is dropped.
            if (webViewFragment == null) {
                return;
            }

            switch (msg.what) {
                case WHAT_COUNTDOWN_FINISH_REFRESHING:
                    // With the countdown at 1, the first tick takes it to 0 and ends refreshing
                    // after about 1000 ms; a value of 3 would repost twice, for about 3 s.
                    webViewFragment.mCountdownRemain --;
                    if(webViewFragment.mCountdownRemain <= 0) {
                        webViewFragment.srlWebView.setRefreshing(false);
                        // The message being handled is already dequeued, so this clears other
                        // ticks queued by repeated loadUrl calls.
                        webViewFragment.removeMessage(WHAT_COUNTDOWN_FINISH_REFRESHING);
                    } else {
                        webViewFragment.mFinishRefreshingHandler.sendEmptyMessageDelayed(WHAT_COUNTDOWN_FINISH_REFRESHING, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The URL is stored in the arguments, so it survives fragment recreation and is read back in
     * onCreate.
     */
    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Empty or null URLs are ignored and the current page is kept.
     */
    public void reloadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            mUrl = url;
            loadUrl();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        getArgumentsData();
        // Must exist before loadUrl runs, since loadUrl posts to it unconditionally.
        mFinishRefreshingHandler = new FinishRefreshingHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // The first load happens only after initView has attached the web view layout.
        loadUrl();
    }

    @Override
    public void onDestroyView() {
        Log.i(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        // Drops pending ticks so none fire after the fragment is destroyed.
        removeMessage(WHAT_COUNTDOWN_FINISH_REFRESHING);
    }

    @Override
    public void refreshData() {
        Log.i(TAG, "refreshData");
        loadUrl();
    }

    /**
     * @param isShowRefreshing 是否展示刷新状态
     */
    @Override
    public void refreshData(boolean isShowRefreshing) {
        Log.i(TAG, "refreshData, isShowRefreshing:" + isShowRefreshing);
        // A programmatic setRefreshing(true) does not call onRefresh, so the spinner is shown
        // here; the countdown started by the load hides it again.
        if(isShowRefreshing) {
            srlWebView.setRefreshing(true);
        }
        refreshData();
    }

    @Override
    public void goBackTop() {
        Log.i(TAG, "goBackTop");
        if (mWebView != null) {
            // Does nothing until the first successful load has set mWebView.
            mWebView.scrollTo(0, 0);
        }
    }

    @Override
    public void onRefresh() {
        Log.i(TAG, "onRefresh");
        loadUrl();
    }

    @Override
    public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
        Log.i(TAG, "canChildScrollUp");
        boolean result = false;
        if (mWebView != null) {
            Log.i(TAG, "mWebView != null");
            // True while the page is scrolled down, so a downward swipe scrolls the page instead
            // of triggering a refresh; before the first load it is always false.
            result = mWebView.getScrollY() > 0;
        }
        Log.i(TAG, "result:" + result);
        return result;
    }

    private void getArgumentsData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUrl = bundle.getString(KEY_URL);
        }
    }

    private void initView(@NonNull View view) {
        srlWebView = (SwipeRefreshLayout) view.findViewById(R.id.srl_webview);
        lltContent = (LinearLayout) view.findViewById(R.id.llt_content);

        // Sets the spinner color. This fragment serves both as the refresh listener and as the
        // child scroll check.
        srlWebView.setColorSchemeColors(Color.parseColor("#1CD39B"));
        srlWebView.setOnRefreshListener(this);
        srlWebView.setOnChildScrollUpCallback(this);

        // If WebViewUtil returns no layout, nothing is added and later loads only run the spinner
        // countdown.
        mWebViewLayout = WebViewUtil.getWebViewLayout(getActivity());
        if (mWebViewLayout != null) {
            ViewGroup.LayoutParams layoutParams =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lltContent.addView(mWebViewLayout, layoutParams);
        }
    }

    private void loadUrl() {
        Log.i(TAG, "loadUrl");
        // An empty URL skips both the page load and the countdown, so a spinner already showing is
        // not hidden here.
        if (!TextUtils.isEmpty(mUrl)) {
            if (mWebViewLayout != null) {
                WebViewUtil.loadUrl(mWebViewLayout, mUrl);
                // mWebView is looked up only after a load, which is why scroll-related methods
                // null-check it.
                mWebView = WebViewUtil.getWebView(mWebViewLayout);
            }
            // 结束刷新
            mCountdownRemain = TIME_COUNTDOWN_FINISH_REFRESHING;
            mFinishRefreshingHandler.sendEmptyMessageDelayed(WHAT_COUNTDOWN_FINISH_REFRESHING, 1000);
        }
    }

    private void removeMessage(int whatMessage) {
        if(mFinishRefreshingHandler.hasMessages(whatMessage)) {
            mFinishRefreshingHandler.removeMessages(whatMessage);
        }
    }
}
