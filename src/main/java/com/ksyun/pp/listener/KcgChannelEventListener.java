/*
 * Abstract callback for channel events; the listen-type constants are single-bit flags (1, 2, 4,
 * 8) that combine with bitwise OR into mListenTypes, and 255 sets all eight low bits.
 */
package com.ksyun.pp.listener;

public abstract class KcgChannelEventListener {

    public static final int kListenP2PEvent = 1;
    public static final int kListenChannelStatusEvent = 1 << 1;
    public static final int kListenChannelStageEvent = 1 << 2;
    public static final int kListenChannelErrorEvent = 1 << 3;
    public static final int kListenAllEvent = 255;

    public int mListenTypes = kListenAllEvent;

    public KcgChannelEventListener() {
    }

    public KcgChannelEventListener(int listenTypes) {
        this.mListenTypes = listenTypes;
    }

    public abstract void onChannelEvent(KcgServiceEvent event);
}
