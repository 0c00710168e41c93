/*
 * Builds one connection report and sends it once, after both a NAT type and an outside status have
 * arrived. collectReport runs in the background: it fills the network fields and starts NAT
 * detection with this task as listener. onNatTypeDetected sets natDone, setStatus sets statusSet,
 * and both setStatus and onReportDone call tryUpload. tryUpload needs both flags and then sets
 * cancelled, so the report is sent at most once.
 */
package tv.panda.venice.statistics;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

import tv.panda.network.http.HttpAsyncTask;
import tv.panda.utils.NetworkUtil;
import tv.panda.venice.statistics.dot.log.DotLogger;
import tv.panda.venice.statistics.network.NatTypeDetector;
import tv.panda.venice.statistics.network.NetworkTypeUtil;
import tv.panda.venice.statistics.report.ConnectionReport;

public class NatReportTask extends HttpAsyncTask implements NatTypeDetector.NatTypeListener2
{
    private Context context;
    private String rid;
    private String pdft;

    private NatTypeDetector natDetector;

    private ConnectionReport report = null;
    /**
     * Also acts as a done flag: it is set by cancelReport and after the single upload, and every
     * later callback checks it.
     */
    private volatile boolean cancelled = false;
    private volatile boolean natDone = false;
    private volatile boolean statusSet = false;

    @Override
    protected Object doInBackground(Object[] os) {
        return collectReport((Void[]) os);
    }

    @Override
    protected void onPostExecute(Object o) {
        onReportDone((Void) o);
    }

    public NatReportTask(Context context, String rid, String pdft) {
        this.context = context;
        this.rid = rid;
        this.pdft = pdft;
    }

    public void startReport()
    {
        executeTask((Object[]) new Void[0]);
    }

    public void cancelReport()
    {
        cancelled = true;
        this.cancel(true);
        if (natDetector != null)
        {
            natDetector.release();
            natDetector = null;
        }
    }

    public void setStatus(String status)
    {
        // A status that arrives before collectReport has created the report is not stored.
        if (report != null && !cancelled) {
            report.spare3 = status;
            statusSet = true;
            tryUpload();
        }
    }


    protected Void collectReport(Void... params) {
        report = new ConnectionReport();
        // Fourteen digits in local time: year, month, day, hour, minute and second.
        report.accessTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        report.ssid = NetworkUtil.getSsid(context);
        report.bssid = NetworkUtil.getBssid(context);
        report.localIp = NetworkUtil.getLocalIp(context);

        report.netType = NetworkTypeUtil.getNetworkType(context);
        report.netOperator = String.valueOf(NetworkUtil.getNetworkOperator(context));
        report.spare1 = pdft;
        report.spare2 = rid;

        natDetector = NatTypeDetector.getInstance();
        natDetector.setListener(this);
        // The NAT result comes back through onNatTypeDetected, which stores it in spare4.
        natDetector.detectAllAddresses();
        return null;
    }

    protected void onReportDone(Void aVoid)
    {
        super.onPostExecute(aVoid);
        // Gives the upload another chance after the background step, in case both flags were
        // already set.
        tryUpload();
    }

    @Override
    public void onNatTypeDetected(int i) {
        if (!cancelled) {
            report.spare4 = String.valueOf(i);
            natDone = true;
            if (natDetector != null)
            {
                natDetector.release();
                natDetector = null;
            }
        }
    }

    private void tryUpload()
    {
        // Both inputs are required; for example, NAT done with no status yet leaves the report
        // unsent.
        if (!cancelled && natDone && statusSet) {
            DotLogger.sendDotImmediately(context, report.toString());
            cancelled = true;
        }
    }
}
