package com.pridatra.videoliveplatform.api2;

import tv.panda.network.DomainConfig;
import tv.panda.network.http.HttpClient;
import tv.panda.videoliveplatform.AppServices;

/**
 * Urls of the private messages (chat list, history, read marks, blocking and the private-chat
 * setting), of the user profile edits, and of the room's vote and ad requests.
 */
public class MessageUrls extends DomainConfig {
    private static final String API = "https://api.m.video.example";
    private static final String MSG = "https://msg.m.video.example";

    public static String getChatListUrl(AppServices app, String page) {
        return HttpClient.appendExtraParams(app, String.format("%s/chat/list?pageno=%s", MSG, page), true);
    }

    public static String getMsgListUrl(AppServices app, String toUser, String page) {
        return HttpClient.appendExtraParams(app, String.format("%s/chat/history?touid=%s&pageno=%s", MSG, toUser, page), true);
    }

    public static String getMarkReadUrl(AppServices app) {
        return HttpClient.appendExtraParams(app, MSG + "/chat/read_all", true);
    }

    public static String getForbidPrivateUrl(AppServices app, String rid, String toUser) {
        return HttpClient.appendExtraParams(app, String.format("%s/chat/forbid?rid=%s&touid=%s", MSG, rid, toUser), true);
    }

    public static String getResetForbidUrl(AppServices app, String rid, String toUser) {
        return HttpClient.appendExtraParams(app, String.format("%s/chat/unforbid?rid=%s&touid=%s", MSG, rid, toUser), true);
    }

    public static String getForbidListUrl(AppServices app) {
        return HttpClient.appendExtraParams(app, MSG + "/chat/forbid_list", true);
    }

    public static String getPrivateSettingUrl(AppServices app) {
        return HttpClient.appendExtraParams(app, MSG + "/chat/setting", true);
    }

    /** level "0" lets everybody write; a level above lets users from that level on write. */
    public static String getAllowByLevelUrl(AppServices app, String rid, String level) {
        return HttpClient.appendExtraParams(app, String.format("%s/chat/setting_edit?rid=%s&level=%s", MSG, rid, level), true);
    }

    public static String getForbidAllUrl(AppServices app, String rid) {
        return HttpClient.appendExtraParams(app, String.format("%s/chat/setting_edit?rid=%s&forbid_all=1", MSG, rid), true);
    }

    public static String getCheckModifyNickNameUrl(AppServices app) {
        return HttpClient.appendExtraParams(app, API + "/user/check_modify_nickname", true);
    }

    public static String getModifyUserInfoUrl(AppServices app) {
        return HttpClient.appendExtraParams(app, API + "/user/modify_info", true);
    }

    public static String getUploadImageUrl(AppServices app) {
        return HttpClient.appendExtraParams(app, API + "/user/upload_avatar", true);
    }

    public static String getDfpUrl(AppServices app, String roomId) {
        return HttpClient.appendExtraParams(app, String.format("%s/room/dfp?roomid=%s", API, roomId), true);
    }

    public static String getVoteGetUrl(AppServices app, String rid) {
        return HttpClient.appendExtraParams(app, String.format("%s/vote/get?rid=%s", API, rid), true);
    }

    public static String getVoteCastUrl(AppServices app, String vid, String rid, String count, String order) {
        String strUrl = String.format("%s/vote/cast?vid=%s&rid=%s&count=%s&order=%s", API, vid, rid, count, order);
        return HttpClient.appendExtraParams(app, strUrl, true);
    }
}
