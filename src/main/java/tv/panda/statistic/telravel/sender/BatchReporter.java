package tv.panda.statistic.telravel.sender;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import tv.panda.statistic.telravel.service.TimerService;

/**
 * Sends app-upgrade events to TimerService (ServiceType 5).
 */
public class BatchReporter extends BaseSender implements Sender {
    private static final BatchReporter instance = new BatchReporter();

    public static BatchReporter getInstance() {
        return instance;
    }

    /**
     * Sends a copy of the map with the common params added, under the uid of the last setUser.
     */
    protected void sendBatch(Map batch) {
        if (contextRef == null || contextRef.get() == null) {
            return;
        }
        HashMap data = new HashMap(batch);
        data.putAll(commonParams);
        Intent service = new Intent(contextRef.get(), TimerService.class);
        service.putExtra("ServiceType", 5);
        service.putExtra("mData", (Serializable) data);
        service.putExtra("Uid", defaultUid);
        TimerService.dispatchIntent(contextRef.get(), service);
    }

    /**
     * Sent at once: this sender keeps nothing back.
     */
    public void sendEventDelayed(Map params, int ms) {
        sendEvent(params);
    }

    public void stop() {
        cancelPending(null);
    }

    public void startTimer(Context context, int autoStat) {
    }

    public void setUser(Context context, String uid) {
        this.contextRef = new WeakReference<Context>(context);
        this.defaultUid = uid;
    }

    public void addCommonParams(Map params) {
        this.commonParams.putAll(params);
    }
}
