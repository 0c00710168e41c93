package tv.panda.component;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's entry to the push components. updateParams keeps the given values (such as the current
 * room id) and reports the whole set to the push service as a status report; start wakes the
 * service up.
 */
public class ComponentManager {
    private static ComponentManager instance;

    private final Context context;
    private final HashMap<String, String> params = new HashMap<>();

    private ComponentManager(Context context) {
        this.context = context;
    }

    public static synchronized ComponentManager getInstance(Context context) {
        if (instance == null) {
            instance = new ComponentManager(context.getApplicationContext());
        }
        return instance;
    }

    public void updateParams(Map<String, String> values) {
        HashMap<String, String> status;
        synchronized (params) {
            if (values != null) {
                params.putAll(values);
            }
            status = new HashMap<>(params);
        }
        PSAgent.getInstance(context);
        Intent intent = new Intent("com.pridatra.PSR.action.REPORT_STATUS");
        intent.putExtra("status", status);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void start() {
        PSAgent.getInstance(context).sendWakeUpBroadcast();
    }
}
