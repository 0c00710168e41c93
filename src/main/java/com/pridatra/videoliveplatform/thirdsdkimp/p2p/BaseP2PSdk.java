/*
 * Shared base for P2P wrappers. It holds the stream name, a weak listener reference and a
 * main-thread handler. setDebug is used as the on/off switch that isOpened reports.
 */
package com.pridatra.videoliveplatform.thirdsdkimp.p2p;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

import tv.panda.videoliveplatform.api.thirdsdk.p2p.IP2PSdkWrapper;

public abstract class BaseP2PSdk implements IP2PSdkWrapper {
    protected String name = "";
    protected WeakReference<IP2PSdkWrapper.P2pEventListener> listenerRef;
    protected Handler handler = new Handler(Looper.getMainLooper());

    private boolean opened = false;

    public boolean isOpened() {
        return opened;
    }

    @Override
    public void setDebug(boolean debug) {
        opened = debug;
    }
}
