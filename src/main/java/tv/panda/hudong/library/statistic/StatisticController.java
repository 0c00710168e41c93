/*
 * Builds tracking URLs for click, heartbeat, playback connection, stall and resource-download
 * events and sends each one as a GET request whose response is ignored. A single shared instance,
 * returned by getInstance and set up by Init, holds the app services, the application context and
 * the network service. Each event method passes its arguments to one of the private getUrl
 * builders and hands the result to SendRequest. The builders refresh shared instance fields from
 * the app services, build info and helper utilities, then fill a format template by position, so
 * any field not refreshed in a call keeps its earlier value. Init must run first: until then the
 * app services, context and network service are null and SendRequest sends nothing.
 */
package tv.panda.hudong.library.statistic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

import tv.panda.hudong.library.config.SDKVersion;
import tv.panda.network.NetServiceImpl;
import tv.panda.network.request.GsonRequest2;
import tv.panda.statistic.telravel.utils.BaseUtils;
import tv.panda.statistic.telravel.utils.StatisticsUrlBuilder;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.NetService;

/**
 * Implements IStatisticController as a stateful URL builder: its fields are shared by all event
 * methods, so one event's values can appear in a later event's URL.
 */
public class StatisticController implements IStatisticController {

    /**
     * Click template with ten %s slots that getUrlParams fills in this order: platform, channel,
     * version, user id, guid, seconds timestamp, message id, location, random number and pid;
     * count is fixed at 1.
     */
    final String STASTICK_URL_NORMAL = "https://dd.stats.example/mobile_punch.gif?" +
            "event=click&plat=%s&channel=%s&version=%s&uid=%s&guid=%s&date=%s&msgid=%s&location=%s&count=1&ran=%s&pdid=%s&";
    /**
     * Filled by getUrlHeartBeat with fourteen values: event comes from the caller's type and rs
     * from the resolution stored by setResoluetion, while referer and location are always sent
     * empty.
     */
    final String STASTICK_URL_HEART_BEAT = " http://dd.stats.example/client_plat_punch.gif?" +
            "event=%s" +
            "&uid=%s" +
            "&guid=%s" +
            "&rid=%s" +
            "&referer=" +
            "&location=" +
            "&channel=%s" +
            "&plat=%s" +
            "&version=%s" +
            "&model=%s" +
            "&rs=%s" +
            "&sv=%s" +
            "&network=%s" +
            "&isp=%s" +
            "&deviceid=%s" +
            "&time_u=%s";
    //正常连接播放事件
    final String STASTICK_URL_CONNECT = "http://dd.stats.example/client_punch.gif?event=action&" +
            "uid=%s&" +//用户id
            "bid=YOUR_BUSINESS_ID&" +//业务id
            "pid=%s&" +//平台id
            "ver=%s&" +//播客客户端版本号
            "ref=&" +//对应的video hls的上级页面（若是h5场景则有用，若客户端可为空）
            "sdkver=%s&" +//SDK版本号
            "rid=%s&" +//房间号id
            "mid=%s&" +//机器id
            "cid=%s&" +//渠道
            "u=%s&" +//播放地址的url，做url encode
            "tm=%s&" +//时间戳（秒）
            "r=%s&" +//随机数
            "er=%s&" +//连接状态
            "rt=%s&" +//连接时间
            "model=%s&" +//硬件名称(params)
            "network=%s&" +//网络(params)
            "vr=%s&" +//码率
            "res=3&" +//分辨率
            "sv=%s&" +//操作系统版本
            "isp=%s&" +//运营商code
            "deviceid=%s&" +//设备id
            "cdn_ip=";//播放地址的IP
    //心跳事件
    final String STASTICK_URL_PLAYER_BEAT_HEART = "http://dd.stats.example/client_punch.gif?" +
            "event=online&uid=%s&" +//用户id
            "bid=YOUR_BUSINESS_ID&pid=%s&" +//平台id
            "ver=%s&" +//播客客户端版本号
            "ref=&" +//对应的video hls的上级页面（若是h5场景则有用，若客户端可为空）
            "sdkver=%s&" +//SDK版本号
            "rid=%s&" +//房间号id
            "mid=%s&" +//机器id
            "cid=%s&" +//渠道
            "u=%s&" +//播放地址的url，做url encode
            "tm=%s&" +//时间戳（秒）
            "model=%s&" +//手机型号(params)
            "network=%s&" +//网络(params)
            "vr=%s&" +//码率
            "res=3&" +//分辨率
            "sv=%s&" +//操作系统版本
            "isp=%s&" +//运营商code
            "deviceid=%s&" +//设备id
            "base_vr=%s&" +//基础码率
            "avg_vr=%s&" +//平均码率
            "max_vr=%s&" +//最大码率
            "cdn_ip=";//当前播放地址的ip
    //卡顿事件
    final String STATISTICK_CARTOUN = "http://dd.stats.example/client_punch.gif?" +
            "event=buffer&uid=%s&" +//用户id
            "bid=YOUR_BUSINESS_ID&pid=%s&" +//平台id
            "ver=%s&" +//播客客户端版本号
            "ref=&" +//对应的video hls的上级页面（若是h5场景则有用，若客户端可为空）
            "sdkver=%s&" +//SDK版本号
            "rid=%s&" +//房间号id
            "mid=%s&" +//机器id
            "cid=%s&" +//渠道
            "u=%s&" +//播放地址的url，做url encode
            "tm=%s&" +//时间戳（秒）
            "r=%s&" +//随机数
            "bt=%s&" +//卡顿时间
            "bc=%s&" +//卡顿次数
            "br=4&" +//丢帧的播放引擎
            "model=%s&" +//手机型号
            "network=%s&" +//网络状态
            "vr=%s&" +//码率
            "res=3&" +//分辨率
            "sv=%s&" +//操作系统版本
            "isp=%s&" +//运营商code
            "deviceid=%s&" +//设备id
            "cdn_ip=";//当前播放地址ip;
    //点击下载事件
    final String STATISTICK_CLIENT_RESOURCE_DOWNLOAD = "http://dd.stats.example/client_resource_download.gif?" +
            "plat=%s&channel=%s&version=%s&uid=%s&guid=%s&xid=%s&ran=%s&" +
            "pdid=%s&cdn=%s&url=%s";

    /*正常事件*/
    Random mRandom = new Random();
    /**
     * Every URL builder overwrites these six fields when the app meta info service is present;
     * otherwise they keep whatever an earlier call stored. They start as null, which String.format
     * writes as the text null.
     */
    private String mstrPlatform;                        //platform 保存值  用于点击统计
    private String mstrChannel;                         //channel 保存值  用于点击统计
    private String mstrVersion;                         //version 保存值  用于点击统计
    private String mstrUserid;                          //user id 保存值  用于点击统计
    private String mstrGuid;                            //guid 保存值  用于点击统计
    private String mstrPid;                             //pid 保存值  用于点击统计

    /*心跳上报事件*/
    private String mstrModel;                           //设备型号 保存值 上报用
    private String mstrOsVersion;                       //系统版本 保存值 上报用
    private String mstrRsp;                             //运营商组合    保存值 上报用
    private String mstrDeviceId;                        //设备号 保存值 上报用
    private String mstrNetWork;                         //网络 保存值  上报用
    private String mstrRid;                             //房间Id 保存值 上报用
    /**
     * Only setResoluetion writes this field, and getUrlHeartBeat puts it in the rs slot, so
     * heartbeats sent before any resolution is set carry null.
     */
    private String mstrResolvePower;                    //当前清晰度 保存值 上报用
    /*连接事件*/
    private String mstrStreamUrl;                       //视屏流地址
    private String mstrConnectState;                    //连接状态
    private String mstrBitrate;                         //码率
    private String mstrConnectTime;                     //连接延迟
    private String mstrSdkVersion;                      //sdk版本号
    /**
     * Taken from StatisticsUrlBuilder.fetchDeviceId and sent as deviceid, while mstrDeviceId holds
     * BaseUtils.getDeviceIdHash and is sent as mid in the player templates; getUrlHeartBeat
     * instead stores the fetchDeviceId value in mstrDeviceId.
     */
    private String mstrNewDeviceId;                     //新设备号

    /*卡顿事件*/
    private String mstrCartounNum;                      //卡顿次数
    private String mstrCartounTime;                     //卡顿时长

    private static IStatisticController mStatisticController;

    /**
     * Created in Init from the application context; while it is null, SendRequest drops every URL.
     */
    private NetService mNetService;
    private Context mContext;
    /**
     * Source of platform, channel, version, guid, pid, network type and current user for every
     * builder; getUrlParams returns an empty string when it is null.
     */
    private AppServices mPandaApp;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static IStatisticController getInstance() {
        if (mStatisticController == null) {
            mStatisticController = new StatisticController();
        }
        return mStatisticController;
    }

    /**
     * A null argument leaves the earlier value in place, so a later call can replace only the
     * context or only the app services. The application context is kept rather than the given one,
     * and a new NetServiceImpl is built each time a non-null context is passed.
     */
    @Override
    public void Init(AppServices live, Context appContext) {
        if (live != null) mPandaApp = live;
        if (appContext != null) {
            mContext = appContext.getApplicationContext();
            mNetService = new NetServiceImpl(mContext);
        }
    }

    /**
     * Wraps the URL in a GET GsonRequest2 with no extra parameters and empty success and error
     * listeners, so callers learn nothing about the result. The controller itself is passed to
     * NetService.send along with the request.
     */
    private void SendRequest(String url) {
        GsonRequest2 request = new GsonRequest2(Request.Method.GET, url, null, null, new Response.Listener() {
            @Override
            public void onResponse(Object response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        if (mNetService != null) {
            mNetService.send(request, this);
        }
    }

    //秒级时间戳
    private String dateToStr() {
        // Cuts the millisecond clock to its first ten digits, which equals whole seconds while the
        // clock has thirteen digits: 1234567890123 ms becomes 1234567890.
        String strDate = null;
        strDate = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        return strDate;
    }

    /**
     * Refreshes the shared platform, channel, version, guid, pid and user id fields, then fills
     * the click template; the user id is the current user's rid converted to text. With no app
     * services it returns an empty string and leaves the fields unchanged, and SendRequest still
     * receives that string.
     */
    private String getUrlParams(AppServices appServices, String msgId, String location) {
        if (appServices != null) {
            if (appServices.getAppMetaInfoService() != null) {
                mstrPlatform = appServices.getAppMetaInfoService().getPlatform();
                mstrChannel = appServices.getAppMetaInfoService().getChannel();
                mstrVersion = appServices.getAppMetaInfoService().getVersion();
                mstrGuid = appServices.getAppMetaInfoService().getGuid();
                mstrPid = appServices.getAppMetaInfoService().getPid();
            }
            if (appServices.getAccountService().getCurrentUser() != null) {
                mstrUserid = String.valueOf(appServices.getAccountService().getCurrentUser().rid);
            }
        } else return "";
        // Arguments must follow the placeholder order of STASTICK_URL_NORMAL. The random value
        // comes from nextInt and can be negative, giving for example ran=-42.
        return String.format(STASTICK_URL_NORMAL, mstrPlatform, mstrChannel, mstrVersion, mstrUserid, mstrGuid, dateToStr(),
                msgId, location, String.valueOf(
                        mRandom.nextInt()), mstrPid);
    }

    /**
     * Unlike the player builders, this one stores the room id only when app services are present,
     * so with none the previous mstrRid is reused. Model, OS version, carrier code and device id
     * are read on every call from Build, BaseUtils and StatisticsUrlBuilder using mContext, which
     * is null before Init.
     */
    private String getUrlHeartBeat(AppServices appServices, String strType, String strRid) {
        if (appServices != null) {
            if (appServices.getAppMetaInfoService() != null) {
                mstrPlatform = appServices.getAppMetaInfoService().getPlatform();
                mstrChannel = appServices.getAppMetaInfoService().getChannel();
                mstrVersion = appServices.getAppMetaInfoService().getVersion();
                mstrGuid = appServices.getAppMetaInfoService().getGuid();
                mstrPid = appServices.getAppMetaInfoService().getPid();
            }
            if (appServices.getStatisticService() != null) {
                mstrNetWork = appServices.getStatisticService().getNetworkType(mContext);
            }
            if (appServices.getAccountService().getCurrentUser() != null) {
                mstrUserid = String.valueOf(appServices.getAccountService().getCurrentUser().rid);
            }
            this.mstrRid = strRid;
        }
        // NO_WRAP keeps the Base64 model name free of line breaks so it stays a single query
        // value; getBytes uses the platform's default charset.
        mstrModel = Base64.encodeToString(android.os.Build.MODEL.getBytes(), Base64.NO_WRAP);
        mstrOsVersion = android.os.Build.VERSION.RELEASE;
        mstrRsp = BaseUtils.getCarrierCode(mContext);
        mstrDeviceId = StatisticsUrlBuilder.fetchDeviceId(mContext);

        // Order matches the fourteen slots of STASTICK_URL_HEART_BEAT: event, uid, guid, rid,
        // channel, plat, version, model, rs, sv, network, isp, deviceid, time_u.
        return String.format(STASTICK_URL_HEART_BEAT, strType, mstrUserid, mstrGuid, this.mstrRid, mstrChannel, mstrPlatform, mstrVersion
                , mstrModel, mstrResolvePower, mstrOsVersion, mstrNetWork, mstrRsp, mstrDeviceId, dateToStr());
    }

    /**
     * Refreshes the app-level fields, stores the connect inputs in fields, then fills the eighteen
     * slots of STASTICK_URL_CONNECT. The room id always comes from the argument here. The stream
     * URL is encoded only when it is not empty, so an empty or null url keeps the mstrStreamUrl
     * from an earlier player event. URLEncoder's UnsupportedEncodingException propagates to
     * ConnectStatistic, which catches it.
     */
    private String getUrlConnect(AppServices appServices, String url, String strConnectState, String strBitrate, String strTime, String strRid) throws UnsupportedEncodingException {
        if (appServices != null) {
            if (appServices.getAppMetaInfoService() != null) {
                mstrPlatform = appServices.getAppMetaInfoService().getPlatform();
                mstrChannel = appServices.getAppMetaInfoService().getChannel();
                mstrVersion = appServices.getAppMetaInfoService().getVersion();
                mstrGuid = appServices.getAppMetaInfoService().getGuid();
                mstrPid = appServices.getAppMetaInfoService().getPid();
            }
            if (appServices.getStatisticService() != null) {
                mstrNetWork = appServices.getStatisticService().getNetworkType(mContext);
            }
            if (appServices.getAccountService().getCurrentUser() != null) {
                mstrUserid = String.valueOf(appServices.getAccountService().getCurrentUser().rid);
            }
        }

        mstrOsVersion = android.os.Build.VERSION.RELEASE;
        this.mstrRid = strRid;
        mstrDeviceId = BaseUtils.getDeviceIdHash(mContext);
        // Percent-encoding turns, for example, ':' into %3A, '/' into %2F and '?' into %3F, so the
        // whole stream address fits in the single u value.
        if (!TextUtils.isEmpty(url)) {
            //播放地址
            mstrStreamUrl = URLEncoder.encode(url, "UTF-8");
        }
        mstrConnectState = strConnectState;
        mstrConnectTime = strTime;
        //设备型号
        mstrModel = Base64.encodeToString(android.os.Build.MODEL.getBytes(), Base64.NO_WRAP);
        mstrBitrate = strBitrate;
        mstrRsp = BaseUtils.getCarrierCode(mContext);
        mstrSdkVersion = SDKVersion.ver;
        mstrNewDeviceId = StatisticsUrlBuilder.fetchDeviceId(mContext);
        // Slot order is uid, pid, ver, sdkver, rid, mid (the device id hash), cid, u, tm, r, er,
        // rt, model, network, vr, sv, isp, deviceid; res and cdn_ip are fixed in the template.
        return String.format(STASTICK_URL_CONNECT
                , mstrUserid, mstrPid, mstrVersion, mstrSdkVersion, this.mstrRid, mstrDeviceId, mstrChannel, mstrStreamUrl
                , dateToStr(), String.valueOf(mRandom.nextInt()), mstrConnectState, mstrConnectTime, mstrModel,
                mstrNetWork, mstrBitrate, mstrOsVersion, mstrRsp, mstrNewDeviceId);
    }

    /**
     * Refreshes the same fields as getUrlConnect, but the online template has no random or connect
     * slots. It ends with the caller's base, average and maximum bitrates, which are passed
     * straight into the URL without being stored in fields.
     */
    private String getUrlPlayerBeatHeart(AppServices appServices, String url, String strBitrate, String strRid, String strBaseVr, String strAvgVr, String strMaxVr) throws UnsupportedEncodingException {
        if (appServices != null) {
            if (appServices.getAppMetaInfoService() != null) {
                mstrPlatform = appServices.getAppMetaInfoService().getPlatform();
                mstrChannel = appServices.getAppMetaInfoService().getChannel();
                mstrVersion = appServices.getAppMetaInfoService().getVersion();
                mstrGuid = appServices.getAppMetaInfoService().getGuid();
                mstrPid = appServices.getAppMetaInfoService().getPid();
            }
            if (appServices.getStatisticService() != null) {
                mstrNetWork = appServices.getStatisticService().getNetworkType(mContext);
            }
            if (appServices.getAccountService().getCurrentUser() != null) {
                mstrUserid = String.valueOf(appServices.getAccountService().getCurrentUser().rid);
            }
        }
        this.mstrRid = strRid;
        mstrDeviceId = BaseUtils.getDeviceIdHash(mContext);
        if (!TextUtils.isEmpty(url)) {
            //播放地址
            mstrStreamUrl = URLEncoder.encode(url, "UTF-8");
        }
        //设备型号
        mstrModel = Base64.encodeToString(android.os.Build.MODEL.getBytes(), Base64.NO_WRAP);
        mstrBitrate = strBitrate;
        mstrOsVersion = android.os.Build.VERSION.RELEASE;
        mstrRsp = BaseUtils.getCarrierCode(mContext);
        mstrNewDeviceId = StatisticsUrlBuilder.fetchDeviceId(mContext);
        mstrSdkVersion = SDKVersion.ver;
        // Bitrate fills vr after model and network, and the last three arguments fill base_vr,
        // avg_vr and max_vr in that order.
        return String.format(STASTICK_URL_PLAYER_BEAT_HEART
                , mstrUserid, mstrPid, mstrVersion, mstrSdkVersion, this.mstrRid, mstrDeviceId, mstrChannel, mstrStreamUrl
                , dateToStr(), mstrModel, mstrNetWork, mstrBitrate, mstrOsVersion, mstrRsp, mstrNewDeviceId, strBaseVr,
                strAvgVr, strMaxVr);
    }

    /**
     * Builds the buffer event: stall time and count are stored in the cartoun fields and fill the
     * bt and bc slots right after the random number, while br and res are fixed in the template.
     */
    private String getUrlPlayerCartoun(AppServices appServices, String url, String strCartounTime, String strCartounNum
            , String strBitrate, String strRid) throws UnsupportedEncodingException {
        if (appServices != null) {
            if (appServices.getAppMetaInfoService() != null) {
                mstrPlatform = appServices.getAppMetaInfoService().getPlatform();
                mstrChannel = appServices.getAppMetaInfoService().getChannel();
                mstrVersion = appServices.getAppMetaInfoService().getVersion();
                mstrGuid = appServices.getAppMetaInfoService().getGuid();
                mstrPid = appServices.getAppMetaInfoService().getPid();
            }
            if (appServices.getAccountService().getCurrentUser() != null) {
                mstrUserid = String.valueOf(appServices.getAccountService().getCurrentUser().rid);
            }
            if (appServices.getStatisticService() != null) {
                mstrNetWork = appServices.getStatisticService().getNetworkType(mContext);
            }
        }
        this.mstrRid = strRid;
        mstrDeviceId = BaseUtils.getDeviceIdHash(mContext);
        if (!TextUtils.isEmpty(url)) {
            //播放地址
            mstrStreamUrl = URLEncoder.encode(url, "UTF-8");
        }
        mstrCartounTime = strCartounTime;
        mstrCartounNum = strCartounNum;
        //设备型号
        mstrModel = Base64.encodeToString(android.os.Build.MODEL.getBytes(), Base64.NO_WRAP);
        mstrBitrate = strBitrate;
        mstrOsVersion = android.os.Build.VERSION.RELEASE;
        mstrRsp = BaseUtils.getCarrierCode(mContext);
        mstrNewDeviceId = StatisticsUrlBuilder.fetchDeviceId(mContext);
        mstrSdkVersion = SDKVersion.ver;
        // Same eighteen-slot order as the connect URL, except that stall time and count take the
        // places of connect state and connect time.
        return String.format(STATISTICK_CARTOUN
                , mstrUserid, mstrPid, mstrVersion, mstrSdkVersion, this.mstrRid, mstrDeviceId, mstrChannel, mstrStreamUrl
                , dateToStr(), String.valueOf(mRandom.nextInt()), mstrCartounTime, mstrCartounNum, mstrModel,
                mstrNetWork, mstrBitrate, mstrOsVersion, mstrRsp, mstrNewDeviceId);
    }

    /**
     * Reads only app meta info and the current user, not the network type. The resource URL is
     * encoded into the local parameter rather than mstrStreamUrl, so later player events are
     * unaffected. It still overwrites mstrRid and mstrDeviceId, although only the room id appears
     * in this template, in the xid slot.
     */
    private String getUrlClientResourceDownload(AppServices appServices, String strUrl, String strRid, String strCDN) throws UnsupportedEncodingException {
        if (appServices != null) {
            if (appServices.getAppMetaInfoService() != null) {
                mstrPlatform = appServices.getAppMetaInfoService().getPlatform();
                mstrChannel = appServices.getAppMetaInfoService().getChannel();
                mstrVersion = appServices.getAppMetaInfoService().getVersion();
                mstrGuid = appServices.getAppMetaInfoService().getGuid();
                mstrPid = appServices.getAppMetaInfoService().getPid();
            }
            if (appServices.getAccountService().getCurrentUser() != null) {
                mstrUserid = String.valueOf(appServices.getAccountService().getCurrentUser().rid);
            }
        }

        this.mstrRid = strRid;
        mstrDeviceId = BaseUtils.getDeviceIdHash(mContext);
        if (!TextUtils.isEmpty(strUrl)) {
            strUrl = URLEncoder.encode(strUrl, "UTF-8");
        }
        // Order is plat, channel, version, uid, guid, xid, ran, pdid, cdn, url; strCDN goes in
        // unencoded.
        return String.format(STATISTICK_CLIENT_RESOURCE_DOWNLOAD, mstrPlatform
                , mstrChannel, mstrVersion, mstrUserid, mstrGuid, this.mstrRid, String.valueOf(mRandom.nextInt())
                , mstrPid, strCDN, strUrl);
    }

    /**
     * The click methods differ only in the fixed message id they pass to getUrlParams; location
     * goes into the URL as given, without encoding.
     */
    @Override
    public void AnchorImageClick(String location) {
        String strURl = getUrlParams(mPandaApp, "zbj0001", location);
        SendRequest(strURl);
    }

    @Override
    public void UserImageClick(String location) {
        String strURl = getUrlParams(mPandaApp, "zbj0002", location);
        SendRequest(strURl);
    }

    @Override
    public void ComboImageClick(String location) {
        String strURl = getUrlParams(mPandaApp, "zbj0003", location);
        SendRequest(strURl);
    }

    @Override
    public void HighLevelUserClick(String location) {
        String strURl = getUrlParams(mPandaApp, "zbj0004", location);
        SendRequest(strURl);
    }

    @Override
    public void ChatZoneImageClick(String location) {
        String strURl = getUrlParams(mPandaApp, "zbj0005", location);
        SendRequest(strURl);
    }

    @Override
    public void HomePageConcern(String location) {
        String strURl = getUrlParams(mPandaApp, "zbj0006", location);
        SendRequest(strURl);
    }

    @Override
    public void statisticCardConcern(String location) {
        String strURl = getUrlParams(mPandaApp, "zbj0007", location);
        SendRequest(strURl);
    }

    @Override
    public void EndPlayConcern(String location) {
        String strURl = getUrlParams(mPandaApp, "zbj0008", location);
        SendRequest(strURl);
    }

    @Override
    public void StarValueClick(String location) {
        String strURl = getUrlParams(mPandaApp, "zbj0009", location);
        SendRequest(strURl);
    }

    @Override
    public void ChatClick(String location) {
        String strURl = getUrlParams(mPandaApp, "zbj0010", location);
        SendRequest(strURl);
    }

    @Override
    public void GiftClick(String location) {
        String strURl = getUrlParams(mPandaApp, "zbj0011", location);
        SendRequest(strURl);
    }

    @Override
    public void ShareClick(String location) {
        String strURl = getUrlParams(mPandaApp, "zbj0012", location);
        SendRequest(strURl);
    }

    @Override
    public void CloseClick(String location) {
        String strURl = getUrlParams(mPandaApp, "zbj0013", location);
        SendRequest(strURl);
    }

    @Override
    public void ClearScreen(String location) {
        String strURl = getUrlParams(mPandaApp, "zbj0014", location);
        SendRequest(strURl);
    }

    @Override
    public void SwitchAnchor(String location) {
        String strURl = getUrlParams(mPandaApp, "zbj0015", location);
        SendRequest(strURl);
    }

    @Override
    public void NewInformationAlert(String location) {
        String strURl = getUrlParams(mPandaApp, "zbj0016", location);
        SendRequest(strURl);
    }

    @Override
    public void ReturnHomePage(String location) {
        String strURl = getUrlParams(mPandaApp, "zbj0017", location);
        SendRequest(strURl);
    }

    @Override
    public void Luckystar(String location) {
        String strURl = getUrlParams(mPandaApp, "zbj0018", location);
        SendRequest(strURl);
    }

    /**
     * strType becomes the event value and strRid the rid of the heartbeat URL; the resolution
     * comes from the last setResoluetion call.
     */
    @Override
    public void HeartBeat(String strType, String strRid) {
        String strURl = getUrlHeartBeat(mPandaApp, strType, strRid);
        SendRequest(strURl);
    }

    /**
     * The try block only handles the checked exception that URLEncoder.encode declares for the
     * named charset; the builder also updates the stored stream URL, state, bitrate and time
     * fields.
     */
    @Override
    public void ConnectStatistic(String strUrl, String strConnectState, String strBitrate, String strTime, String strRid) {
        String strURl = null;
        try {
            strURl = getUrlConnect(mPandaApp, strUrl, strConnectState, strBitrate, strTime, strRid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SendRequest(strURl);
    }

    /**
     * The three bitrate figures go straight into the URL; only strBitrate is also stored in
     * mstrBitrate.
     */
    @Override
    public void PlayerHeartBeat(String strUrl, String strBitrate, String strRid, String strBaseVr, String strAvgVr, String strMaxVr) {
        String strURl = null;
        try {
            strURl = getUrlPlayerBeatHeart(mPandaApp, strUrl, strBitrate, strRid, strBaseVr, strAvgVr, strMaxVr);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SendRequest(strURl);
    }

    /**
     * Stall time and count are passed on as strings, so the caller decides their units and
     * formatting.
     */
    @Override
    public void PlayerCartoun(String strUrl, String strCartounTime, String strCartounNum, String strBitrate, String strRid) {
        String strURl = null;
        try {
            strURl = getUrlPlayerCartoun(mPandaApp, strUrl, strCartounTime, strCartounNum, strBitrate, strRid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SendRequest(strURl);
    }

    /**
     * The CDN comes second here but last in the builder's parameter list, so the call reorders
     * them to match; the room id travels in between.
     */
    @Override
    public void ClientResourceDownload(String strUrl, String strCDN, String strRid) {
        String strURL = null;
        try {
            strURL = getUrlClientResourceDownload(mPandaApp, strUrl, strRid, strCDN);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SendRequest(strURL);
    }

    /**
     * Only stores the value; nothing is sent until the next HeartBeat call places it in the rs
     * slot.
     */
    @Override
    public void setResoluetion(String strResoluetion) {
        mstrResolvePower = strResoluetion;
    }

    /**
     * These later message ids have a three-digit suffix, unlike the four-digit ones above, and go
     * to getUrlParams unchanged.
     */
    @Override
    public void secretMsgClick(String location) {
        String strURl = getUrlParams(mPandaApp, "zbj021", location);
        SendRequest(strURl);
    }

    @Override
    public void receiveBamboo(String location) {
        String strURl = getUrlParams(mPandaApp, "zbj022", location);
        SendRequest(strURl);
    }

    @Override
    public void screenShotShare(String location) {
        String strURl = getUrlParams(mPandaApp, "zbj023", location);
        SendRequest(strURl);
    }

    @Override
    public void modifyNickname(String location) {
        String strURl = getUrlParams(mPandaApp, "zbj024", location);
        SendRequest(strURl);
    }

    @Override
    public void quickSpeak(String location) {
        String strURl = getUrlParams(mPandaApp, "zbj025", location);
        SendRequest(strURl);
    }

    /**
     * The ids here do not follow method order: the user list item sends zbj027 and the guard
     * button below sends zbj026.
     */
    @Override
    public void userListItemClick(String location) {
        String strURl = getUrlParams(mPandaApp, "zbj027", location);
        SendRequest(strURl);
    }

    @Override
    public void guardBtnClick(String location) {
        String strURl = getUrlParams(mPandaApp, "zbj026", location);
        SendRequest(strURl);
    }
}
