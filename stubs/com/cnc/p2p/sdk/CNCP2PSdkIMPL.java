/*
 * Stand-in for the Wangsu (CNC) P2P SDK (not served by any registry): it loads, and declines every URL, as an SDK
 * with no peer network does.
 */
package com.cnc.p2p.sdk;

import android.content.Context;

import com.pridatra.videoliveplatform.thirdsdkimp.p2p.IPandaP2PSdk;

public class CNCP2PSdkIMPL implements IPandaP2PSdk {
    private boolean logEnabled;

    public boolean load() { return true; }

    public boolean unload() { return true; }

    public void enableLog(boolean enable) { logEnabled = enable; }

    public boolean isLogEnabled() { return logEnabled; }

    public boolean canConvertP2PStream(String src_url, Object... args) { return false; }

    public void convertP2PStream(String src_url, IPandaP2PListener cb, Object... args) {
        cb.onFailure(src_url, -5, null);
    }

    public boolean sdkApplicationInit(Context context, Object... args) { return true; }

    public void sdkApplicationRelease(Context context) {
    }
}
