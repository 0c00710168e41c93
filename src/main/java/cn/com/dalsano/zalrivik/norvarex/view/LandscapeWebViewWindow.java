/*
 * A window that shows a web page in a card, either docked at the side or as a bottom sheet,
 * depending on the width the caller reports. bindData rebuilds the web view and a progress bar
 * inside the card, calls openLandscapeLayout, stores the URL and posts a RunnableHelper after 300
 * ms. callback loads the stored URL into the current web view.
 */
package cn.com.dalsano.zalrivik.norvarex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.helper.RunnableHelper;
import cn.com.norvarex.common.utils.UiUtils;
import cn.com.norvarex.common.webview.NorvarexWebView;
import cn.com.norvarex.common.widget.NumberProgressBar;

public class LandscapeWebViewWindow extends NorvarexBaseCloudWindow<String> {

    private WebView mWebView;
    private String mUrl;

    public LandscapeWebViewWindow(Context context) {
        super(context);
        final int screenHeight = UiUtils.getOrientedHeight(context);

        // Sizes come from the oriented screen height: for 1080 px the side width is 3*1080/7 = 462
        // after integer division, and the bottom height is 540.
        setWindowSize(3 * screenHeight / 7, screenHeight / 2);
    }

    @Override
    public void setLocation(int availableWidth) {
        // The window hides when either size is zero, or when the vertical non-full-screen layout
        // reports no available width.
        if (mLandscapeWidth == 0 || mVerticalHeight == 0) {
            setVisibility(View.GONE);
        } else {
            if (mLocationHelper.isVerticalNonFullScreen() && (availableWidth == 0)) {
                setVisibility(View.GONE);
            } else {
                if (getVisibility() == View.GONE) {
                    setVisibility(View.VISIBLE);
                }
                mCardParams = (FrameLayout.LayoutParams) mCardView.getLayoutParams();
                // Zero width gives a bottom sheet that is full width and mVerticalHeight tall,
                // with that height as the translate length. Otherwise the card docks at END with
                // mLandscapeWidth, which is then the translate length.
                if (availableWidth == 0) {
                    mCardParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mCardParams.height = mVerticalHeight;
                    mCardParams.gravity = Gravity.BOTTOM;
                    mCardTranslateLength = mVerticalHeight;
                } else {
                    mCardParams.width = mLandscapeWidth;
                    mCardParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    mCardParams.gravity = Gravity.END;
                    mCardTranslateLength = mLandscapeWidth;
                }
                mCardView.setLayoutParams(mCardParams);
            }
        }
    }

    @SuppressLint("setJavaScriptEnabled")
    private void addWebView() {
        // A previous web view is detached along with the card's other children and destroyed
        // before a new one is built, so each bindData starts from an empty card.
        if (mWebView != null) {
            mCardView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }

        final NumberProgressBar numberProgressBar = new NumberProgressBar(getContext());
        numberProgressBar.setBackgroundColor(Color.TRANSPARENT);
        numberProgressBar.setId(1);

        FrameLayout.LayoutParams numberProBarParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        numberProgressBar.setLayoutParams(numberProBarParams);
        mWebView = new NorvarexWebView(getContext());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 percent and reappears for any lower progress, so a new
                // navigation shows it again.
                if (newProgress == 100) {
                    numberProgressBar.setVisibility(GONE);
                } else {
                    if (GONE == numberProgressBar.getVisibility()) {
                        numberProgressBar.setVisibility(VISIBLE);
                    }
                    numberProgressBar.setProgress(newProgress);
                }
            }

        });

        FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(webViewParams);

        mCardView.addView(mWebView);
        // Added after the web view, so the progress bar is drawn on top of it.
        mCardView.addView(numberProgressBar);
    }

    @Override
    public void setWindowSize(int landscapeWidth, int verticalHeight) {
        super.setWindowSize(landscapeWidth, verticalHeight);
    }

    @Override
    public void bindData(String url) {
        addWebView();
        openLandscapeLayout();
        mUrl = url;
        postDelayed(new RunnableHelper(this), 300);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        if (mWebView != null){
            // Empties the web view's parent, which removes the progress bar too; mWebView is kept,
            // so the next addWebView still destroys it.
            ViewParent parent = mWebView.getParent();
            if (parent!=null){
                if (parent instanceof ViewGroup){
                    ((ViewGroup) parent).removeAllViews();
                }
            }
        }
    }

    @Override
    public void callback(int what) {
        // bindData must run first, since mWebView is created there and is null before that.
        mWebView.loadUrl(mUrl);
    }
}
