/*
 * Maps stream names to VideoInfo stream types and picks a playable stream from the ones VideoInfo
 * reports as available. Both methods work from the four STREAM_ constants, which are public static
 * and non-final, so reassigning one changes every later match.
 */
package com.pridatra.videoliveplatform.model.room;

public class RtmpDispatchInfo {
    public static String STREAM_HD = "live_panda_mid";
    public static String STREAM_OD = "live_panda_small";
    public static String STREAM_SD = "live_panda";
    public static String STREAM_SOUND_ONLY = "live_panda_sound_only";

    /**
     * Compares case-insensitively, so "LIVE_PANDA_MID" maps to the HD type; an unknown name gives
     * "", and a null type throws NullPointerException from compareToIgnoreCase.
     */
    public static String rtmp2VideoType(String type) {
        String strReturn = "";
        if (STREAM_HD.compareToIgnoreCase(type) == 0) {
            strReturn = VideoInfo.STREAM_TYPE_HD;
        }
        if (STREAM_OD.compareToIgnoreCase(type) == 0) {
            strReturn = VideoInfo.STREAM_TYPE_OD;
        }
        // SD returns at once; HD and OD are different constants, so at most one of those two
        // checks can match and the fall-through never overwrites a result.
        if (STREAM_SD.compareToIgnoreCase(type) == 0) {
            return VideoInfo.STREAM_TYPE_SD;
        }
        return strReturn;
    }

    // Keeps the requested stream if it is available, otherwise falls back to another available one.
    public static String getAdjustLocalVideoSource(VideoInfo info, String localVideoSource) {
        // Fallback order: SD tries SD, HD, OD; HD tries HD, OD, SD; OD tries OD, HD, SD. The
        // result is "" when none is available or the request matches no constant; e.g. HD
        // requested, HD off, OD on gives STREAM_OD.
        String strLocalVideoSource = "";
        if (STREAM_SD == localVideoSource) {
            if (!info.getStreamStatus(VideoInfo.STREAM_SD)) {
                if (!info.getStreamStatus(VideoInfo.STREAM_HD)) {
                    if (!info.getStreamStatus(VideoInfo.STREAM_OD)) {
                        strLocalVideoSource = "";
                    } else {
                        strLocalVideoSource = STREAM_OD;
                    }
                } else {
                    strLocalVideoSource = STREAM_HD;
                }
            } else {
                strLocalVideoSource = STREAM_SD;
            }
        } else if (STREAM_HD == localVideoSource) {
            if (!info.getStreamStatus(VideoInfo.STREAM_HD)) {
                if (!info.getStreamStatus(VideoInfo.STREAM_OD)) {
                    if (!info.getStreamStatus(VideoInfo.STREAM_SD)) {
                        strLocalVideoSource = "";
                    } else {
                        strLocalVideoSource = STREAM_SD;
                    }
                } else {
                    strLocalVideoSource = STREAM_OD;
                }
            } else {
                strLocalVideoSource = STREAM_HD;
            }
        } else if (STREAM_OD == localVideoSource) {
            if (!info.getStreamStatus(VideoInfo.STREAM_OD)) {
                if (!info.getStreamStatus(VideoInfo.STREAM_HD)) {
                    if (!info.getStreamStatus(VideoInfo.STREAM_SD)) {
                        strLocalVideoSource = "";
                    } else {
                        strLocalVideoSource = STREAM_SD;
                    }
                } else {
                    strLocalVideoSource = STREAM_HD;
                }
            } else {
                strLocalVideoSource = STREAM_OD;
            }
        }
        return strLocalVideoSource;
    }
}
