package com.tencent.xadlibrary;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * configured common settings for ads webViews
 */
public final class SafeWebView extends WebView {

    private OverScrollHandler overScrollHandler;

    /**
     * Instantiates a new safe web view.
     *
     * @param context the context
     */
    @SuppressWarnings("WeakerAccess")
    public SafeWebView(Context context) {
        super(context);
        removeUnsafeInterfaces();
    }

    /**
     * Instantiates a new safe web view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    @SuppressWarnings("unused")
    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        removeUnsafeInterfaces();
    }

    /**
     * Instantiates a new safe web view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    @SuppressWarnings("SameParameterValue")
    public SafeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        removeUnsafeInterfaces();
    }

    /**
     * Instantiates a new safe web view.
     *
     * @param context          the context
     * @param attrs            the attrs
     * @param defStyle         the def style
     * @param privateBrowsing  the private browsing
     */
    @SuppressWarnings("SameParameterValue")
    public SafeWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        removeUnsafeInterfaces();
    }

    /**
     * Instantiates a new safe web view.
     *
     * @param context          the context
     * @param useOverviewMode  is the overview mode enabled
     */
    @SuppressWarnings("SameParameterValue")
    public SafeWebView(Context context, boolean useOverviewMode) {
        // This constructor also applies the ad defaults: wide viewport, optional overview mode,
        // autoplay without a tap, mixed content and geolocation.
        super(context);
        removeUnsafeInterfaces();
        this.getSettings().setUseWideViewPort(true);
        if (useOverviewMode) {
            this.getSettings().setLoadWithOverviewMode(true);
        }
        // setMediaPlaybackRequiresUserGesture exists only from API 17, so older releases keep the
        // platform default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        // setMixedContentMode exists only from API 21; compatibility mode lets an https page load
        // some http content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        this.getSettings().setGeolocationEnabled(true);
    }

    /**
     * remove unsafe javascript interfaces
     */
    private void removeUnsafeInterfaces() {
        // These are interface names the platform itself may register; removing them keeps them out
        // of reach of page scripts.
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * check if a url is javascript
     */
    public static boolean isJavascipt(String url) {
        final String prefix = "javascript:";
        // Case-insensitive, so "JavaScript:void(0)" matches. A url no longer than the prefix, such
        // as "javascript:" alone, never matches, and a null url throws.
        return url.length() > prefix.length() && url.trim().substring(0, prefix.length()).toLowerCase().equals(prefix);
    }

    /**
     * customize the common behaviors for loading a url
     */
    @Override
    public final void loadUrl(String url) {
        // javascript: urls are passed through unchanged and get no Referer header.
        if (isJavascipt(url)) {
            super.loadUrl(url);
            return;
        }
        Map<String, String> extraHeader = new HashMap<>();
        // Only on releases 4.4.3 and 4.4.4 is the header key written with a trailing space; every
        // other release gets plain "Referer".
        if (("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE))) {
            // getUrl() is the page currently shown, so the referer is the page being left; it is
            // null before the first load.
            extraHeader.put("Referer ", getUrl());
        } else {
            extraHeader.put("Referer", getUrl());
        }
        loadUrl(url, extraHeader);
    }

    /**
     * prevent the webView event just passed to the parent views
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Claim the gesture on DOWN so scrolling parents can't intercept it, and release it on UP
        // or CANCEL so later gestures reach them again.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            requestDisallowInterceptTouchEvent(false);
        }
        return super.onTouchEvent(event);
    }

    /**
     * overRide the scroll method
     */
    @Override
    public final boolean overScrollBy(final int deltaX, final int deltaY, final int scrollX, final int scrollY, final int scrollRangeX,
                                      final int scrollRangeY, final int maxOverScrollX, final int maxOverScrollY, final boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    /**
     * set the custom scroll handler
     */
    public final void setOverScrollHandler(OverScrollHandler overScrollHandler) {
        this.overScrollHandler = overScrollHandler;
    }

    public interface OverScrollHandler {

    }
}
