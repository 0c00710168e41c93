/*
 * Wraps the CNC P2P SDK, created in the constructor behind the IPandaP2PSdk interface, and acts as
 * its listener to turn a stream URL into a P2P URL. init runs the SDK's application setup once
 * when the Wangsu switch is on. invoke checks the switch, that setup, the URL, and whether the SDK
 * can convert the URL. registerListener then starts the conversion, and the onSucceed, onFailure
 * and onErrMessage callbacks post their results to the inherited handler for the weakly held
 * listener. release and start load and unload the SDK, and p2pLoaded tracks which state it is in.
 */
package com.pridatra.videoliveplatform.thirdsdkimp.p2p.d;

import android.content.Context;
import android.text.TextUtils;

import com.cnc.p2p.sdk.CNCP2PSdkIMPL;
import com.pridatra.videoliveplatform.config.SdkSwitches;
import com.pridatra.videoliveplatform.thirdsdkimp.p2p.IPandaP2PSdk;
import com.pridatra.videoliveplatform.thirdsdkimp.p2p.BaseP2PSdk;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import tv.panda.videoliveplatform.api.thirdsdk.p2p.IP2PSdkWrapper;

public class WangsuP2PSdk extends BaseP2PSdk implements IPandaP2PSdk.IPandaP2PListener {

    private boolean sdkInitialized = false;
    /**
     * This is true only between a load that returned normally and the next unload that succeeds.
     */
    private boolean p2pLoaded = false;

    private IPandaP2PSdk sdk;

    public WangsuP2PSdk() {
        sdk = new CNCP2PSdkIMPL();
    }

    @Override
    public void registerListener(String oldUrl, IP2PSdkWrapper.P2pEventListener listener, Object... args) {
        int error = invoke(oldUrl, args);
        if (error != 0) {
            if (listener != null) {
                // The code from invoke is passed through unchanged, for example -5 when the SDK
                // declines the URL.
                listener.onError(oldUrl, error, new Exception("can not convert the p2p url"));
            }
            return;
        }

        this.listenerRef = new WeakReference<>(listener);
        this.name = oldUrl;

        try {
            // Results arrive asynchronously through onSucceed or onFailure on this object.
            sdk.convertP2PStream(oldUrl, this);
        } catch (Throwable throwable) {
            if (listener != null) {
                listener.onError(oldUrl, -1, throwable);
            }
        }
    }

    @Override
    public int invoke(String oldUrl, Object... args) {
        if (!isOpened())
            return -2;
        if (!this.isInitialized())
            return -3;
        if (TextUtils.isEmpty(oldUrl))
            return -4;
        // Any throw from the SDK's check maps to -1, which keeps it distinct from the -5 given for
        // a URL the SDK declines.
        try {
            return !sdk.canConvertP2PStream(oldUrl, args) ? -5 : 0;
        } catch (Throwable e) {
        }
        return -1;
    }

    @Override
    public void init(Context context) {
        if (SdkSwitches.isWangsuP2pEnabled() && !sdkInitialized) {
            try {
                // The flag takes the SDK's return value, so a false result is retried on the next
                // init call.
                sdkInitialized = sdk.sdkApplicationInit(context, "YOUR_WANGSU_APP_ID", null, null);
            } catch (Throwable t) {
                sdkInitialized = false;
            }
        }
    }

    public boolean isInitialized() {
        return sdkInitialized;
    }

    @Override
    public boolean isOpened() {
        return super.isOpened() && SdkSwitches.isWangsuP2pEnabled();
    }

    @Override
    public void release() {
        // If the SDK is already loaded, it is unloaded before being loaded again.
        if (p2pLoaded) {
            this.start();
        }
        try {
            sdk.load();
            // The flag is set only when load returns normally; a throw leaves the previous state
            // in place.
            p2pLoaded = true;
        } catch (Throwable t) {
        }
    }

    @Override
    public void start() {
        if (p2pLoaded) {
            try {
                sdk.unload();
                p2pLoaded = false;
            } catch (Throwable t) {
            }
        }
    }

    @Override
    public Map<String, String> getStatistics() {
        // This method always returns an empty map; this adapter reports no transfer counters.
        return new HashMap<>();
    }

    @Override
    public IP2PSdkWrapper.P2PType getP2PType() {
        return IP2PSdkWrapper.P2PType.WANGSU;
    }

    @Override
    public void onSucceed(String oldUrl, String newUrl) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IP2PSdkWrapper.P2pEventListener listener = null;
                if (listenerRef != null) {
                    listener = listenerRef.get();
                }

                if (listener == null) {
                    return;
                }

                // An empty result, or one equal to the original URL, is reported as error -1.
                if (TextUtils.isEmpty(newUrl) || newUrl.equals(name)) {
                    listener.onError(name, -1, new Exception("new url is illegal"));
                } else {
                    listener.onEvent(name, newUrl);
                }
            }
        });
    }

    @Override
    public void onFailure(String url, final int code, Throwable error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The SDK is unloaded before the listener hears of the failure, and the status
                // call passes the failure code with a fixed second argument of 2.
                start();
                IP2PSdkWrapper.P2pEventListener listener = null;
                if (listenerRef != null) {
                    listener = listenerRef.get();
                }

                if (listener == null) {
                    return;
                }

                listener.onStatus(code, 2);
            }
        });
    }

    @Override
    public void onErrMessage(final int msg, final int suggestOperation) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                start();
                IP2PSdkWrapper.P2pEventListener listener = null;
                if (listenerRef != null) {
                    listener = listenerRef.get();
                }

                if (listener == null) {
                    return;
                }

                // The SDK's message and its suggested operation are forwarded unchanged after the
                // unload.
                listener.onStatus(msg, suggestOperation);
            }
        });
    }
}
