/*
 * Facade that owns one worker thread and forwards channel operations to it. The constructor starts
 * the worker and blocks until its engine exists, so later calls can post to the worker's handler.
 */
package com.pridatra.videoliveplatform.voice.engine;

import android.app.Activity;
import android.content.Context;

public class VoiceManager {
    private final Context context;
    private final Activity activity;
    public VoiceWorkerThread worker;

    public VoiceManager(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        ensureWorkerStarted();
    }

    public synchronized void ensureWorkerStarted() {
        if (this.worker == null) {
            this.worker = new VoiceWorkerThread(this.context);
            this.worker.start();
            this.worker.waitForReady();
        }
    }


    synchronized VoiceWorkerThread getWorker() {
        return this.worker;
    }

    /**
     * Always returns 0, because the join runs later on the worker thread.
     */
    public int joinChannel(String channelName, String token, int uid, int role) {
        VoiceWorkerThread worker = getWorker();
        worker.joinChannel2(channelName, token, uid, role);
        return 0;
    }

    public void setClientRole(int role) {
        getWorker().setClientRole(role);
    }


    public void leaveChannel() {
        // The channel name is read on the caller's thread, and the worker uses it only for
        // logging.
        getWorker().leaveChannel2(worker.getChannelState().channel);
    }

    public void setChannelInfo(String channelId, int uid) {
        worker.setChannelInfo(channelId, uid);
    }

    public void destroy() {
        getWorker().destroy();
    }

 
}
