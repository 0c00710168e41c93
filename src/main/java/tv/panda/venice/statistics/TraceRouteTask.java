/*
 * Traceroutes each address in a supplied list and sends one network report holding the parsed
 * hops. setIpList starts the background work. traceRoutes fills the report header and attaches
 * this task as listener to the shared LDNetTraceRoute instance. For each non-empty address, it
 * clears traceBuffer, runs the trace and parses what OnNetTraceUpdated appended. onTraceFinished
 * sends the report and resets the trace instance. cancelTrace sets a flag that ends the loop and
 * stops further buffer updates.
 */
package tv.panda.venice.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.netease.LDNetDiagnoService.LDNetTraceRoute;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.panda.network.http.HttpAsyncTask;
import tv.panda.utils.NetworkUtil;
import tv.panda.utils.NumberFormatUtils;
import tv.panda.venice.statistics.dot.log.DotLogger;
import tv.panda.venice.statistics.network.NetworkTypeUtil;
import tv.panda.venice.statistics.report.NetworkReport;
import tv.panda.venice.statistics.report.json.StringList;

public class TraceRouteTask extends HttpAsyncTask implements LDNetTraceRoute.LDNetTraceRouteListener {

    private Context context;
    private String rid;
    private String pdft;
    private StringList ipList;
    private LDNetTraceRoute traceRoute;

    private NetworkReport traceResult = null;
    /**
     * Holds the output lines for the address being traced; it is cleared before each address.
     */
    private final StringBuilder traceBuffer = new StringBuilder(256);
    private volatile boolean cancelled = false;

    @Override
    protected Object doInBackground(Object[] os) {
        return traceRoutes((Void[]) os);
    }

    @Override
    protected void onPostExecute(Object o) {
        onTraceFinished((Void) o);
    }

    public TraceRouteTask(Context context, String rid, String pdft)
    {
        this.context = context;
        this.rid = rid;
        this.pdft = pdft;
    }

    public void setIpList(StringList ls) {
        ipList = ls;
        // A null list leaves the task unstarted.
        if (ls != null) {
            executeTask((Object[]) new Void[0]);
        }
    }

    public void cancelTrace()
    {
        cancelled=true;
        this.cancel(true);
        if (traceRoute != null) {
            traceRoute.resetInstance();
            traceRoute = null;
        }
    }

    @Override
    public void OnNetTraceUpdated(String str) {
        if (str != null && !cancelled) {
            // Lines are appended only while the shared instance has isCTrace set; traceRoutes sets
            // it before tracing.
            if (traceRoute != null && traceRoute.isCTrace) {
                // Lines containing "ms" or "***" get a newline, so parseTraceItem sees each of
                // them as a separate line.
                if (str.contains("ms") || str.contains("***")) {
                    str += '\n';
                }
                traceBuffer.append(str);
            }
        }
    }

    @Override
    public void OnNetTraceFinished() {

    }

    protected Void traceRoutes(Void... params) {
        traceResult = new NetworkReport();
        traceResult.accessTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        traceResult.ssid = NetworkUtil.getSsid(context);
        traceResult.bssid = NetworkUtil.getBssid(context);
        traceResult.localIp = NetworkUtil.getLocalIp(context);

        traceResult.netType = NetworkTypeUtil.getNetworkType(context);
        traceResult.netOperator = String.valueOf(NetworkUtil.getNetworkOperator(context));
        traceResult.spare1 = pdft;
        traceResult.spare2 = rid;

        LDNetTraceRoute route = LDNetTraceRoute.getInstance();
        traceRoute = route;
        route.initListenter(this);
        route.isCTrace = true;

        // ipList is not null here, because setIpList starts the task only when given a list.
        for (String domain: ipList.values) {
            if (cancelled) break;
            if (TextUtils.isEmpty(domain))
                continue;
            // Emptying the buffer stops one address's output from leaking into the next item.
            traceBuffer.delete(0, traceBuffer.length());
            long begin_time = System.currentTimeMillis();
            route.startTraceRoute(domain);
            long end_time = System.currentTimeMillis();
            // This second check drops a trace interrupted by cancelTrace instead of recording a
            // partial path.
            if (cancelled) break;
            NetworkReport.Path2 item = parseTraceItem(domain, traceBuffer.toString(), begin_time, end_time);
            if (!cancelled && item != null) {
                traceResult.paths.add(item);
            }
        }
        return null;
    }

    protected void onTraceFinished(Void aVoid)
    {
        super.onPostExecute(aVoid);
        // Uses sendDot, whereas NatReportTask uses sendDotImmediately.
        DotLogger.sendDot(context, traceResult.toString());
        if (traceRoute != null)
        {
            traceRoute.resetInstance();
            traceRoute = null;
        }
    }

    protected NetworkReport.Path2 parseTraceItem(String server_ip, String data, long begin_time, long end_time) {
        NetworkReport.Path2 traceInfo = null;
        if (!TextUtils.isEmpty(data)) {
            traceInfo = new NetworkReport.Path2();
            traceInfo.serverIp = server_ip;
            traceInfo.startTime = String.valueOf(begin_time);
            traceInfo.endTime = String.valueOf(end_time);

            String[] data_lines = data.split("\n");
            for (String line: data_lines) {
                int poscolumn = line.indexOf(":");
                if (poscolumn>0) {
                    //跳过不以跳数开头的行
                    String hopno = line.substring(0, poscolumn).trim();
                    // Skips lines whose prefix before the colon is not a positive number, such as
                    // a header; hop 0 is skipped too.
                    if (NumberFormatUtils.parseIntOrDefault(hopno, 0) <= 0) continue;

                    NetworkReport.Path2.Hop node = new NetworkReport.Path2.Hop();
                    int posms = line.indexOf("ms");
                    if (posms > poscolumn) {
                        int posspace = line.lastIndexOf(" ", posms);
                        if (posspace < posms && posspace > poscolumn)
                        {
                            String address = line.substring(poscolumn + 1, posspace).trim();
                            node.node = extractIp(address);
                            node.spendTime = line.substring(posspace, posms);
                        }
                    }
                    // A hop line with no "ms" after the colon, such as a "***" timeout line, is
                    // still added, with node and spendTime left unset.
                    traceInfo.hops.add(node);
                }
            }
        }
        return traceInfo;
    }

    private String extractIp(String text) {
        Pattern p = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
        Matcher matcher = p.matcher(text);
        String ip = "";
        // Returns "" when the text holds no dotted quad, for example when it is only a host name.
        if (matcher.find()) {
            ip = matcher.group();
        }
        return ip;
    }
}
