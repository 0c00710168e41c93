/*
 * Receives start and stop commands for a floating mini player as intent actions and forwards them
 * to the shared MiniVideoController singleton, using stream type 0 for the Panda stream and 1 for
 * the XingYan stream. It also listens on the event bus for close requests and traffic reports. The
 * controller is fetched and the bus registration made in onCreate, so every command and event
 * depends on that having run; onDestroy undoes the registration.
 */
package com.pridatra.videoliveplatform.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.pridatra.videoliveplatform.dataplan.event.EventMessage;
import com.pridatra.videoliveplatform.dataplan.flow.FlowStatus;
import com.pridatra.videoliveplatform.model.event.PandaEventBusObject;
import com.pridatra.videoliveplatform.service.xyminivideo.XingYanMiniVideoInfo;

import java.io.Serializable;

import tv.panda.utils.EventBusHelper;

/**
 * 悬浮窗服务，主要用来处理启动、关闭、暂停（剩余流量不超过500M）以及参数的更新
 */

public class MiniVideoService extends Service {
    /**
     * Process-wide controller taken in onCreate; every command and event handler calls into it.
     */
    private MiniVideoController streamManager;
    /**
     * Time of the last accepted Panda start or stop. Both Panda actions share it, so a stop
     * arriving within 300 ms of an accepted start is dropped as well.
     */
    private long lastPandaStartTime = 0;
    /**
     * Throttle timestamp for XingYan starts only; the XingYan stop action is never throttled.
     */
    private long lastXingYanStartTime = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        streamManager = MiniVideoController.getInstance();
        EventBusHelper.register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("com.pridatra.MiniVideoService.action.ACTION_START_PANDA_STREAM")) {
                    Log.d("MiniVideoService", "onStartCommand: start ---com.pridatra.MiniVideoService.action.ACTION_START_PANDA_STREAM");
                    long curTime = System.currentTimeMillis();
                    // 300ms内的重复请求忽略
                    if (curTime - lastPandaStartTime >= 300) {
                        lastPandaStartTime = curTime;
                        Serializable serializable = intent.getSerializableExtra("key_panda_mini_video_info");
                        if (serializable != null && serializable instanceof PandaMiniVideoInfo) {
                            PandaMiniVideoInfo info = (PandaMiniVideoInfo) serializable;
                            // Both path and room id must be non-empty; otherwise the request still
                            // consumes the 300 ms throttle window but nothing is shown.
                            if (!TextUtils.isEmpty(info.videoPath) && !TextUtils.isEmpty(info.roomId)) {
                                // showMiniView takes the stream type (0 here), and its boolean
                                // result gates updateParams, so parameters are pushed only when
                                // the window was actually shown.
                                if (streamManager.showMiniView(getApplicationContext(), intent, 0)) {
                                    streamManager.updateParams(info);
                                }
                            }
                        }
                        Log.d("MiniVideoService", "onStartCommand: end ---com.pridatra.MiniVideoService.action.ACTION_START_PANDA_STREAM");
                    }
                } else if (action.equals("com.pridatra.MiniVideoService.action.ACTION_STOP_PANDA_STREAM")) {
                    Log.d("MiniVideoService", "onStartCommand: start ---com.pridatra.MiniVideoService.action.ACTION_STOP_PANDA_STREAM");
                    long curTime = System.currentTimeMillis();
                    if (curTime - lastPandaStartTime >= 300) {
                        lastPandaStartTime = curTime;
                        // key_self_stop defaults to false when the extra is absent.
                        streamManager.stopMiniView(intent.getBooleanExtra("key_self_stop", false), 0);
                        Log.d("MiniVideoService", "onStartCommand: end ---com.pridatra.MiniVideoService.action.ACTION_STOP_PANDA_STREAM");
                    }
                } else if ("com.pridatra.MiniVideoService.action.ACTION_START_XINGYAN_STREAM".equals(action)) {
                    Log.d("MiniVideoService", "onStartCommand: start ---com.pridatra.MiniVideoService.action.ACTION_START_XINGYAN_STREAM");
                    long curTime = System.currentTimeMillis();
                    if (curTime - lastXingYanStartTime >= 300) {
                        lastXingYanStartTime = curTime;
                        Serializable serializable = intent.getSerializableExtra("key_xingyan_mini_video_info");
                        if (serializable != null && serializable instanceof XingYanMiniVideoInfo) {
                            XingYanMiniVideoInfo info = (XingYanMiniVideoInfo) serializable;
                            // Only a non-empty streamurl is required here, unlike the Panda case,
                            // which also needs a room id.
                            if (!TextUtils.isEmpty(info.streamurl)) {
                                if (streamManager.showMiniView(getApplicationContext(), intent, 1)) {
                                    streamManager.updateParams(info);
                                }
                            }
                        }
                        Log.d("MiniVideoService", "onStartCommand: end ---com.pridatra.MiniVideoService.action.ACTION_START_XINGYAN_STREAM");
                    }
                } else if (action.equals("com.pridatra.MiniVideoService.action.ACTION_STOP_XINGYAN_STREAM")) {
                    Log.d("MiniVideoService", "onStartCommand: start ---com.pridatra.MiniVideoService.action.ACTION_STOP_XINGYAN_STREAM");
                    streamManager.stopMiniView(false, 1);
                    Log.d("MiniVideoService", "onStartCommand: end ---com.pridatra.MiniVideoService.action.ACTION_STOP_XINGYAN_STREAM");
                }
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * Tears down the view through the controller first, then stops this service, which leads to
     * onDestroy unregistering from the bus.
     */
    public void onEventMainThread(PandaEventBusObject eventObject) {
        if (eventObject.getType().equals(PandaEventBusObject.CLOSE_MINI_VIDEO_SERVICE)) {
            streamManager.destroyMiniView(false);
            stopSelf();
        }
    }

    public void onEventMainThread(EventMessage event) {
        if (event != null && "query_traffic".equals(event.event)) {
            _handleEvent(event);
        }
    }

    /**
     * Pauses playback when a traffic report with status "1" shows little data left. For example,
     * totalSize 2,000,000,000 and flowSize 1,600,000,000 leave 400,000,000, which is at or below
     * 524,288,000, so pauseMiniView is called; 600,000,000 left would not pause. A payload that is
     * not a FlowStatus, or any other exception, is swallowed by the catch.
     */
    private void _handleEvent(final EventMessage event) {
        try {
            FlowStatus flow = (FlowStatus) event.data;
            if (flow != null) {
                String status = flow.status;
                if ("1".equals(status)) {
                    long left = flow.totalSize - flow.flowSize;
                    // 剩余流量不超过500M时暂停
                    if (left <= 524288000L) {
                        streamManager.pauseMiniView();
                    }
                }
            }
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before calling super, so bus events stop before the service is torn down.
        EventBusHelper.unregister(this);
        Log.d("MiniVideoService", "onDestroy");
        super.onDestroy();
    }
}
