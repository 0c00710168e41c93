/*
 * Drives the landing view's chrome from WebView page events: progress, title, back button
 * visibility and a lazily built error panel that replaces the WebView after a load error. Two
 * flags carry state between callbacks: onPageStarted clears errorFlag, onReceivedError sets it,
 * and onPageFinished updates the title and shows the page again only when no error was recorded.
 * shouldOverrideUrlLoading takes over every navigation and loads only http and https URLs in the
 * same WebView.
 */
package com.tencent.xadlibrary;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdWebViewClient extends WebViewClient {

    private AdLandingView adView;
     // 加载中
    private boolean loadingFlag;
     // 加载失败
    private boolean errorFlag;
    public AdWebViewClient(AdLandingView adView) {
        this.adView = adView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        adView.setProgress(100);
        if(!loadingFlag)
            adView.pageLoaded = true;
        loadingFlag = false;
        
        //隐藏默认后退按钮
        if(!view.canGoBack() || (Build.VERSION.SDK_INT == 19 && "about:blank".equals(url))) {
        	adView.backButton.setVisibility(View.INVISIBLE);
        }
        
        if(!errorFlag){
        	//更新标题
        	if(Build.VERSION.SDK_INT != 19 || !"about:blank".equals(url))
        	{
	            adView.pageTitle =  view.getTitle();
	            adView.titleView.setText(view.getTitle());
        	}

            //隐藏网络异常结构
            if(adView.errorView != null){
                if(adView.errorView.getVisibility() == View.VISIBLE) {
                    adView.errorView.setVisibility(View.GONE);
                }
            }
            //显示网页
            if(view != null) {
                if(view.getVisibility() != View.VISIBLE)
                    view.setVisibility(View.VISIBLE);
            }
        }
         
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        adView.setProgress(0);
        adView.pageLoaded = false;
        errorFlag = false;
        adView.titleView.setText("正在载入...");
    }



    @Override
    public void onReceivedError(WebView view, int errorCode, String description,final String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Keeps a following onPageFinished from overwriting the title or showing the WebView
        // again.
        errorFlag = true;
        adView.titleView.setText(null);

        // The panel is built once and added to the landing view below the title bar; later errors
        // only show it again.
        if(adView.errorView == null){
            adView.errorView =  new LinearLayout(adView.context);
            
            adView.errorView.setGravity(Gravity.CENTER);
            adView.errorView.setOrientation(LinearLayout.VERTICAL);
            adView.errorImage = new ImageView(adView.context);

            TextView errorText = new TextView(adView.context);
            errorText.setGravity(Gravity.CENTER);
            errorText.setText("该页面无法正常访问");
            errorText.setTextColor(Color.rgb(0x67, 0x6e, 0x75));
            // Text size 36 and the margin of 75 are raw pixels, not scaled by density.
            errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36);
            
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            adView.errorView.addView(adView.errorImage, lp);

            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp1.topMargin = 75;
            adView.errorView.addView(errorText, lp1);
            adView.addView(adView.errorView, adView.webLayoutParams);

        }
        adView.titleView.setText(null);
        adView.errorImage.setBackgroundDrawable(adView.context.getResources().getDrawable(R.drawable.xad_network_error));
        adView.errorView.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the WebView's layout space while the error panel is shown in that area.
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Type 0 is HitTestResult.UNKNOWN_TYPE; any other type means the navigation came from a
        // tapped element, so the back button is shown.
        WebView.HitTestResult hitResult = view.getHitTestResult();
        if (hitResult != null && hitResult.getType() != 0) {
            adView.backButton.setVisibility(View.VISIBLE);
        }

        if(!adView.pageLoaded) 
            loadingFlag = true;
        
        // Because the method returns true in every case, the WebView never loads a URL by itself;
        // URLs that are not http or https are not loaded at all.
        if (DeviceUtil2.isHttpUrl(url)) {  //如果是http或https链接直接在webview中加载。
        	//重新加载时隐藏网络异常结构
            if(errorFlag) {
                if(adView.errorView != null)
                    adView.errorView.setVisibility(View.GONE);
              //显示网页
                view.setVisibility(View.VISIBLE);
            }
            adView.titleView.setText("正在载入...");
            errorFlag = false;
            view.loadUrl(url);
        } 
        return true;
    }

}
