/*
 * Android service exposing an IP2PBinder whose calls are answered from the KcgHelper singleton.
 * Each binder method fetches KcgHelper.getInstance() per call, so it sees whatever helper exists
 * at that moment, and returns a fixed default when it is null. The lifecycle callbacks only log
 * and defer to Service, except onStartCommand, which asks to be restarted.
 */
package com.ksyun.pp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ksyun.pp.func.KcgHelper;
import com.ksyun.pp.util.KcgLogger;

public class CloudService extends Service {
    /**
     * Created once with the service and returned from every onBind call, so all bound clients
     * share this one object.
     */
    private final IP2PBinder.Stub binder = new CloudBinder();

    public CloudService() {
    }

    @Override
    public void onCreate() {
        KcgLogger.info("CloudService", "onCreate.");
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        KcgLogger.info("CloudService", "onStart. intent(%s)", intent);
        super.onStart(intent, Service.START_STICKY);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        KcgLogger.info("CloudService", "onStartCommand. intent(%s)", intent);
        // START_STICKY asks Android to recreate the service after its process is killed, and on
        // such a restart the intent passed in may be null, so the logged intent can be null.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        KcgLogger.info("CloudService", "onBind. intent(%s)", intent);
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        KcgLogger.info("CloudService", "onRebind. intent(%s)", intent);
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        KcgLogger.info("CloudService", "onUnbind. intent(%s)", intent);

        // Returns the superclass result; Service's default is false, so onRebind is not invoked
        // for later binds.
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        KcgLogger.info("CloudService", "onDestroy.");
        super.onDestroy();
    }

    /**
     * Binder implementation; the methods that look up the helper return null, false, 0, -1 or "{}"
     * when no helper instance exists, so callers must treat those values as not available.
     */
    private class CloudBinder extends IP2PBinder.Stub {
        @Override
        public String getTaskInfo(String task) {
            String result = null;
            KcgHelper helper = KcgHelper.getInstance();
            if (null != helper) {
                result = helper.getUrlHelper().getKcgUrl(task);
            }
            return result;
        }

        @Override
        public boolean isRunning() {
            boolean result = false;
            KcgHelper helper = KcgHelper.getInstance();
            if (null != helper) {
                result = helper.getService().isServiceReady();
            }
            return result;
        }

        @Override
        public String getVersion() {
            String result = null;
            KcgHelper helper = KcgHelper.getInstance();
            if (null != helper) {
                result = helper.getService().getServiceVersion();
            }
            return result;
        }

        @Override
        public long getSpeed() {
            long result = 0;
            KcgHelper helper = KcgHelper.getInstance();
            if (null != helper) {
                // Returns the service port number as the long result.
                result = helper.getService().getServicePort();
            }
            return result;
        }

        @Override
        public int getTaskCount() {
            return 0;
        }

        @Override
        public String createTask(String url, String cdnHeader, String storagePath, String fileExtra) {
            return null;
        }

        @Override
        public double getProgress(String url) {
            return 0;
        }

        @Override
        public long getDownloadedSize(String url) {
            long result = 0;
            KcgHelper helper = KcgHelper.getInstance();
            if (null != helper) {
                // Answered with the last-receive speed that the play-state helper holds for this
                // URL.
                result = helper.getPlayStateHelper().getStateLastReceiveSpeed(url);
            }
            return result;
        }

        @Override
        public long getCompletedSize(String url) {
            long result = 0;
            KcgHelper helper = KcgHelper.getInstance();
            if (null != helper) {
                // Answered with the urgent receive speed for this URL.
                result = helper.getPlayStateHelper().getStateUrgentReceiveSpeed(url);
            }
            return result;
        }

        @Override
        public long getDuration(String url) {
            // -1, unlike the 0 defaults elsewhere, is the value returned when no helper exists.
            long result = -1;
            KcgHelper helper = KcgHelper.getInstance();
            if (null != helper) {
                result = helper.getPlayStateHelper().getStateTotalDuration(url);
            }
            return result;
        }

        @Override
        public long getPosition(String url) {
            long result = 0;
            KcgHelper helper = KcgHelper.getInstance();
            if (null != helper) {
                // Answered with the downloaded duration for this URL.
                result = helper.getPlayStateHelper().getStateDownloadedDuration(url);
            }
            return result;
        }

        @Override
        public String getTaskState(String url) {
            // An empty JSON object is returned when no helper exists.
            String result = "{}";
            KcgHelper helper = KcgHelper.getInstance();
            if (null != helper) {
                result = helper.getPlayStateHelper().getStatString(url);
            }
            return result;
        }
    }
}
