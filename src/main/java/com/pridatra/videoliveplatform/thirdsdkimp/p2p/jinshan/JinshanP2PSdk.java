/*
 * Adapts a P2P live-player library to the P2P wrapper interface. registerListener stores the
 * source URL as name and a weak listener, then reloads the player for that URL with this object as
 * the URI callback. onUriReady turns the converted URI into an event, or into an error when the
 * URI is empty or unchanged. release starts the library service when it is not ready and installs
 * handlers that react to specific message codes. The wrapper counts as open only when both the
 * base flag and a config switch are on.
 */
package com.pridatra.videoliveplatform.thirdsdkimp.p2p.jinshan;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.p2p.player.LivePlayer;
import com.p2p.player.ServiceManager;
import com.p2p.player.api.UriListener;
import com.pridatra.videoliveplatform.PandaApplication;
import com.pridatra.videoliveplatform.config.SdkSwitches;
import com.pridatra.videoliveplatform.thirdsdkimp.p2p.BaseP2PSdk;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JinshanP2PSdk extends BaseP2PSdk implements UriListener {

    @Override
    public void registerListener(String url, P2pEventListener listener, Object... args) {
        this.name = url;
        this.listenerRef = new WeakReference<>(listener);
        startP2P(url);
    }

    @Override
    public int invoke(String url, Object... args) {
        // Checks run in order: off gives -2, then an empty url gives -4, else 0; an enabled
        // wrapper with an empty url returns -4.
        if (!isOpened()) {
            return -2;
        }
        if (TextUtils.isEmpty(url)) {
            return -4;
        }
        return 0;
    }

    @Override
    public void init(Context context) {
    }

    public boolean isReady() {
        // Ready only when the service manager, its helper and the helper's service all exist and
        // the service says it is ready; a null anywhere gives false.
        return ServiceManager.getInstance() != null
                && ServiceManager.getInstance().getHelper() != null
                ? ServiceManager.getInstance().getHelper().getService().isServiceReady() : false;
    }

    @Override
    public void release() {
        if (!isReady()) {
            try {
                // Any exception during setup is caught and ignored; isReady then stays false, and
                // a later release call tries again.
                ServiceManager.init(PandaApplication.getAppContext(), getConfigString(), null, null, null);
                ServiceManager
                        .getInstance()
                        .setServiceHandler(
                                new Handler(new Handler.Callback() {
                                    @Override
                                    public boolean handleMessage(Message message) {
                                        if (message != null && 10000000 == message.what) {
                                            //service就绪时再调用一次startP2P
                                            startP2P(name);
                                        }
                                        return false;
                                    }
                                })
                        );
                ServiceManager
                        .getInstance()
                        .setPlayerHandler(
                                new Handler(new Handler.Callback() {
                                    @Override
                                    public boolean handleMessage(Message message) {
                                        if (message != null && 10011011 == message.what) {
                                            // The name is parsed back unchanged, so onUriReady
                                            // sees a URI equal to name and reports the error path
                                            // to the listener.
                                            onUriReady(Uri.parse(name));
                                        }
                                        return false;
                                    }
                                })
                        );
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void start() {
        LivePlayer.getInstance().unload();
    }

    @Override
    public boolean isOpened() {
        return super.isOpened() && SdkSwitches.isJinshanP2pEnabled();
    }

    @Override
    public P2PType getP2PType() {
        return P2PType.JINSHAN;
    }

    @Override
    public Map<String, String> getStatistics() {
        Map<String, String> result = new HashMap<String, String>();
        // Stats are read only when the service is ready; an empty stats string, or a parse failure
        // before any put, leaves the map empty.
        if (isReady()) {
            String jsObj = LivePlayer.getInstance().getStats();
            if (!TextUtils.isEmpty(jsObj)) {
                try {
                    JSONObject jsonObject = new JSONObject(jsObj);

                    String sizeFromCdn = jsonObject.optString(
                            "downloadSizeFromCdn",
                            "0"
                    );
                    String sizeFromP2P = jsonObject.optString(
                            "", "0"
                    );

                    result.put("", String.valueOf(sizeFromCdn));
                    result.put("", String.valueOf(sizeFromP2P));
                } catch (JSONException e) {

                }
            }
        }
        return result;
    }

    @Override
    public void onUriReady(Uri uri) {
        // If no listener was registered or it has been collected, the URI is dropped without
        // notice.
        P2pEventListener listener = null;
        if(listenerRef != null) {
            listener = listenerRef.get();
        }
        if (listener != null) {
            // A null, empty or unchanged URI means no conversion took place and is reported with
            // code -1.
            if (uri == null || TextUtils.isEmpty(uri.toString()) || uri.toString().equals(name)) {
                listener.onError(name, -1, new Exception("uri is null"));
            } else {
                // The suffix is appended as plain text to the converted URI string before it is
                // passed to the listener.
                String result = uri.toString() + "&direct=1";
                listener.onEvent(name, result);
            }
        }
    }

    private void startP2P(final String url) {
        try {
            // Unloading first drops any earlier stream before the new load; exceptions are
            // ignored, so the listener hears nothing if loading fails.
            LivePlayer.getInstance().unload();
            LivePlayer.getInstance().load(url, "", this);
        } catch (Exception e) {

        }
    }

    private String getConfigString() {
        // This configuration is passed to ServiceManager.init when release starts the service.
        return "port=12578&log_level=0";
    }
}
