/*
 * Builds a full-screen ad landing page in code: a title bar with a close button, back button,
 * centered title, hidden refresh button and a thin progress strip, plus a WebView placed below it
 * when loadUrl runs. The constructor only builds this chrome; loadUrl creates the SafeWebView and
 * attaches AdWebViewClient and AdChromeClient, which call back into setProgress and the public
 * fields backButton, titleView, errorView, pageTitle and pageLoaded. Views below the title bar are
 * placed through its fixed id 99, and the back button sits right of the close container through id
 * 105. Download requests are not handled here but sent as events through TaskManager.
 */
package com.tencent.xadlibrary;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 点击广告打开的落地页view，封装webview。
*/
final class AdLandingView extends RelativeLayout implements View.OnClickListener{
	/**
	 * Null until loadUrl creates it, and set back to null by destroy, which is why the click
	 * handlers and destroy check it first.
	 */
	public SafeWebView webView;
	/**
	 * Fills the area below the title bar (id 99); AdWebViewClient adds the error panel with these
	 * params so it covers the same area as the WebView.
	 */
	RelativeLayout.LayoutParams webLayoutParams;
	protected RelativeLayout titleBar;
	protected ImageView progressBar;
	public View backButton;
	public View refreshButton;
	public TextView titleView;
	private String url; //现在加载的url
	/**
	 * Written by AdWebViewClient after an error-free load; the back button puts it back in the
	 * title when it dismisses the error panel.
	 */
	public String pageTitle ; //当前页标题
	/**
	 * Cleared when a page starts and set when it finishes, unless a link was intercepted while
	 * that page was still loading.
	 */
	public boolean pageLoaded;
	Context context;
	/**
	 * The only constructor sets this to true, so the close button and a failed WebView creation
	 * finish the host Activity rather than running the slide-out in close.
	 */
	final boolean finishOnClose;
    /**
     * Created by AdWebViewClient on the first load error and reused afterwards; null until then.
     */
    public LinearLayout errorView;
    ImageView errorImage;

    private final String adId;
    private final String adTag;
	
	@SuppressWarnings("deprecation")
	public AdLandingView(Context context, String adId, String adTag) {
		super(context);
		this.context = context;
		this.finishOnClose = true;
		this.adId = adId;
        this.adTag = adTag;
        
        // Runs before any size below is computed from DeviceUtil2.screenDensity.
        DeviceUtil2.initScreenParams(this.context);
        
		setBackgroundColor(0xFFFFFFFF);
		
		// Returning true consumes every touch that reaches this layout itself, so it is not handed
		// back to the parent underneath.
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		// titlebar
		titleBar = new RelativeLayout(this.context);
		// Fixed id used by the BELOW rules of the WebView and the error panel layouts.
		titleBar.setId(99);
		titleBar.setBackgroundColor(0xFFFFFFFF);
		// Full width, 45dp tall; at a density of 2.0 that is 90 px.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				(int) (45 * DeviceUtil2.screenDensity));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(titleBar, params);
		
		if (titleBar != null) {
			// A 1dp translucent line along the bottom edge of the title bar.
			TextView divider = new TextView(this.context);
			
			LayoutParams ltp = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(1 * DeviceUtil2.screenDensity));
			ltp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			divider.setBackgroundColor(0x21000000);
			titleBar.addView(divider, ltp);
			progressBar = new ImageView(this.context);
			progressBar.setBackgroundColor(0xFFFF7000);
			// The progress strip starts at width 0; setProgress widens it. It is added after the
			// divider, so it draws over it.
			LayoutParams ltp0 = new LayoutParams(0, (int)(2 * DeviceUtil2.screenDensity));
			ltp0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			titleBar.addView(progressBar, ltp0);
		}
		
		ImageButton buttonCenter = new ImageButton(this.context);
		buttonCenter.setBackgroundColor(0);
		buttonCenter.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.xad_landing_close));
		// Not clickable, so taps fall through to btnLayout, which owns the close handler.
		buttonCenter.setClickable(false);
		RelativeLayout.LayoutParams lpCenter1 = new RelativeLayout.LayoutParams((int)(24 * DeviceUtil2.screenDensity),(int)(24 * DeviceUtil2.screenDensity));
		lpCenter1.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout btnLayout = new RelativeLayout(this.context);
		btnLayout.addView(buttonCenter, lpCenter1);
		// Id 105 is the anchor for the back button's RIGHT_OF rule.
		btnLayout.setId(105);
		btnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With finishOnClose true, only an Activity context is finished; any other context
				// leaves the click with no effect.
				if(finishOnClose)
				{
					if(context instanceof Activity)
						((Activity)context).finish();
				}
				else
					close();
			}
		});
		// 12dp: used as the left margin and doubled for the 24dp square tap area; at density 3.0
		// that is 36 px and 72 px.
		int padding = (int) (DeviceUtil2.screenDensity * 12);
		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
				padding * 2, padding * 2);
		btnParams.leftMargin = padding;
		btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
		btnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleBar.addView(btnLayout, btnParams);
		
		FrameLayout titleLayout = new FrameLayout(this.context);
		titleView = new TextView(this.context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setSingleLine();
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setGravity(Gravity.CENTER);
		titleView.setText("正在载入...");
		titleView.setTextColor(0xFF222222);
		FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleParams.gravity = Gravity.CENTER;
		titleLayout.addView(titleView, titleParams);
		RelativeLayout.LayoutParams containerParams2 = 
				new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
		// 88dp side margins keep the centered, ellipsized title clear of the buttons on both
		// sides.
		containerParams2.leftMargin = (int)(88 * DeviceUtil2.screenDensity);
		containerParams2.rightMargin = (int)(88 * DeviceUtil2.screenDensity);
		containerParams2.addRule(CENTER_IN_PARENT);
		titleBar.addView(titleLayout, containerParams2);

		LinearLayout linearLayout = new LinearLayout(this.context);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		refreshButton = new ImageButton(this.context);
		((ImageButton)refreshButton).setBackgroundColor(0);
		refreshButton.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.xad_landing_refresh));
		refreshButton.setVisibility(GONE);
		// Clicks go to this class's onClick, which has an empty body.
		refreshButton.setOnClickListener(this);
		refreshButton.setTag(false);
		LinearLayout.LayoutParams lpCenter2 = new LinearLayout.LayoutParams
				((int)(24 * DeviceUtil2.screenDensity),
						(int)(24 * DeviceUtil2.screenDensity));
		linearLayout.addView(refreshButton,lpCenter2);
		RelativeLayout.LayoutParams btnParams2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		btnParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnParams2.addRule(RelativeLayout.CENTER_VERTICAL);
		btnParams2.setMargins(0, 0, padding, 0);
		titleBar.addView(linearLayout,btnParams2);
		
		backButton = new ImageButton(this.context);
		((ImageButton)backButton).setBackgroundColor(0);
		backButton.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.xad_landing_back));
		RelativeLayout.LayoutParams lpCenter3 = new
				RelativeLayout.LayoutParams((int)(24 * DeviceUtil2.screenDensity),
				(int)(24 * DeviceUtil2.screenDensity));
		lpCenter3.addRule(RelativeLayout.CENTER_VERTICAL);
		// Places the back button just right of the close container, 12dp away.
		lpCenter3.addRule(RelativeLayout.RIGHT_OF , 105);
		lpCenter3.setMargins( padding ,0,0,0);
		titleBar.addView(backButton,lpCenter3);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView != null) {
					// While the error panel is showing, back first dismisses it, restores the
					// WebView and saved title, and hides itself when there is no history, instead
					// of navigating.
					if(errorView!=null && errorView.isShown())
					{
						errorView.setVisibility(GONE);
						if (!webView.canGoBack()) {
							backButton.setVisibility(GONE);
						}
						titleView.setText(pageTitle);
						webView.setVisibility(VISIBLE);
					}
					else
						webView.goBack();
				}
			}
		});
		
		// Hidden at first; AdWebViewClient shows it when a link is followed from a tap.
		backButton.setVisibility(GONE);
		webLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		webLayoutParams.addRule(RelativeLayout.BELOW, 99);
	}
	
	/**
	 * When finishOnClose is false, slides the view down by its own height over 300 ms; fillAfter
	 * keeps it off-screen until AnimationEndListener calls destroy.
	 */
	public final void close() {
		if(!finishOnClose)
		{
			TranslateAnimation hide = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 1);
			hide.setDuration(300);
			hide.setFillAfter(true);
			startAnimation(hide);
			hide.setAnimationListener(new AnimationEndListener(this));
		}
		else
			destroy();
	}
	
	/**
	 * Detaches this view from its parent, ignoring any error, then removes and tears down the
	 * WebView and nulls it, so a second call skips the WebView steps.
	 */
	final void destroy() {
		if(getParent()!=null)
		{
			try {
				((ViewGroup)getParent()).removeView(this);
			} catch (Throwable e) {
			}
		}
		if(webView!=null){
			removeView(webView);
			webView.removeAllViews();
			webView.clearHistory();
			webView.loadUrl("about:blank");
			webView.destroy();
			webView = null;
		}
	}
	
	/**
	 * Clamps n to 0..100 and sets the strip width to that share of this view's width: a width of
	 * 1080 px and n 37 give 1080*37/100 = 399 px. At 100 the strip is hidden; before layout
	 * getWidth is 0, so the width stays 0.
	 */
	public final void setProgress(int n) {
		if(progressBar!=null)
		{
			if(n<0)
				n = 0;
			if(n>100)
				n = 100;

			ViewGroup.LayoutParams lyp = progressBar.getLayoutParams();
			lyp.width = getWidth()*n/100;
			progressBar.setLayoutParams(lyp);

			invalidate();

			if(n>=100)
				progressBar.setVisibility(View.INVISIBLE);
			else
				progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onClick(View v) {
	}

	/**
	 * Resets progress, builds the WebView with JavaScript and zoom controls, wires the clients and
	 * download listener, then starts loading the given URL.
	 */
	public final void loadUrl(String url){
		this.url = url;
		setProgress(0);

		try {
			webView = new SafeWebView(context);
		} catch (Throwable e) {
			new StringBuilder("init AdWebView failed: ").append(e.toString());
			// If the WebView cannot be created, the page ends the same way the close button does,
			// and nothing else is set up.
			if(finishOnClose)
			{
				if(context instanceof Activity)
					((Activity)context).finish();
			}
			else
				close();
			return;
		}
		webView.getSettings().setJavaScriptEnabled(true);
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.BELOW, 99);
		// Index 0 puts the WebView first in drawing order, under the title bar and any error
		// panel.
		addView(webView,0);
		webView.setLayoutParams(layoutParams);
		webView.getSettings().setBuiltInZoomControls(true);
		
		if (this.webView != null) {
            this.webView.setScrollBarStyle(0);
        }

        // From API 19 the static call turns off remote debugging of WebView contents for the whole
        // app.
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(false);
        }

        WebViewClient client = new AdWebViewClient(AdLandingView.this);
        webView.setWebViewClient(client);
        AdChromeClient chrome = new AdChromeClient(AdLandingView.this);
        webView.setWebChromeClient(chrome);

        // Downloads are not performed here; the request details, with adId and adTag, go out as an
        // AdLoadEvent through the TaskManager singleton.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                new StringBuilder("onDownloadStart url:").append(url)
                        .append(" userAgent:").append(userAgent)
                        .append(" contentDisposition:").append(contentDisposition)
                        .append(" mimetype:").append(mimetype)
                        .append(" contentLength:").append(contentLength);

                TaskManager.Holder.instance.dispatchEvent(
                        new Events.AdLoadEvent(adId, adTag, url, userAgent, contentDisposition, mimetype, contentLength));
            }
        });

        // On API 19 a blank page is loaded first; AdWebViewClient skips the title update for
        // about:blank on that version and hides the back button.
        if(Build.VERSION.SDK_INT == 19)
        {
        	webView.loadUrl("about:blank");
        }
        
		webView.loadUrl(url);
	}

}
