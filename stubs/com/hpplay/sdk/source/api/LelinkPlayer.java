/*
 * Stand-in for the Hpplay Lelink cast SDK (not served by any registry): plays on a connected receiver. A receiver can only come from a browse, which finds none
 * here; connecting to a receiver reports a disconnect, and start without a connection reports an
 * error through the player listener.
 */
package com.hpplay.sdk.source.api;

import android.content.Context;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class LelinkPlayer {
    private IConnectListener connectListener;
    private ILelinkPlayerListener playerListener;
    private LelinkPlayerInfo dataSource;

    public LelinkPlayer(Context context) {
    }

    public void setConnectListener(IConnectListener listener) {
        connectListener = listener;
    }

    public void setPlayerListener(ILelinkPlayerListener listener) {
        playerListener = listener;
    }

    public void connect(LelinkServiceInfo info) {
        if (connectListener != null) {
            connectListener.onDisconnect(info, 212000, 0);
        }
    }

    public void disConnect(LelinkServiceInfo info) {
    }

    public void setDataSource(LelinkPlayerInfo info) {
        dataSource = info;
    }

    public void start() {
        if (playerListener != null) {
            playerListener.onError(210000, 0);
        }
    }

    public void stop() {
        if (playerListener != null && dataSource != null) {
            playerListener.onStop();
        }
    }
}
