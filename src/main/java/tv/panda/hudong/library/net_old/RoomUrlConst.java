package tv.panda.hudong.library.net_old;

import tv.panda.network.http.HttpClient;
import tv.panda.videoliveplatform.AppServices;

/**
 * The pages and the URLs that the rooms open, each built through HttpClient.buildUrl like the
 * pages of StaticUrl.
 */
public class RoomUrlConst {
    private static final String MALL_URL = "http://m.live.videohost.example/mall.html";
    private static final String REPORT_URL = "http://m.live.videohost.example/report.html";
    private static final String BUY_GUARD_URL = "http://m.live.videohost.example/guardPay.html";
    private static final String WULIN_2017_URL = "http://m.live.videohost.example/wulin2017.html";
    private static final String SEND_CON_MESSAGE_URL = "https://conmsg.live.videohost.example/conmsg/send";

    /**
     * The shop page of one kind of room: xtype "1" or "2".
     */
    public static String getMallUrl(AppServices app, String xtype) {
        return HttpClient.buildUrl(app, MALL_URL + "?xtype=" + xtype, true);
    }

    public static String getReportUrl(AppServices app, String xid) {
        return HttpClient.buildUrl(app, REPORT_URL + "?xid=" + xid, true);
    }

    public static String getBuyGuardUrl(AppServices app) {
        return HttpClient.buildUrl(app, BUY_GUARD_URL, true);
    }

    /**
     * The activity page; useDialog asks for the form that fits in a dialog.
     */
    public static String getWulin2017Url(AppServices app, boolean useDialog) {
        return HttpClient.buildUrl(app, WULIN_2017_URL + (useDialog ? "?dialog=1" : ""), true);
    }

    public static String getSendConMessage(AppServices app) {
        return HttpClient.buildUrl(app, SEND_CON_MESSAGE_URL, true);
    }
}
