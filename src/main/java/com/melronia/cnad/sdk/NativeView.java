/*
 * FrameLayout that hosts an ad driven by an SDK-side Handler, which it gets from ZADSDK.SDKhandler
 * with what 1005 and talks to with the same synchronous Message protocol as NativeAd. It forwards
 * its own View lifecycle (measure, layout, attach, detach) to the handler. It also forwards the
 * configuration calls setAdRect, setAdInfo and setAdLoadListener, and the host-driven onResume,
 * onPause, frushAd and destroy. The size given to setAdRect is also kept locally and forces the
 * measured size in onMeasure. Without a handler every call logs under tag NAV and does nothing
 * more.
 */
package com.melronia.cnad.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.json.JSONObject;

/**
 * 本地广告View
 */
public class NativeView extends FrameLayout
{
    private String placementId;
    private String appId;
    /**
     * Kept locally so onMeasure can apply them even without a handler; they take effect only when
     * both are above 0.
     */
    private int width = 0;
    private int height = 0;

    private Handler handler;

    /**
     * 构造函数,创建本地广告View
     * @param context Context
     * @param attrs attributes
     * @param defStyleAttr default style
     */
    public NativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        // All constructors end here. The (Context, AttributeSet) form used by layout inflation
        // reaches it with defStyleAttr 0, so an inflated view gets its handler but no size or
        // placement until setAdRect and setAdInfo are called.
        super(context, attrs, defStyleAttr);

        if(null != ZADSDK.SDKhandler) {
            Message msg = SdkHelper.obtainMessage();
            msg.what = 1005;
            msg.obj = context;
            ZADSDK.SDKhandler.handleMessage(msg);
            if(null != msg.obj) {
                if (msg.obj instanceof Handler) {
                    handler = (Handler) msg.obj;

                    msg = SdkHelper.obtainMessage();
                    msg.what    = 0;
                    msg.obj = this;
                    handler.handleMessage(msg);
                }
            }
        }else{
            SdkHelper.logError("NAV", "NativeAdView(), create failed!");
        }
    }

    public NativeView(Context context) {
        this(context, null);
    }

    public NativeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 自解释构造函数
     * @param context Context
     * @param placementId_ PlacementId
     * @param appId_ APPID
     * @param width_ 广告的宽
     * @param height_ 广告的高
     * @param listener_ 广告监听
     */
    public NativeView(Context context, String placementId_, String appId_, int width_, int height_, NativeViewListener listener_)
    {
        // Size and listener are sent before setAdInfo, the call that reports a loaded flag; that
        // Boolean result is discarded here.
        this(context, null, 0);

        if(null == handler) {
            SdkHelper.logError("NAV", "NativeView(), create failed!");
            return;
        }

        setAdRect(width_, height_);

        setAdLoadListener(listener_);

        setAdInfo(placementId_, appId_);
    }

    /**
     * 设置广告的宽高
     * @param width_ 广告的宽
     * @param height_ 广告的高
     */
    public final void setAdRect(int width_, int height_)
    {
        // Fields are updated before the handler check, so the measured size changes even without a
        // handler. No relayout is requested here, so the new size applies on the next measure
        // pass.
        width = width_;
        height = height_;

        if(null == handler){
            SdkHelper.logError("NAV", "setAdRect(), create failed!");
            return;
        }

        Message msg = SdkHelper.obtainMessage();
        msg.what    = 2;

        JSONObject data = new JSONObject();
        try {
            data.put(SdkHelper.widthKey, width_);
            data.put(SdkHelper.heightKey, height_);
        } catch (Throwable ignore) {}
        msg.obj = data;

        handler.handleMessage(msg);
    }

    /**
     * 设置广告位、应用的信息
     * @param placementId_ PlacementId
     * @param appId_ APPID
     */
    public final boolean setAdInfo(String placementId_, String appId_)
    {
        placementId = placementId_;
        appId = appId_;

        if(null == handler){
            SdkHelper.logError("NAV", "setAdInfo(), create failed!");
            return false;
        }

        boolean loaded = false;
        Message msg = SdkHelper.obtainMessage();
        msg.what    = 3;

        JSONObject data = new JSONObject();
        try {
            data.put(SdkHelper.placementIdKey, placementId_);
            data.put(SdkHelper.appIdKey, appId_);
        } catch (Throwable ignore) {}
        msg.obj = data;

        handler.handleMessage(msg);

        // True only when the handler replies with Boolean true; the placement and app ids are
        // still stored in the fields when there is no handler.
        if(null!= msg.obj) {
            if (msg.obj instanceof Boolean) {
                loaded = (boolean) msg.obj;
            }
        }

        return loaded;
    }

    /**
     * View has no resume or pause callback of its own, so the host must call these for what 5 and
     * 6 to be sent.
     */
    public final void onResume()
    {
        if(null == handler){
            SdkHelper.logError("NAV", "onResume(), create failed!");
            return;
        }

        Message msg = SdkHelper.obtainMessage();
        msg.what    = 5;

        handler.handleMessage(msg);
    }

    public final void onPause()
    {
        if(null == handler){
            SdkHelper.logError("NAV", "onPause(), create failed!");
            return;
        }

        Message msg = SdkHelper.obtainMessage();
        msg.what    = 6;

        handler.handleMessage(msg);
    }

    /**
     * 释放View资源
     */
    public final void destroy()
    {
        if(null == handler){
            SdkHelper.logError("NAV", "destroy(), create failed!");
            return;
        }

        Message msg = SdkHelper.obtainMessage();
        msg.what    = 1;

        handler.handleMessage(msg);

        // After this, measure, layout, attach and detach still run, but each one logs an error
        // because handler is null.
        handler = null;

    }

    /**
     * Sends what 11 with no payload and reads no reply.
     */
    public final void frushAd()
    {
        if(null == handler){
            SdkHelper.logError("NAV", "frushAd(), create failed!");
            return;
        }

        Message msg = SdkHelper.obtainMessage();
        msg.what    = 11;

        handler.handleMessage(msg);
    }

    public final void setAdLoadListener(NativeViewListener listener)
    {
        if(null == handler){
            SdkHelper.logError("NAV", "setAdLoadListener(), create failed!");
            return;
        }

        Message msg = SdkHelper.obtainMessage();
        msg.what    = 4;
        msg.obj = listener;

        handler.handleMessage(msg);
    }

    @Override
    protected final  void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // super runs first so FrameLayout measures its children; a positive setAdRect size then
        // overrides the result. For example, setAdRect(640, 100) gives a 640 by 100 view whatever
        // the specs, while setAdRect(640, 0) keeps the parent-driven size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if(width > 0 && height > 0) {
            setMeasuredDimension(width, height);
        }

        if(null == handler){
            SdkHelper.logError("NAV", "onMeasure(), create failed!");
            return;
        }

        // The raw measure specs, not the final measured size, are forwarded under what 9.
        Message msg = SdkHelper.obtainMessage();
        msg.what    = 9;

        JSONObject data = new JSONObject();
        try {
            data.put(SdkHelper.widthSpecKey, widthMeasureSpec);
            data.put(SdkHelper.heightSpecKey, heightMeasureSpec);
        } catch (Throwable ignore) {}
        msg.obj = data;

        handler.handleMessage(msg);
    }

    @Override
    protected final  void onLayout (boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        if(null == handler){
            SdkHelper.logError("NAV", "onLayout(), create failed!");
            return;
        }

        // The bounds go out under what 10, after FrameLayout has positioned its children.
        Message msg = SdkHelper.obtainMessage();
        msg.what    = 10;

        JSONObject data = new JSONObject();
        try {
            data.put(SdkHelper.changedKey, changed);
            data.put(SdkHelper.leftKey, left);
            data.put(SdkHelper.topKey, top);
            data.put(SdkHelper.rightKey, right);
            data.put(SdkHelper.bottomKey, bottom);
        } catch (Throwable ignore) {}
        msg.obj = data;

        handler.handleMessage(msg);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        if(null == handler){
            SdkHelper.logError("NAV", "onAttachedToWindow(), create failed!");
            return;
        }

        // Attach and detach are forwarded under what 7 and 8, each after the superclass has
        // handled the event.
        Message msg = SdkHelper.obtainMessage();
        msg.what    = 7;

        handler.handleMessage(msg);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        if(null == handler){
            SdkHelper.logError("NAV", "onDetachedFromWindow(), create failed!");
            return;
        }

        Message msg = SdkHelper.obtainMessage();
        msg.what    = 8;

        handler.handleMessage(msg);
    }
}
