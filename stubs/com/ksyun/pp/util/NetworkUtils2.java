/* Stand-in for an internal class of the Kingsoft (KSYun) P2P SDK com.ksyun.pp (not served by any registry): network state and plain GET requests. */
package com.ksyun.pp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils2 {
    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    private static NetworkInfo active() {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = active();
        return info != null && info.isConnected();
    }

    /** The SIM operator code, or "" when there is none. */
    public static String getOperator() {
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        return op == null ? "" : op;
    }

    /** 0 none, 1 wifi, 2 mobile, 3 other. */
    public static int getNetworkType() {
        NetworkInfo info = active();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
    }

    public static String get(String url) {
        return get(url, false, 5, 5, 0);
    }

    /** A GET with connect and read time-outs in seconds and the given retries; the body, or null. */
    public static String get(String url, boolean useCaches, int connectTimeout, int readTimeout, int retries) {
        for (int attempt = 0; attempt <= retries; attempt++) {
            String body = request(url, useCaches, connectTimeout, readTimeout, 0);
            if (body != null) {
                return body;
            }
        }
        return null;
    }

    public static String request(String url, boolean useCaches, int connectTimeout, int readTimeout, int retries) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setUseCaches(useCaches);
            connection.setConnectTimeout(connectTimeout * 1000);
            connection.setReadTimeout(readTimeout * 1000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
