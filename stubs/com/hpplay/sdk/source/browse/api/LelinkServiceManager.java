/*
 * Stand-in for the Hpplay Lelink cast SDK (not served by any registry). There is no cast receiver here: a browse ends at once with failure (code 0) and an empty
 * list, as on a network without receivers.
 */
package com.hpplay.sdk.source.browse.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LelinkServiceManager implements ILelinkServiceManager {
    private static LelinkServiceManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LelinkSetting setting;
    private IBrowseListener browseListener;
    private boolean browsing;

    public static synchronized ILelinkServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new LelinkServiceManager();
        }
        return instance;
    }

    @Override
    public void setLelinkSetting(LelinkSetting setting) {
        this.setting = setting;
    }

    @Override
    public void setOnBrowseListener(IBrowseListener listener) {
        browseListener = listener;
    }

    @Override
    public void browse(int type) {
        browsing = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (browsing && browseListener != null) {
                    browseListener.onBrowse(0, new ArrayList<LelinkServiceInfo>());
                }
                browsing = false;
            }
        });
    }

    @Override
    public void stopBrowse() {
        browsing = false;
    }
}
