package tv.panda.account.avatar;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Icon key => icon URL table for the level, guard and badge icons that the server names by key
 * (levelicon, guard level, system text icons, badges). The table is the "tag_icon" section of the
 * client config that the app keeps in the "client_conf" prefs under "current_conf_data_".
 */
public class AccountIconUtil {
    private static final String PREFS = "client_conf";
    private static final String CONF_DATA = "current_conf_data_";
    private static final String SECTION = "tag_icon";

    private static Context appContext;
    private static volatile Map<String, String> icons = new HashMap<String, String>();
    /**
     * Set by initDelayed and setNeedRefresh(true): the table is read again from the stored config.
     * setNeedRefresh(false) drops a pending reload.
     */
    private static volatile boolean needRefresh;
    private static volatile boolean delayedReload;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        load();
    }

    /**
     * Reads the table again after the delay, once the config refresh has stored a newer config.
     */
    public static void initDelayed(long delayMillis) {
        needRefresh = true;
        delayedReload = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (delayedReload) {
                    delayedReload = false;
                    load();
                }
            }
        }, delayMillis);
    }

    public static void setNeedRefresh(boolean refresh) {
        needRefresh = refresh;
        if (!refresh) {
            delayedReload = false;
        }
    }

    /**
     * Returns "" for an empty or unknown key.
     */
    public static String getIconUrl(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        if (needRefresh) {
            load();
        }
        String url = icons.get(key);
        return url == null ? "" : url;
    }

    /**
     * The icon URL of a badge id.
     */
    public static String convert(String accountId) {
        return getIconUrl(accountId);
    }

    private static void load() {
        needRefresh = false;
        if (appContext == null) {
            return;
        }
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        String conf = prefs.getString(CONF_DATA, "");
        if (TextUtils.isEmpty(conf)) {
            return;
        }
        try {
            JSONObject section = new JSONObject(conf).optJSONObject(SECTION);
            if (section != null) {
                Map<String, String> table = new HashMap<String, String>();
                Iterator<String> keys = section.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    table.put(key, section.optString(key, ""));
                }
                icons = table;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
