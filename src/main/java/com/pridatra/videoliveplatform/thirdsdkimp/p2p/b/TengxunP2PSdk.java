/*
 * Adapts the vbyte LiveController P2P module to the BaseP2PSdk contract so that a live stream URL
 * can be swapped for a P2P-served one. init creates the module once when the Tencent switch is on.
 * registerListener validates through invoke, stores the URL and a weak listener reference, then
 * asks LiveController to load the stream with this object as the callback. The callback a(Uri) is
 * posted to the inherited handler and reports either the new URI or an error. The p2pLoaded flag,
 * set by release and cleared by start, gates both the statistics reads and the unload call.
 */
package com.pridatra.videoliveplatform.thirdsdkimp.p2p.b;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.vbyte.p2p.LiveController;
import cn.vbyte.p2p.VbyteP2PModule;

import com.d.a.b_2;
import com.pridatra.videoliveplatform.config.SdkSwitches;
import com.pridatra.videoliveplatform.thirdsdkimp.p2p.BaseP2PSdk;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import tv.panda.videoliveplatform.api.thirdsdk.p2p.IP2PSdkWrapper;

public class TengxunP2PSdk extends BaseP2PSdk implements b_2 {

    private boolean sdkInitialized = false;
    private boolean p2pLoaded = false;

    @Override
    public void registerListener(String oldUrl, IP2PSdkWrapper.P2pEventListener listener, Object... args) {
        // Any nonzero code from invoke stops here, so a disabled switch, for example, reaches the
        // listener as -2 with a null throwable.
        int error = invoke(oldUrl, args);
        if (error != 0) {
            if (listener != null) {
                listener.onError(oldUrl, error, null);
            }
            return;
        }

        // name is kept so that the asynchronous callback can compare the returned URI with the
        // original URL and tag its reports with it.
        this.name = oldUrl;
        // The listener is held weakly, so one that is collected before the callback arrives is
        // silently skipped.
        this.listenerRef = new WeakReference<>(listener);


        try {
            // A load that throws is reported as -1 with the throwable; a successful load is
            // reported later through a(Uri).
            LiveController.getInstance().load(oldUrl, "UHD", this);
        } catch (Throwable e) {
            if (listener != null) {
                listener.onError(oldUrl, -1, e);
            }

        }
    }

    @Override
    public int invoke(String oldUrl, Object... args) {
        // The checks run in order and the first failure wins: not opened gives -2, module not
        // created gives -3, an empty URL gives -4, and otherwise the result is 0.
        return !this.isOpened() ? -2 : (!this.isInitialized() ? -3 : (TextUtils.isEmpty(oldUrl) ? -4 : 0));
    }

    @Override
    public void init(Context context) {
        // sdkInitialized makes repeated calls create the module at most once, and a throw leaves
        // it false so that a later call retries.
        if (SdkSwitches.isTencentEnabled() && !sdkInitialized) {
            try {
                VbyteP2PModule.create(context, "YOUR_VBYTE_APP_ID", "YOUR_VBYTE_APP_KEY", "YOUR_VBYTE_APP_SECRET");
                sdkInitialized = true;
            } catch (Throwable e) {
                sdkInitialized = false;
            }
        }
    }

    public boolean isInitialized() {
        return sdkInitialized;
    }

    @Override
    public void release() {
        // If the controller is already marked loaded, start() unloads it first; the flag is then
        // set so that start and getStatistics treat it as loaded.
        if (p2pLoaded) {
            this.start();
        }
        p2pLoaded = true;
    }

    @Override
    public boolean isOpened() {
        return super.isOpened() && SdkSwitches.isTencentEnabled();
    }

    @Override
    public void start() {
        try {
            if (p2pLoaded) {
                // The flag is cleared only after unload returns, so if unload throws it stays true
                // and the next start tries again.
                LiveController.getInstance().unload();
                p2pLoaded = false;
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public Map<String, String> getStatistics() {
        HashMap<String, String> p2pInfo = new HashMap<>();
        // Each gate returns an empty map rather than null.
        if (!isOpened()) {
            return p2pInfo;
        }

        if (!sdkInitialized) {
            return p2pInfo;
        }

        if (!p2pLoaded) {
            return p2pInfo;
        }

        long cdnd = LiveController.getInstance().getStatistic(LiveController.StatisticType.LIVE_CDN_VALUE.ordinal());
        long p2pd = LiveController.getInstance().getStatistic(LiveController.StatisticType.LIVE_P2P_VALUE.ordinal());

        p2pInfo.put("cdn_d", String.valueOf(cdnd));
        p2pInfo.put("p2p_d", String.valueOf(p2pd));

        // The counters are reset right after they are read, so each call reports only what
        // accumulated since the previous call; a CDN value of 2048 is reported as "2048", and the
        // next call starts again from zero.
        LiveController.getInstance().resetStatistic(LiveController.StatisticType.LIVE_CDN_VALUE.ordinal());
        LiveController.getInstance().resetStatistic(LiveController.StatisticType.LIVE_P2P_VALUE.ordinal());

        return p2pInfo;
    }

    @Override
    public IP2PSdkWrapper.P2PType getP2PType() {
        return IP2PSdkWrapper.P2PType.TENGXUN;
    }

    @Override
    public void a(final Uri uri) {
        // Listener calls are posted to the inherited handler rather than made on the calling
        // thread.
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

                // A null or empty URI, or one equal to the original URL, means that no new stream
                // was produced, and it is reported as error -1.
                if (uri == null || TextUtils.isEmpty(uri.toString()) || uri.toString().equals(name)) {
                    listener.onError(name, -1, new Exception("uri is null"));
                } else {
                    listener.onEvent(name, uri.toString());
                }
            }
        });
    }
}
