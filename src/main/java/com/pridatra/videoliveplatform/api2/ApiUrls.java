/*
 * Builds request URLs for the mobile API, watch-list, match, video-on-demand and message hosts.
 * Each static method formats a literal host, a path and query values with String.format, then
 * passes the string to HttpClient.appendExtraParams or appendCommonParams with a boolean flag and
 * returns the result. The class keeps no state, and its methods share nothing but that two-step
 * pattern. Arguments are substituted verbatim, because String.format does not URL-encode them, so
 * callers must pass values that are already fit for a query string.
 */
package com.pridatra.videoliveplatform.api2;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.account.base.TokenCache;
import tv.panda.network.DomainConfig;
import tv.panda.network.http.HttpClient;

/**
 * Api相关的Url
 */
public class ApiUrls extends DomainConfig {
    //全部子分类
    public static String getAllSubCateUrl(AppServices app) {
        // The true flag given here is also given by getMatchNavUrl, getCategoryListUrl and
        // getChangeAllStatusUrl; the other appendExtraParams callers pass false.
        String strUrl = String.format("%s/ajax_get_all_subcate", "https://api.m.video.example");
        return HttpClient.appendExtraParams(app, strUrl, true);
    }

    //观看记录
    public static String getWatchHistoryUrl(AppServices app, int pageno, int num, String clicktrace) {
        // status=0 is fixed; for example pageno 2, num 20 and clicktrace "x" give
        // "…/ajax_get_watch_history?pageno=2&pagenum=20&status=0&click_trace=x" before the extra
        // params are appended.
        String strUrl = String.format("%s/ajax_get_watch_history?pageno=%d&pagenum=%d&status=0&click_trace=%s"
                , "https://api.m.video.example", pageno, num, clicktrace);
        return HttpClient.appendExtraParams(app, strUrl, false);
    }

    //清空观看记录
    public static String getDeleteAllWatchUrl(AppServices app) {
        String strUrl = String.format("%s/ajax_delete_all_watch", "https://api.m.video.example");
        return HttpClient.appendCommonParams(app, strUrl, true);
    }

    //直播列表
    public static String getHostListUrl(AppServices app, int page, String xy_time, String xy_token) {
        // page is written into skip as given, not multiplied by the fixed limit of 10, so page 3
        // yields skip=3&limit=10.
        String strUrl = String.format("%s/host/list?skip=%d&limit=10&xy_time=%s&xy_token=%s", "https://watchlist.video.example", page, xy_time, xy_token);
        return HttpClient.appendCommonParams(app, strUrl, false);
    }

    //删除观看记录
    public static String getDeleteWatchUrl(AppServices app, String roomid, String style_type) {
        String strUrl = String.format("%s/ajax_delete_watch?roomid=%s&style_type=%s", "https://api.m.video.example", roomid, style_type);
        return HttpClient.appendCommonParams(app, strUrl, false);
    }

    //赛事导航
    public static String getMatchNavUrl(AppServices app) {
        String strUrl = String.format("%s/match/get_match_nav", "https://match.gate.video.example");
        return HttpClient.appendExtraParams(app, strUrl, true);
    }

    //关注列表
    public static String getRemindListUrl(AppServices app, int page) {
        // The page size is fixed at 10 here; only the page number comes from the caller.
        String strUrl = String.format("%s/index.php?method=user.remindlist&page=%d&pagenum=10", "https://api.m.video.example", page);
        return HttpClient.appendCommonParams(app, strUrl, false);
    }

    //关注主播
    public static String getRemindUrl(AppServices app, String strRoomId) {
        String strUrl = String.format("%s/index.php?method=user.remind&roomid=%s", "https://api.m.video.example", strRoomId);
        return HttpClient.appendCommonParams(app, strUrl, false);
    }

    //取消关注主播
    public static String getUnremindUrl(AppServices app, String strRoomId) {
        String strUrl = String.format("%s/index.php?method=user.unremind&roomid=%s", "https://api.m.video.example", strRoomId);
        return HttpClient.appendCommonParams(app, strUrl, false);
    }

    //主播推送
    public static String getHostPushUrl(AppServices app, String xy_time, String xy_token) {
        String strUrl = String.format("%s/host/push?xy_time=%s&xy_token=%s", "https://watchlist.video.example", xy_time, xy_token);
        return HttpClient.appendCommonParams(app, strUrl, false);
    }

    //赛程列表-筛选
    public static String getMatchScheduleUrl(AppServices app, String cate, String mkey, int pageno) {
        // Same endpoint as getMatchScheduleByCateUrl, with one extra mkey filter in the query.
        String strUrl = String.format("%s/match/get_match_schedule?category=%s&mkey=%s&pageno=%d", "https://match.gate.video.example", cate, mkey, pageno);
        return HttpClient.appendExtraParams(app, strUrl, false);
    }

    //赛程列表-分类
    public static String getMatchScheduleByCateUrl(AppServices app, String cate, int pageno) {
        String strUrl = String.format("%s/match/get_match_schedule?category=%s&pageno=%d", "https://match.gate.video.example", cate, pageno);
        return HttpClient.appendExtraParams(app, strUrl, false);
    }

    //热门预约
    public static String getHotBookingUrl(AppServices app, int pageno) {
        String strUrl = String.format("%s/match/get_hot_booking?pageno=%d", "https://match.gate.video.example", pageno);
        return HttpClient.appendExtraParams(app, strUrl, false);
    }

    //我的预约
    public static String getUserBookingUrl(AppServices app, int page) {
        String strUrl = String.format("%s/match/get_user_booking?pageno=%d", "https://match.gate.video.example", page);
        return HttpClient.appendExtraParams(app, strUrl, false);
    }

    //用户设置
    public static String getSettingUrl(AppServices app) {
        String strUrl = String.format("%s/index.php?method=user.setting", "https://api.m.video.example");
        return HttpClient.appendCommonParams(app, strUrl, false);
    }

    //修改设置状态
    public static String getSettingEditUrl(AppServices app, String type, String value) {
        // The value argument is sent under the query key status, not value.
        String strUrl = String.format("%s/index.php?method=user.settingedit&type=%s&status=%s", "https://api.m.video.example", type, value);
        return HttpClient.appendCommonParams(app, strUrl, false);
    }

    //游戏列表
    public static String getGameListUrl(AppServices app) {
        String strUrl = String.format("%s/index.php?method=category.gamelist", "https://api.m.video.example");
        return HttpClient.appendExtraParams(app, strUrl, false);
    }

    //视频分类列表
    public static String getCategoryListUrl(AppServices app) {
        String strUrl = String.format("%s/api/categorylist", "https://vod.gate.video.example");
        return HttpClient.appendExtraParams(app, strUrl, true);
    }

    //某个分类下的视频
    public static String getCategoryVideosUrl(AppServices app, String cate, int pageno, int pagenum) {
        // pageno and pagenum are ints formatted through %s, which prints their decimal text.
        // pt_sign and pt_time are read from TokenCache each time this is called, so the URL
        // carries whatever token is cached at that moment.
        String strUrl = String.format("%s/api/categoryvideos?cate=%s&pageno=%s&pagenum=%s&pt_sign=%s&pt_time=%s", "https://vod.gate.video.example", cate, pageno, pagenum, TokenCache.getSign(), TokenCache.getTime());
        return HttpClient.appendExtraParams(app, strUrl, false);
    }

    //某个主播的视频列表
    public static String getHostVideosUrl(AppServices app, String hostid, int pageno, int pagenum) {
        // isinfo=1 is always appended; only hostid and the paging values vary.
        String strUrl = String.format("%s/api/hostvideos?hostid=%s&pageno=%s&pagenum=%s&isinfo=1", "https://vod.gate.video.example", hostid, pageno, pagenum);
        return HttpClient.appendExtraParams(app, strUrl, false);
    }

    //评价竹子
    public static String getRestBambooUrl(AppServices app, String hostid, String videoid, int value) {
        // The int value is formatted with %s, so -1 becomes "value=-1".
        String strUrl = String.format("%s/api/restbamboo?hostid=%s&videoid=%s&value=%s", "https://vod.gate.video.example", hostid, videoid, value);
        return HttpClient.appendExtraParams(app, strUrl, false);
    }

    //消息列表
    public static String getMsgListUrl(AppServices app, int page) {
        // The page size is fixed at 20 under the key pageNumber, which differs from the pagenum
        // key used elsewhere.
        String strUrl = String.format("%s/api/ajaxMsgList?page=%d&pageNumber=20", "https://message.video.example", page);
        return HttpClient.appendExtraParams(app, strUrl, false);
    }

    //全部已读
    public static String getChangeAllStatusUrl(AppServices app) {
        String strUrl = String.format("%s/api/ajaxChangeStatusAll", "https://message.video.example");
        return HttpClient.appendExtraParams(app, strUrl, true);
    }

    //某日录像列表
    public static String getDailyVodUrl(AppServices app, String cate, String day, int pageno, int pagenum) {
        // day is inserted as given, in whatever format the caller supplies; the token pair is read
        // from TokenCache just as in getCategoryVideosUrl.
        String strUrl = String.format("%s/api/dailyvod?cate=%s&day=%s&pageno=%s&pagenum=%s&pt_sign=%s&pt_time=%s", "https://vod.gate.video.example", cate, day, pageno, pagenum, TokenCache.getSign(), TokenCache.getTime());
        return HttpClient.appendExtraParams(app, strUrl, false);
    }

    //分享视频领取竹子
    public static String getShareVideoRewardUrl(AppServices app, String ak) {
        // The query starts right after the host with "?", with no path segment in between.
        String strUrl = String.format("%s?method=task.sharevideoreward&ak=%s", "https://api.m.video.example", ak);
        return HttpClient.appendExtraParams(app, strUrl, false);
    }
}
