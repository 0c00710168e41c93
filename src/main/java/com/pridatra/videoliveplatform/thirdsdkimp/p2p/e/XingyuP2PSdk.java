/*
 * Uses the static XYLiveSDK API to get a replacement stream URL synchronously and to read transfer
 * counters. This adapter keeps no listener reference. Instead, registerListener validates through
 * invoke, calls XYLiveSDK.a with the URL, and reports to the listener before it returns. The
 * sdkInitialized flag is set by release and cleared by start, both of which are synchronized, and
 * it gates the statistics read.
 */
package com.pridatra.videoliveplatform.thirdsdkimp.p2p.e;

import android.content.Context;
import android.text.TextUtils;

import com.onething.xylive.XYLiveSDK;
import com.pridatra.videoliveplatform.config.SdkSwitches;
import com.pridatra.videoliveplatform.thirdsdkimp.p2p.BaseP2PSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.panda.videoliveplatform.api.thirdsdk.p2p.IP2PSdkWrapper;

public class XingyuP2PSdk extends BaseP2PSdk {

    private boolean sdkInitialized = false;

    @Override
    public void registerListener(String oldUrl, IP2PSdkWrapper.P2pEventListener listener, Object... args) {
        int error = invoke(oldUrl, args);
        if (error != 0) {
            if (listener != null) {
                listener.onError(oldUrl, error, null);
            }
            return;
        }

        try {

            // The returned string goes to onEvent as the new URL only if it is non-empty and
            // differs from oldUrl.
            String newUrl = XYLiveSDK.a(oldUrl);

            if (TextUtils.isEmpty(newUrl)) {
                if (listener != null) {
                    listener.onError(oldUrl, -1, new Exception("new stream is null"));
                }
            } else if (oldUrl.equals(newUrl)) {
                if (listener != null) {
                    listener.onError(oldUrl, -1, new Exception("the new stream is same as the orginal"));
                }
            } else {
                if (listener != null) {
                    listener.onEvent(oldUrl, newUrl);
                }
            }
        } catch (Throwable e) {
            if (listener != null) {
                listener.onError(oldUrl, -1, e);
            }
        }
    }

    @Override
    public int invoke(String oldUrl, Object... args) {
        // isAvailable always returns true, so -3 is never produced; the possible results are -2
        // when not opened, -4 for an empty URL, and 0 otherwise.
        return !this.isOpened() ? -2: (!this.isAvailable() ? -3 : (TextUtils.isEmpty(oldUrl)?-4:0));
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isOpened() {
        return super.isOpened() && SdkSwitches.isXingyuP2pEnabled();
    }

    public boolean isAvailable() {
        return true;
    }

    @Override
    synchronized public void release() {
        // With the switch off, release does nothing, and sdkInitialized keeps its previous value.
        if(!isOpened()){
            return;
        }
        // start clears the flag only if XYLiveSDK.b returns normally; if that call throws, the
        // flag stays true and the XYLiveSDK.a call below is skipped.
        if (sdkInitialized) {
            this.start();
        }
        if (!sdkInitialized) {
            try {
                XYLiveSDK.a();
                this.sdkInitialized = true;
            } catch (Throwable e) {
                this.sdkInitialized = false;
            }
        }
    }

    @Override
    synchronized public void start() {
        if (sdkInitialized) {
            try {
                XYLiveSDK.b();
                // A throw from XYLiveSDK.b leaves the flag set, so statistics continue to be read.
                this.sdkInitialized = false;
            } catch (Throwable e) {
            }
        }
    }


    @Override
    public Map<String, String> getStatistics() {
        HashMap<String, String> p2pInfo = new HashMap<>();
        if (!isOpened()) {
            return p2pInfo;
        }
        if (!sdkInitialized) {
            return p2pInfo;
        }
        String data = XYLiveSDK.c();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String cdnd = jsonObject.optString("cdn_bytes_count","0");
                // These SDK-specific keys are mapped to the same cdn_d and p2p_d keys that the
                // Tengxun and Venice adapters produce, and each defaults to "0" when absent.
                String p2pd = jsonObject.optString("p2sp_bytes_count","0");

                p2pInfo.put("cdn_d",String.valueOf(cdnd));
                p2pInfo.put("p2p_d",String.valueOf(p2pd));
            } catch (JSONException e) {
            }
        }
        return p2pInfo;
    }

    @Override
    public IP2PSdkWrapper.P2PType getP2PType() {
        return IP2PSdkWrapper.P2PType.XINGYU;
    }


}
