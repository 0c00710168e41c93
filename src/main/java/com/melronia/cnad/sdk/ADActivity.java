/*
 * Shows an ad's web content full-screen inside the app. onCreate reads a URL or inline HTML from
 * an ACTION_VIEW intent, places a custom title bar above an ADWebView, and loads the content. If
 * no Wi-Fi or mobile network is up, it shows an ErrorTextView instead and builds the WebView
 * later, on a tap or a connectivity broadcast, but only while the resumed flag set by onResume is
 * true. The back key, the close button and the onCreate error handler all lead to
 * openFallbackAndFinish, which may launch a fallback intent before finish() ends a non-main
 * process. Non-http links are turned into deeplink intents, and downloads are rebroadcast together
 * with the ad's extras.
 */
package com.melronia.cnad.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Method;

public class ADActivity extends Activity {
  /**
   * Resolved in onCreate from the intent extra, then the extras bundle, then manifest meta-data;
   * it becomes part of the download broadcast action.
   */
  private String channel;
  private TitleBar titleBar;
  private ADWebView webView;
  /**
   * Registered only when the first load found no network; onDestroy unregisters it and sets it
   * back to null.
   */
  private BroadcastReceiver networkReceiver = null;
  /**
   * True between onResume and onPause/onStop; the retry paths build a WebView only while this is
   * true.
   */
  private boolean resumed = false;
  /**
   * Holds either an http(s) address or raw HTML; every load path uses startsWith("http") to choose
   * between loadUrl and loadData.
   */
  private String url;
  /**
   * An intent URI string; openFallbackAndFinish parses it with Intent.parseUri and starts it
   * before closing.
   */
  private String fallbackUri;
  /**
   * Forwarded unchanged with each download broadcast.
   */
  private Bundle extras;
  private FrameLayout rootLayout;
  /**
   * Non-null only while the offline message is on screen; whichever retry path succeeds removes it
   * and sets this to null.
   */
  private ErrorTextView errorView;

  @Override
  protected void onCreate(Bundle savedInstanceState) { 
    super.onCreate(savedInstanceState);
    SdkHelper.logInfo("ADActivity", "onCreate() start");

    try {
      Intent intentView = this.getIntent();
    // The root is created before anything else so that the title bar, WebView and error view can
    // all be stacked in it as children of one FrameLayout.
    this.rootLayout = new FrameLayout(this);
    this.rootLayout.setBackgroundColor(-1);
    this.setContentView(this.rootLayout);
      this.titleBar = new ADActivity.TitleBar(this);
      // Captured as a final local because the click listener and the receiver below reuse it as
      // the top margin of views they create later.
      final int titlebarheight = this.titleBar.getBarHeight();
    // The width of -1 is MATCH_PARENT, so the bar spans the full width at its density-scaled
    // height.
    this.rootLayout.addView(this.titleBar, -1, titlebarheight);
    String action = intentView.getAction();
      if (action != null && action.equals(Intent.ACTION_VIEW)) {
        String url = intentView.getStringExtra(SdkHelper.encodedKey28);
        this.fallbackUri = intentView.getStringExtra(SdkHelper.encodedKey42);
        this.extras = intentView.getBundleExtra(SdkHelper.encodedKey41);
        try {
          this.channel = intentView.getStringExtra(SdkHelper.encodedKey38);
          // Falls back in order: intent string extra, then the extras bundle, then manifest
          // meta-data via getChannel.
          if (this.channel == null || this.channel.isEmpty()) {
            // When the intent has no bundle, this.extras is null and this call throws; the catch
            // below then resolves the channel from meta-data.
            this.channel = this.extras.getString(SdkHelper.encodedKey38);
            if (this.channel == null || this.channel.isEmpty()) {
              this.channel = getChannel(this);
            }
          }
        } catch (Throwable e) {
          this.channel = getChannel(this);
        }

        if (url != null && url.length() > 0) {
          this.url = url;
      // Only a connected Wi-Fi or mobile network counts here (see isNetworkAvailable); every other
      // case takes the offline branch.
      if (isNetworkAvailable(this)) {
        this.webView = new ADActivity.ADWebView(this, true, true);
            // Anything not starting with "http" is treated as inline HTML and loaded with a null
            // base URL.
            if (this.url.startsWith("http")) {
              this.webView.loadUrl(this.url);
        } else {
          this.webView.loadData(this.url, "text/html; charset=UTF-8", null);
        }

          FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
          // The top margin equal to the bar height keeps the WebView from being drawn under the
          // title bar.
          lp.topMargin = titlebarheight;
        this.rootLayout.addView(this.webView, lp);
          } else {
      this.errorView = new ADActivity.ErrorTextView(this);
      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
      lp.topMargin = titlebarheight;
      this.rootLayout.addView(this.errorView, lp);
      String locale = "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff01";
      // The escaped default text is kept only when the device language is "zh"; every other
      // language replaces it with the English message.
      if (!this.getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase("zh")) {
        locale = "Current network unavailable!";
      }

      this.errorView.setText(locale);
      this.errorView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // All four conditions must hold, so a second tap after a successful load does nothing,
          // because webView is then non-null.
          if (ADActivity.this.url != null
          && ADActivity.this.webView == null
          && ADActivity.isNetworkAvailable(ADActivity.this)
          && ADActivity.this.resumed) {
        ADActivity.this.webView = ADActivity.this.new ADWebView(ADActivity.this, true, true);
          if (ADActivity.this.url.startsWith("http")) {
            ADActivity.this.webView.loadUrl(ADActivity.this.url);
          } else {
            ADActivity.this.webView.loadData(ADActivity.this.url, "text/html; charset=UTF-8", null);
          }

           FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
           lp.topMargin = titlebarheight;
           ADActivity.this.rootLayout.addView(ADActivity.this.webView, lp);
           // The WebView has already been added above the error view; removing the error view
           // afterwards leaves only the page below the bar.
           if (ADActivity.this.errorView != null) {
             ADActivity.this.rootLayout.removeView(ADActivity.this.errorView);
             ADActivity.this.errorView = null;
          }
        }

          }
    });
    // Registered only on this offline path, so an activity that loaded successfully at once never
    // listens for connectivity changes.
    if (this.networkReceiver == null) {
      this.networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          if (ADActivity.this.url != null
          && ADActivity.this.webView == null
          && ADActivity.isNetworkAvailable(ADActivity.this)) {
        // When the network returns while the activity is paused or stopped, nothing is loaded;
        // only the error text changes, so the user can tap to retry after resuming.
        if (ADActivity.this.resumed) {
          ADActivity.this.webView = ADActivity.this.new ADWebView(ADActivity.this, true, true);
          if (ADActivity.this.url.startsWith("http")) {
            ADActivity.this.webView.loadUrl(ADActivity.this.url);
          } else {
            ADActivity.this.webView.loadData(ADActivity.this.url, "text/html; charset=UTF-8", null);
          }

          FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
          lp.topMargin = titlebarheight;
          ADActivity.this.rootLayout.addView(ADActivity.this.webView, lp);
          if (ADActivity.this.errorView != null) {
            ADActivity.this.rootLayout.removeView(ADActivity.this.errorView);
            ADActivity.this.errorView = null;
          }
        } else if (ADActivity.this.errorView != null) {
          String locale = "\u70b9\u51fb\u5237\u65b0";
          if (!context.getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase("zh")) {
            locale = "Click to refresh";
          }

          ADActivity.this.errorView.setText(locale);
        }
          }
        }
      };
      IntentFilter filter = new IntentFilter();
      filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

      try {
        // A failed registration is ignored; the user can still retry by tapping the error view.
        this.registerReceiver(this.networkReceiver, filter);
      } catch (Throwable e) {
        }
      }
    }
        SdkHelper.logInfo("ADActivity", "onCreate(), load url:" + url);
      } else {
        SdkHelper.logError("ADActivity", "onCreate(), url is null");
      }
    } else {
      SdkHelper.logError("ADActivity", "onCreate(), action not ACTION_VIEW");
    }
    } catch (Throwable e) {
      e.printStackTrace();
      // Any failure while building the screen sends the user to the fallback intent, if one is
      // set, and closes the activity.
      this.openFallbackAndFinish();
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    SdkHelper.logInfo("ADActivity", "onNewIntent() start");
    // Without a WebView, for example while offline, the new intent is ignored entirely, including
    // its url.
    if (this.webView != null) {
      String url = intent.getStringExtra(SdkHelper.encodedKey28);
      // An empty or missing url in the new intent keeps the previous one, which is then reloaded.
      if (url != null && url.length() > 0) {
        this.url = url;
      }
      // History is cleared before the load so that back navigation cannot return to the previous
      // ad's pages.
      this.webView.clearHistory();
      if (this.url.startsWith("http")) {
        this.webView.loadUrl(this.url);
      } else {
          this.webView.loadData(this.url, "text/html; charset=UTF-8", null);
        }

        SdkHelper.logInfo("ADActivity", "onNewIntent(), load url:" + url);
      }
  }

  @Override
  protected void onResume() {
    super.onResume();
    this.resumed = true;
    if (this.webView != null) {
      this.webView.onResume();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    this.resumed = false;
    if (this.webView != null) {
      this.webView.onPause();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Cleared here as well as in onPause, so a connectivity broadcast arriving while the activity
    // is stopped never creates a WebView.
    this.resumed = false;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (this.webView != null) {
      try {
        // The WebView is hidden and its loading stopped at once, but destroy() is posted to the
        // main looper for the zoom-controls timeout plus 50 ms; the same runnable then clears the
        // root layout and nulls the field.
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.stopLoading();
        this.webView.clearCache(true);
        this.webView.setVisibility(View.GONE);
        long delayTime = ViewConfiguration.getZoomControlsTimeout();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            try {
              ADActivity.this.webView.destroy();
              ADActivity.this.rootLayout.removeAllViews();
              ADActivity.this.webView = null;
            } catch (Throwable e) {
              e.printStackTrace();
            }

          }
        }, delayTime + 50L);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }

    try {
      // Runs whether or not the WebView block above threw, because each step has its own try.
      if (this.networkReceiver != null) {
        this.unregisterReceiver(this.networkReceiver);
        this.networkReceiver = null;
      }
    } catch (Throwable e) {
      }
    }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // When there is no WebView, as on the offline screen, back falls through to the default
    // behaviour.
    if (this.webView != null && keyCode == KeyEvent.KEYCODE_BACK) { //monitor the back key event
      this.goBackOrClose();
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  /**
   * The title bar's back button uses the same logic: step back in web history when possible,
   * otherwise close through the fallback path.
   */
  private void goBackOrClose() {
    if (this.webView != null) {
      if (this.webView.canGoBack()) {
        this.webView.goBack();
      } else {
        this.openFallbackAndFinish();
      }
    }

  }

  private void openFallbackAndFinish() {
    // A null or empty fallback is skipped, and a URI that fails to parse or start is ignored; the
    // activity finishes in every case.
    if (this.fallbackUri != null && this.fallbackUri.length() > 0) {
      try {
        Intent intent = Intent.parseUri(this.fallbackUri, 0);
        this.startActivity(intent);
      } catch (Throwable e) {
        }
      }

    this.finish();
  }

  @Override
  public void finish() {
    super.finish();
    // ApplicationInfo.processName is the app's default process; the package name stands in when it
    // is null or empty.
    String appMainProcessName = this.getApplicationInfo().processName;
    if (appMainProcessName == null || appMainProcessName.isEmpty()) {
      appMainProcessName = this.getPackageName();
    }

    // Kill the process when running outside the app's main process
    if (!appMainProcessName.equals(getCurrentProcessName(this))) {
      try {
        Process.killProcess(Process.myPid());
      } catch (Exception e) {
      }
    }

  }

  /**
   * Scans the running app processes for this pid; the last match wins, and "" is returned if none
   * matches or the system call throws.
   */
  private static String getCurrentProcessName(Context appContext) {
    int pid = Process.myPid();
    String processName = "";

    try {
      ActivityManager manager = (ActivityManager) appContext.getSystemService("activity");
      for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
        if (info.pid == pid) {
          processName = info.processName;
        }
      }
    } catch (Throwable e) {
    }

    return processName;
  }

  /**
   * Only active, connected networks of type 1 (Wi-Fi) or type 0 (mobile) return true; any other
   * type, no active network, or an exception returns false.
   */
  private static boolean isNetworkAvailable(Context context) {
    try {
      ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService("connectivity");
      NetworkInfo netinfo = connectMgr.getActiveNetworkInfo();
      if (netinfo != null && netinfo.isConnected()) {
        if (netinfo.getType() == 1) {
          return true;
        }

        if (netinfo.getType() == 0) {
          return true;
        }
        }
    } catch (Throwable e) {
      e.printStackTrace();
    }

    return false;
  }

  /**
   * The flag 128 is GET_META_DATA, so metaData is filled in; a missing key, null metaData or any
   * other failure leaves the channel null, and SdkHelper.encodedKey39 is returned instead.
   */
  private static String getChannel(Context context) {
    String channel = null;

    try {
      Context ac = context.getApplicationContext();
      ApplicationInfo appInfo = ac.getPackageManager().getApplicationInfo(ac.getPackageName(), 128);
      channel = appInfo.metaData.getString(SdkHelper.encodedKey60);
    } catch (Throwable e) {
    }

    if (channel == null) {
      channel = SdkHelper.encodedKey39;
    }

    return channel;
  }

  /**
   * A fixed-height bar with back and close icons at the left, refresh at the right, and a
   * one-pixel divider along its bottom; the icons are fetched asynchronously through
   * ZADSDK.loadBitmaps.
   */
  private class TitleBar extends FrameLayout {
    /**
     * Posts decoded bitmaps to the main looper, so setImageBitmap runs on the UI thread whatever
     * thread the load callback arrives on.
     */
    private Handler uiHandler;
    private int barHeight;
    private ImageView backButton;
    private ImageView closeButton;
    private Paint dividerPaint;
    private ImageView refreshButton;
    private float density;
    private int iconPaddingVertical;
    private int buttonWidth;
    private int buttonHeight;
    private int paddingStart;
    private int paddingEnd;
    private int dividerColor;

    public TitleBar(Context context) {
      super(context);
      this.density = 1.0F;
      this.buttonWidth = 0;
      this.buttonHeight = 0;
      this.paddingStart = 0;
      this.paddingEnd = 0;
      this.barHeight = 0;
      this.iconPaddingVertical = 0;
      this.dividerColor = 536870912;
      Resources res = context.getResources();
      this.density = res.getDisplayMetrics().density;
      // All sizes scale with density; at density 3.0 the bar is 126 px high and each button is 120
      // × 126 px with 24 px horizontal and 27 px vertical padding.
      this.barHeight = (int) (42.0F * this.density);
      this.buttonWidth = (int) (40.0F * this.density);
      this.buttonHeight = (int) (42.0F * this.density);
      this.paddingStart = (int) (8.0F * this.density);
      this.paddingEnd = (int) (8.0F * this.density);
      this.iconPaddingVertical = (int) (9.0F * this.density);
      this.setPadding(this.paddingStart, 0, this.paddingEnd, 0);
      this.backButton = new ImageView(context);
      this.backButton.setPadding(this.paddingStart, this.iconPaddingVertical, this.paddingEnd, this.iconPaddingVertical);
      this.backButton.setScaleType(ImageView.ScaleType.FIT_XY);
      this.backButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ADActivity.this.goBackOrClose();
        }
      });
      FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(this.buttonWidth, this.buttonHeight);
      // Gravity 16 is CENTER_VERTICAL, so the back icon sits vertically centred at the bar's left
      // edge.
      lp1.gravity = 16;
      this.addView(this.backButton, lp1);
      this.closeButton = new ImageView(context);
      this.closeButton.setPadding(this.paddingStart, this.iconPaddingVertical, this.paddingEnd, this.iconPaddingVertical);
      this.closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
      this.closeButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ADActivity.this.openFallbackAndFinish();
        }
      });
      FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(this.buttonWidth, this.buttonHeight);
      lp3.gravity = 16;
      // A left margin of one button width places the close icon immediately to the right of the
      // back icon.
      lp3.leftMargin = this.buttonWidth;
      this.addView(this.closeButton, lp3);
      this.refreshButton = new ImageView(context);
      this.refreshButton.setPadding(this.paddingStart, this.iconPaddingVertical, this.paddingEnd, this.iconPaddingVertical);
      this.refreshButton.setScaleType(ImageView.ScaleType.FIT_XY);
      this.refreshButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (ADActivity.this.webView != null) {
            ADActivity.this.webView.reload();
          }

        }
      });
      FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(this.buttonWidth, this.buttonHeight);
      // Gravity 21 combines CENTER_VERTICAL with RIGHT, pinning the refresh icon to the right
      // edge.
      lp2.gravity = 21;
      this.addView(this.refreshButton, lp2);
      this.dividerPaint = new Paint();
      this.dividerPaint.setColor(this.dividerColor);
      this.dividerPaint.setAntiAlias(true);
      // The handler expects msg.obj to be an ImageHolder; a failed cast or a null view is caught
      // and only logged.
      this.uiHandler = new Handler(ADActivity.this.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
          try {
            ADActivity.ImageHolder data = (ADActivity.ImageHolder) msg.obj;
            data.view.setImageBitmap(data.bitmap);
          } catch (Throwable e) {
            e.printStackTrace();
          }

        }
      };
      // Each callback is matched by picture name to one of the three buttons; an unknown name, or
      // a failed load, leaves that button without an image.
      ZADSDK.loadBitmaps(context, new String[]{SdkHelper.encodedKey34, SdkHelper.encodedKey35, SdkHelper.encodedKey36}, new ZADSDK.BitmapLoadCallback() {
        @Override
        public void onBitmapLoaded(String picName, Bitmap bmp) {
          SdkHelper.logInfo("ADActivity", "onBitmapLoadSuccess(), picName=" + picName);
          if (SdkHelper.encodedKey34.equals(picName)) {
              TitleBar.this.uiHandler.sendMessage(TitleBar.this.uiHandler.obtainMessage(0, ADActivity.this.new ImageHolder(TitleBar.this.backButton, bmp)));
          } else if (SdkHelper.encodedKey35.equals(picName)) {
              TitleBar.this.uiHandler.sendMessage(TitleBar.this.uiHandler.obtainMessage(0, ADActivity.this.new ImageHolder(TitleBar.this.closeButton, bmp)));
          } else if (SdkHelper.encodedKey36.equals(picName)) {
              TitleBar.this.uiHandler.sendMessage(TitleBar.this.uiHandler.obtainMessage(0, ADActivity.this.new ImageHolder(TitleBar.this.refreshButton, bmp)));
          }
        }

        @Override
        public void onBitmapFailed(String picName, String msg) {
          SdkHelper.logInfo("ADActivity", "onBitmapLoadFailed(), picname=" + picName + ",msg=" + msg);
        }
      });
    }

    public int getBarHeight() {
        return this.barHeight;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
      // Children are drawn first, so the divider is painted over them on the bar's last pixel row
      // using dividerColor.
      super.dispatchDraw(canvas);
      int width = this.getWidth();
      int height = this.getHeight();
      canvas.drawLine(0.0F, (float) (height - 1), (float) width, (float) (height - 1), this.dividerPaint);
    }
  }

    /**
     * The WebView that ADActivity hosts: JavaScript, storage, cookies and zoom are enabled, a thin
     * progress bar is drawn across its top while loading, and link, page and download events are
     * routed to the handlers below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private class ADWebView extends WebView {
        /**
         * Checked and reset by handlePageFinished, so when true the history is cleared exactly
         * once, after the next page finishes.
         */
        protected boolean clearHistoryOnLoad;
        protected int progress;
        protected int lastProgress;
        protected Bitmap background;
        /**
         * Consulted by the WebView for each navigation and page event; each callback delegates to
         * an overridable ADWebView method.
         */
        private WebViewClient webViewClient = new WebViewClient() {        
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return ADWebView.this.handleOverrideUrl(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) { 
                ADWebView.this.handlePageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                ADWebView.this.handlePageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                // Returning true means the WebView never handles key events itself, so the back
                // key always reaches ADActivity.onKeyDown.
                return true;
            }

            @Override
            public void doUpdateVisitedHistory(final WebView view, final String url, boolean isReload) {
                ADWebView.this.onHistoryUpdated(url);
            }
        };

        protected DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                SdkHelper.logDebug("ADActivity", "onDownloadStart(), url=" + url);
                try {
                    // The action is "com." + channel + SdkHelper.encodedKey40; the receiver gets
                    // the download URL and the ad's extras bundle, while the other parameters are
                    // dropped.
                    Intent intent = new Intent("com." + ADActivity.this.channel + SdkHelper.encodedKey40);
                    intent.putExtra(SdkHelper.encodedKey28, url);
                    intent.putExtra(SdkHelper.encodedKey41, ADActivity.this.extras);
                    ADWebView.this.getContext().sendBroadcast(intent);
                    SdkHelper.logDebug("ADActivity", "onDownloadStart(), send to download manager");
                } catch (Throwable e) {
                    SdkHelper.logError("ADActivity", "onDownloadStart() catch " +  e.getMessage());
                    e.printStackTrace();
                }
            }
        };

        protected String lastUrl;
        protected float progressBarHeight;
        protected Paint progressPaint;
        protected boolean blockImages;

        public ADWebView(Context context, boolean hardwareAcc, boolean blockImage) {
        super(context);

        // Settings, cookies and both clients are configured before the caller's first loadUrl or
        // loadData.
        this.configureSettings();
        this.configureCookies();
        this.bindWebViewClient();
        this.bindChromeClient();
            this.lastUrl = "";
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
            // The bar height is 2/360 of the screen width; for a 1080 px wide screen it is 6 px.
            this.progressBarHeight = (float) (dm.widthPixels * 2) / 360.0F;
        this.progressPaint = new Paint();
            this.progressPaint.setColor(Color.parseColor("#fff45600"));

        if (!hardwareAcc) {
            // Layer type 1 is LAYER_TYPE_SOFTWARE, used only when hardwareAcc is false; ADActivity
            // always passes true.
            this.setLayerType(1, (Paint) null);
        }

            this.blockImages = blockImage; 
        this.setDownloadListener(downloadListener);
      }
  
        protected void configureCookies() {
            CookieManager.setAcceptFileSchemeCookies(true);

            CookieManager.getInstance().setAcceptCookie(true);

            if (Build.VERSION.SDK_INT >= 21) {
                try {
                    // Invoked by reflection so that a missing method or a failure on some system
                    // builds is swallowed, leaving third-party cookies at their default.
                    Method mtd = CookieManager.getInstance().getClass().getDeclaredMethod("setAcceptThirdPartyCookies", new Class[] { WebView.class, boolean.class });
                    mtd.setAccessible(true);
                    mtd.invoke(CookieManager.getInstance(), this, true);
                } catch (Throwable e) {
                }
            }

        }

        protected void configureSettings() {
        WebSettings setting = this.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
          setting.setCacheMode(WebSettings.LOAD_DEFAULT);
          setting.setDomStorageEnabled(true);
          setting.setAppCacheEnabled(true);
          // The database and geolocation stores share one app-private "databases" directory.
          String databasePath = this.getContext().getDir("databases", Context.MODE_PRIVATE).getPath();
            setting.setDatabaseEnabled(true);
            setting.setDatabasePath(databasePath);
            setting.setGeolocationEnabled(true);
            setting.setGeolocationDatabasePath(databasePath);

            // 5242880 bytes is 5 MB for the app cache, which is stored in the app-private "cache"
            // directory.
            setting.setAppCacheMaxSize(5242880L);
            String appCacheDir = this.getContext().getDir("cache", Context.MODE_PRIVATE).getPath();
            setting.setAppCachePath(appCacheDir);

          setting.setAllowFileAccess(true);
                try {
              setting.setAllowFileAccessFromFileURLs(true);
                } catch (Throwable e) {
                }

            setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        setting.setSaveFormData(true);
          setting.setDefaultTextEncodingName("UTF-8");

        if (Build.VERSION.SDK_INT >= 21) {
          try {
            Method mtd = WebSettings.class.getDeclaredMethod("setMixedContentMode", new Class[] {int.class});
            mtd.setAccessible(true);
            // The value 2 is MIXED_CONTENT_COMPATIBILITY_MODE; it is set through reflection, and
            // any failure is silently ignored.
            mtd.invoke(setting, new Object[] {2});
          } catch (Throwable e) {
          }
        }

      }

        protected void bindWebViewClient() {
        this.setWebViewClient(this.webViewClient);
      }

      protected void bindChromeClient() {
        this.setWebChromeClient(new WebChromeClient() {
          @Override
          public void onProgressChanged(WebView view, int newProgress) {
            // Only stored here; onDraw reads it on the next redraw to size the progress bar.
            ADWebView.this.progress = newProgress;
          }

          @Override
          @Deprecated
          public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
            // When the app cache is full, the whole cache, including disk files, is cleared
            // instead of raising the quota.
            ADWebView.this.clearCache(true);
          }

          @Override
          public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Every geolocation request is answered with deny and no retention, whatever the
            // origin.
            callback.invoke(origin, false, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            SdkHelper.logInfo("ADActivity", "onGeolocationPermissionsShowPrompt()");
          }

          @Override
          public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
            SdkHelper.logInfo("ADActivity", "onGeolocationPermissionsHidePrompt()");
          }
        });
      }

      @Override
      protected void onDetachedFromWindow() {
        try {
          // Loading is stopped and history cleared whenever the view leaves the window, including
          // the removeAllViews step in onDestroy.
          this.stopLoading();
          this.clearHistory();
        } catch (Throwable e) {
        }
        super.onDetachedFromWindow();
      }

      @Override
      protected void onDraw(Canvas canvas) {
        // When background is set, it replaces the page entirely: the bitmap is drawn centred on
        // white and no progress bar appears.
        if (this.background != null) {
          canvas.drawColor(Color.WHITE);
          canvas.drawBitmap(this.background, (float) ((this.getWidth() - this.background.getWidth()) / 2), (float) ((this.getHeight() - this.background.getHeight()) / 2), null);
        } else {
          super.onDraw(canvas);
          if (this.progress != 100) {
            // The bar width is the progress percentage of the measured width; at 40% on a 1080 px
            // view it is 432 px. Nothing is drawn at 100.
            canvas.drawRect(0.0F, 0.0F, (float)(this.getMeasuredWidth() * this.progress / 100), this.progressBarHeight, this.progressPaint);
            this.lastProgress = this.progress;
          }
        }
      }

      // Non-http links are treated as deeplinks and handed to a matching app
      protected boolean handleOverrideUrl(WebView view, String url) {
      // Any URL not starting with "http" is consumed here (true is returned) and never loaded in
      // the WebView, even when no app accepts it.
      boolean bFileterUrl = false;
      if (!url.startsWith("http")) {
          SdkHelper.logDebug("ADActivity", "onOverrideUrlLoading(), deeplink=" + url);
          try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // The explicit component and selector are cleared and CATEGORY_BROWSABLE is added, so
            // only activities that accept browsable intents can match.
            intent.setComponent(null);
            if (Build.VERSION.SDK_INT >= 15) {
              intent.setSelector(null);
            }
            // Resolving first skips the launch when no activity matches; a parse failure is
            // logged, and the URL is still blocked.
            if (ADActivity.this.getPackageManager().resolveActivity(intent, 0) != null) {
              try {
                // The request code -1 asks for no result; false means this activity would itself
                // have handled the intent.
                boolean bRet = ADActivity.this.startActivityIfNeeded(intent, -1);
                if (bRet) {
              SdkHelper.logDebug("ADActivity", "onOverrideUrlLoading(), deeplink to launch apk ok");
                } else {
              SdkHelper.logDebug("ADActivity", "onOverrideUrlLoading(), deeplink to launch apk failed");
                }
              } catch (Throwable e) {
              SdkHelper.logError("ADActivity", "onOverrideUrlLoading() startActivity catch " +  e.getMessage() + ", url=" + url);
              e.printStackTrace();
                }
            }
          } catch (Throwable e) {
            SdkHelper.logError("ADActivity", "onOverrideUrlLoading() for " +  url + " catch " + e.getMessage());
            e.printStackTrace();
        }
        bFileterUrl = true;
      }
      return bFileterUrl;
    }

      protected void handlePageStarted(WebView view, String url, Bitmap favicon) {
            // Network images are blocked while a page loads when blockImages is set;
            // handlePageFinished unblocks them.
            if (this.blockImages) {
              view.getSettings().setBlockNetworkImage(true);
        }
      }

      protected void handlePageFinished(WebView view, String url) {
            if (this.blockImages) {
            view.getSettings().setBlockNetworkImage(false);
        }

            if (this.clearHistoryOnLoad) {
          view.clearHistory();
            this.clearHistoryOnLoad = false;
        }
      }

      /**
       * A hook for subclasses; here it does nothing with visited-history updates.
       */
      protected void onHistoryUpdated(String url) {} 
    }

/**
 * Carries an ImageView and its bitmap in one Message object from the bitmap callback to the UI
 * handler.
 */
private class ImageHolder {
    public ImageView view;
    public Bitmap bitmap;

    public ImageHolder(ImageView view, Bitmap bitmap) {
      this.view = view;
      this.bitmap = bitmap;
    }
  }

  private class ErrorTextView extends TextView {
    public ErrorTextView(Context context) {
      super(context);
      // Text is drawn in the given ARGB colour at 12 sp, and gravity 17 is CENTER, so the message
      // sits in the middle of the area below the bar.
      this.setTextColor(-1996488704);
      this.setTextSize(12.0F);
      this.setGravity(17);
    }
  }
}
