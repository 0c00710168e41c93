/*
 * Stand-in for an internal class of the Kingsoft (KSYun) P2P SDK com.ksyun.pp (not served by any registry): the service that runs the P2P core library. There is no
 * core library here: the service answers as never ready (port 0, no speeds, durations -1), and a
 * cache URL is the original URL.
 */
package com.ksyun.pp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class KcgService extends Service {
    private final KcgServiceBinder.KcgServiceBinderStub binder = new KcgServiceBinder.KcgServiceBinderStub() {
        @Override
        public void setNetworkInfo(String operator, int networkType) {
        }

        @Override
        public void startUpgrade() {
        }

        @Override
        public void setSeekPosition(String url, double seconds) {
        }

        @Override
        public void setNewUrl(String url, String newUrl) {
        }

        @Override
        public String buildCacheUrl(String zipData, String peerId, String oldUrl, String urlPrefix) {
            return oldUrl;
        }

        @Override
        public long getLastReceiveSpeed(String url) {
            return -1;
        }

        @Override
        public String getStatString(String url) {
            return "{}";
        }

        @Override
        public long getUrgentReceiveSpeed(String url) {
            return -1;
        }

        @Override
        public long getTotalDuration(String url) {
            return -1;
        }

        @Override
        public long getDownloadedDuration(String url) {
            return -1;
        }

        @Override
        public double getDownloadedPercent(String url) {
            return -1.0;
        }

        @Override
        public int getUpgradeProgress() {
            return 0;
        }

        @Override
        public boolean isReady() {
            return false;
        }

        @Override
        public String getVersion() {
            return "";
        }

        @Override
        public int getPort() {
            return 0;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
