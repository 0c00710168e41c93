package com.pridatra.videoliveplatform.api2;

import com.pridatra.videoliveplatform.model.setting.FtqSettingListInfo;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.google.gson.stream.JsonReader;

import tv.panda.network.DomainConfig;
import tv.panda.network.http.HttpClient;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.videoliveplatform.AppServices;

/**
 * Urls of the room's requests (enter, ranks, lottery, roles and muting, user cards) and of the
 * room page that shares link to.
 */
public class ApiUrls2 extends DomainConfig {
    private static final String API = "https://api.m.video.example";
    private static final String ROOM_PAGE = "https://m.video.example/room/";

    /** The end of a play address that asks for sound only. */
    public static final String onlyAudioParam = "&only_audio=1";

    public static String getRoomBaseInfoUrl(AppServices app, String roomId, String password) {
        String strUrl = String.format("%s/ajax_get_liveroom_baseinfo?roomid=%s&pwd=%s", API, roomId,
                encodeParam(password));
        return HttpClient.appendExtraParams(app, strUrl, true);
    }

    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static String getWeeklyRankUrl(AppServices app, int hostId) {
        return HttpClient.appendCommonParams(app, String.format("%s/rank/week?hostid=%d", API, hostId), false);
    }

    public static String getRoomTotalRankUrl(AppServices app, int hostId) {
        return HttpClient.appendCommonParams(app, String.format("%s/rank/total?hostid=%d", API, hostId), false);
    }

    public static String getCommUrl(AppServices app) {
        return HttpClient.appendExtraParams(app, API + "/ajax_get_current_room", true);
    }

    public static String getLotteryMallUrl(AppServices app, String eventId, String roomId, String time, String token,
                                           String t, boolean goddess) {
        String strUrl = String.format("%s/roll/mall?eventid=%s&roomid=%s&time=%s&token=%s&t=%s&goddess=%d", API,
                eventId, roomId, time, token, t, goddess ? 1 : 0);
        return HttpClient.appendExtraParams(app, strUrl, true);
    }

    public static String getLotteryJoinUrl(AppServices app, String eventId) {
        return HttpClient.appendExtraParams(app, String.format("%s/roll/join?eventid=%s", API, eventId), true);
    }

    public static String getLotteryResultUrl(AppServices app, String eventId, String rid) {
        return HttpClient.appendExtraParams(app, String.format("%s/roll/result?eventid=%s&rid=%s", API, eventId, rid), true);
    }

    public static String getUserInfoUrl(AppServices app, String rid) {
        return HttpClient.appendExtraParams(app, String.format("%s/ajax_get_user_info?rid=%s", API, rid), true);
    }

    public static String getUserInfoWithRoomUrl(AppServices app, String rid, String roomId) {
        String strUrl = String.format("%s/ajax_get_user_info?rid=%s&roomid=%s", API, rid, roomId);
        return HttpClient.appendExtraParams(app, strUrl, true);
    }

    public static String getForbidSpeakUrl(AppServices app, String roomId, String toUser) {
        return roomRoleUrl(app, "forbid_speak", roomId, toUser);
    }

    public static String getRemoveForbidUrl(AppServices app, String roomId, String toUser) {
        return roomRoleUrl(app, "remove_forbid", roomId, toUser);
    }

    public static String getAddRoleUrl(AppServices app, String roomId, String toUser) {
        return roomRoleUrl(app, "add_role", roomId, toUser);
    }

    public static String getRemoveRoleUrl(AppServices app, String roomId, String toUser) {
        return roomRoleUrl(app, "remove_role", roomId, toUser);
    }

    private static String roomRoleUrl(AppServices app, String action, String roomId, String toUser) {
        String strUrl = String.format("%s/room/%s?roomid=%s&rid=%s", API, action, roomId, toUser);
        return HttpClient.appendExtraParams(app, strUrl, true);
    }

    public static String getPrivateAllowCheckUrl(AppServices app) {
        return HttpClient.appendExtraParams(app, API + "/ajax_get_ftq_setting", true);
    }

    /** The follow request; the caller appends the room ids, comma-separated. */
    public static String getFollowUrl() {
        return API + "/ajax_follow_rooms?roomids=";
    }

    public static String getRoomUrl(String roomId) {
        return ROOM_PAGE + roomId;
    }

    /**
     * Reads a settings answer into res and, when it succeeded, its data into data.
     */
    public static boolean parseResponse(String body, ResultMsgInfo res, FtqSettingListInfo data) {
        String value = res.read(body);
        if (value == null || res.error != 0 || value.isEmpty()) {
            return false;
        }
        try {
            data.read(new JsonReader(new StringReader(value)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
