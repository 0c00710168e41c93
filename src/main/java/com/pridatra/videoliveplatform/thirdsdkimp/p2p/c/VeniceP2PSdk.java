/*
 * Routes stream URLs through the Venice engine to obtain a converted playback URL and reports it
 * to a weakly held listener. release initializes the engine with the application context, installs
 * an error listener and loads it, while start unloads it. registerListener rewrites the URL to
 * https and asks Venice to convert it. Both the conversion result and any engine error go through
 * notifyListener. Statistics are parsed from a JSON string that the engine returns.
 */
package com.pridatra.videoliveplatform.thirdsdkimp.p2p.c;

import android.content.Context;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.PandaApplication;
import com.pridatra.videoliveplatform.config.SdkSwitches;
import com.pridatra.videoliveplatform.thirdsdkimp.p2p.BaseP2PSdk;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.panda.venice.Venice;
import tv.panda.venice.listener.ErrorListener;
import tv.panda.venice.listener.LoadListener;
import tv.panda.videoliveplatform.api.thirdsdk.p2p.IP2PSdkWrapper;

public class VeniceP2PSdk extends BaseP2PSdk {
    @Override
    public void registerListener(String oldUrl, IP2PSdkWrapper.P2pEventListener listener, Object... args) {
        // invoke is not called here, so its error codes are seen only by callers that call it
        // directly.
        this.name = oldUrl;
        this.listenerRef = new WeakReference<>(listener);

        String pathOld = oldUrl.replace("http:", "https:");
        Venice.getInstance().convertStream(pathOld, new LoadListener() {
            @Override
            public void onLoaded(String pathNew) {
                notifyListener(pathNew);
            }

        });
    }

    @Override
    public int invoke(String oldUrl, Object... args) {
        // The checks run in order: not opened gives -2, an empty URL gives -4, a URL Venice cannot
        // convert gives -5, and otherwise the result is 0.
        return !this.isOpened() ? -2 : (TextUtils.isEmpty(oldUrl) ? -4 : (!Venice.getInstance().isConvertible(oldUrl) ? -5 : 0));
    }

    @Override
    public void init(Context context) {
    }

    public boolean isAvailable() {
        return true;
    }

    @Override
    public void release() {
        Venice.getInstance().init(PandaApplication.getAppContext());
        Venice.getInstance().setErrorListener(new ErrorListener() {
            @Override
            public void onError(int errorCode) {
                // An engine error is passed on as an empty URL, which notifyListener turns into an
                // onError with code -1.
                notifyListener("");
            }
        });
        Venice.getInstance().load();
    }

    @Override
    public void start() {
        Venice.getInstance().unload();
    }

    @Override
    public boolean isOpened() {
        return super.isOpened() && SdkSwitches.isVeniceEnabled();
    }

    @Override
    public Map<String, String> getStatistics() {
        HashMap<String, String> p2pInfo = new HashMap<>();
        // isAvailable always returns true, so this gate never returns early.
        if (!isAvailable()) {
            return p2pInfo;
        }

        String data = Venice.getInstance().getP2PData();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // optString falls back to "0" when a key is missing; only a malformed string,
                // which makes the JSONObject constructor throw, leaves the map empty.
                String cdnd = jsonObject.optString("cdn_data_size", "0");
                String p2pd = jsonObject.optString("p2p_data_size", "0");

                p2pInfo.put("cdn_d", cdnd);
                p2pInfo.put("p2p_d", p2pd);
            } catch (JSONException e) {
            }
        }

        return p2pInfo;
    }

    @Override
    public IP2PSdkWrapper.P2PType getP2PType() {
        return IP2PSdkWrapper.P2PType.VENICE;
    }

    private void notifyListener(String newUrl) {
        IP2PSdkWrapper.P2pEventListener listener = null;
        if (listenerRef != null) {
            listener = listenerRef.get();
        }

        if (listener == null) {
            return;
        }

        // An empty URL, or one equal to the original, counts as a failed conversion.
        if (TextUtils.isEmpty(newUrl) || name.equals(newUrl)) {
            listener.onError(name, -1, new Exception("uri is null"));
        } else {
            listener.onEvent(name, newUrl);
        }
    }
}
