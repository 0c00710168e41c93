/*
 * Client-side front for one native ad that hands all work to an SDK-side Handler. Every public
 * call fills a Message from SdkHelper.obtainMessage, sets a numeric what code and calls
 * handler.handleMessage directly. That call runs synchronously, so any method that returns a value
 * reads the reply the handler left in the same msg.obj. The handler comes either from
 * ZADSDK.SDKhandler (public constructor, request 1003) or from NativeAdsSet (package constructor).
 * In both paths the ad registers itself with what 0 before anything else is sent. Without a
 * handler, either because creation failed or after destroy, every method logs through
 * SdkHelper.logError and returns null, false or 0.
 */
package com.melronia.cnad.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONObject;

/**
 * 本地广告
 */
public final class NativeAd {
    /**
     * Log tag used by every error this class reports.
     */
    public static final String TAG = "NA";

    public static final int ADTYPE_BROWSER = 0;
    public static final int ADTYPE_DOWNLOAD = 1;
    public static final int ADTYPE_ACTIVE = 2;

    /**
     * Per-ad link to the SDK side; null means creation failed or destroy has run, and every public
     * method tests it before sending anything.
     */
    private Handler handler;

    /**
     * Used by NativeAdsSet to wrap a Handler it got back from the set; handle_ must be non-null,
     * and both callers pass only values that passed an instanceof Handler test. Sending this under
     * what 0 lets the handler tie later replies and listener calls to this object.
     */
    NativeAd(Handler handle_)
    {
        handler = handle_;

        Message msg_ = SdkHelper.obtainMessage();
        msg_.what   = 0;
        msg_.obj    = this;
        handler.handleMessage(msg_);
    }

    /**
     * 构造函数,创建本地广告
     * @param context Context
     * @param placementId_ PlacementId
     * @param appId_ APPID
     * @param width_ width px
     * @param height_ height px
     */
    public NativeAd(Context context, String placementId_, String appId_, int width_, int height_)
    {
        // Runs the private constructor first, which asks the SDK for a handler; if that fails the
        // object stays inert instead of throwing.
        this(context);

        if(null == handler)
            return;

        // Registers this object under what 0 before the configuration goes out under what 1, the
        // same first step the package constructor takes.
        Message msg = SdkHelper.obtainMessage();
        msg.what    = 0;
        msg.obj     = this;
        handler.handleMessage(msg);

        msg = SdkHelper.obtainMessage();
        msg.what    = 1;

        // Any exception from put is swallowed, so the message is still sent with whatever keys
        // were added before the failure.
        JSONObject data = new JSONObject();
        try {
            data.put(SdkHelper.placementIdKey, placementId_);
            data.put(SdkHelper.appIdKey, appId_);
            data.put(SdkHelper.widthKey, width_);
            data.put(SdkHelper.heightKey, height_);
        } catch (Throwable ignore) {}
        msg.obj = data;

        handler.handleMessage(msg);
    }

    /**
     * Asks the global ZADSDK.SDKhandler for a per-ad handler with what 1003 and the Context; the
     * reply replaces msg.obj. If the global handler is missing or the reply is not a Handler,
     * handler stays null and the public constructor returns early.
     */
    private NativeAd(Context context_)
    {
        if(null == ZADSDK.SDKhandler) {
            return;
        }

        Message msg = SdkHelper.obtainMessage();
        msg.what    = 1003;
        msg.obj     = context_;
        ZADSDK.SDKhandler.handleMessage(msg);
        if(null != msg.obj) {
            if (msg.obj instanceof Handler) {
                handler = (Handler) msg.obj;
            }
        }
    }

    /** Notify that the ad is showing
     * @param bShow if this related ad is showed, pass true,else, pass false
     */
    public void adShowing(boolean bShow)
    {
        if(null == handler){
            SdkHelper.logError(TAG, "adShowing(), create failed!");
            return;
        }

        // The flag is autoboxed to a Boolean in msg.obj; no reply is read back.
        Message msg = SdkHelper.obtainMessage();
        msg.what    = 5;
        msg.obj = bShow;
        handler.handleMessage(msg);
    }

    /**
     * Load the ad
     */
    public void load()
    {
        if(null == handler){
            SdkHelper.logError(TAG, "load(), create failed!");
            return;
        }

        // Only what 2 is sent and nothing is read from msg afterwards, so the outcome of loading
        // has to come back some other way, such as the NativeAdListener registered through
        // setAdLoadListener.
        Message msg = SdkHelper.obtainMessage();
        msg.what    = 2;
        handler.handleMessage(msg);
    }

    /** Relase the ad*/
    public void destroy()
    {
        if(null == handler){
            SdkHelper.logError(TAG, "destroy(), create failed!");
            return;
        }

        Message msg = SdkHelper.obtainMessage();
        msg.what    = 3;
        handler.handleMessage(msg);

        // Clearing the reference makes every later call on this ad log an error and return its
        // default instead of reaching a released handler.
        handler = null;
    }

    /** Get the placement id of this native ad*/
    public String getPlacementId()
    {
        String placementId = null;

        if(null == handler){
            SdkHelper.logError(TAG, "getPlacementId(), create failed!");
            return null;
        }

        // Reply protocol shared by the getters: the handler overwrites msg.obj with the answer,
        // and a missing reply or one of the wrong type falls back to the null default.
        Message msg = SdkHelper.obtainMessage();
        msg.what    = 15;
        handler.handleMessage(msg);

        if(null!= msg.obj){
            if(msg.obj instanceof  String) {
                placementId = (String) msg.obj;
            }
        }

        return placementId;
    }

    /** Set the callback-monitor of ad loading and showing*/
    public void setAdLoadListener(NativeAdListener listener)
    {
        if(null == handler){
            SdkHelper.logError(TAG, "setAdLoadListener(), create failed!");
            return;
        }

        Message msg = SdkHelper.obtainMessage();
        msg.what    = 4;
        // The listener travels as the message object; the handler keeps it for later callbacks,
        // and nothing is read back.
        msg.obj = listener;
        handler.handleMessage(msg);
    }

    /** Get the title, subtitle(if any) of this ad
     * @return the title string, or null on error*/
    public String getAdTitle()
    {
        String title = null;

        if(null == handler){
            SdkHelper.logError(TAG, "getAdTitle(), create failed!");
            return null;
        }

        Message msg = SdkHelper.obtainMessage();
        msg.what    = 6;
        handler.handleMessage(msg);

        if(null!= msg.obj){
            if(msg.obj instanceof  String) {
                title = (String) msg.obj;
            }
        }

        return title;
    }

    /** Get the description of this ad
     * @return the description string, or null on error*/
    public String getAdBody()
    {
        String body = null;

        if(null == handler){
            SdkHelper.logError(TAG, "getAdBody(), create failed!");
            return null;
        }

        // Same String reply rule as getAdTitle, under what 7.
        Message msg = SdkHelper.obtainMessage();
        msg.what    = 7;
        handler.handleMessage(msg);

        if(null!= msg.obj){
            if(msg.obj instanceof  String) {
                body = (String) msg.obj;
            }
        }

        return body;
    }

    /** Get the icon info of this ad
     * @return Not null, return the iconInfo;Or null, means error*/
    public ImageInfo getAdIcon() {

        if(null == handler){
            SdkHelper.logError(TAG, "getAdIcon(), create failed!");
            return null;
        }

        // The expected reply is a JSONObject with url, width and height keys, which is copied into
        // an anonymous ImageInfo whose getters return those captured values.
        Message msg = SdkHelper.obtainMessage();
        msg.what    = 8;
        handler.handleMessage(msg);

        if(null!= msg.obj){
            if(msg.obj instanceof  JSONObject) {
                JSONObject iconNode = (JSONObject) msg.obj;

                String _url = null;
                int _width = 0;
                int _height = 0;
                // Keys are read in order, and the first missing or mistyped one ends the block.
                // For example, if the url key is absent, width and height stay 0 even when they
                // are present. A reply that is not a JSONObject yields null.
                try {
                    _url = iconNode.getString(SdkHelper.urlKey);
                    _width = iconNode.getInt(SdkHelper.widthKey);
                    _height = iconNode.getInt(SdkHelper.heightKey);
                }catch (Throwable ignore){}

                final String url = _url;
                final int width = _width;
                final int height = _height;
                ImageInfo II = new ImageInfo() {
                    public String getUrl(){return url;}
                    public int getWidth(){return width;}
                    public int getHeight(){return height;}
                };

                return II;
            }
        }

        return null;
    }

    /** Get main image of this ad
     * @return Not null, return the image info;Or null, means error*/
    public ImageInfo getAdCoverImage()
    {
        if(null == handler){
            SdkHelper.logError(TAG, "getAdCoverImage(), create failed!");
            return null;
        }

        // Same reply format and parsing as getAdIcon, sent under what 9.
        Message msg = SdkHelper.obtainMessage();
        msg.what    = 9;
        handler.handleMessage(msg);

        if(null!= msg.obj){
            if(msg.obj instanceof  JSONObject) {
                JSONObject iconNode = (JSONObject) msg.obj;

                String _url = null;
                int _width = 0;
                int _height = 0;
                try {
                    _url = iconNode.getString(SdkHelper.urlKey);
                    _width = iconNode.getInt(SdkHelper.widthKey);
                    _height = iconNode.getInt(SdkHelper.heightKey);
                }catch (Throwable ignore){}

                final String url = _url;
                final int width = _width;
                final int height = _height;
                ImageInfo II = new ImageInfo() {
                    public String getUrl(){return url;}
                    public int getWidth(){return width;}
                    public int getHeight(){return height;}
                };

                return II;
            }
        }

        return null;
    }

    /** Register the view to the ad.
     *  When user clicks on one of the listed views, the ad will be opened.
     * @param view The view which is registered*/
    public void registerViewForInteraction(View view)
    {
        // A null view is ignored before the handler check, so it returns silently without logging.
        if(null == view)
            return;

        if(null == handler){
            SdkHelper.logError(TAG, "registerViewForInteraction(), create failed!");
            return;
        }

        Message msg = SdkHelper.obtainMessage();
        msg.what    = 11;
        // Wrapped in a one-element array so the handler receives the same View[] shape as from the
        // varargs overload.
        msg.obj = new View[]{view};
        handler.handleMessage(msg);
    }

    /** Register the views to the ad.
     *  When user clicks on one of the listed views, the ad will be opened.
     * @param firstView The first view which is registered
     * @param secondViews The other views which are registered*/
    public void registerViewForInteraction(View firstView, View...secondViews)
    {
        // Returns only when both are null; a null firstView with non-null secondViews still goes
        // ahead.
        if(null == firstView && null == secondViews)
            return;

        if(null == handler){
            SdkHelper.logError(TAG, "registerViewForInteraction(), create failed!");
            return;
        }

        Message msg = SdkHelper.obtainMessage();
        msg.what    = 11;

        // Array size example: firstView set plus two secondViews gives 3. firstView null with an
        // empty secondViews gives 0, and the method returns without sending anything.
        int viewCount = 0;
        if(null != firstView)
            ++viewCount;

        if(null != secondViews)
            viewCount += secondViews.length;

        if(viewCount <= 0)
            return;

        View[] views = new View[viewCount];
        int index = 0;

        if(null != firstView)
            views[index++] = firstView;

        // Elements of secondViews are copied as they are, so null entries inside it reach the
        // handler.
        if(null != secondViews) {
            for(int i = 0; i < secondViews.length; ++i)
            {
                views[index++] = secondViews[i];
            }
        }

        msg.obj = views;

        handler.handleMessage(msg);
    }

    /** Unregister the views to the ad*/
    public void unregisterView()
    {
        if(null == handler){
            SdkHelper.logError(TAG, "unregisterView(), create failed!");
            return;
        }

        Message msg = SdkHelper.obtainMessage();
        msg.what    = 12;
        handler.handleMessage(msg);
    }

    /** Download the image resource and display in provided imageview
     * @param image The image info
     * @param imageView The image view who shows the image
     * @param imageChangeCb Callback method , It would be called after the imageview change its source*/
    public boolean downloadAndDisplayImage(ImageInfo image, ImageView imageView, ImageUpdateCallback imageChangeCb)
    {
        boolean result = false;
        if(null == handler){
            SdkHelper.logError(TAG, "downloadAndDisplayImage(), create failed!");
            return result;
        }

        Message msg = SdkHelper.obtainMessage();
        msg.what = 13;

        // If image is null, image.getUrl() throws inside this try; the exception is swallowed and
        // an empty JSONObject is still sent. The ImageView and callback objects are stored as
        // plain values inside the JSON payload.
        JSONObject data = new JSONObject();
        try {
            data.put(SdkHelper.urlKey, image.getUrl());
            data.put(SdkHelper.widthKey, image.getWidth());
            data.put(SdkHelper.heightKey, image.getHeight());
            data.put(SdkHelper.imageViewKey, imageView);
            data.put(SdkHelper.imageCallbackKey, imageChangeCb);
        } catch (Throwable ignore) {}
        msg.obj = data;

        handler.handleMessage(msg);

        // Returns true only if the handler replaced msg.obj with Boolean true; if it left the
        // JSONObject payload in place, the result stays false.
        if(null!= msg.obj){
            if(msg.obj instanceof  Boolean) {
                result = (boolean) msg.obj;
            }
        }

        return result;
    }

    /** Return if the native ad related to video
     * @return return whether it's a video ad or image ad*/
    public boolean isVideoAd()
    {
        boolean result = false;

        if(null == handler){
            SdkHelper.logError(TAG, "isVideoAd(), create failed!");
            return result;
        }

        // Answers false both for an image ad and when there is no handler or no Boolean reply.
        Message msg = SdkHelper.obtainMessage();
        msg.what    = 14;
        handler.handleMessage(msg);

        if(null!= msg.obj){
            if(msg.obj instanceof  Boolean) {
                result = (boolean) msg.obj;
            }
        }

        return result;
    }

    /** Get video resource of this ad
     * @return Not null, return the videoInfo;Or null, means error*/
    public VideoInfo getVideoRes()
    {
        if(null == handler){
            SdkHelper.logError(TAG, "getVideoRes(), create failed!");
            return null;
        }

        // The reply JSONObject carries video url, cover image url, width, height, format and
        // duration. They are parsed in that order with the same stop-at-first-failure rule as
        // getAdIcon, so a missing format key leaves format null and duration 0.
        Message msg = SdkHelper.obtainMessage();
        msg.what    = 10;
        handler.handleMessage(msg);
        
        if(null!= msg.obj){
            if(msg.obj instanceof  JSONObject) {
                JSONObject iconNode = (JSONObject) msg.obj;
                
                String _vurl = null;
                String _iurl = null;
                int _width = 0;
                int _height = 0;
                String _format = null;
                int _duration = 0;
                try {
                    _vurl = iconNode.getString(SdkHelper.videoUrlKey);
                    _iurl = iconNode.getString(SdkHelper.coverImageUrlKey);
                    _width = iconNode.getInt(SdkHelper.widthKey);
                    _height = iconNode.getInt(SdkHelper.heightKey);
                    _format = iconNode.getString(SdkHelper.formatKey);
                    _duration = iconNode.getInt(SdkHelper.durationKey);
                }catch (Throwable ignore){}
                
                final String retvurl = _vurl;
                final String retiurl = _iurl;
                final int retwidth = _width;
                final int retheight = _height;
                final String retformat = _format;
                final int retduration = _duration;
                VideoInfo VI = new VideoInfo() {
                    public String getVideoUrl(){return retvurl;}
                    public String getCoverImageUrl(){return retiurl;}
                    public int getWidth(){return retwidth;}
                    public int getHeight(){return retheight;}
                    public String getFormat(){return retformat;}
                    public int getDuration(){return retduration;}
                };
                
                return VI;
            }
        }
        
        return null;
    }

    public final int getAdType()
    {
        // The default 0 equals ADTYPE_BROWSER, so a missing handler or a non-Integer reply cannot
        // be told apart from that type by the value alone.
        int result = 0;

        if(null == handler){
            SdkHelper.logError(TAG, "getAdType(), create failed!");
            return result;
        }

        Message msg = SdkHelper.obtainMessage();
        msg.what    = 16;
        handler.handleMessage(msg);

        if(null!= msg.obj){
            if(msg.obj instanceof  Integer) {
                result = (int) msg.obj;
            }
        }

        return result;
    }

    public final boolean isH5Ad()
    {
        boolean result = false;

        if(null == handler){
            SdkHelper.logError(TAG, "isH5Ad(), create failed!");
            return result;
        }

        // isH5Ad and getH5AdUrl follow the getter reply rule under what 17 and 18; they fall back
        // to false and null whenever the handler does not answer with a Boolean or a String.
        Message msg = SdkHelper.obtainMessage();
        msg.what    = 17;
        handler.handleMessage(msg);

        if(null!= msg.obj){
            if(msg.obj instanceof  Boolean) {
                result = (boolean) msg.obj;
            }
        }

        return result;
    }

    public final String getH5AdUrl()
    {
        String result = null;

        if(null == handler){
            SdkHelper.logError(TAG, "getH5AdUrl(), create failed!");
            return result;
        }

        Message msg = SdkHelper.obtainMessage();
        msg.what    = 18;
        handler.handleMessage(msg);

        if(null!= msg.obj){
            if(msg.obj instanceof  String) {
                result = (String) msg.obj;
            }
        }

        return result;
    }
}
