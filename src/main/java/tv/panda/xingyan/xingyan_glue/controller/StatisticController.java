/*
 * Builds statistics-reporting GET URLs for a live-room client and fires them through a network
 * service, discarding any response. The single instance from getInstance must get Init with a
 * non-null context before any report, because every report ends in SendRequest, which uses the
 * network service that Init creates. Click events go through getUrlParams with a fixed msgid,
 * while heartbeat, connect, player heartbeat, buffer and resource-download reports each have their
 * own template and builder. The builders refresh a set of shared string fields from the
 * application, the device and the arguments, then fill a template with String.format, so a field
 * that is not refreshed keeps its value from an earlier report.
 */
package tv.panda.xingyan.xingyan_glue.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

import tv.panda.network.HttpNetService;
import tv.panda.network.request.GetRequest;
import tv.panda.statistic.telravel.util.DeviceIdHelper;
import tv.panda.statistic.telravel.util.IspHelper;
import tv.panda.videoliveplatform.VideoLiveApplication;
import tv.panda.videoliveplatform.service.NetworkSender;
import tv.panda.xingyan.xingyan_glue.task.PendingRequestTask;
import tv.panda.xingyan.xingyan_glue.preference.RoomInfoHelper;
import tv.panda.xingyan.xingyan_glue.preference.SDKVersion;

public class StatisticController implements StatisticReporter {
    /**
     * Created lazily by getInstance and returned on every later call; typed as the interface.
     */
    private static StatisticReporter mStatisticController;

    /**
     * Supplies the random integer put in the ran or r query parameter of the click, connect,
     * buffer and resource-download URLs; nextInt can be negative, so the text may read like "-42".
     */
    Random mRandom;

    /**
     * Shared report fields: builders overwrite them before formatting and never clear them, so a
     * value stays until the next builder that sets it, and one never assigned is rendered by
     * String.format as the text null.
     */
    private String mstrPid;
    private String mstrUserid;
    private String mstrPlatform;
    private String mstrChannel;
    private String mstrVersion;
    private String mstrGuid;
    private String mstrStreamUrl; // 播放的直播源地址
    private String mstrSdkVersion;
    private String mstrConnectState;
    private String mstrConnectTime;
    private String mstrModel;
    private String mstrNetWork;
    private String mstrRsp;
    private String mstrDeviceId;
    private String mstrRid;
    private String mstrOsVersion;
    private String mstrReferer;
    private String mstrNewDeviceId;
    private String mstrCartounTime;
    private String mstrCartounNum;
    private String mstrBitrate;
    /**
     * Only setResoluetion writes this; getUrlHeartBeat sends it as rs, so every heartbeat carries
     * whatever value was last set.
     */
    private String mstrResolvePower;

    /**
     * URL templates: the arguments of each String.format call must match the %s placeholders in
     * count and order, or values land in the wrong parameter, and String.format throws when
     * arguments run short.
     */
    final String STASTICK_URL_NORMAL = "https://stats.example/mobile_punch.gif?event=click&plat=%s&channel=%s&version=%s&uid=%s&guid=%s&date=%s&msgid=%s&location=%s&count=1&ran=%s&pdid=%s&";

    final String STASTICK_URL_HEART_BEAT = " http://stats.example/client_plat_punch.gif?event=%s&uid=%s&guid=%s&rid=%s&referer=&location=&channel=%s&plat=%s&version=%s&model=%s&rs=%s&sv=%s&network=%s&isp=%s&deviceid=%s&time_u=%s";

    final String STASTICK_URL_CONNECT = "http://stats.example/client_punch.gif?event=action&"
            + "uid=%s&bid=xinyan_panda&pid=%s&ver=%s&ref=&sdkver=%s&rid=%s&mid=%s&cid=%s&u=%s&tm=%s&r=%s&er=%s&rt=%s&model=%s&network=%s&vr=%s&res=3&sv=%s&isp=%s&deviceid=%s&cdn_ip=";

    final String STASTICK_URL_PLAYER_BEAT_HEART = "http://stats.example/client_punch.gif?event=online&uid=%s&bid=xinyan_panda&pid=%s&ver=%s&ref=&sdkver=%s&rid=%s&mid=%s&cid=%s&u=%s&tm=%s&model=%s&network=%s&vr=%s&res=3&sv=%s&isp=%s&deviceid=%s&base_vr=%s&avg_vr=%s&max_vr=%s&cdn_ip=";

    /**
     * br is fixed at 4 and res at 3 in the template text itself; bt and bc receive the buffer time
     * and count.
     */
    final String STATISTICK_CARTOUN = "http://stats.example/client_punch.gif?event=buffer&uid=%s&bid=xinyan_panda&pid=%s&ver=%s&ref=&sdkver=%s&rid=%s&mid=%s&cid=%s&u=%s&tm=%s&r=%s&bt=%s&bc=%s&br=4&model=%s&network=%s&vr=%s&res=3&sv=%s&isp=%s&deviceid=%s&cdn_ip=";

    final String STATISTICK_CLIENT_RESOURCE_DOWNLOAD = "http://stats.example/client_resource_download.gif?plat=%s&channel=%s&version=%s&uid=%s&guid=%s&xid=%s&ran=%s&pdid=%s&cdn=%s&url=%s";
    /**
     * Created by Init from the application context; null until Init receives a non-null context.
     */
    private NetworkSender mNetService;
    private PendingRequestTask mTask;
    private Context mContext;
    /**
     * Source of app info, network type and account data; every builder receives it as its app
     * argument.
     */
    private VideoLiveApplication mPandaApp;

    public StatisticController() {
        mNetService = null;
        mTask = null;
        mContext = null;
        mPandaApp = null;
        mRandom = new Random();
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards; callers still
     * have to call Init on it.
     */
    public static StatisticReporter getInstance() {

        if (mStatisticController == null) {
            mStatisticController = new StatisticController();
        }
        return mStatisticController;
    }

    @Override
    public void Init(VideoLiveApplication app, Context context) {
        if (app != null) {
            mPandaApp = app;
        }
        if (context != null) {
            mContext = context.getApplicationContext();
            mNetService = new HttpNetService(mContext);
        }
    }

    /***
     * 
     * 是否忽略当前请求
     * 
     * @param url 请求URL
     */
    private boolean canIgnore(String url) {
        return (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING && mTask.getUrl().equals(url));
    }

    /**
     * Issues a request with method 0, which is GET in Volley's Request.Method, and both listeners
     * are empty, so the result and any error are dropped. It relies on mNetService, which exists
     * only after Init got a non-null context.
     */
    private void SendRequest(String url) {
        GetRequest request = new GetRequest(0, url, null, null, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        mNetService.addRequest(request, this);
    }

    /**
     * Keeps the first ten digits of the millisecond clock, which is whole seconds while that value
     * has 13 digits: 1234567890123 becomes "1234567890".
     */
    private String dateToStr() {
        String str = String.valueOf(System.currentTimeMillis());
        str = str.substring(0, 10);
        return str;
    }

    /**
     * Builds a click URL; returns an empty string when app is null, and then no field is touched.
     * msgid names the event and strLocation is inserted without URL encoding.
     */
    private String getUrlParams(VideoLiveApplication app, String msgid, String strLocation) {
        String url = "";
        if (app != null) {
            if (null != app.getAppInfo()) {
                mstrPlatform = app.getAppInfo().getPlatform();
                mstrChannel = app.getAppInfo().getChannel();
                mstrVersion = app.getAppInfo().getVersion();
                mstrGuid = app.getAppInfo().getGuid();
                mstrPid = app.getAppInfo().getPid();
            }

            // Without user info the uid stays whatever an earlier report set, or null if none did.
            if (app.getAccountService().getUserInfo() != null)
                mstrUserid = String.valueOf(app.getAccountService().getUserInfo().rid);

            url = String.format(STASTICK_URL_NORMAL, mstrPlatform, mstrChannel, mstrVersion, mstrUserid, mstrGuid,
                    dateToStr(), msgid, strLocation, String.valueOf(mRandom.nextInt()), mstrPid);
        }
        return url;
    }

    /**
     * Builds the heartbeat URL; unlike the click URL it carries no random value, and time_u holds
     * the seconds from dateToStr.
     */
    private String getUrlHeartBeat(VideoLiveApplication app, String event, String rid) {

        if (app != null) {
            if (null != app.getAppInfo()) {
                mstrPlatform = app.getAppInfo().getPlatform();
                mstrChannel = app.getAppInfo().getChannel();
                mstrVersion = app.getAppInfo().getVersion();
                mstrGuid = app.getAppInfo().getGuid();
                mstrPid = app.getAppInfo().getPid();
            }

            if (null != app.getNetworkHelper()) {
                mstrNetWork = app.getNetworkHelper().getNetworkType(mContext);
            }

            if (app.getAccountService().getUserInfo() != null)
                mstrUserid = String.valueOf(app.getAccountService().getUserInfo().rid);

            mstrRid = rid;
        }

        // The device model is Base64 encoded without line wrapping so the query value has no
        // newline; for example the bytes of "Pixel" give "UGl4ZWw=".
        mstrModel = Base64.encodeToString(Build.MODEL.getBytes(), Base64.NO_WRAP);
        mstrOsVersion = Build.VERSION.RELEASE;

        // The isp parameter comes from DeviceIdHelper.getIsp and deviceid from
        // IspHelper.getNewDeviceId; both run even when app is null, using mContext.
        mstrRsp = DeviceIdHelper.getIsp(mContext);

        mstrDeviceId = IspHelper.getNewDeviceId(mContext);
        String url = String.format(STASTICK_URL_HEART_BEAT, event, mstrUserid, mstrGuid, mstrRid, mstrChannel,
                mstrPlatform, mstrVersion, mstrModel, mstrResolvePower, mstrOsVersion, mstrNetWork, mstrRsp,
                mstrDeviceId, dateToStr());

        return url;
    }

    /**
     * Builds the connect report: strFps becomes vr, strStat becomes er and strTime becomes rt.
     * UnsupportedEncodingException can come only from URLEncoder, and ConnectStatistic catches it.
     */
    private String getUrlConnect(VideoLiveApplication app, String strUrl, String strStat, String strFps, String strTime,
            String rid) throws UnsupportedEncodingException {

        if (app != null) {
            if (null != app.getAppInfo()) {
                mstrPlatform = app.getAppInfo().getPlatform();
                mstrChannel = app.getAppInfo().getChannel();
                mstrVersion = app.getAppInfo().getVersion();
                mstrGuid = app.getAppInfo().getGuid();
                mstrPid = app.getAppInfo().getPid();
            }

            if (null != app.getNetworkHelper()) {
                mstrNetWork = app.getNetworkHelper().getNetworkType(mContext);
            }

            if (app.getAccountService().getUserInfo() != null)
                mstrUserid = String.valueOf(app.getAccountService().getUserInfo().rid);
        }

        mstrOsVersion = Build.VERSION.RELEASE;

        mstrRid = rid;

        // mid carries DeviceIdHelper.getDeviceId, while deviceid at the end of the query carries
        // the new device id.
        mstrDeviceId = DeviceIdHelper.getDeviceId(mContext);
        mstrStreamUrl = URLEncoder.encode(strUrl, "UTF-8");
        mstrConnectState = strStat;
        mstrConnectTime = strTime;
        mstrModel = Base64.encodeToString(Build.MODEL.getBytes(), Base64.NO_WRAP);
        mstrBitrate = strFps;
        mstrRsp = DeviceIdHelper.getIsp(mContext);
        mstrSdkVersion = SDKVersion.ver;
        mstrNewDeviceId = IspHelper.getNewDeviceId(mContext);
        // Eighteen arguments for the eighteen placeholders, in template order from uid to
        // deviceid.
        String url = String.format(STASTICK_URL_CONNECT, mstrUserid, mstrPid, mstrVersion, mstrSdkVersion, mstrRid,
                mstrDeviceId, mstrChannel, mstrStreamUrl, dateToStr(), String.valueOf(mRandom.nextInt()), mstrConnectState,
                mstrConnectTime, mstrModel, mstrNetWork, mstrBitrate, mstrOsVersion, mstrRsp, mstrNewDeviceId);
        return url;

    }

    /**
     * Builds the online report; unlike connect it has no random r, and baseVr, avgVr and maxVr are
     * inserted unencoded, exactly as given.
     */
    private String getUrlPlayerBeatHeart(VideoLiveApplication app, String strUrl, String strFps, String rid,
            String baseVr, String avgVr, String maxVr) throws UnsupportedEncodingException {

        if (app != null) {
            if (null != app.getAppInfo()) {
                mstrPlatform = app.getAppInfo().getPlatform();
                mstrChannel = app.getAppInfo().getChannel();
                mstrVersion = app.getAppInfo().getVersion();
                mstrGuid = app.getAppInfo().getGuid();
                mstrPid = app.getAppInfo().getPid();
            }

            if (null != app.getNetworkHelper()) {
                mstrNetWork = app.getNetworkHelper().getNetworkType(mContext);
            }

            if (app.getAccountService().getUserInfo() != null)
                mstrUserid = String.valueOf(app.getAccountService().getUserInfo().rid);
        }

        mstrRid = rid;

        mstrDeviceId = DeviceIdHelper.getDeviceId(mContext);
        mstrStreamUrl = URLEncoder.encode(strUrl, "UTF-8");
        mstrModel = Base64.encodeToString(Build.MODEL.getBytes(), Base64.NO_WRAP);
        mstrBitrate = strFps;
        mstrOsVersion = Build.VERSION.RELEASE;
        mstrRsp = DeviceIdHelper.getIsp(mContext);
        mstrNewDeviceId = IspHelper.getNewDeviceId(mContext);
        mstrSdkVersion = SDKVersion.ver;
        String url = String.format(STASTICK_URL_PLAYER_BEAT_HEART, mstrUserid, mstrPid, mstrVersion, mstrSdkVersion,
                mstrRid, mstrDeviceId, mstrChannel, mstrStreamUrl, dateToStr(), mstrModel, mstrNetWork, mstrBitrate,
                mstrOsVersion, mstrRsp, mstrNewDeviceId, baseVr, avgVr, maxVr);
        return url;

    }

    /**
     * Builds the buffer report: strTime goes to bt and strNum to bc. The network type is refreshed
     * after the user id here, which does not change the resulting URL.
     */
    private String getUrlPlayerCartoun(VideoLiveApplication app, String strUrl, String strTime, String strNum, String strFps,
            String rid) throws UnsupportedEncodingException {
        if (app != null) {

            if (null != app.getAppInfo()) {
                mstrPlatform = app.getAppInfo().getPlatform();
                mstrChannel = app.getAppInfo().getChannel();
                mstrVersion = app.getAppInfo().getVersion();
                mstrGuid = app.getAppInfo().getGuid();
                mstrPid = app.getAppInfo().getPid();
            }

            if (app.getAccountService().getUserInfo() != null)
                mstrUserid = String.valueOf(app.getAccountService().getUserInfo().rid);
            if (null != app.getNetworkHelper()) {
                mstrNetWork = app.getNetworkHelper().getNetworkType(mContext);
            }
        }

        mstrRid = rid;

        mstrDeviceId = DeviceIdHelper.getDeviceId(mContext);
        mstrStreamUrl = URLEncoder.encode(strUrl, "UTF-8");
        mstrCartounTime = strTime;
        mstrCartounNum = strNum;
        mstrModel = Base64.encodeToString(Build.MODEL.getBytes(), Base64.NO_WRAP);
        mstrBitrate = strFps;
        mstrOsVersion = Build.VERSION.RELEASE;
        mstrRsp = DeviceIdHelper.getIsp(mContext);
        mstrNewDeviceId = IspHelper.getNewDeviceId(mContext);
        mstrSdkVersion = SDKVersion.ver;
        String url = String.format(STATISTICK_CARTOUN, mstrUserid, mstrPid, mstrVersion, mstrSdkVersion, mstrRid,
                mstrDeviceId, mstrChannel, mstrStreamUrl, dateToStr(), String.valueOf(mRandom.nextInt()), mstrCartounTime,
                mstrCartounNum, mstrModel, mstrNetWork, mstrBitrate, mstrOsVersion, mstrRsp, mstrNewDeviceId);
        return url;

    }

    /**
     * Builds the download report; the download URL is encoded inline and not kept in a field, and
     * cdn is inserted unencoded. Network type and model are not refreshed because this template
     * has no parameter for them.
     */
    private String getUrlClientResourceDownload(VideoLiveApplication app, String downurl, String rid, String cdn) throws UnsupportedEncodingException {
        if (app != null) {

            if (null != app.getAppInfo()) {
                mstrPlatform = app.getAppInfo().getPlatform();
                mstrChannel = app.getAppInfo().getChannel();
                mstrVersion = app.getAppInfo().getVersion();
                mstrGuid = app.getAppInfo().getGuid();
                mstrPid = app.getAppInfo().getPid();
            }

            if (app.getAccountService().getUserInfo() != null) {
                mstrUserid = String.valueOf(app.getAccountService().getUserInfo().rid);
            }
        }

        mstrRid = rid;

        mstrDeviceId = DeviceIdHelper.getDeviceId(mContext);
        String url = String.format(STATISTICK_CLIENT_RESOURCE_DOWNLOAD, mstrPlatform, mstrChannel, mstrVersion, mstrUserid, mstrGuid, mstrRid, String.valueOf(mRandom.nextInt()), mstrPid, cdn, URLEncoder.encode(downurl, "UTF-8"));
        return url;

    }

    @Override
    public void AnchorImageClick(String strLocation) {
        // Each click method below differs only in the msgid handed to getUrlParams; when mPandaApp
        // was never set the URL is empty and is still passed to SendRequest.
        SendRequest(getUrlParams(mPandaApp, "zbj0001", strLocation));
    }

    @Override
    public void UserImageClick(String strLocation) {
        SendRequest(getUrlParams(mPandaApp, "zbj0002", strLocation));
    }

    @Override
    public void ComboImageClick(String strLocation) {
        SendRequest(getUrlParams(mPandaApp, "zbj0003", strLocation));
    }

    @Override
    public void HighLevelUserClick(String strLocation) {
        SendRequest(getUrlParams(mPandaApp, "zbj0004", strLocation));
    }

    @Override
    public void ChatZoneImageClick(String strLocation) {
        SendRequest(getUrlParams(mPandaApp, "zbj0005", strLocation));
    }

    @Override
    public void HomePageConcern(String strLocation) {
        SendRequest(getUrlParams(mPandaApp, "zbj0006", strLocation));
    }

    @Override
    public void statisticCardConcern(String strLocation) {
        SendRequest(getUrlParams(mPandaApp, "zbj0007", strLocation));
    }

    @Override
    public void EndPlayConcern(String strLocation) {
        SendRequest(getUrlParams(mPandaApp, "zbj0008", strLocation));
    }

    @Override
    public void StarValueClick(String strLocation) {
        SendRequest(getUrlParams(mPandaApp, "zbj0009", strLocation));
    }

    @Override
    public void ChatClick(String strLocation) {
        SendRequest(getUrlParams(mPandaApp, "zbj0010", strLocation));
    }

    @Override
    public void GiftClick(String strLocation) {
        SendRequest(getUrlParams(mPandaApp, "zbj0011", strLocation));
    }

    @Override
    public void ShareClick(String strLocation) {
        SendRequest(getUrlParams(mPandaApp, "zbj0012", strLocation));
    }

    @Override
    public void CloseClick(String strLocation) {
        SendRequest(getUrlParams(mPandaApp, "zbj0013", strLocation));
    }

    @Override
    public void ClearScreen(String strLocation) {
        SendRequest(getUrlParams(mPandaApp, "zbj0014", strLocation));
    }

    @Override
    public void SwitchAnchor(String strLocation) {
        SendRequest(getUrlParams(mPandaApp, "zbj0015", strLocation));
    }

    @Override
    public void NewInformationAlert(String strLocation) {
        SendRequest(getUrlParams(mPandaApp, "zbj0016", strLocation));
    }

    @Override
    public void ReturnHomePage(String strLocation) {
        SendRequest(getUrlParams(mPandaApp, "zbj0017", strLocation));
    }

    // 幸运星
    public void Luckystar(String strLocation) {
        // Sends msgid zbj0018, the last of the four-digit zbj ids in this class.
        SendRequest(getUrlParams(mPandaApp, "zbj0018", strLocation));
    }

    @Override
    public void HeartBeat(String event) {
        // The room id is read from RoomInfoHelper at call time instead of being passed in by the
        // caller.
        String rid = RoomInfoHelper.getInstance().getCurrentXid();

        SendRequest(getUrlHeartBeat(mPandaApp, event, rid));
    }

    @Override
    public void ConnectStatistic(String url, String res, String resolvePower, String time, String xid) {

        String urlConnect = null;
        try {
            // resolvePower arrives in the strFps slot, so it is sent as vr, and res becomes er.
            urlConnect = getUrlConnect(mPandaApp, url, res, resolvePower, time, xid);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        SendRequest(urlConnect);
    }

    @Override
    public void PlayerHeartBeat(String url, String resolvePower, String xid, String baseVr, String avgVr, String maxVr) {

        String urlPlayerBeatHeart = null;
        try {
            // resolvePower is passed as strFps and so becomes vr; baseVr, avgVr and maxVr go
            // through unchanged.
            urlPlayerBeatHeart = getUrlPlayerBeatHeart(mPandaApp, url, resolvePower, xid, baseVr, avgVr, maxVr);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        SendRequest(urlPlayerBeatHeart);
    }

    @Override
    public void PlayerCartoun(String url, String time, String cartounnum, String resolvePower, String xid) {

        String urlPlayerCartoun = null;
        try {
            // Argument order maps time to bt, cartounnum to bc, resolvePower to vr and xid to rid.
            urlPlayerCartoun = getUrlPlayerCartoun(mPandaApp, url, time, cartounnum, resolvePower, xid);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        SendRequest(urlPlayerCartoun);
    }

    @Override
    public void ClientResourceDownload(String url, String cdn) {
        String urlClientResoureceDownload = null;
        try {
            // The current room id is read inside the try and becomes the xid parameter of the
            // download report.
            String rid = RoomInfoHelper.getInstance().getCurrentXid();
            urlClientResoureceDownload = getUrlClientResourceDownload(mPandaApp, url, rid, cdn);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SendRequest(urlClientResoureceDownload);
    }

    @Override
    public void setResoluetion(String res) {
        // Kept only for heartbeats, which send it as rs; connect, online and buffer reports take
        // their vr value from their own arguments.
        mstrResolvePower = res;

    }

    @Override
    public void FingerGuessing(String strLocation) {
        // Uses a word rather than a zbj code as the msgid.
        SendRequest(getUrlParams(mPandaApp, "caiquan", strLocation));
    }

    @Override
    public void secretMsgClick(String strLocation) {
        // From here on the msgids have three digits after zbj, not four as in the methods above.
        SendRequest(getUrlParams(mPandaApp, "zbj021", strLocation));
    }

    @Override
    public void receiveBamboo(String strLocation) {
        SendRequest(getUrlParams(mPandaApp, "zbj022", strLocation));
    }

    @Override
    public void screenShotShare(String strLocation) {
        SendRequest(getUrlParams(mPandaApp, "zbj023", strLocation));
    }

    @Override
    public void modifyNickname(String strLocation) {
        SendRequest(getUrlParams(mPandaApp, "zbj024", strLocation));
    }

    @Override
    public void quickSpeak(String strLocation) {
        SendRequest(getUrlParams(mPandaApp, "zbj025", strLocation));
    }

    // 用户列表item点击统计
    @Override
    public void userListItemClick(String strLocation) {
        // Sends zbj027 while guardBtnClick below sends zbj026, so the ids do not follow method
        // order.
        SendRequest(getUrlParams(mPandaApp, "zbj027", strLocation));
    }

    @Override
    public void guardBtnClick(String strLocation) {
        SendRequest(getUrlParams(mPandaApp, "zbj026", strLocation));
    }

}
