/*
 * Sends usage events to Umeng's MobclickAgent, and every call prints and swallows any exception.
 * The play-break and cache-time events carry a local timestamp and the network type. The
 * cache-time event also buckets the given length into a coarse seconds string and uses the
 * bucketed value as the event's numeric value. The other methods send fixed event ids with no
 * attributes.
 */
package com.pridatra.videoliveplatform.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import tv.panda.utils.NetworkUtil;

public class AnalyticsReporter {
    public static void reportPlayBreak(Context context) {
        try {
            Map<String, String> map_value = new HashMap<>();
            map_value.put("BREAKTIME", formatNow());
            map_value.put("NETTYPE", String.valueOf(NetworkUtil.getNetworkType(context)));
            MobclickAgent.onEventValue(context, "VIDEOPLAY_BREAK", map_value, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * length is treated as milliseconds: it is rounded by range, divided by 1000 and formatted
     * with zero or one decimal. Examples: 2450 gives "2.5", 2750 gives "3.0", 2300 gives "2.0",
     * 456 gives "0.5", 12345 gives "12", 149999 gives "100" and 150000 gives "200". Anything from
     * 1000000 up gives "999", and anything below 100 gives "0".
     */
    public static void reportCacheTime(Context context, long length) {
        try {
            Map<String, String> map_value = new HashMap<>();
            int digital = 0;
            int s10m = 1000;
            int s100m = s10m * 10;
            int s1000m = 10 * 10000;
            int s10000m = s1000m * 10;
            if (length >= s10000m) {
                // Clamped so the reported figure tops out at 999 seconds.
                length = 999000;
            } else if (length >= s1000m) {
                length = Math.round(1.00 * length / s1000m) * s1000m;
            } else if (length < s1000m && length >= s100m) {
                // 保持原值，不保留小数
            } else if (length < s100m && length >= s10m) {
                digital = 1;
                long lefts = length % s10m;
                length = length / s10m * s10m;
                // The remainder within the second decides whether to round down, add half a second
                // or round up. A remainder of exactly 300 falls to the lower case and exactly 700
                // to the upper.
                if (lefts > 300 && lefts < 700) {
                    length += 500;
                } else if (lefts >= 700) {
                    length += 1000;
                }
            } else if (length < s10m && length > 100) {
                digital = 1;
            } else if (length < 100) {
                // Exactly 100 matches none of these branches, so it keeps its value, is formatted
                // with scale 0 as "0" and still sends 100 as the event value.
                length = 0;
            }
            map_value.put("CACHETIME", new BigDecimal(String.valueOf((length / 1000.0))).setScale(digital, BigDecimal.ROUND_HALF_UP).toString());
            map_value.put("BREAKTIME", formatNow());
            map_value.put("NETTYPE", String.valueOf(NetworkUtil.getNetworkType(context)));
            // The event's numeric value is the adjusted length, not the original.
            MobclickAgent.onEventValue(context, "VIDEOPLAY_CACHE", map_value, (int) length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String formatNow() {
        long time = System.currentTimeMillis();
        // Gives month, day, hour and minute in the device's default time zone, with no year or
        // seconds.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        Date d1 = new Date(time);
        return format.format(d1);
    }

    public static void reportShareTaskBegin(Context context) {
        try {
            MobclickAgent.onEvent(context, "SHARE_TASKD_BEGIN");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportShareTaskEnd(Context context) {
        try {
            MobclickAgent.onEvent(context, "SHARE_TASK_END");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportShareReward(Context context) {
        try {
            MobclickAgent.onEvent(context, "SHARE_TASK_REWARD");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportFullScreenWatch(Context context) {
        try {
            MobclickAgent.onEvent(context, "Full_Screen_Watch");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportChatScreenWatch(Context context) {
        try {
            MobclickAgent.onEvent(context, "Chat_Screen_Watch");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportOpenGift(Context context) {
        try {
            MobclickAgent.onEvent(context, "Open_Gift");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportCloseGift(Context context) {
        try {
            MobclickAgent.onEvent(context, "Close_Gift");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
