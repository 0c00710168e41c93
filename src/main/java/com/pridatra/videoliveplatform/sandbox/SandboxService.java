package com.pridatra.videoliveplatform.sandbox;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The sandbox (action talmetro.intent.action.LAUNCH, bound by SandboxServiceConnector): the web
 * pages of games run in SandboxWebViewActivity, beside this service in the sandbox process. The
 * app hands it its cookies, which go into the web views' cookie store; the cookies that a page
 * sets and the end of a page go back to the app through the attached callback.
 */
public class SandboxService extends Service {

    private static final Pattern DOMAIN = Pattern.compile(";\\s*domain=([^;]+)", Pattern.CASE_INSENSITIVE);

    private static volatile BridgeCallback callback;

    private final SandboxBridge.Stub binder = new SandboxBridge.Stub() {
        @Override
        public void attachSession(SandboxMetaInfo metaInfo, BridgeCallback bridgeCallback) {
            callback = bridgeCallback;
            if (metaInfo != null) {
                putCookies(metaInfo.cookies);
            }
        }

        @Override
        public void syncMetaInfo(List<String> cookies) {
            putCookies(cookies);
        }

        @Override
        public void clearData() {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
            WebStorage.getInstance().deleteAllData();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static void putCookies(List<String> cookies) {
        if (cookies == null) {
            return;
        }
        CookieManager manager = CookieManager.getInstance();
        for (String cookie : cookies) {
            Matcher m = DOMAIN.matcher(cookie);
            if (m.find()) {
                String domain = m.group(1).trim();
                manager.setCookie("https://" + (domain.startsWith(".") ? domain.substring(1) : domain), cookie);
            }
        }
        manager.flush();
    }

    /**
     * A page of SandboxWebViewActivity has set cookies: the app keeps them.
     */
    static void onCookieReceived(String url, String cookies) {
        BridgeCallback c = callback;
        if (c != null) {
            try {
                c.onCookieReceived(url, cookies);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A page was closed: the app syncs its account, which the page may have changed.
     */
    static void onSyncRequested() {
        BridgeCallback c = callback;
        if (c != null) {
            try {
                c.onSyncRequested();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
