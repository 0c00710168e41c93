/*
 * A web view subclass that applies one fixed set of WebSettings in every constructor and passes
 * scroll changes to an optional listener before the superclass handles them. The settings turn on
 * JavaScript, DOM storage, databases and app cache, prefer cached content over the network, and
 * take the cache and database paths from the AppCore context, so AppCore must already be
 * initialised when the view is created.
 */
package com.pridatra.videolivecore.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;

import com.pridatra.videolivecore.AppCore;

import webview._webview;

public class NativeWebView extends _webview {

	/**
	 * Public and nullable; while it is null, onScrollChanged only calls the superclass, and
	 * setOnScrollChangedListener assigns this same field.
	 */
	public WebViewScrollListener scrollListener;

	public NativeWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSettings();
	}

	public NativeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSettings();
	}

	public NativeWebView(Context context) {
		super(context);
		initSettings();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	private void initSettings() {
		WebSettings webSettings = getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setUseWideViewPort(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setAllowFileAccess(true);

		webSettings.setAllowFileAccess(true);
		webSettings.setGeolocationEnabled(true);
		// LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, and goes to the
		// network only on a cache miss.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		webSettings.setNeedInitialFocus(false);

		webSettings.setLoadWithOverviewMode(true);

		webSettings.setDatabaseEnabled(true);
		webSettings.setAppCachePath(AppCore.getInstance().getContext().getCacheDir().getAbsolutePath());
		webSettings.setDatabasePath("/data/data/" + AppCore.getInstance().getContext().getPackageName() + "/databases/");

		this.setScrollbarFadingEnabled(true);
		this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		this.setMapTrackballToArrowKeys(false);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (scrollListener != null) {
			scrollListener.onScrollChanged(l, t, oldl, oldt);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public void setOnScrollChangedListener(WebViewScrollListener l) {
		scrollListener = l;
	}

}
