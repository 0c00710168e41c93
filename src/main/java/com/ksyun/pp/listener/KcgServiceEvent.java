/*
 * Mutable holder for one service event: a numeric code, a description and the URL it concerns,
 * with the code constants grouped by numeric range. An empty URL marks the event as global rather
 * than tied to a channel.
 */
package com.ksyun.pp.listener;

public class KcgServiceEvent {
    //100001: Global Read config ready
    //111001: opened
    //111003: closed
    //110001: need auth

    private int mEventCode;
    private String mEventDesc;
    private String mKcgUrl;

    /**
     * mKcgUrl starts null, so the URL must be set before this is called, because isEmpty on null
     * throws NullPointerException; a URL of "" returns true.
     */
    public boolean isGlobalEvent() {
        return mKcgUrl.isEmpty();
    }

    /**
     * Being the plain negation, exactly one of the two checks is true for any non-null URL, and it
     * carries the same set-the-URL-first precondition.
     */
    public boolean isChannelEvent() {
        return !isGlobalEvent();
    }

    public void setKcgUrl(String url) {
        this.mKcgUrl = url;
    }

    public String getKcgUrl() {
        return this.mKcgUrl;
    }

    public void setEventDesc(String desc) {
        this.mEventDesc = desc;
    }

    public String getEventDesc() {
        return this.mEventDesc;
    }

    public void setEventCode(int code) {
        this.mEventCode = code;
    }

    public int getEventCode() {
        return this.mEventCode;
    }

    //GLOBALEVENT
    public static final int GLOBAL_GET_SYSTEM_TIME_READY = 100000;
    /**
     * Global codes sit in 100xxx and 101xxx, apart from the channel codes in 110xxx to 114xxx.
     */
    public static final int GLOBAL_READ_CONFIG_READY = 100001;
    public static final int GLOBAL_GET_SYSTEM_TIME_ERROR = 101000;

    //CHANNEL STATUS EVENT
    public static final int CHANNEL_STATUS_OPEN = 111000;
    public static final int CHANNEL_STATUS_OPENED = 111001;
    public static final int CHANNEL_STATUS_CLOSE = 111002;
    public static final int CHANNEL_STATUS_CLOSED = 111003;
    public static final int CHANNEL_STATUS_PLAYED = 111004;
    public static final int CHANNEL_STATUS_PAUSED = 111005;

    //CHANNEL STAGE EVENT
    public static final int CHANNEL_STAGE_SLB_READY = 112000;
    /**
     * Stage codes are numbered consecutively from 112000, as P2P stage codes are from 113000.
     */
    public static final int CHANNEL_STAGE_META_READY = 112001;
    public static final int CHANNEL_STAGE_FIRST_PIECE_READY = 112002;
    public static final int CHANNEL_STAGE_REPORT_STAT = 112003;

    //P2P STAGE EVENT
    public static final int CHANNEL_STAGE_P2P_SLB_READY = 113000;
    public static final int CHANNEL_STAGE_P2P_TRACKER1_READY = 113001;
    public static final int CHANNEL_STAGE_P2P_TRACKER2_READY = 113002;
    public static final int CHANNEL_STAGE_P2P_FIRST_PIECE_READY = 113003;
    public static final int CHANNEL_STAGE_P2P_ONE_PEER_CONNECT_READY = 113004;

    //CHANNEL ERROR EVENT
    public static final int CHANNEL_URL_NEED_AUTH = 110001;

    /**
     * Error codes step by 100 from 114000, one block per failure kind; the auth code 110001 sits
     * outside this block.
     */
    public static final int CHANNEL_SLB_ERROR = 114000;
    public static final int CHANNEL_META_ERROR = 114100;
    public static final int CHANNEL_P2P_SLB_ERROR = 114200;
    public static final int CHANNEL_P2P_TRACKER1_ERROR = 114300;
    public static final int CHANNEL_P2P_TRACKER2_ERROR = 114400;
    public static final int CHANNEL_STORAGE_ERROR = 114500;
    public static final int CHANNEL_OTHER_ERROR = 114600;
}
