package com.pridatra.videoliveplatform.api2;

import tv.panda.network.DomainConfig;
import tv.panda.network.http.HttpClient;
import tv.panda.videoliveplatform.AppServices;

/**
 * Urls of the app's web pages (opened in the web screens) and of the page-config requests. The
 * calls given an AppServices carry the common parameters and the login token. The pages are on
 * the app's own page domain, where the web screens give them the JS bridge.
 */
public class PageUrls extends DomainConfig {
    private static final String PAGE = M_SAFE_DOMAIN_URL;
    private static final String API = "https://api.m.video.example";

    public static String getAddressUrl(AppServices app) {
        return HttpClient.appendExtraParams(app, PAGE + "/address", true);
    }

    public static String getApplyHostUrl(AppServices app) {
        return HttpClient.appendExtraParams(app, PAGE + "/apply_host", true);
    }

    public static String getAttestMemberUrl(AppServices app) {
        return HttpClient.appendExtraParams(app, PAGE + "/member/attest", true);
    }

    public static String getCaptchaUrl(AppServices app, String rid, String rn, String sign) {
        return HttpClient.appendExtraParams(app, String.format("%s/chat/captcha?rid=%s&rn=%s&sign=%s", API, rid, rn, sign), true);
    }

    public static String getCarteamIntroUrl(AppServices app) {
        return HttpClient.appendExtraParams(app, PAGE + "/carteam/intro", true);
    }

    public static String getCarteamManageUrl(String groupId, AppServices app) {
        return HttpClient.appendExtraParams(app, String.format("%s/carteam/manage?groupid=%s", PAGE, groupId), true);
    }

    public static String getCarteamRecruitUrl(String groupId, AppServices app) {
        return HttpClient.appendExtraParams(app, String.format("%s/carteam/recruit?groupid=%s", PAGE, groupId), true);
    }

    public static String getRedPacketDetailUrl(String redPacketId, AppServices app) {
        return HttpClient.appendExtraParams(app, String.format("%s/carteam/redpacket?id=%s", PAGE, redPacketId), true);
    }

    public static String getCarteamShareUrl(String groupId, AppServices app) {
        return HttpClient.appendExtraParams(app, String.format("%s/carteam/share?groupid=%s", PAGE, groupId), true);
    }

    public static String getCateSchemeUrl() {
        return API + "/cate/scheme";
    }

    public static String getCategoryOnboardUrl(AppServices app) {
        return HttpClient.appendExtraParams(app, API + "/cate/onboard", true);
    }

    public static String getConsumeDetailUrl(AppServices app) {
        return HttpClient.appendExtraParams(app, PAGE + "/consume/detail", true);
    }

    public static String getFanMedalUrl(AppServices app) {
        return HttpClient.appendExtraParams(app, PAGE + "/fans/medal", true);
    }

    public static String getFeedbackUrl() {
        return PAGE + "/feedback";
    }

    public static String getFirstScreenConfigUrl(AppServices app) {
        return HttpClient.appendExtraParams(app, API + "/ajax_first_screen_config", true);
    }

    public static String getFollowListUrl(AppServices app) {
        return HttpClient.appendExtraParams(app, API + "/ajax_get_follow_list", true);
    }

    public static String getGameUrl(AppServices app) {
        return HttpClient.appendExtraParams(app, PAGE + "/game", true);
    }

    public static String getGuessingDetailUrl(AppServices app) {
        return HttpClient.appendExtraParams(app, PAGE + "/guessing/detail", true);
    }

    public static String getKefuJumpUrl(AppServices app) {
        return HttpClient.appendExtraParams(app, PAGE + "/kefu", true);
    }

    public static String getLiveGuideUrl(AppServices app, int type) {
        return HttpClient.appendExtraParams(app, String.format("%s/live/guide?type=%d", PAGE, type), true);
    }

    public static String getMemberUrl(AppServices app) {
        return HttpClient.appendExtraParams(app, PAGE + "/member", true);
    }

    public static String getNoviceTaskUrl(AppServices app) {
        return HttpClient.appendExtraParams(app, PAGE + "/task/novice", true);
    }

    public static String getReportMsgUrl(AppServices app) {
        return HttpClient.appendExtraParams(app, API + "/report/msg", true);
    }

    public static String getRoomReportUrl(AppServices app, String roomId) {
        return HttpClient.appendExtraParams(app, String.format("%s/room/report?roomid=%s", PAGE, roomId), true);
    }

    public static String getSdkListUrl(AppServices app) {
        return HttpClient.appendExtraParams(app, API + "/sdk/list", true);
    }

    public static String getSetCateSortUrl(AppServices app, String ids) {
        return HttpClient.appendExtraParams(app, String.format("%s/cate/set_sort?ids=%s", API, ids), true);
    }

    public static String getSetPasswordUrl() {
        return PAGE + "/account/set_password";
    }

    public static String getShakeUrl() {
        return PAGE + "/shake";
    }

    public static String getShopUrl(AppServices app) {
        return HttpClient.appendExtraParams(app, PAGE + "/shop", true);
    }

    public static String getTvConfigUrl(AppServices app, String sign) {
        return HttpClient.appendExtraParams(app, String.format("%s/ajax_get_config?sign=%s", API, sign), true);
    }

    public static String getUrlWhitelistUrl(AppServices app) {
        return HttpClient.appendExtraParams(app, API + "/url_whitelist", true);
    }

    public static String getUserAddressUrl(AppServices app) {
        return HttpClient.appendExtraParams(app, PAGE + "/user/address", true);
    }
}
