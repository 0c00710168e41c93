/* Stand-in for the KSYun live streamer SDK (com.ksyun.media.streamer; not served by any registry): the info codes a streamer reports. */
package com.ksyun.media.streamer.kit;

public class StreamerConstants {
    public static final int KSY_STREAMER_OPEN_STREAM_SUCCESS = 0;
    public static final int KSY_STREAMER_FRAME_SEND_SLOW = 3001;
    public static final int KSY_STREAMER_EST_BW_RAISE = 3002;
    public static final int KSY_STREAMER_EST_BW_DROP = 3003;
}
