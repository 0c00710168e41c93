/*
 * Client-side front for a batch of native ads, using the same synchronous Message protocol as
 * NativeAd: fill a Message, call handler.handleMessage, then read any reply from msg.obj. The
 * private constructor gets the set's handler from ZADSDK.SDKhandler with what 1004. It passes arg1
 * 1 for the placement-list constructor and 0 for the single-placement one, then registers the set
 * with what 0. Each public constructor then sends its configuration. Ads come back as Handler
 * objects, which nextNativeAd and getAllNativeAds wrap in new NativeAd instances through its
 * package constructor.
 */
package com.melronia.cnad.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 本地广告集合
 */
public final class NativeAdsSet {
    public static final String TAG = "NAS";

    /**
     * Set-level handler, null after failed creation or destroy. The NativeAd objects handed out
     * keep their own handlers, which this class never clears.
     */
    private Handler handler;

    /**
     * Registration under what 0 happens only when a Handler came back; otherwise handler stays
     * null and the calling public constructor logs and stops.
     */
    private NativeAdsSet(Context context_, int flag)
    {
        if(null != ZADSDK.SDKhandler) {
            Message msg = SdkHelper.obtainMessage();
            msg.what = 1004;
            msg.arg1 = flag;
            msg.obj = context_;
            ZADSDK.SDKhandler.handleMessage(msg);
            if(null != msg.obj) {
                if (msg.obj instanceof Handler) {
                    handler = (Handler) msg.obj;
                    msg = SdkHelper.obtainMessage();
                    msg.what = 0;
                    msg.obj = this;
                    handler.handleMessage(msg);
                }
            }
        }else{
            SdkHelper.logError(TAG, "create failed!");
        }
    }

    /**
     * 构造函数,创建本地广告集合
     * @param context Context
     * @param appId APPID
     * @param placementIds PlacementId列表
     * @param adWidth width
     * @param adHeight height
     */
    public NativeAdsSet(Context context, String appId, String[] placementIds, int adWidth, int adHeight) {
        this(context, 1);

        if(null == handler){
            SdkHelper.logError(TAG, "create failed!");
            return;
        }

        Message msg = SdkHelper.obtainMessage();
        msg.what    = 3;

        // The whole placementIds array is put as one value under the placement key; this
        // configuration goes under what 3.
        JSONObject data = new JSONObject();
        try {
            data.put(SdkHelper.placementIdKey, placementIds);
            data.put(SdkHelper.appIdKey, appId);
            data.put(SdkHelper.widthKey, adWidth);
            data.put(SdkHelper.heightKey, adHeight);
        } catch (Throwable ignore) {}
        msg.obj = data;

        handler.handleMessage(msg);
    }

    /**
     * 构造函数,创建本地广告集合
     * @param context Context
     * @param placementId PlacementId
     * @param appId  APPID
     * @param adWidth 广告的宽
     * @param adHeight 广告的高
     * @param adsCount 广告的总数目
     */
    public NativeAdsSet(Context context, String placementId, String appId, int adWidth, int adHeight, int adsCount)
    {
        this(context, 0);

        if(null == handler){
            SdkHelper.logError(TAG, "create failed!");
            return;
        }

        Message msg = SdkHelper.obtainMessage();
        msg.what    = 2;

        // Single placement plus adsCount go under what 2, a different code from the list form's
        // what 3.
        JSONObject data = new JSONObject();
        try {
            data.put(SdkHelper.placementIdKey, placementId);
            data.put(SdkHelper.appIdKey, appId);
            data.put(SdkHelper.widthKey, adWidth);
            data.put(SdkHelper.heightKey, adHeight);
            data.put(SdkHelper.countKey, adsCount);
        } catch (Throwable ignore) {}
        msg.obj = data;

        handler.handleMessage(msg);
    }

    /**
     * 开始加载广告
     */
    public void load()
    {
        if(null == handler){
            SdkHelper.logError(TAG, "load(), create failed!");
            return;
        }

        Message msg = SdkHelper.obtainMessage();
        msg.what    = 5;

        handler.handleMessage(msg);
    }

    /**
     * 当前广告集合是否加载完毕
     * @return 加载完毕返回true,否则为false
     */
    public boolean isLoaded()
    {
        boolean isLoaded = false;
        if(null == handler){
            SdkHelper.logError(TAG, "isLoaded(), create failed!");
            return false;
        }

        // False both while not loaded and when the handler gives no Boolean reply.
        Message msg = SdkHelper.obtainMessage();
        msg.what    = 8;
        handler.handleMessage(msg);

        if(null!= msg.obj) {
            if (msg.obj instanceof Boolean) {
                isLoaded = (boolean) msg.obj;
            }
        }

        return isLoaded;
    }

    /**
     * 设置广告就绪状态监听
     * @param listener 用户自定义的就绪状态监听
     */
    public void setAdLoadListener(NativeAdsSetListener listener)
    {
        if(null == handler){
            SdkHelper.logError(TAG, "setListener(), create failed!");
            return;
        }

        Message msg = SdkHelper.obtainMessage();
        msg.what    = 4;
        msg.obj = listener;
        handler.handleMessage(msg);
    }

    /**
     * 返回下一个广告实例
     * @return NativeAd 下一个广告实例
     */
    public NativeAd nextNativeAd()
    {
        if(null == handler){
            SdkHelper.logError(TAG, "nextNativeAd(), create failed!");
            return null;
        }

        NativeAd ad = null;

        // Each call wraps the returned Handler in a fresh NativeAd, whose constructor sends what 0
        // to it; a reply that is not a Handler gives null.
        Message msg = SdkHelper.obtainMessage();
        msg.what    = 6;
        handler.handleMessage(msg);

        if(null!= msg.obj) {
            if (msg.obj instanceof Handler) {
                ad = new NativeAd((Handler) msg.obj);
            }
        }

        return ad;
    }

    /**
     * 获取广告的数目
     * @return 广告数目
     */
    public int getCount()
    {
        int cnt = 0;
        if(null == handler){
            SdkHelper.logError(TAG, "getCount(), create failed!");
            return 0;
        }

        Message msg = SdkHelper.obtainMessage();
        msg.what    = 7;
        handler.handleMessage(msg);

        if(null!= msg.obj) {
            if (msg.obj instanceof Integer) {
                cnt = (int) msg.obj;
            }
        }

        return cnt;
    }

    /** Get all native ads which are loaded.
     * @return Not null, return the native ads;Or null, means error*/
    public ArrayList<NativeAd> getAllNativeAds() {
        if(null == handler){
            SdkHelper.logError(TAG, "getAllNativeAds(), create failed!");
            return null;
        }

        Message msg = SdkHelper.obtainMessage();
        msg.what    = 9;
        handler.handleMessage(msg);

        // The cast is unchecked. If a list element is not a Handler, the loop throws
        // ClassCastException, which is caught, and null is returned. An empty list yields an empty
        // ArrayList, not null.
        try {
            if (null != msg.obj) {
                if (msg.obj instanceof ArrayList) {
                    ArrayList<Handler> allADs = (ArrayList<Handler>) msg.obj;
                    ArrayList<NativeAd> allANA = new ArrayList<NativeAd>();

                    for(Handler it:allADs){
                        NativeAd itAd = new NativeAd(it);
                        allANA.add(itAd);
                    }

                    return allANA;
                }
            }
        } catch (Throwable ignore) {}

        return null;
    }

    /**
     * 释放广告集合资源
     */
    public void destroy()
    {
        if(null == handler){
            SdkHelper.logError(TAG, "destroy(), create failed!");
            return;
        }

        // The set is released with what 1, not the 3 NativeAd uses. handler is cleared afterwards,
        // so later calls log instead of reaching the released set.
        Message msg = SdkHelper.obtainMessage();
        msg.what    = 1;
        handler.handleMessage(msg);

        handler = null;
    }
}
