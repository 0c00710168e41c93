/*
 * Reports ad events by sending a GET request to a tracking endpoint. sendTrack maps an ACTION to a
 * numeric act code through getAct and builds the query string. It then issues the request on one
 * connection shared by the whole class, and cancel() aborts every request still pending on that
 * connection.
 */
package cn.com.dalsano.zalrivik.norvarex.util;

import cn.com.norvarex.common.http.RequestFactory;
import cn.com.norvarex.common.http.base.HttpRequest;
import cn.com.norvarex.common.http.base.RequestConnect;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

/**
 * 统计事件类
 */
public class NorvarexUserTrackUtil {


    private static final String TRACK_DEVICE = "&device=android";
    private static final String TRACK_PLAT = "&plat=";
    private static final String TRACK_TYPE = "&type=adstag";
    private static final String TOUTIAO_TRACK = "/track?act=";
    private static final String TRACK_ID = "&id=";

    /**
     * Created once, when the class loads, using whatever LiveOsManager.sLivePlatform holds at that
     * moment. Every track request and cancel() use this one instance.
     */
    private static RequestConnect requestConnect = RequestFactory.create(RequestFactory.HttpPlugin.OK_HTTP, LiveOsManager.sLivePlatform);

    /**
     * 包含展示
     */
    private static final int TAG_SHOW = 0;

    /**
     * 包含点击
     */
    private static final int TAG_LINK = 1;

    /**
     * 下载
     */
    private static final int APP_DOWNLOAD = 201;

    /**
     * 应用
     */
    private static final int APP_START = 202;

    public enum ACTION {
        SHOW,
        LINK,
        DOWNLOAD,
        INTENT
    }


    /**
     * Gives SHOW 0, LINK 1, DOWNLOAD 201 and INTENT 202. All four enum values are covered, so -1
     * is never returned, and a null action throws NullPointerException at the switch.
     */
    private static int getAct(ACTION action) {
        int act = -1;
        switch (action){
            case SHOW:
                act = TAG_SHOW;
                break;
            case LINK:
                act = TAG_LINK;
                break;
            case DOWNLOAD:
                act = APP_DOWNLOAD;
                break;
            case INTENT:
                act = APP_START;
                break;
            default:

                break;
        }
        return act;
    }

    /**
     * For example, DOWNLOAD with id "42" and platform "tv" yields host +
     * "/track?act=201&id=42&type=adstag&plat=tv&device=android". id and platform are appended
     * without URL encoding.
     */
    public static void sendTrack(ACTION action, String id, String platform) {
        StringBuffer buf = new StringBuffer();
        buf.append("http://api.vendor.example")
                .append(TOUTIAO_TRACK).append(getAct(action))
                .append(TRACK_ID).append(id)
                .append(TRACK_TYPE)
                .append(TRACK_PLAT).append(platform)
                .append(TRACK_DEVICE);
        request(buf.toString());
    }


    private static void request(String url) {
        HttpRequest httpRequest = RequestFactory.get(url);
        // The null callback means the response and any error are ignored.
        requestConnect.request(httpRequest, null);
    }

    public static void cancel() {
        requestConnect.cancelAll();
    }
}
