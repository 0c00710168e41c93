/*
 * A FrameLayout that shows a splash ad by forwarding its settings and view lifecycle events to a
 * Handler obtained from the SDK. Construction asks ZADSDK.handler for a per-view handler with
 * message 1006, then registers the view with message 0. If the SDK is not ready yet, settings are
 * buffered in PendingAd, and a task polls every 100 ms until the SDK appears or the deadline
 * passes; on success it replays the buffered settings. Each call builds a Message with a numeric
 * code and a payload, runs handleMessage synchronously, and may read a reply from msg.obj.
 */
package com.melronia.cnad.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONObject;

public class Splash extends FrameLayout {

    /**
     * The per-view handler returned by the SDK in bindHandler. It is null until binding succeeds
     * and becomes null again after destroy. Every public method checks it first and falls back to
     * buffering or logging.
     */
    private Handler handler;
    /**
     * Wall-clock time in ms after which the polling task stops and reports failure. It starts 3000
     * ms after construction, and setAdLoadTimeOut moves it while the view is unbound.
     */
    private long deadline = 0;
    /**
     * The polling task. It is non-null only on the wait path, and is cleared after a successful
     * bind or by destroy.
     */
    private Runnable initTask = null;
    /**
     * Buffered settings. This is created only on the wait path and cleared after a successful bind
     * or by destroy; when it is null, setters called while unbound only log.
     */
    private PendingAd pendingAd = null;
    /**
     * Size from setAdBound. onMeasure uses it instead of the screen size only when both values are
     * positive.
     */
    private int width = 0;
    private int height = 0;

    // SDK初始化完成前暂存的设置，绑定后再转交
    private class PendingAd {
        private String placementId;
        private String appId;
        private SplashListener listener = null;
        private String closeIntent = null;
        private long timeoutMs = 0;
        private View jumpView;
        private int jumpCountdown = 0;
    }

    public Splash(Context context) {
        this(context, null, 0);
    }

    public Splash(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Splash(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // When the SDK handler already exists, the view binds at once and no buffer or polling
        // task is created.
        if (ZADSDK.handler != null) bindHandler(context);
        else {
            initTask = new Runnable() {
                @Override
                public void run() {
                    if (ZADSDK.handler != null) {
                        bindHandler(context);
                        // Replays the buffered settings in a fixed order: listener, ad info, close
                        // intent, timeout, then skip view. Ad info is replayed only when both IDs
                        // are non-null.
                        if (pendingAd != null) {
                            if (pendingAd.listener != null)
                                setAdLoadListener(pendingAd.listener);
                            if (pendingAd.placementId != null && pendingAd.appId != null)
                                setAdInfo(pendingAd.placementId, pendingAd.appId);
                            if (pendingAd.closeIntent != null)
                                setAdDetailCloseIntent(pendingAd.closeIntent);
                            if (pendingAd.timeoutMs > 0) setAdLoadTimeOut(pendingAd.timeoutMs);
                            if (pendingAd.jumpView != null
                                    || pendingAd.jumpCountdown > 0)
                                setAdJumpView(pendingAd.jumpView, pendingAd.jumpCountdown);
                        }
                        pendingAd = null;
                        initTask = null;
                    } else {
                        // The SDK is still not ready. Once the deadline has passed, this reports
                        // failure through the buffered listener and stops rescheduling; otherwise
                        // it checks again in 100 ms. Exceptions are caught so that one thrown by
                        // the listener does not propagate out of the posted task.
                        try {
                            if (deadline <= System.currentTimeMillis()) {
                                if (pendingAd != null && pendingAd.listener != null)
                                    pendingAd.listener.onAdFailed(pendingAd.placementId,
                                            "wait for SDK init timeout");
                            } else postDelayed(initTask, 100);
                        } catch (Throwable e) {
                        }
                    }
                }
            };
            // View.postDelayed on a view not yet attached holds the task until attachment, so
            // polling effectively starts after the view is attached. Meanwhile the deadline counts
            // from construction: a view attached 5 s after creation fails on its first poll.
            postDelayed(initTask, 100);
            pendingAd = new PendingAd();
            // Default wait: a view constructed at t=0 without setAdLoadTimeOut reports a timeout
            // on the first poll at or after t=3000 ms.
            deadline = System.currentTimeMillis() + 3000;
        }
    }

    /**
     * A two-step handshake. Message 1006 carries the Context to the SDK handler, which replies by
     * replacing msg.obj with a Handler for this view; message 0 then passes this view to that
     * handler. If the reply is not a Handler, the handler field stays null and all later calls
     * take the unbound path.
     */
    private void bindHandler(Context context) {
        Message msg = SdkHelper.obtainMessage();
        msg.what = 1006;
        msg.obj = context;
        ZADSDK.handler.handleMessage(msg);
        if (msg.obj != null && msg.obj instanceof Handler) {
            handler = (Handler) msg.obj;

            msg = SdkHelper.obtainMessage();
            msg.what = 0;
            msg.obj = this;
            handler.handleMessage(msg);
        }
    }

    public Splash(Context context, String placementId, String appId,
                  SplashListener listener) {
        // If the SDK is not ready, both calls below are stored in PendingAd and replayed once
        // binding succeeds.
        this(context, null, 0);
        setAdLoadListener(listener);
        setAdInfo(placementId, appId);
    }

    /*
     * 设置广告位，第一个参数为广告位ID，第二个为应用ID
     */
    public final boolean setAdInfo(String placementId, String appId) {
        // Returns the handler's Boolean reply when bound, and true when the values were buffered.
        // It returns false when there is neither a handler nor a buffer, for example after
        // destroy, or when the SDK existed but replied without a Handler.
        boolean retvalue = false;
        if (handler != null) {
            Message msg = SdkHelper.obtainMessage();
            msg.what = 2;
            JSONObject json = new JSONObject();
            // JSON put failures are ignored, so the handler may receive a partly filled object.
            try {
                json.put(SdkHelper.placementIdKey, placementId);
                json.put(SdkHelper.appIdKey, appId);
            } catch (Throwable e) {
            }
            msg.obj = json;
            handler.handleMessage(msg);
            // The handler reports the result by writing a Boolean into msg.obj. Any other reply
            // leaves the result false.
            if (msg.obj != null && msg.obj instanceof Boolean)
                retvalue = (boolean) msg.obj;
        } else if (pendingAd != null) {
            pendingAd.placementId = placementId;
            pendingAd.appId = appId;
            retvalue = true;
        } else
            SdkHelper.logError("", "setAdInfo(), create not finished!");
        return retvalue;
    }

    /*
     * 设置广告的宽高，如果不设置，会采用屏幕宽高
     */
    public final void setAdBound(int width, int height) {
        // The size is not buffered while unbound, but it is still stored in the fields below, so
        // onMeasure applies it even if the SDK never receives it.
        if (handler != null) {
            Message msg = SdkHelper.obtainMessage();
            msg.what = 13;
            JSONObject json = new JSONObject();
            try {
                json.put(SdkHelper.widthKey, width);
                json.put(SdkHelper.heightKey, height);
            } catch (Throwable e) {
            }
            msg.obj = json;
            handler.handleMessage(msg);
        } else
            SdkHelper.logError("", "setAdBound(), init not finished!");
        this.width = width;
        this.height = height;
    }

    /*
     * 设置广告的回调
     */
    public final void setAdLoadListener(SplashListener listener) {
        if (handler != null) {
            Message msg = SdkHelper.obtainMessage();
            msg.what = 3;
            msg.obj = listener;
            handler.handleMessage(msg);
        } else {
            // While unbound, the listener is kept both for the replay and for the timeout failure
            // callback. The error log is written in either case.
            if (pendingAd != null) pendingAd.listener = listener;
            SdkHelper.logError("", "setAdLoadListener(), create not finished!");
        }
    }

    /*
     * 设置落地页的关闭跳转链接
     */
    public final void setAdDetailCloseIntent(String intenturl) {
        if (handler != null) {
            try {
                Message msg = SdkHelper.obtainMessage();
                msg.what = 12;
                msg.obj = intenturl;
                handler.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                SdkHelper.logError("", "setAdDetailCloseIntent(), catch " + e.getMessage());
            }
        } else {
            if (pendingAd != null) pendingAd.closeIntent = intenturl;
            SdkHelper.logError("", "setAdDetailCloseIntent(), create not finished!");
        }
    }

    /*
     * 设置开屏请求超时等待时长（毫秒）
     */
    public final void setAdLoadTimeOut(long timeoutMs) {
        if (handler != null) {
            try {
                Message msg = SdkHelper.obtainMessage();
                msg.what = 10;
                msg.obj = timeoutMs;
                handler.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                SdkHelper.logError("", "setAdLoadTimeOut(), catch " + e.getMessage());
            }
        } else {
            if (pendingAd != null) pendingAd.timeoutMs = timeoutMs;
            // While unbound, the timeout also moves the wait deadline, measured from now. Calling
            // with 5000 at t=1000 ms sets the deadline to t=6000, replacing the 3000 ms default. A
            // value of 0 makes the next poll time out and is not replayed.
            deadline = System.currentTimeMillis() + timeoutMs;
            SdkHelper.logError("", "setAdLoadTimeOut(), create not finished!");
        }
    }

    public final void setAdJumpView(View jumpView, int jumpCountdown) {
        if (handler != null) {
            Message msg = SdkHelper.obtainMessage();
            msg.what = 11;
            JSONObject json = new JSONObject();
            try {
                // JSONObject stores the View object itself, so the payload is only meaningful to a
                // handler in the same process.
                json.put(SdkHelper.jumpViewKey, jumpView);
                json.put(SdkHelper.countdownKey, jumpCountdown);
            } catch (Throwable e) {
            }
            msg.obj = json;
            handler.handleMessage(msg);
        } else {
            // The skip view is replayed when the view is non-null or the countdown is positive, so
            // a null view with a countdown still reaches the SDK.
            if (pendingAd != null) {
                pendingAd.jumpView = jumpView;
                pendingAd.jumpCountdown = jumpCountdown;
            }
            SdkHelper.logError("", "setAdJumpView(), create not finished!");
        }
    }

    /*
     * 以下是广告宿主Activity onResume,onPause的包装函数，一般在Activity中直接转调。
     */
    public final void onResume() {
        // Lifecycle calls are not buffered: onResume, onPause, attach and detach events that
        // happen before binding are lost.
        if (handler != null) {
            Message msg = SdkHelper.obtainMessage();
            msg.what = 4;
            handler.handleMessage(msg);
        } else
            SdkHelper.logError("", "onResume(), create not finished!");
    }

    public final void onPause() {
        if (handler != null) {
            Message msg = SdkHelper.obtainMessage();
            msg.what = 5;
            handler.handleMessage(msg);
        } else
            SdkHelper.logError("", "onPause(), create not finished!");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (handler != null) {
            Message msg = SdkHelper.obtainMessage();
            msg.what = 6;
            handler.handleMessage(msg);
        } else
            SdkHelper.logError("", "onAttachedToWindow(), create not finished!");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (handler != null) {
            Message msg = SdkHelper.obtainMessage();
            msg.what = 7;
            handler.handleMessage(msg);
        } else
            SdkHelper.logError("", "onDetachedFromWindow(), create not finished!");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call measures the children against the original specs. setMeasuredDimension
        // below then overrides only this view's own size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The handler gets the raw specs, but its reply is not read, so the size set below is
        // decided by this method alone.
        if (handler != null) {
            Message msg = SdkHelper.obtainMessage();
            msg.what = 8;
            JSONObject json = new JSONObject();
            try {
                json.put(SdkHelper.widthSpecKey, widthMeasureSpec);
                json.put(SdkHelper.heightSpecKey, heightMeasureSpec);
            } catch (Throwable e) {
            }
            msg.obj = json;
            handler.handleMessage(msg);
        } else
            SdkHelper.logError("", "onMeasure(), create not finished!");

        // 默认按屏幕宽高，设置了广告宽高时按设置的值
        int finalw, finalh;
        int needw = getResources().getDisplayMetrics().widthPixels;
        int needh = getResources().getDisplayMetrics().heightPixels;
        // Both values must be positive; if only one was set, the view falls back to the full
        // screen size.
        if (width > 0 && height > 0) {
            needw = width;
            needh = height;
        }
        // Example: on a 1080x1920 screen with an AT_MOST 1080x1700 parent and no bounds set, the
        // result is 1080 wide, with the height capped at 1700.
        finalw = resolveSize(needw, widthMeasureSpec, getSuggestedMinimumWidth());
        finalh = resolveSize(needh, heightMeasureSpec, getSuggestedMinimumHeight());
        setMeasuredDimension(finalw, finalh);
    }

    /**
     * UNSPECIFIED grants the wanted size, AT_MOST caps it at the spec size, and EXACTLY takes the
     * spec size. The minimum applies only to the first two modes. Example: need 1920 with AT_MOST
     * 1700 and min 0 gives 1700, while EXACTLY 500 gives 500 even when min is larger.
     */
    private int resolveSize(int need, int measureSpec, int min) {
        int result = need;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = Math.max(need, min);
                break;

            case MeasureSpec.AT_MOST:
                if (need > specSize) need = specSize;
                result = Math.max(need, min);
                break;

            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Sends the changed flag and the four edges after FrameLayout has laid out the children.
        if (handler != null) {
            Message msg = SdkHelper.obtainMessage();
            msg.what = 9;
            JSONObject json = new JSONObject();
            try {
                json.put(SdkHelper.changedKey, changed);
                json.put(SdkHelper.leftKey, left);
                json.put(SdkHelper.topKey, top);
                json.put(SdkHelper.rightKey, right);
                json.put(SdkHelper.bottomKey, bottom);
            } catch (Throwable e) {
            }
            msg.obj = json;
            handler.handleMessage(msg);
        } else
            SdkHelper.logError("", "onLayout(), create not finished!");
    }

    /*
     * 释放广告组件持有的资源
     */
    public final void destroy() {
        // Stops polling first, so a still-queued task cannot bind the view after destroy. Then
        // message 1 goes to the handler and the handler is dropped, which makes every later call
        // log instead of dispatching.
        if (initTask != null) {
            removeCallbacks(initTask);
            initTask = null;
            pendingAd = null;
        }
        if (handler != null) {
            Message msg = SdkHelper.obtainMessage();
            msg.what = 1;
            handler.handleMessage(msg);
            handler = null;
        } else
            SdkHelper.logError("", "destroy(), create not finished!");
    }

}
