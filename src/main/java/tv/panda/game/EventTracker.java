/*
 * Sends click reports as a GET to a fixed GIF endpoint through the shared HttpDownloader.
 * getInstance lazily builds one instance with double-checked locking. init installs the OkHttp
 * client from HttpClientFactory into HttpDownloader. report builds the parameters from fixed
 * values, a hashed device id and caller params, and its outcome only reaches the log.
 */
package tv.panda.game;

import android.content.Context;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import tv.panda.live.dlog.PandaLogger;
import tv.panda.net.download.HttpDownloader;
import tv.panda.network.http.HttpClientFactory;
import tv.panda.statistic.telravel.utils.BaseUtils;

public class EventTracker {
    private final String tag = "EventTrack";

    private static EventTracker instance;

    private volatile boolean initialized = false;

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Being synchronized with the flag means concurrent calls install the client once; later calls
     * do nothing, even with another context.
     */
    public synchronized void init(Context context) {
        if (!initialized) {
            initialized = true;
            OkHttpClient client = HttpClientFactory.getClient(context);
            HttpDownloader.getInstance().setClient(client);
        }
    }

    public void report(final Context context, String type, final Map<String, String> params) {
        String GIF_URL = "https://stats.example/pc_import_punch.gif";
        // 申明一个hashmap
        LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();

        // These are fixed defaults, and pae is always click.
        requestParams.put("pur", "");
        requestParams.put("papp", "Android");
        requestParams.put("prid", "0");
        requestParams.put("pae", "click");
        requestParams.put("pmsg", "");
        requestParams.put("psrc", "");
        requestParams.put("pchannel", "");
        requestParams.put("pref", "");

        String cid = BaseUtils.getDeviceIdHash(context);
        requestParams.put("pcid", cid);

        String paew;
        String dtp = type;
        if (dtp == null) {
            dtp = "";
        }

        // params must not be null, since get is called on it directly; a missing app_id becomes
        // empty.
        String appId = params.get("app_id");
        PandaLogger.logTagged(tag, "type:" + dtp + ", appId:" + appId);
        if (appId == null) {
            appId = "";
        }

        // Example: type download with app_id 42 gives download-42; if both are null, the result is
        // just -.
        paew = dtp + "-" + appId;
        requestParams.put("paew", paew);

        String puid = params.get("rid");
        if (puid == null) {
            puid = "";
        }
        requestParams.put("puid", puid);

        String purl = params.get("purl");
        if (purl == null) {
            purl = "";
        }

        // The one-argument encode uses the platform default charset; for example, a/b?c becomes
        // a%2Fb%3Fc.
        purl = URLEncoder.encode(purl);
        if (purl == null) {
            purl = "";
        }
        requestParams.put("purl", purl);

        HttpDownloader.getInstance().sendGet(context, GIF_URL, requestParams, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                PandaLogger.logTagged(tag, "report failure");
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                try {
                    PandaLogger.logTagged(tag, "report success");
                } finally {
                    // The body is closed in finally, so the response is released even if logging
                    // throws.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }

        });

    }
}
