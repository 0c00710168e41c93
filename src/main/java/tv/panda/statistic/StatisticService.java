/*
 * Routes the app's statistics calls to StatisticsSdk senders picked by index, to StatManager and
 * to DeviceIdManager. init is the setup path: it sets up device ids and StatManager, binds users
 * on senders 1, 4, 5 and 7, and stores version, platform, channel and network as common parameters
 * on sender 5. setOnConfigListener has to come before init, because init passes the listener value
 * it holds at that moment into the StatManager parameter provider. Each report method builds a
 * fresh map, adds the current network type where needed, and hands it to one sender. Shared state
 * is limited to the static instance, the config listener field and StatisticsSdk's own static
 * setters.
 */
package tv.panda.statistic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import tv.panda.rbi.StatManager;
import tv.panda.rbi.device.ParamProvider;
import tv.panda.statistic.device.DeviceIdManager;
import tv.panda.statistic.telravel.StatisticsSdk;
import tv.panda.statistic.telravel.c.RbiUrls;
import tv.panda.statistic.telravel.sender.TimerSender;
import tv.panda.statistic.telravel.utils.BaseUtils;
import tv.panda.statistic.telravel.utils.StatisticsUrlBuilder;
import tv.panda.utils.NetworkUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.IStatisticService;
import tv.panda.videoliveplatform.callback.DeviceInfoProvider;
import tv.panda.videoliveplatform.callback.StatisticsParams;

public class StatisticService implements IStatisticService {
    /**
     * Created by getInstance on its first call with a plain null test and returned unchanged
     * afterwards.
     */
    private static IStatisticService instance;

    /**
     * These static setters forward to StatisticsSdk's static setters and touch no field of this
     * class, so they need no instance.
     */
    public static void setSource(String source) {
        StatisticsSdk.setSource(source);
    }

    public static void setType(String rbiType) {
        StatisticsSdk.setType(rbiType);
    }

    /**
     * The click being reported travels as the product (pdt) of the play report.
     */
    public static void setClickTrace(String trace) {
        setPdt(trace);
    }

    /**
     * Goes through the same StatisticsSdk.setType call as setType.
     */
    public static void setClickState(String state) {
        setType(state);
    }

    /**
     * The product set here is cleared to an empty string by sendPlayReport once its report is
     * handed to sender 0.
     */
    public static void setPdt(String pdt) {
        StatisticsSdk.setProduct(pdt);
    }

    public static IStatisticService getInstance() {
        if (instance == null) {
            instance = new StatisticService();
        }
        return instance;
    }

    /**
     * Runs initStatistic first, then reportInit and reportTime to bind users, then reportAppInfo
     * for the common parameters, and initContext last. reportTime binds the signed-in user's rid,
     * read from getUserInfo without a null check, with time 0.
     */
    @Override
    public void init(AppServices pandaSdk, Context context) {
        pandaSdk.getNetService();
        initStatistic(context, pandaSdk.getNetService().getOkHttpClient(context), pandaSdk.getAppMetaInfoService().getChannel(), pandaSdk.getAppMetaInfoService().getPlatform(), configListener);
        reportInit(pandaSdk);
        reportTime(pandaSdk, String.valueOf(pandaSdk.getAccountService().getUserInfo().rid), 0);
        reportAppInfo(pandaSdk, String.valueOf(pandaSdk.getAppMetaInfoService().getVersionCode()), pandaSdk.getAppMetaInfoService().getPlatform(), pandaSdk.getAppMetaInfoService().getChannel());
        initContext(context);
    }

    /**
     * Read only by init, which passes its current value to initStatistic; a listener set after
     * init does not reach the ParamProvider created there.
     */
    DeviceInfoProvider configListener;

    @Override
    public void setOnConfigListener(DeviceInfoProvider onConfigListener) {
        this.configListener = onConfigListener;
    }

    /**
     * init telravel.
     */
    public void initStatistic(Context context, OkHttpClient httpClient, String channel, String platform, final DeviceInfoProvider onConfigListener) {
        // Device ids are set up before StatManager with the same OkHttpClient. StatManager
        // receives the application context rather than the given one, plus the icon_name string
        // resource.
        DeviceIdManager.getInstance().init(context, httpClient);
        // Each provider method asks the listener captured at init time on every call. When no
        // listener was given, it falls back to "" for uid and extra and to "UnKnow" for network.
        StatManager.getInstance().init(context.getApplicationContext(), httpClient, channel, platform, context.getString(R.string.icon_name), new ParamProvider() {
            @Override
            public String getUid() {
                String uid = "";
                if (onConfigListener != null) {
                    uid = onConfigListener.getUid();
                }
                return uid;
            }

            // The extra field carries the listener's ISP value.
            @Override
            public String getExtra() {
                String isp = "";
                if (onConfigListener != null) {
                    isp = onConfigListener.getIsp();
                }
                return isp;
            }

            @Override
            public String getNetwork() {
                String network = "UnKnow";
                if (onConfigListener != null) {
                    network = onConfigListener.getNetwork();
                }
                return network;
            }
        });
    }

    /**
     * 上报直播状态
     */

    @Override
    public void setLiveListener(AppServices pandaSdk, String uid, final StatisticsParams onlisten) {
        // Binds the given uid with time 0 on sender 3, the sender that startOnlineReport,
        // reportLiveAction and reportLiveBuffer use, then replaces its stats provider.
        StatisticsSdk.selectSender(3).bindUser(pandaSdk.getApplication(), uid, 0);
        // Each provider method forwards one value from onlisten at call time. When onlisten is
        // null, getVrSpeed, getCurrentUrl and getStrNum return null and getResolution returns "".
        // The other three string methods return "0", both long methods return 0, and getExtraStats
        // returns a new empty map.
        StatisticsSdk.selectSender(3).setListener(new TimerSender.StatsProvider() {
            @Override
            public String getVrSpeed() {
                return onlisten != null ? onlisten.getAppId() : null;
            }

            @Override
            public String getCurrentUrl() {
                return onlisten != null ? onlisten.getAppVersion() : null;
            }

            @Override
            public String getResolution() {
                return onlisten != null ? onlisten.getExtra() : "";
            }

            @Override
            public String getStrNum() {
                return onlisten != null ? onlisten.getChannelId() : null;
            }

            @Override
            public long getTcpSpeed() {
                return onlisten != null ? onlisten.getTimestamp() : 0;
            }

            @Override
            public long getTrafficBytes() {
                return onlisten != null ? onlisten.getDuration() : 0;
            }

            @Override
            public String getSdkVersion() {
                return onlisten != null ? onlisten.getRoomId() : "0";
            }

            @Override
            public String getP2pUrl() {
                return onlisten != null ? onlisten.getUserId() : "0";
            }

            @Override
            public String getSdkType() {
                return onlisten != null ? onlisten.getSessionId() : "0";
            }

            @Override
            public Map getExtraStats() {
                return onlisten != null ? onlisten.getParams() : new HashMap();
            }
        });
    }


    /**
     * 初始化各发送器的用户
     */
    public void reportInit(AppServices pandaSdk) {
        // Senders 5, 4 and 7 start with the user "0" and time 0. setUid later adds a uid only as a
        // common parameter of sender 5 and does not rebind.
        StatisticsSdk.selectSender(5).bindUser(pandaSdk.getApplication(), "0", 0);
        StatisticsSdk.selectSender(4).bindUser(pandaSdk.getApplication(), "0", 0);
        StatisticsSdk.selectSender(7).bindUser(pandaSdk.getApplication(), "0", 0);
    }

    /**
     * 重新设置用户Uid
     */
    public void reportTime(AppServices pandaSdk, String uid, int time) {
        // Only sender 1, the sender every event-report method here uses, is bound to the given uid
        // and time.
        StatisticsSdk.selectSender(1).bindUser(pandaSdk.getApplication(), uid, time);
    }

    /**
     * 事件上报
     *
     * @param location 上报位置
     * @param msgId    需要上报的事件
     */
    @Override
    public void reportSimpleEvent(AppServices pandaSdk, String location, String msgId) {
        // Passes null source and type, which reportEventWithStyle turns into empty strings, and an
        // empty style, so type ends up "".
        reportEvent(pandaSdk, location, msgId, "", null, null);
    }

    /**
     * 事件上报
     *
     * @param location 上报位置
     * @param msgId    需要上报的事件
     */
    @Override
    public void reportSourceEvent(AppServices pandaSdk, String location, String msgId, String source, String type) {
        // Unlike reportEventWithStyle, this puts source and type in unchanged even when null. It
        // also reads the rid without null checks on the account service or user info.
        Map<String, String> value = new HashMap();
        value.put(StatisticsSdk.locationKey, location);
        value.put(StatisticsSdk.msgIdKey, msgId);
        value.put("name", "");
        value.put("source", source);
        value.put("type", type);
        value.put("Uid", String.valueOf(pandaSdk.getAccountService().getUserInfo().rid));
        StatisticsSdk.selectSender(1).sendEvent(value);
    }

    /**
     * 事件上报
     *
     * @param location 上报位置
     * @param msgId    需要上报的事件
     * @param name     自定义字段
     */


    @Override
    public void reportNamedEvent(AppServices pandaSdk, String location, String msgId, String name) {
        // Same as reportSimpleEvent but keeps the name; null source and type become "" further
        // down.
        reportEvent(pandaSdk, location, msgId, name, null, null);
    }

    public void reportEvent(AppServices pandaSdk, String location, String msgId, String name, String source, String type) {
        reportEventWithStyle(pandaSdk, location, msgId, name, source, type, "");
    }

    /**
     * Builds the map for sender 1. Location, msgId and name go in as given, source and type are
     * normalised to "" when null or empty, and style is appended to type as a query fragment.
     */
    public void reportEventWithStyle(AppServices pandaSdk, String location, String msgId, String name, String source, String type, String style) {
        Map<String, String> value = new HashMap();
        value.put(StatisticsSdk.locationKey, location);
        value.put(StatisticsSdk.msgIdKey, msgId);
        value.put("name", name);
        value.put("source", TextUtils.isEmpty(source) ? "" : source);
        type = TextUtils.isEmpty(type) ? "" : type;
        // Example: type "list" with style "grid" gives "list&style=grid". Type null with style
        // "grid" gives "&style=grid". An empty style leaves type unchanged.
        type = TextUtils.isEmpty(style) ? type : type + "&style=" + style;
        value.put("type", type);
        // Uid stays "" when the app, its account service or the user info is null; otherwise it is
        // the rid as text.
        String rid = "";
        if (pandaSdk != null && pandaSdk.getAccountService() != null && pandaSdk.getAccountService().getUserInfo() != null) {
            rid = String.valueOf(pandaSdk.getAccountService().getUserInfo().rid);
        }
        value.put("Uid", rid);
        StatisticsSdk.selectSender(1).sendEvent(value);
    }

    /**
     * 直播事件上报
     */
    @Override
    public void startOnlineReport(AppServices pandaSdk, String rid, String url, String vr, String res) {
        // max_vr, avg_vr and base_vr are always 0 here, and the network type is taken once at call
        // time.
        Map<String, Object> value = new HashMap();
        value.put("rid", rid);
        value.put("current_url", url);
        value.put("type", "online");
        value.put("network", getNetworkType(pandaSdk.getApplication()));
        value.put("max_vr", 0);
        value.put("avg_vr", 0);
        value.put("base_vr", 0);
        // Unlike the other live reports, this one goes through sendEventDelayed with 120000 as the
        // delay; stopOnlineReport stops this same sender.
        StatisticsSdk.selectSender(3).sendEventDelayed(value, 120000);
    }

    /**
     * 停止直播上报
     */
    @Override
    public void stopOnlineReport() {
        // Stops sender 3 as a whole, which is also the sender reportLiveAction and
        // reportLiveBuffer use.
        StatisticsSdk.selectSender(3).stop();
    }

    /**
     * 事件上报
     */
    @Override
    public void reportLiveAction(AppServices pandaSdk, String rid, String url, String vr, String er, String res, String rt, String p2purl) {
        // Same shape as the online report, but tagged "action", sent at once, and with vr, er,
        // res, rt and p2purl added as given.
        Map<String, Object> value = new HashMap();
        value.put("rid", rid);
        value.put("current_url", url);
        value.put("vr", vr);
        value.put("er", er);
        value.put("type", "action");
        value.put("res", res);
        value.put("rt", rt);
        value.put("network", getNetworkType(pandaSdk.getApplication()));
        value.put("max_vr", 0);
        value.put("avg_vr", 0);
        value.put("base_vr", 0);
        value.put("p2purl", p2purl);
        StatisticsSdk.selectSender(3).sendEvent(value);
    }

    /**
     * 事件上报
     */
    @Override
    public void reportLiveBuffer(AppServices pandaSdk, long length, String rid, String url, String vr, String res, String p2purl) {
        // bt carries the buffer length as a long. The map is tagged "buffer" and otherwise matches
        // reportLiveAction without er and rt.
        Map<String, Object> value = new HashMap();
        value.put("bt", length);
        value.put("rid", rid);
        value.put("current_url", url);
        value.put("vr", vr);
        value.put("type", "buffer");
        value.put("res", res);
        value.put("network", getNetworkType(pandaSdk.getApplication()));
        value.put("max_vr", 0);
        value.put("avg_vr", 0);
        value.put("base_vr", 0);
        value.put("p2purl", p2purl);
        StatisticsSdk.selectSender(3).sendEvent(value);
    }

    /**
     * 设置公共参数
     */
    public void reportAppInfo(AppServices pandaSdk, String version, String platform, String channel) {
        // These become common parameters on sender 5. The network value is the one read during
        // this call.
        HashMap<String, Object> info = new HashMap();

        info.put("version", version);
        info.put("platform", platform);
        info.put("channel", channel);
        info.put("network", getNetworkType(pandaSdk.getApplication()));
        StatisticsSdk.selectSender(5).addCommonParams(info);
    }

    /**
     * 设置公共参数 uid
     */
    @Override
    public void setUid(int uid) {
        // uid goes in as an Integer, while reportAppInfo stores strings; both maps are added to
        // sender 5's common parameters.
        HashMap<String, Object> info = new HashMap();
        info.put("uid", uid);
        StatisticsSdk.selectSender(5).addCommonParams(info);
    }

    @Override
    public void sendScreenEvent() {
        // Sends an empty map on sender 5, so the event carries no fields of its own.
        StatisticsSdk.selectSender(5).sendEvent(new HashMap());
    }

    /**
     * 上报房间和来源
     */
    @Override
    public void startScreenReport(AppServices pandaSdk, String roomid, String referer) {
        // A null or empty referer is stored as "", so the key is always present; roomid is stored
        // as given.
        HashMap<String, Object> info = new HashMap();

        info.put("roomid", roomid);
        if (!TextUtils.isEmpty(referer)) {
            info.put("referer", referer);
        } else {
            info.put("referer", "");
        }
        // A delay of 0 is passed; stopScreenReport stops this same sender 5.
        StatisticsSdk.selectSender(5).sendEventDelayed(info, 0);
    }

    /**
     * 结束上报
     */
    @Override
    public void stopScreenReport() {
        StatisticsSdk.selectSender(5).stop();
    }

    /**
     * 上传打点数据
     */
    @Override
    public void reportPlayStatus(AppServices pandaSdk, String uid, String rid, String ip, String st, String retry, String videost, String cause, String errcode) {
        // All values go in as given except network, which is computed here. Sender 4 was bound to
        // user "0" by reportInit.
        HashMap<String, Object> info = new HashMap();

        info.put("rid", rid);
        info.put("ip", ip);
        info.put("st", st);
        info.put("network", getNetworkType(pandaSdk.getApplication()));
        info.put("uid", uid);
        info.put("retry", retry);
        info.put("videost", videost);
        info.put("cause", cause);
        info.put("errcode", errcode);

        StatisticsSdk.selectSender(4).sendEvent(info);
    }

    @Override
    public void reportEventByLocation(AppServices iPandaApp, String msgid, String location) {
        // A null app or an empty msgid ends the call with nothing sent. A null location is treated
        // as empty, which leaves location at "-1".
        if (iPandaApp == null || TextUtils.isEmpty(msgid))
            return;

        if (location == null)
            location = "";

        Map<String, String> value = new HashMap();
        String[] params = location.split("&");
        StringBuilder sb = new StringBuilder();
        // location is reused to hold the result: "-1" unless a bare token or a location-key pair
        // sets it.
        location = "-1";
        for (String param : params) {
            if (!TextUtils.isEmpty(param.trim())) {
                String[] strings = param.split("=");
                // split drops trailing empty strings, so "x=" yields one part and sets location to
                // "x". "a=b=c" yields three parts and is kept as an extra. A bare token later in
                // the string replaces an earlier one.
                if (strings.length == 1)
                    location = strings[0];
                else if (strings.length != 2)
                    sb.append("&").append(param);
                else {
                    // Only the location key, type, name and source are lifted out; any other pair
                    // is appended back with a leading &.
                    if (StatisticsSdk.locationKey.equals(strings[0]))
                        location = strings[1];
                    else if ("type".equals(strings[0]))
                        value.put("type", strings[1]);
                    else if ("name".equals(strings[0]))
                        value.put("name", strings[1]);
                    else if ("source".equals(strings[0]))
                        value.put("source", strings[1]);
                    else
                        sb.append("&").append(param);
                }
            }
        }

        // Example: "home&type=click&x=1&a=b=c" gives location "home&x=1&a=b=c" and type "click".
        // Without the bare "home" it would be "-1&x=1&a=b=c".
        location += sb.toString();
        value.put(StatisticsSdk.locationKey, location);
        value.put(StatisticsSdk.msgIdKey, msgid);
        value.put("Uid", String.valueOf(iPandaApp.getAccountService().getUserInfo().rid));
        StatisticsSdk.selectSender(1).sendEvent(value);
    }

    /**
     * 状态上报
     */
    @Override
    public void reportGrantStatus(String roomid, String msgid, String status, String grant) {
        // Sent at once on sender 7, which reportInit binds to user "0"; all four values go in as
        // given.
        HashMap<String, Object> info = new HashMap<String, Object>();
        info.put("roomid", roomid);
        info.put("status", status);
        info.put("msgid", msgid);
        info.put("grant", grant);
        StatisticsSdk.selectSender(7).sendEvent(info);
    }

    @Override
    public String getNetworkType(Context context) {
        ConnectivityManager ConnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mActiveInfo = ConnMgr.getActiveNetworkInfo();

        // No active network, or one that is not available, gives "UNKNOWN". "NO" comes only from a
        // NET_NO state on an active, available network, and any state not listed also maps to
        // "UNKNOWN".
        if (mActiveInfo != null && mActiveInfo.isAvailable()) {
            NetworkUtil.NetState netState = NetworkUtil.getNetState(mActiveInfo);

            if (netState == NetworkUtil.NetState.NET_NO) {
                return "NO";
            } else if (netState == NetworkUtil.NetState.NET_WIFI) {
                return "WIFI";
            } else if (netState == NetworkUtil.NetState.NET_2G) {
                return "2G";
            }else if (netState == NetworkUtil.NetState.NET_3G) {
                return "3G";
            }else if (netState == NetworkUtil.NetState.NET_4G) {
                return "4G";
            } else if (netState == NetworkUtil.NetState.NET_UNKNOWN) {
                return "UNKNOWN";
            }else {
                return "UNKNOWN";
            }
        }
        else {
            return "UNKNOWN";
        }
    }

    public void initContext(Context context) {
        // Called last in init, after DeviceIdManager.init has already received a context.
        DeviceIdManager.getInstance().setContext(context);
    }

    @Override
    public void sendOnlineReport(Context context, AppServices pandaSdk) {
        // Sender 0 is not bound anywhere in this class. The report gets the HTTP client, the rid,
        // an empty room id and the app metadata as arguments.
        StatisticsSdk.selectSender(0).reportOnline(context, pandaSdk.getNetService().getOkHttpClient(context), pandaSdk.getAccountService().getUserInfo().rid, "", pandaSdk.getAppMetaInfoService().getChannel(), pandaSdk.getAppMetaInfoService().getPlatform(),
                String.valueOf(pandaSdk.getAppMetaInfoService().getVersionCode()), getNetworkType(context));
    }


    @Override
    public void sendPlayReport(Context context, AppServices pandaSdk) {
        StatisticsSdk.selectSender(0).reportPlay(context, pandaSdk.getNetService().getOkHttpClient(context), pandaSdk.getAccountService().getUserInfo().rid, "", pandaSdk.getAppMetaInfoService().getChannel(), pandaSdk.getAppMetaInfoService().getPlatform(),
                String.valueOf(pandaSdk.getAppMetaInfoService().getVersionCode()), getNetworkType(context));
        // Clears the product after each play report, so a value from setPdt or setClickTrace does
        // not stay set for later play reports.
        StatisticsSdk.setProduct("");
    }

    /**
     * 推送日志
     */
    @Override
    public void reportStartupRequest(Context context, AppServices pandaSdk) {
        // Goes through sendStartupRequest, which builds its URL with buildStartupLogUrl.
        // reportStartupLog goes through sendStartupLog and buildStartupUrl. Both read the rid
        // without null checks.
        sendStartupRequest(context, pandaSdk.getAccountService().getUserInfo().rid, "", pandaSdk.getAppMetaInfoService().getChannel(), pandaSdk.getAppMetaInfoService().getPlatform(),
                String.valueOf(pandaSdk.getAppMetaInfoService().getVersionCode()), getNetworkType(context));
    }

    @Override
    public void reportStartupLog(Context context, AppServices pandaSdk) {
        sendStartupLog(context, pandaSdk.getAccountService().getUserInfo().rid, "", pandaSdk.getAppMetaInfoService().getChannel(), pandaSdk.getAppMetaInfoService().getPlatform(),
                String.valueOf(pandaSdk.getAppMetaInfoService().getVersionCode()), getNetworkType(context));
    }


    /**
     * 推送日志
     */
    public void sendStartupRequest(Context context, int uid, String roomid, String channel, String platform, String version, String network) {
        // Identifiers are set up and the URL built on the calling thread. Only the request runs on
        // a new thread, with a null StringBuffer, and nothing waits for that thread or reads its
        // outcome.
        StatisticsUrlBuilder.initIdentifiers(context);
        final String strUrl = buildStartupLogUrl(context, uid, roomid, channel, platform, version, network);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceIdManager.getInstance().getRequester().request(strUrl, (StringBuffer) null);
            }
        });
        thread.start();
    }

    public void sendStartupLog(Context context, int uid, String roomid, String channel, String platform, String version, String network) {
        // Same flow as sendStartupRequest; only the URL builder differs.
        StatisticsUrlBuilder.initIdentifiers(context);
        final String strUrl = buildStartupUrl(context, uid, roomid, channel, platform, version, network);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceIdManager.getInstance().getRequester().request(strUrl, (StringBuffer) null);
            }
        });
        thread.start();
    }

    /**
     * Both builders pass the same fixed "startup" argument and an empty string after roomid; only
     * the path appended to RbiUrls.BASE_URL differs.
     */
    public static String buildStartupUrl(Context context, int uid, String roomid, String channel, String platform, String version, String network) {
        // fetchDeviceId runs before BaseUtils.getDeviceIdHash is read for the URL.
        StatisticsUrlBuilder.fetchDeviceId(context);
        String strUrl = StatisticsUrlBuilder.assembleUrl(RbiUrls.BASE_URL + RbiUrls.STARTUP_PATH, uid, BaseUtils.getDeviceIdHash(context), roomid, "", "startup", channel, platform, version, network, context.getPackageName());
        return strUrl;
    }

    public static String buildStartupLogUrl(Context context, int uid, String roomid, String channel, String platform, String version, String network) {
        // Same arguments as buildStartupUrl, with RbiUrls.STARTUP_LOG_PATH as the path.
        StatisticsUrlBuilder.fetchDeviceId(context);
        String strUrl = StatisticsUrlBuilder.assembleUrl(RbiUrls.BASE_URL + RbiUrls.STARTUP_LOG_PATH, uid, BaseUtils.getDeviceIdHash(context), roomid, "", "startup", channel, platform, version, network, context.getPackageName());
        return strUrl;
    }
}
