/*
 * Runs an Agora RtcEngineImpl on its own looper thread. Each public operation checks the calling
 * thread. From another thread it posts a Message to EngineHandler, which calls the same method
 * again on this thread, so engine calls run on one thread in posting order. Call start() and then
 * waitForReady() first: run() creates the handler and the engine. ChannelState keeps the uid from
 * preferences and the current channel, role and profile. destroy or exit stops the preview, quits
 * the looper, releases the handler and destroys the engine.
 */
package com.talmetro.rtc.union;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.talmetro.streamsdk.R;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.PublisherConfiguration;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.internal.RtcEngineImpl;
import io.agora.rtc.video.AgoraVideoFrame;
import io.agora.rtc.video.VideoCanvas;

import java.io.File;

import tv.panda.live.log.Logger;

public class RtcEngineThread extends Thread {
    private static final String TAG = RtcEngineThread.class.getSimpleName();

    private final Context context;
    private final IRtcEngineEventHandler listener;

    private EngineHandler handler;
    /**
     * Volatile so waitForReady, running on another thread, sees the write made in run().
     */
    private volatile boolean ready;
    private ChannelState config;
    private RtcEngineImpl engine;

    /**
     * Millisecond timestamps written by waitForReady while it polls.
     */
    public long startTime=0;
    public long currentTime=0;
    /**
     * Fixed at construction; decides in configEngine how the video profile is set.
     */
    private int mixMode;

    public static interface StatusCallback{
        void onStatus(int status);
    }

    /**
     * Receives -100 just before each join and the engine's joinChannel result just after, on this
     * thread.
     */
    private StatusCallback callback;
    public void setStatusCallback(StatusCallback callback){
        this.callback = callback;
    }

    public RtcEngineThread(Context context, IRtcEngineEventHandler unrtcEngineEventListener,int mixMode) {
        this.context = context;
        this.listener = unrtcEngineEventListener;
        this.mixMode = mixMode;
        this.config = new ChannelState();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Taken from default shared preferences, 0 when no value is stored.
        config.uid = pref.getInt("pOCXx_uid", 0);
    }


    @Override
    public void run() {
        Log.d(TAG, "start to run");
        // Must come before the handler is created so EngineHandler binds to this thread's looper.
        Looper.prepare();
        handler = new EngineHandler(this);
        // The engine is built before ready is set, so callers released by waitForReady find it
        // already attempted.
        ensureEngine();
        ready = true;
        // Blocks here, handling posted messages, until exit quits the looper.
        Looper.loop();
    }

    /**
     * Polls every 20 ms and gives up once more than 5000 ms have passed, even if not ready, so
     * callers should check isReady afterwards; an interrupt is caught and polling goes on.
     */
    public final void waitForReady() {
        startTime = System.currentTimeMillis();
        Logger.log(TAG,"waitForReady ===startTime==="+startTime);
        while (!ready) {
            try {
                currentTime=System.currentTimeMillis();
                Logger.log(TAG,"waitForReady ===Current==="+currentTime);
                Logger.log(TAG,"waitForReady ===差==="+(currentTime-startTime));
                if ((currentTime - startTime)> 5000) break;
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "wait for " + RtcEngineThread.class.getSimpleName());
        }
    }

    public final ChannelState getChannelState() {
        return config;
    }



    public final void preview(boolean start, SurfaceView view, int uid) {
        // Posting needs the handler from run(), so cross-thread calls are only valid after the
        // thread has started and is ready.
        if (Thread.currentThread() != this) {
            // The mask logs uid as unsigned; -1 prints as 4294967295.
            Log.d(TAG, "preview() - worker thread asynchronously " + start + " " + view + " " + (uid & 0xFFFFFFFFL));
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_PREVIEW;
            // Packed as start, view, uid; EngineHandler unboxes in the same order.
            envelop.obj = new Object[]{start, view, uid};
            handler.sendMessage(envelop);
            return;
        }

        ensureEngine();
        if (start) {
            // Binds the view as the local canvas for uid, then starts the preview.
            engine.setupLocalVideo(new VideoCanvas(view, 1, uid));
            engine.startPreview();
        } else {
            engine.stopPreview();
        }
    }



    /**
     * rtc engine
     **/
    private RtcEngineImpl ensureEngine() {
        // Created once; every later call returns the same instance.
        if (this.engine == null) {
            String appId = context.getString(R.string.pl_libstreamer_private_app_id);
            if (TextUtils.isEmpty(appId)) {
                // On the run() thread this exception ends the thread before ready is set.
                throw new RuntimeException("NEED TO use your App ID, get your own ID at https://dashboard.agora.io/");
            }
            // If the native libraries fail to load, engine stays null and null is returned.
            if (RtcEngineImpl.initializeNativeLibs()){
                try {
                    engine = new RtcEngineImpl(context, appId, this.listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                engine.setChannelProfile(1);
                engine.enableVideo();
                // External video source means frames come from pushExternalVideoFrame rather than
                // a camera.
                engine.setExternalVideoSource(true, false, true);
                // The log directory is external storage/<package name>/log, created if absent, and
                // the file inside it is agora-rtc.log.
                String logPath = Environment.getExternalStorageDirectory() + File.separator
                        + context.getPackageName() + "/log";
                File dir = new File(logPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                logPath = dir.getAbsolutePath() + "/agora-rtc.log";
                Log.d(TAG, "ensureRtcEngineReadyLock, " + logPath);
                engine.setLogFile(logPath);

            }

        }
        return engine;
    }

    public boolean pushExternalVideoFrame(AgoraVideoFrame vf){
        // Runs on the caller's thread, not posted, and needs the engine to exist.
        return engine.pushExternalVideoFrame(vf);
    }


    /**
     * Null until ensureEngine has succeeded.
     */
    public RtcEngine getEngine() {
        return engine;
    }

    public final void exit() {
        if (Thread.currentThread() != this) {
            Log.d(TAG, "exit() - exit app thread asynchronously");
            handler.sendEmptyMessage(ACTION_WORKER_THREAD_QUIT);
            return;
        }
        // Clearing ready makes later destroy calls do nothing; quit ends the loop, and release
        // makes any still-queued messages log and drop.
        ready = false;
        Log.d(TAG, "exit() > start");
        Looper.myLooper().quit();
        handler.release();
        engine.doDestroy();
        Log.d(TAG, "exit() > end");
    }

    public final void joinChannel( String streamParam,  String channel, int uid, boolean mBroadcasterSelf) {
        Logger.log(TAG, "joinChannel, channel:" + channel + ", uid:" + uid + ", isOwner:" + mBroadcasterSelf);
        if (Thread.currentThread() != this) {
            Log.d(TAG, "joinChannel() - worker thread asynchronously " + channel + " " + uid);
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_JOIN_CHANNEL;
            // Channel sits at index 0 and streamParam at 1; EngineHandler swaps them back into
            // parameter order, with uid in arg1 and the owner flag as 1 or 0 in arg2.
            envelop.obj = new String[]{channel, streamParam};
            envelop.arg1 = uid;
            if (mBroadcasterSelf){
                envelop.arg2 = 1;
            }else {
                envelop.arg2 =0;
            }
            handler.sendMessage(envelop);
            return;
        }
        ensureEngine();
        // The channel is recorded before the join attempt, whatever its result.
        config.channel = channel;
        Logger.log(TAG,streamParam);

        engine.setParameters("\"che.video.moreFecSchemeEnable\":true}\"");

        // -100 marks the start of the join, before the engine returns a result.
        if (callback!=null)
            callback.onStatus(-100);

        // Token is null; streamParam goes in as the optional info argument.
        int ret =engine.joinChannel(null, channel, streamParam, uid);

        if (callback!=null)
            callback.onStatus(ret);

        Logger.log(TAG, "joinChannel, channel:" + ret);


        Logger.log(TAG, "joinChannel, channel:" + channel + ", uid:" + uid + ", isOwner:" + mBroadcasterSelf);
    }


    public final void leaveChannel(String channel) {
        if (Thread.currentThread() != this) {
            Log.d(TAG, "leaveChannel() - worker thread asynchronously " + channel);
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_LEAVE_CHANNEL;
            envelop.obj = channel;
            handler.sendMessage(envelop);
            return;
        }

        // The stored channel is cleared even when no engine exists; the channel argument is only
        // logged.
        if (engine != null) {
            engine.leaveChannel();
        }
        int clientRole = config.clientRole;
        config.clearChannel();
        Log.d(TAG, "leaveChannel, channel:" + channel + ", clientRole:" + clientRole);
    }


    public boolean isReady() {
        return ready;
    }


    /**
     * Only when ready: from another thread this posts a preview stop and then a quit, and since
     * messages run in order the preview stops before the engine is destroyed.
     */
    public void destroy(int broadcasterId) {
        Logger.log(TAG, "doDestroy, mReady:" + ready + ", broadcasterId:" + broadcasterId);
        if (ready) {
            preview(false, null, broadcasterId);
            exit();
        }
    }

    public final void configEngine(PublisherConfiguration config, int cRole, int vProfile) {
        if (Thread.currentThread() != this) {
            Log.d(TAG, "configEngine() - worker thread asynchronously " + cRole + " " + vProfile);
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_CONFIG_ENGINE;
            envelop.obj = new Object[]{config, cRole, vProfile};
            handler.sendMessage(envelop);
            return;
        }

        ensureEngine();

        this.config.clientRole = cRole;
        this.config.videoProfile = vProfile;

        // Picture-in-picture uses the stored profile; side by side uses a fixed 360×360 at 15
        // frame rate and 500 bitrate; other modes leave the profile unchanged.
        if (mixMode == RTCUnionView2.MIX_MODE_PIP) {
            engine.setVideoProfile(this.config.videoProfile, false);
        } else if (mixMode == RTCUnionView2.MIX_MODE_SIDE_BY_SIDE) {
            engine.setVideoProfile(360, 360, 15, 500);
        }

        // The role is applied in every mix mode.
        engine.setClientRole(cRole);
        Log.d(TAG, "configEngine, cRole:" + cRole + ", video profile:" + this.config.videoProfile);
    }


    /**
     * Message codes: join, leave and config are 0x2010, 0x2011 and 0x2012, distinct from preview
     * 0x2014 and quit 0x1010, so the switch cases never collide.
     */
    public static final int ACTION_WORKER_THREAD_QUIT = 0X1010;
    public static final int ACTION_WORKER_PREVIEW = 0X2014;


    public static final int ACTION_WORKER_JOIN_CHANNEL = 0X2010;
    public static final int ACTION_WORKER_LEAVE_CHANNEL = ACTION_WORKER_JOIN_CHANNEL + 1;
    public static final int ACTION_WORKER_CONFIG_ENGINE = ACTION_WORKER_JOIN_CHANNEL + 2;

    /**
     * Static, so it holds the thread only through engineThread, which exit clears.
     */
    private static final class EngineHandler extends Handler {

        private RtcEngineThread engineThread;

        EngineHandler(RtcEngineThread engineThread) {
            this.engineThread = engineThread;
        }

        public void release() {
            engineThread = null;
        }

        @Override
        public void handleMessage(Message msg) {
            // After release, late messages are logged and dropped instead of reaching a destroyed
            // engine.
            if (engineThread == null) {
                Log.d(TAG, "handler is already released! " + msg.what);
                return;
            }

            switch (msg.what) {
                case ACTION_WORKER_JOIN_CHANNEL: {
                    String[] str = (String[]) msg.obj;
                    boolean isOwner = msg.arg2 ==1;
                    // Running on the engine thread, the re-called method takes its direct branch
                    // instead of posting again.
                    engineThread.joinChannel( str[1],  str[0], msg.arg1,isOwner);
                    break;
                }

                case ACTION_WORKER_LEAVE_CHANNEL: {
                    String channel = (String) msg.obj;
                    engineThread.leaveChannel(channel);
                    break;
                }

                case ACTION_WORKER_CONFIG_ENGINE: {
                    Object[] configData = (Object[]) msg.obj;
                    // The casts must match the Object[] order built in configEngine:
                    // configuration, role, profile.
                    engineThread.configEngine((PublisherConfiguration) configData[0], (int) configData[1], (int) configData[2]);
                    break;
                }
                case ACTION_WORKER_PREVIEW: {
                    Object[] previewData = (Object[]) msg.obj;
                    engineThread.preview((boolean) previewData[0], (SurfaceView) previewData[1], (int) previewData[2]);
                    break;
                }


                case ACTION_WORKER_THREAD_QUIT: {
                    engineThread.exit();
                    break;
                }
            }
        }
    }
}
