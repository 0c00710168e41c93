/*
 * Builds one parameter map per report from device info, the optional server, client and compound
 * sources, and a message id. The map is handed to one of four dispatchers, chosen by mode type.
 * Each dispatcher is built once in the constructor, and each mode is routed to one of the fixed
 * URL fields.
 */
package tv.panda.rbi.stat;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import tv.panda.rbi.device.DeviceInfo;
import tv.panda.rbi.factory.StatisticsDispatcher;
import tv.panda.rbi.factory.bean.ModeType;

public class StatReporter {
    private String punchUrl = "https://stats.example/mobile_punch.gif?event=click&";
    private String clientUrl = "https://stats.example/client";
    private String uploadUrl = "https://stats.example/client";
    private Context context;
    StatisticsDispatcher httpSender;
    StatisticsDispatcher uploadSender;
    StatisticsDispatcher fileSaveSender;
    StatisticsDispatcher xlogSender;

    public StatReporter(Context context) {
        this.context = context;
        this.httpSender = new StatisticsDispatcher.Builder(context)
                .setMode(ModeType.HTTP)
                .build();
        this.uploadSender = new StatisticsDispatcher.Builder(context)
                .setMode(ModeType.FILE_UPLOAD)
                .build();
        this.fileSaveSender = new StatisticsDispatcher.Builder(context)
                .setMode(ModeType.FILE_SAVE)
                .build();
        this.xlogSender = new StatisticsDispatcher.Builder(context)
                .setMode(ModeType.XLOG)
                .build();
    }

    /**
     * The map is reused across calls and cleared at the start of each report. A dispatcher that
     * keeps a reference after dispatch returns will see it change on the next report.
     */
    HashMap params = new HashMap();

    /**
     * Does nothing when context is null. Keys are written in this order: device params, then
     * server keys prefixed with "s_", then client, then compound, then msgid, and each later write
     * overwrites an equal key. For example, device uid=1 with client uid=2 yields uid=2, while a
     * server uid=3 is stored separately as s_uid=3.
     */
    public void report(ServerStatInfo serverStatInfo, ClientStatInfo clientStatInfo, CompoundStatInfo compoundStatInfo, String msgid, ModeType modeType) {
        if (context != null) {
            params.clear();
            Map parameter = DeviceInfo.getInstance().getParams();
            params.putAll(parameter);
            // If a source throws, the exception is swallowed. The pairs added so far are still
            // dispatched, and msgid is missing when the failure came before it.
            try {
                if (serverStatInfo != null) {
                    Map<String, Object> paramsServer = serverStatInfo.getParams();
                    for (Map.Entry<String, Object> entry : paramsServer.entrySet()) {
                        params.put("s_" + entry.getKey(),
                                entry.getValue());
                    }
                }

                if (clientStatInfo != null) {
                    params.putAll(clientStatInfo.getParams());
                }
                if (compoundStatInfo != null) {
                    params.putAll(compoundStatInfo.getParams());
                }
                params.put("msgid", msgid);
            } catch (Exception e) {

            }
            // FILE_UPLOAD and FILE_SAVE both send to uploadUrl, and XLOG sends to clientUrl. Every
            // other mode, HTTP included, goes to punchUrl.
            switch (modeType) {
                case FILE_UPLOAD:
                    uploadSender.dispatch(context, uploadUrl, params);
                    break;
                case FILE_SAVE:
                    fileSaveSender.dispatch(context, uploadUrl, params);
                    break;
                case XLOG:
                    xlogSender.dispatch(context, clientUrl, params);
                    break;
                default:
                    httpSender.dispatch(context, punchUrl, params);
            }
        }
    }
}
