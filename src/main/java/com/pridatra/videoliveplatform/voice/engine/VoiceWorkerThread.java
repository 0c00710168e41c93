/*
 * Runs a looper thread that owns the voice engine and serializes engine operations onto it. The
 * public methods check the calling thread. From another thread they pack their arguments into a
 * Message with a numeric code and post it to WorkerHandler, which calls the same method again on
 * the worker thread, where the real work runs. The thread must be started and waitForReady awaited
 * before anything is posted, because handler is created inside run. Channel updates lock on
 * ChannelState, which is also shared with the event dispatcher.
 */
package com.pridatra.videoliveplatform.voice.engine;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.R;

import io.agora.rtc.RtcEngine;

import java.io.File;

import tv.panda.core.util.Logger;

public class VoiceWorkerThread extends Thread {

    private final String tag = VoiceWorkerThread.class.getSimpleName();
    private Context context;
    private WorkerHandler handler;
    private RtcEngine rtcEngine;
    private final ChannelState channelState;
    private final EngineEventDispatcher eventDispatcher;
    /**
     * The field is volatile so that the spin in waitForReady on another thread sees the write made
     * in run. exit2 sets it back to false.
     */
    private volatile boolean ready;


    public VoiceWorkerThread(Context context) {
        this.context = context;
        channelState = new ChannelState();
        channelState.setUid(0);
        this.eventDispatcher = new EngineEventDispatcher(this.context, this.channelState);
    }

    @Override
    public void run() {
        Logger.debug(tag, tag + "start");
        // The looper must be prepared before the handler is created, so that the handler binds to
        // this thread's queue.
        Looper.prepare();
        handler = new WorkerHandler(this);
        initEngine();
        // This is set only after both the handler and the engine exist.
        ready = true;
        // Blocks while processing messages until exit2 quits the looper, and only then does the
        // end log run.
        Looper.loop();
        Logger.debug(tag, tag + "end");

    }

    /**
     * Creates the engine once with the dispatcher's callback object and applies the profile,
     * volume-indication and log-file settings. Later calls return the existing engine. An empty
     * app id or a failing create throws a RuntimeException instead of returning null.
     */
    private RtcEngine initEngine() {
        if (rtcEngine == null) {
            String appId = context.getString(R.string.voice_chat_rtc_app_id);
            if (TextUtils.isEmpty(appId)) {
                throw new RuntimeException("NEED TO use your App ID, get your own ID at https://dashboard.agora.io/");
            }
            try {
                rtcEngine = RtcEngine.create(context, appId, eventDispatcher.getEngineEventHandler());
            } catch (Exception e) {
                Logger.error(tag, "ensureRtcEngineReadyLock exception");
                throw new RuntimeException("NEED TO check rtc sdk init fatal error");
            }
            rtcEngine.setChannelProfile(1);
            rtcEngine.setAudioProfile(2, 1);
            rtcEngine.enableAudioVolumeIndication(200, 3);
            rtcEngine.setLogFile(Environment.getExternalStorageDirectory()
                    + File.separator + context.getPackageName() + "/log/agora-rtc.log");
        }
        return rtcEngine;
    }

    public final void joinChannel2(String channel, String token, int uid, int role) {
        if (Thread.currentThread() != this) {
            Logger.debug(tag, "joinChannel() - worker thread asynchronously---" + uid);
            Message envelop = new Message();
            envelop.what = 4097;
            // Channel and token travel as a String array in obj, and uid and role travel in arg1
            // and arg2. The handler unpacks them in this order.
            envelop.obj = new String[]{channel, token};
            envelop.arg1 = uid;
            envelop.arg2 = role;
            handler.sendMessage(envelop);
            return;
        }

        initEngine();
        // On this thread the role call reaches configEngine2 directly, so the role is applied
        // before the join request.
        setClientRole(role);
        rtcEngine.joinChannel(token, channel, "", uid);
        // Locking on channelState matches setChannelInfo, which can write to it from another
        // thread.
        synchronized (channelState) {
            channelState.setChannel(channel);
        }
        Logger.debug(tag, "joinChannel()---channel:" + channel + "---uid---" + uid);
    }

    public final void leaveChannel2(String channel) {
        if (Thread.currentThread() != this) {
            Logger.debug(tag, "leaveChannel() - worker thread asynchronously---" + channel);
            Message envelop = new Message();
            envelop.what = 4098;
            envelop.obj = channel;
            handler.sendMessage(envelop);
            return;
        }
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
        synchronized (channelState) {
            channelState.clearChannel();
        }
        Logger.debug(tag, "leaveChannel()---" + channel);
    }

    public final void muteLocalAudio(boolean mute) {
        if (Thread.currentThread() != this) {
            Logger.debug(tag, "muteLocalAudioStream() - worker thread asynchronously---");

            Message envelop = new Message();
            envelop.what = 4100;
            // The boolean is autoboxed into obj and unboxed by the handler's cast.
            envelop.obj = mute;
            handler.sendMessage(envelop);
            return;
        }

        if (rtcEngine != null) {
            rtcEngine.muteLocalAudioStream(mute);
        }
    }

    public final void waitForReady() {
        // Polls every 20 ms. An interrupt is printed and the loop keeps waiting.
        while (!ready) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Logger.debug(tag, "waitForReady" + WorkerThread.class.getSimpleName());
        }
    }

    public final void exit2() {
        if (Thread.currentThread() != this) {
            Logger.debug(tag, "exit() --exit app thread asynchronously");
            handler.sendEmptyMessage(4096);
            return;
        }

        Logger.debug(tag, "exit() > start");
        ready = false;
        // Clearing pending messages and quitting the looper ends run. Releasing the handler makes
        // any later message log and return instead of calling into this worker.
        handler.removeCallbacksAndMessages(null);

        Looper.myLooper().quit();
        handler.release();

        Logger.debug(tag, "exit() > end");
    }

    public final void configEngine2(int cRole) {
        if (Thread.currentThread() != this) {
            Logger.debug(tag, "configEngine() --worker thread asynchronously ---+Role " + cRole);
            Message envelop = new Message();
            envelop.what = 4099;
            // The role is wrapped in an Object array, so the handler casts obj to Object[] and
            // unboxes element 0.
            envelop.obj = new Object[]{cRole};
            handler.sendMessage(envelop);
            return;
        }
        initEngine();
        channelState.role = cRole;
        rtcEngine.setClientRole(cRole);
        Logger.debug(tag, "configEngine----" + cRole);
    }

    public EngineEventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }


    public final ChannelState getChannelState() {
        return channelState;
    }

    public void setClientRole(int role) {
        configEngine2(role);
    }

    public void setChannelInfo(String channelId, int uid) {
        synchronized (channelState) {
            channelState.channel = channelId;
            channelState.uid = uid;
        }
    }

    /**
     * Like the other methods, the off-thread branch posts 4101 and returns, so the engine is
     * destroyed on the worker thread.
     */
    public void destroy() {
        if (Thread.currentThread() != this) {
            handler.sendEmptyMessage(4101);
            return;
        }
        // The engine is destroyed before exit2 stops the looper. Since this runs on the worker
        // thread, exit2 takes its direct branch instead of posting.
        RtcEngine.destroy();
        exit2();
    }


    /**
     * The handler holds an explicit worker reference, which release sets to null so that it stops
     * dispatching.
     */
    private static final class WorkerHandler extends Handler {
        private VoiceWorkerThread worker;

        public WorkerHandler(VoiceWorkerThread workerThread) {
            this.worker = workerThread;
        }

        public void release() {
            this.worker = null;
        }

        @Override
        public void handleMessage(Message msg) {

            if (this.worker == null) {
                Logger.debug("WorkerThreadHandler", "handler is already released! " + msg.what);
                return;
            }
            Object[] data;
            // message codes as sent by the worker thread's public methods
            switch (msg.what) {
                // Each case calls the matching public method. Running on the worker thread, that
                // method takes its direct branch rather than posting again.
                case 4099:
                    data = (Object[]) msg.obj;
                    this.worker.configEngine2((int) data[0]);
                    break;
                case 4096:
                    this.worker.exit2();
                    break;
                case 4097:
                    String[] infoStrArr = (String[]) msg.obj;
                    int role = msg.arg2;
                    this.worker.joinChannel2(infoStrArr[0], infoStrArr[1], msg.arg1, role);
                    break;
                case 4098:
                    String channel = (String) msg.obj;
                    this.worker.leaveChannel2(channel);
                    break;
                case 4100:
                    boolean mute = (boolean) msg.obj;
                    this.worker.muteLocalAudio(mute);
                    break;
                case 4101:
                    this.worker.destroy();
                    break;
            }
        }
    }
}
