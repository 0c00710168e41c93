/*
 * Runs on IntentService's worker thread. onHandleIntent fetches the host list from config and
 * falls back to a fixed five-host list when that returns null, then passes the list to
 * runDiagnose. runDiagnose probes a gateway entry plus each host and fetches each request URL.
 * Every step is sent as a package-restricted log broadcast while a JSON string is concatenated;
 * that string is reported through PandaConfigBiz before the end broadcast goes out. The volatile
 * destroyed flag, set by onDestroy on the main thread, is polled between steps so that a stopped
 * service returns early without the end broadcast.
 */
package tv.panda.live.panda.networkmonitor.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.LDNetDiagnoService.LDNetTraceRoute;

import java.util.ArrayList;

import tv.panda.live.biz.config.PandaConfigBiz;
import tv.panda.live.biz.bean.stream.HostListInfo;
import tv.panda.live.biz.xingyan.XYBiz;
import tv.panda.live.log.Logger;
import tv.panda.live.util.DeviceInfoUtil;
import tv.panda.mob.networkediagnose.utils.AppVersionUtils;
import tv.panda.mob.networkediagnose.utils.DeviceUtils2;
import tv.panda.mob.networkediagnose.utils.HttpUtils2;
import tv.panda.mob.networkediagnose.utils.NetworkUtils;
import tv.panda.mob.networkediagnose.utils.PingOutcome;
import tv.panda.mob.networkediagnose.utils.PingUtils;
import tv.panda.mob.networkediagnose.utils.ProbeManager;
import tv.panda.statistic.telravel.utils.BaseUtils;
import tv.panda.stream.LiveStreamManager;

/**
 * Runs network diagnostics (DNS, ping, TCP, traceroute, HTTP) for a host list,
 * broadcasts the log lines and reports the collected result.
 */
public class NetworkMonitorService extends IntentService {
    /**
     * Log broadcast: carries one log fragment in the NETWORK_DIAGNOSE_RESULT extra.
     */
    public static final String ACTION_NETWORK_DIAGNOSE_LOG
            = "tv.panda.mob.networkediagnose.service.ACTION_NETWORK_DIAGNOSE_LOG";

    /**
     * End broadcast: sent with no extras, and only after the whole run and the report complete
     * while the service is still alive.
     */
    public static final String ACTION_NETWORK_DIAGNOSE_END
            = "tv.panda.mob.networkediagnose.service.ACTION_NETWORK_DIAGNOSE_END";

    public static final String NETWORK_DIAGNOSE_RESULT = "log";

    /**
     * Each call queues another intent; IntentService handles queued intents one after another on
     * its single worker thread.
     */
    public static void startMonitor(Context context) {
        Intent tIntent = new Intent(context, NetworkMonitorService.class);
        context.startService(tIntent);
    }

    public static void stopMonitor(Context context) {
        Intent tIntent = new Intent(context, NetworkMonitorService.class);
        context.stopService(tIntent);
    }
    private Handler mainHandler;


    @Override
    public void onCreate() {
        super.onCreate();
        Logger.warn("ServerReachableService", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set first so the worker thread, which polls this flag between steps, stops at its next
        // check; the traceroute and probe singletons are reset afterwards.
        destroyed = true;
        Logger.warn("ServerReachableService", "onDestroy");
        LDNetTraceRoute.resetInstance();
        ProbeManager.getInstance().release();
    }

    public NetworkMonitorService() {
        super("ServerReachableTestService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mainHandler = new Handler(Looper.myLooper());

        String tRid = LiveStreamManager.getInstance().getRoomId();
        String curToken = LiveStreamManager.getInstance().getTokenInfo().ptToken;
        String version = DeviceInfoUtil.getVersion(getApplicationContext());
        String pl = DeviceInfoUtil.getPlatformName();

        HostListInfo hostlistInfo = null;

        // A null result switches to the built-in host list. That list has an empty requests list,
        // so the report then ends with an empty requests array.
        hostlistInfo = PandaConfigBiz.getInstance().fetchToken(getApplicationContext(), "hostList", (XYBiz.EmptyCallback) null);
        if (hostlistInfo == null) {

            hostlistInfo = new HostListInfo();
            hostlistInfo.hosts = new ArrayList<>();
            HostListInfo.HostInfo2 h1 = new HostListInfo.HostInfo2();
            h1.port = 5;
            h1.sslPort = 443;
            h1.ssl = true;
            h1.host = "api.m.live.example";
            hostlistInfo.hosts.add(h1);
            HostListInfo.HostInfo2 h2 = new HostListInfo.HostInfo2();
            h2.port = 5;
            h2.sslPort = 443;
            h2.ssl = true;
            h2.host = "online.live.example";
            hostlistInfo.hosts.add(h2);
            HostListInfo.HostInfo2 h3 = new HostListInfo.HostInfo2();
            h3.port = 5;
            h3.sslPort = 443;
            h3.ssl = true;
            h3.host = "api.homer.live.example";
            hostlistInfo.hosts.add(h3);
            HostListInfo.HostInfo2 h4 = new HostListInfo.HostInfo2();
            h4.port = 5;
            h4.sslPort = 443;
            h4.ssl = true;
            h4.host = "wukong.gate.live.example";
            hostlistInfo.hosts.add(h4);
            HostListInfo.HostInfo2 h5 = new HostListInfo.HostInfo2();
            h5.port = 5;
            h5.sslPort = 443;
            h5.ssl = true;
            h5.host = "www.baidu.com";
            hostlistInfo.hosts.add(h5);

            hostlistInfo.requests = new ArrayList<>();
            runDiagnose(hostlistInfo);

        } else {
            runDiagnose(hostlistInfo);
        }
    }

    private void runDiagnose(HostListInfo hostlistInfo) {
        if (hostlistInfo != null) {
            // The report is one JSON object built by string concatenation, in this order: device
            // fields, then the hosts array, then the requests array.
            String result = "{";
            String device = DeviceUtils2.getBrand() + ":" + DeviceUtils2.getModel() + "\n";
            String system = "Android" + DeviceUtils2.getSystemVersion() + "\n";
            String connect = NetworkUtils.getNetworkType().getName() + "\n";
            String version = AppVersionUtils.getVersionName(getApplicationContext()) + "\n";
            String guid = BaseUtils.getGuid(getApplicationContext()) + "\n";
            String dns = NetworkUtils.getDns() + "\n";

            // The log line adds the brand and takes guid from BaseUtils, while the JSON takes guid
            // from DeviceUtils2.
            broadcastLog("device:" + device + "system:" + system + "connect:" + connect + "version:" + version + "guid:" + guid + "dns:" + dns);

            result += "\"device\":\"" + DeviceUtils2.getModel() + "\"" + ",";
            result += "\"system\":\"" + DeviceUtils2.getSystemVersion() + "\"" + ",";
            result += "\"connect\":\"" + NetworkUtils.getNetworkType().getName() + "\"" + ",";
            result += "\"version\":\"" + AppVersionUtils.getVersionName(getApplicationContext()) + "\"" + ",";
            result += "\"guid\":\"" + DeviceUtils2.getGuid() + "\"" + ",";
            result += "\"dns\":\"" + NetworkUtils.getDns() + "\"" + ",";

            // A pseudo-host named gateway is inserted at index 0 of the caller's list, so it is
            // probed first. Its address comes from NetworkUtils.getGateway instead of DNS, and
            // only its port is set here.
            HostListInfo.HostInfo2 h3 = new HostListInfo.HostInfo2();
            h3.port = 5;
            h3.host = "gateway";
            if (hostlistInfo.hosts != null) {
                hostlistInfo.hosts.add(0, h3);
                result += "\"hosts\":[";

                for (int i = 0; i < hostlistInfo.hosts.size(); i++) {
                    // These checks let a stop end the run between steps; any early return skips
                    // the report and the end broadcast.
                    if (destroyed) {
                        return;
                    }
                    HostListInfo.HostInfo2 host = hostlistInfo.hosts.get(i);
                    result += "{";
                    boolean isGateway = false;
                    String iip = null;
                    if (host.host.equals("gateway")) {
                        isGateway = true;
                        iip = NetworkUtils.getGateway();
                    } else {
                        iip = NetworkUtils.resolveHost(host.host);
                    }
                    broadcastLog("\ndns resolve " + host.host + " result " + iip + "\n");
                    // For a real host the name is resolved a second time here instead of reusing
                    // iip.
                    result += "\"ip\":\"" + (isGateway ? iip : NetworkUtils.resolveHost(host.host)) + "\"," ;
                    if (destroyed) {
                        return;
                    }
                    // Ping runs only for a positive port; the gateway is pinged by its IP and
                    // other hosts by name. If both error and output are non-empty, a ping entry is
                    // written for each.
                    if (host.port > 0) {
                        result += "\"url\":\"" + host.host + "\"";
                        PingOutcome.Result hh = PingUtils.ping(isGateway ? iip : host.host, host.port);
                        if (!TextUtils.isEmpty(hh.error)) {
                            broadcastLog("PING HOST:" + host.host + " FAILURE:" + hh.error + "\n");
                            result += ",\"ping\":\"" + jsonEscape(hh.error) + "\"";
                        }
                        if (!TextUtils.isEmpty(hh.output)) {
                            broadcastLog("PING HOST:" + host.host + " SUCCEED\n" + hh.output + "\n");
                            // Example: the output line1, CR, LF, line2, LF becomes line1|line2|
                            // once newlines become | and carriage returns are removed, before
                            // escaping.
                            String pingresult = hh.output.replace("\n", "|");
                            pingresult = pingresult.replace("\r", "");
                            result += ",\"ping\":\"" + jsonEscape(pingresult) + "\"";
                        }
                    }

                    if (destroyed) {
                        return;
                    }
                    // TCP connect test on sslPort; the log line and the JSON value carry the same
                    // succeeded or failed sentence.
                    if (host.sslPort > 0) {
                        result += ",";
                        if (NetworkUtils.canConnect(host.host, host.sslPort)) {
                            broadcastLog("Connection to " + host.host + " port " + host.sslPort + " succeeded\n");
                            result += "\"tcp\":\"Connection to " + host.host + " port " + host.sslPort + " succeeded" + "\"";
                        } else {
                            broadcastLog("Connection to " + host.host + " port " + host.sslPort + " failed\n");
                            result += "\"tcp\":\"Connection to " + host.host + " port " + host.sslPort + " failed" + "\"";
                        }
                    }

                    // traceResult is a field because the anonymous listener appends to it; it is
                    // cleared for each host.
                    traceResult = "";
                    if (host.ssl) {
                        result += ",";
                        LDNetTraceRoute tPingRouter = LDNetTraceRoute.getInstance();
                        broadcastLog("TRACEROUTE HOST:" + host.host + "\n");
                        tPingRouter.initListenter(new LDNetTraceRoute.LDNetTraceRouteListener() {
                            @Override
                            public void OnNetTraceUpdated(String s) {
                                if (s != null) {
                                    // Fragments containing a timing or the timeout marker get a
                                    // newline, so each hop lands on its own line in the activity's
                                    // log.
                                    if (s.contains("ms") || s.contains("***")) {
                                        s += "\n";
                                    }

                                    traceResult += s;
                                    broadcastLog(s);
                                }
                            }

                            @Override
                            public void OnNetTraceFinished() {
                            }
                        });

                        if (destroyed) {
                            return;
                        }

                        // traceResult is read as soon as startTraceRoute returns, so the JSON
                        // holds only the updates delivered by then.
                        tPingRouter.startTraceRoute(host.host);


                        // Newlines become |, as with the ping output; this text is not passed
                        // through jsonEscape.
                        traceResult = traceResult.replace("\n","|");
                        result += "\"traceroute\":\"" + traceResult + "\"";
                    }
                    result += "}";
                    // A comma separates host objects but is omitted after the last one; the
                    // requests loop uses the same rule.
                    if (i != hostlistInfo.hosts.size() - 1) {
                        result += ",";
                    }
                }
                result += "],";
            }

            if (destroyed) {
                return;
            }


            if (hostlistInfo.requests != null) {
                result += "\"requests\":[";

                for (int i = 0; i < hostlistInfo.requests.size(); i++) {
                    if (destroyed) {
                        return;
                    }
                    String request = hostlistInfo.requests.get(i);
                    result += "{";
                    result += "\"url\":\"" + jsonEscape(request) + "\",";
                    // Each request URL is fetched in turn. Code and body go into both the log and
                    // the JSON, and only url and body are escaped.
                    HttpUtils2.HttpResponse response = HttpUtils2.fetch(request);
                    broadcastLog("ADDRESS:" + request + " RESPONSECODE:" + response.code + " BODY:" + response.body + "\n");
                    result += "\"code\":\"" + response.code + "\",";
                    result += "\"data\":\"" + jsonEscape(response.body) + "\"}";
                    if (i != hostlistInfo.requests.size() - 1) {
                        result += ",";
                    }
                }
                result += "]";
            }

            result += "}";

            if (destroyed) {
                return;
            }

            String tRid = LiveStreamManager.getInstance().getRoomId();
            String address = LiveStreamManager.getInstance().getStreamInfo().address;
            String curToken = LiveStreamManager.getInstance().getTokenInfo().ptToken;
            DeviceInfoUtil.getVersion(getApplicationContext());
            String pl = DeviceInfoUtil.getPlatformName();


            // The complete JSON is reported under upHostListRes with the current room id; the end
            // broadcast follows only if the service is still alive after this call.
            PandaConfigBiz.getInstance().reportDiagnose(getApplicationContext(),
                    "upHostListRes", LiveStreamManager.getInstance().getRoomId(), result);

            if (destroyed) {
                return;
            }
            Intent tIntent = new Intent(ACTION_NETWORK_DIAGNOSE_END);
            // setPackage limits delivery to receivers inside this app's package.
            tIntent.setPackage(getPackageName());
            sendBroadcast(tIntent);
        }
    }

    /**
     * Written by onDestroy on the main thread and read by the worker thread; volatile makes that
     * write visible to the running loop.
     */
    volatile boolean destroyed = false;
    private String traceResult = "";

    /**
     * Backslashes are doubled first so the backslashes added for quotes and control characters are
     * not escaped again. For example, a quote becomes backslash-quote and a newline becomes
     * backslash-n. A null input returns null, which concatenation writes as the text null.
     */
    private static String jsonEscape(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }

    /**
     * Called for every log fragment; the activity appends fragments exactly as received, so each
     * fragment carries its own newlines.
     */
    private void broadcastLog(String msg) {
        Intent tIntent = new Intent(ACTION_NETWORK_DIAGNOSE_LOG);
        tIntent.setPackage(getPackageName());
        tIntent.putExtra(NETWORK_DIAGNOSE_RESULT, msg);
        sendBroadcast(tIntent);
    }
}
