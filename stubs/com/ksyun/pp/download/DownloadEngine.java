/*
 * Stand-in for an internal class of the Kingsoft (KSYun) P2P SDK com.ksyun.pp (not served by any registry): fetches and upgrades the P2P core library from the vendor's
 * server. There is no such server here: a pull and an upgrade complete at once, unsuccessfully.
 */
package com.ksyun.pp.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DownloadEngine {
    public interface PullCompleteListener {
        void onPullComplete(boolean success);
    }

    public interface UpgradeCompleteListener {
        void onUpgradeComplete(boolean success);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PullCompleteListener pullListener;
    private UpgradeCompleteListener upgradeListener;

    public DownloadEngine(Context context, String appId, String channel, boolean debug) {
    }

    public void setPullCompleteListener(PullCompleteListener listener) {
        pullListener = listener;
    }

    public void setUpgradeCompleteListener(UpgradeCompleteListener listener) {
        upgradeListener = listener;
    }

    public void startPull(String version, String md5, String serialNumber) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (pullListener != null) {
                    pullListener.onPullComplete(false);
                }
            }
        });
    }

    public boolean hasUpgrade() {
        return false;
    }

    public void startUpgrade(int delay) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (upgradeListener != null) {
                    upgradeListener.onUpgradeComplete(false);
                }
            }
        });
    }

    public void cancelPull() {
        pullListener = null;
    }

    public void cancelUpgrade() {
        upgradeListener = null;
    }

    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
    }
}
