/*
 * Reaches a web-view layout class and a web detail activity that live outside this library by
 * loading them by class name and calling their methods through reflection, so the library needs no
 * compile-time link to them. A caller first builds the layout with getWebViewLayout, then passes
 * that same view to getWebView, loadUrl or invokeOnWebReceiveMessage, each of which looks up a
 * named method on the view's runtime class. The activity launchers fall back to the system
 * ACTION_VIEW handler when the detail activity class cannot be loaded.
 */
package tv.panda.hudong.library.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WebViewUtil {
  private static final String TAG = "WebViewUtil";

  /**
   * Builds the layout through its one-argument Context constructor, with the activity as that
   * Context. Any reflective failure, such as the class being absent, is printed and yields null,
   * so callers must check the result before passing it on.
   */
  public static View getWebViewLayout(Activity activity) {
    Log.i(TAG, "getWebViewLayout");
    if (activity == null) {
      throw new NullPointerException("activity cannot be null");
    }
    View view = null;
    try {
      Class clazz = Class.forName("com.pridatra.videoliveplatform.view.layout.WebViewLayout");
      Constructor constructor = clazz.getConstructor(Context.class);
      view = (View) constructor.newInstance(activity);
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }
    return view;
  }

  /**
   * Calls the layout's no-argument getWebView and casts the result to WebView; returns null when
   * the method is missing, inaccessible or throws.
   */
  public static WebView getWebView(View webViewLayout) {
    Log.i(TAG, "getWebView");
    if (webViewLayout == null) {
      throw new NullPointerException("webViewLayout cannot be null");
    }
    Class clazz = webViewLayout.getClass();
    try {
      // getDeclaredMethod only sees methods declared by the runtime class itself, so an inherited
      // getWebView is not found. A private one is found, but invoke then raises
      // IllegalAccessException because setAccessible is not called.
      Method getWebViewMethod = clazz.getDeclaredMethod("getWebView");
      if (getWebViewMethod != null) {
        WebView webView = (WebView) getWebViewMethod.invoke(webViewLayout);
        return webView;
      }
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Forwards the URL to the layout's own loadUrl(String). A null layout or a null or empty URL
   * does nothing, and reflective failures are printed and swallowed.
   */
  public static void loadUrl(View webViewLayout, String url) {
    Log.i(TAG, "loadUrl, url:" + url);
    if (webViewLayout != null && !TextUtils.isEmpty(url)) {
      Class clazz = webViewLayout.getClass();
      try {
        Method loadUrlMethod = clazz.getDeclaredMethod("loadUrl", String.class);
        loadUrlMethod.invoke(webViewLayout, url);
      } catch (NoSuchMethodException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (InvocationTargetException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Hands the message to the layout's onWebReceiveMessage(String) in the same reflective way as
   * loadUrl; null or empty messages are dropped without a call.
   */
  public static void invokeOnWebReceiveMessage(View webViewLayout, String message) {
    if (webViewLayout != null && !TextUtils.isEmpty(message)) {
      Class clazz = webViewLayout.getClass();
      try {
        Method onWebReceiveMessageMethod =
            clazz.getDeclaredMethod("onWebReceiveMessage", String.class);
        onWebReceiveMessageMethod.invoke(webViewLayout, message);
      } catch (NoSuchMethodException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (InvocationTargetException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Starts the detail activity with the URL in the "link" extra. Flags of 0 leave the intent's
   * flags untouched; any other value replaces them wholesale through setFlags rather than adding
   * to them.
   */
  public static void openPandaWebViewActivity(Context context, String webpageUrl, int flags) {
    if (context != null && !TextUtils.isEmpty(webpageUrl)) {
      Class clazz = null;
      try {
        clazz = Class.forName("com.pridatra.videoliveplatform.activity.WebDetailActivity");
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      }
      // When the activity class cannot be loaded, the URL goes to the system handler instead, so
      // the page still opens.
      if (clazz == null) {
        openSystemWebViewActivity(context, webpageUrl);
        return;
      }
      Intent intent = new Intent(context, clazz);
      if (flags != 0) {
        intent.setFlags(flags);
      }
      Bundle bundle = new Bundle();
      bundle.putString("link", webpageUrl);
      intent.putExtras(bundle);
      context.startActivity(intent);
    }
  }

  public static void openPandaWebViewActivity(Context context, String webpageUrl) {
    openPandaWebViewActivity(context, webpageUrl, 0);
  }

  /**
   * Launches the same activity as the flags overload but sets no flags, and adds a "title" extra
   * only when the title is non-empty, so the receiver sees no title key otherwise.
   */
  public static void openPandaWebViewActivity(
      Context context, String webpageUrl, String webpageTitle) {
    if (context != null && !TextUtils.isEmpty(webpageUrl)) {
      Class clazz = null;
      try {
        clazz = Class.forName("com.pridatra.videoliveplatform.activity.WebDetailActivity");
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      }
      if (clazz == null) {
        openSystemWebViewActivity(context, webpageUrl);
        return;
      }
      Intent intent = new Intent(context, clazz);
      Bundle bundle = new Bundle();
      bundle.putString("link", webpageUrl);
      if (!TextUtils.isEmpty(webpageTitle)) {
        bundle.putString("title", webpageTitle);
      }
      intent.putExtras(bundle);
      context.startActivity(intent);
    }
  }

  /**
   * Opens the URL in whatever app handles ACTION_VIEW for it. FLAG_ACTIVITY_NEW_TASK lets a
   * non-activity Context start it. A missing handler or a null context is caught and printed, so
   * nothing is thrown to the caller.
   */
  public static void openSystemWebViewActivity(Context context, String webpageURL) {
    if (!TextUtils.isEmpty(webpageURL)) {
      Intent intent;
      try {
        intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(webpageURL);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      } catch (ActivityNotFoundException e) {
        e.printStackTrace();
      } catch (NullPointerException e) {
        e.printStackTrace();
      }
    }
  }
}
