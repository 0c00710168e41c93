package tv.panda.live.res.statistics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import tv.panda.live.util.DeviceInfoUtil;
import tv.panda.statistic.telravel.StatisticsSdk;

/**
 * Anchor-side statistics events. Each call hands one event (name, value, the anchor's user id and
 * any extra fields) to the statistics sender that AppInitializer bound.
 */
public class StatisticsReporter {

    public static final String EVENT_START_LIVE = "start_live";
    public static final String EVENT_START_PREVIEW = "start_preview";
    public static final String EVENT_SHARE_PLATFORM = "share_platform";
    public static final String EVENT_SCREEN_RECORD_START = "screen_record_start";
    public static final String EVENT_RANDOM_ROOM_NAME = "random_room_name";
    public static final String EVENT_ANCHOR_GUIDE = "anchor_guide";
    public static final String EVENT_FANS_NOTIFY = "fans_notify";
    public static final String EVENT_GIFT_RANK = "gift_rank";
    public static final String EVENT_QUIZ_POST = "quiz_post";
    public static final String EVENT_NEW_ANCHOR_TASK = "new_anchor_task";
    public static final String EVENT_STICKER_PLAY = "sticker_play";
    public static final String EVENT_CLICK = "click";
    public static final String WELFARE_START = "welfare_start";
    public static final String RTC_JOIN = "rtc_join";
    public static final String RTC_VIDEO = "rtc_video";
    public static final String PK_CONNECTED = "pk_connected";
    public static final String PK_QUIT = "pk_quit";
    public static final String PK_INTERRUPT = "pk_interrupt";
    public static final String PK_RESOLUTION = "pk_resolution";
    public static final String PK_AUDIO_TIME = "pk_audio_time";
    public static final String valueFour = "page_view";

    public static void report(String event, String value, String uid) {
        send(event, value, uid, null);
    }

    public static void reportEvent(String event, String value, String uid) {
        send(event, value, uid, null);
    }

    public static void reportDuration(String event, String type, String duration, String uid) {
        Map<String, String> extra = new HashMap<>();
        extra.put("duration", duration);
        send(event, type, uid, extra);
    }

    public static void reportVideo(String event, String type, int videoHeight, String uid, String peerRoomId, String roomId) {
        Map<String, String> extra = new HashMap<>();
        extra.put("height", String.valueOf(videoHeight));
        extra.put("peer_roomid", peerRoomId);
        extra.put("roomid", roomId);
        send(event, type, uid, extra);
    }

    public static void reportStreamConfig(Context context, boolean qiniu, String uid) {
        Map<String, String> extra = new HashMap<>();
        extra.put("version", DeviceInfoUtil.getVersion(context));
        send("stream_config", qiniu ? "qiniu" : "ks", uid, extra);
    }

    public static void reportStart(Context context, String uid, String roomId) {
        Map<String, String> extra = new HashMap<>();
        extra.put("version", DeviceInfoUtil.getVersion(context));
        extra.put("roomid", roomId);
        send(EVENT_START_LIVE, "", uid, extra);
    }

    private static void send(String event, String value, String uid, Map<String, String> extra) {
        Map<String, String> params = new HashMap<>();
        params.put("event", event);
        params.put("value", value == null ? "" : value);
        params.put("uid", uid == null ? "" : uid);
        if (extra != null) {
            params.putAll(extra);
        }
        StatisticsSdk.selectSender(1).sendEvent(params);
    }
}
