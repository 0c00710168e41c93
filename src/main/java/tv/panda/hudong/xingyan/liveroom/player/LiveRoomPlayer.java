/*
 * Plays a live room stream in an IjkVideoView and recovers from errors and stream completion by
 * asking the server for the room status again. play starts a stream, and listeners on the view
 * drive the rest: first render reports the connect time and starts a heartbeat, buffering reports
 * stall time, and an error or completion releases the player and posts a status request five
 * seconds later. A live status replays the backup or last stream URL, while other outcomes are
 * passed to the callback. setPaused, release and detach tear down the player and heartbeat, and
 * detach also cancels pending retries.
 */
package tv.panda.hudong.xingyan.liveroom.player;

import tv.panda.account.avatar.login.AccountPrefs;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Date;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.widget.media.IjkVideoView;
import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.library.bean.RoomStatus;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.CommonApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.statistic.StatisticController;
import tv.panda.hudong.xingyan.R;
import tv.panda.utils.DeviceUtils2;
import tv.panda.videoliveplatform.AppServices;

/**
 * 说明：直播间播放器
 */
public class LiveRoomPlayer {

    /**
     * Receives room and playback state changes; every call site first checks that the soft
     * reference still holds it.
     */
    public interface PlayerCallback {
        /** 主播已返回/进入直播间*/
        void onRoomLive();

        /** 主播已下播/离开直播间*/
        void onRoomOffline();

        /** 房间状态请求失败*/
        void onRoomError();

        /** 播放中*/
        void onPlaying();

        /** 播放终止*/
        void onStopped();

        /**
         * 设置loading加载状态
         */
        void setLoading(boolean aImagePlayerStatus);
    }

    private IjkVideoView videoView;

    private String streamUrl;
    private String roomId;

    private long playStartTime;
    private long bufferStartTime;
    private long bufferEndTime;
    private long lastConnectTime;

    private HeartBeatTask heartBeatTask;
    private String roomType = RoomInfo.PTYPE_VIDEO;

    /**
     * Held softly, so the callback can be collected; every use checks get() and skips the call
     * when it is gone.
     */
    private SoftReference<PlayerCallback> callback;
    private boolean paused;
    private AppServices appContext;
    /**
     * Holds the five-second reconnect posts so detach can cancel them all at once.
     */
    private final Handler retryHandler = new Handler();
    /**
     * Unlike streamUrl, not cleared by releasePlayer, so a status-driven replay can fall back to
     * it.
     */
    private String lastStreamUrl;


    public LiveRoomPlayer(AppServices appServices, IjkVideoView ijkVideoView, PlayerCallback callback, View playerView) {
        this.appContext = appServices;
        videoView = ijkVideoView;
        this.callback = new SoftReference<>(callback);
        containerPlayer = playerView;
        initPlayer();
    }

    /**
     * Decode type 0 follows the account's hard-decode preference, 1 forces hardware decoding, and
     * 2 or any other value uses software decoding.
     */
    private void initPlayer() {
        boolean defaultHard = false;
        int decodeType = RoomInfoHelper.getInstance().getDecodeType();

        switch (decodeType) {
            case 0:
                defaultHard = AccountPrefs.isHardDecodeEnabled();
                break;
            case 1:
                defaultHard = true;
                break;
            case 2:
                defaultHard = false;
                break;
            default:
                defaultHard = false;
                break;
        }

        DeviceUtils2.getUmengChannel(videoView.getContext());
        videoView.setVideoHardEncode(defaultHard);

        videoView.setOnErrorListener((iMediaPlayer, what, extra) -> onPlayerError(iMediaPlayer, what, extra));

        videoView.setOnCompletionListener(iMediaPlayer -> onPlayerCompletion(iMediaPlayer));
        videoView.setOnInfoListener((iMediaPlayer, what, extra) -> onPlayerInfo(iMediaPlayer, what, extra));

    }

    /**
     * Stops playback and the heartbeat, shows loading, then checks the room status after five
     * seconds through resumeRoomStatus, so nothing is requested if the player was paused
     * meanwhile.
     */
    boolean onPlayerError(IMediaPlayer iMediaPlayer, int what, int extra){
        Log.e("RoomLiveController", "OnError what : " + what);
        releasePlayer();
        if (heartBeatTask != null) {
            heartBeatTask.setRunning(false);
            heartBeatTask = null;
        }
        if (this.callback != null && this.callback.get() != null) {
            this.callback.get().setLoading(true);
        }
        // 如果发生异常则延迟5秒后重新连接
        retryHandler.postDelayed(()->{
            resumeRoomStatus();
        }, 5000);
        // Returning false lets the player's default error handling continue.
        return false;
    }

    /**
     * Skips the status request while paused, since play would ignore the result anyway.
     */
    final void resumeRoomStatus(){
        if(!paused) {
            requestRoomStatus2();
        }
    }

    /**
     * Treats the end of a live stream like a dropped connection; this retry calls
     * requestRoomStatus2 directly rather than through resumeRoomStatus.
     */
    private void onPlayerCompletion(IMediaPlayer iMediaPlayer) {
        Log.e("RoomLiveController", "OnCompletion");
        releasePlayer();
        if (this.callback != null && this.callback.get() != null) {
            this.callback.get().setLoading(true);
        }

        retryHandler.postDelayed(() -> {
            requestRoomStatus2();
        }, 5000);
    }

    /**
     * Only acts while the callback is still held; the info codes not listed fall through with no
     * effect.
     */
    private boolean onPlayerInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        Log.e("RoomLiveController", "OnInfo what : " + what);
        switch(what) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
            case 10002:
                if (this.callback != null && this.callback.get() != null) {
                    this.callback.get().onPlaying();

                    // Connect time runs from the moment play started the view, e.g. started at
                    // 10000 ms and first frame at 11500 ms gives "1.5".
                    lastConnectTime = new Date().getTime();
                    double seconds = ((double)lastConnectTime - playStartTime) / 1000.0;

                    // 上报连接流地址
                    StatisticController.getInstance().ConnectStatistic(streamUrl, "0", String.valueOf(videoView.getVideoBitrate())
                            , String.valueOf(seconds), roomId);


                    // Only one heartbeat runs per session; release, detach and errors null this
                    // field, so the next first render after a reconnect starts a fresh one.
                    if (heartBeatTask == null) {
                        heartBeatTask = new HeartBeatTask(roomId, streamUrl, videoView);
                        new Handler().post(heartBeatTask);
                    }
                }
                break;

            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                // 记录卡顿开始时间
                bufferStartTime = new Date().getTime();
                break;

            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                // 记录卡顿结束时间
                bufferEndTime = new Date().getTime();
                // Stall length is buffering end minus start, e.g. 2000 ms to 4500 ms reports
                // "2.5".
                double seconds = ((double)bufferEndTime - bufferStartTime) / 1000.0;
                // 上报缓冲时间
                StatisticController.getInstance().PlayerCartoun(streamUrl, String.valueOf(seconds), "1", String.valueOf(videoView.getVideoBitrate()), roomId);
                break;
        }
        return false;
    }

    /**
     * Pausing tears down playback at once; while paused, play and resumeRoomStatus do nothing.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        if (this.paused) {
            release();
        }
    }

    /**
     * The onStopped callback fires whenever a view exists, even if releasePlayer found no stream
     * to release.
     */
    public void release(){
        if (videoView != null) {
            releasePlayer();
            if (this.callback != null && this.callback.get() != null) {
                this.callback.get().onStopped();
            }
        }
        if (heartBeatTask != null) {
            heartBeatTask.setRunning(false);
            heartBeatTask = null;
        }
    }


    /**
     * Removes pending reconnect posts before clearing listeners, so a queued retry cannot restart
     * playback afterwards.
     */
    public void detach(){
        retryHandler.removeCallbacksAndMessages(null);
        if (videoView != null) {
            videoView.setOnPreparedListener(null);
            videoView.setOnCompletionListener(null);
            videoView.setOnErrorListener(null);
            releasePlayer();
        }
        if (heartBeatTask != null) {
            heartBeatTask.setRunning(false);
            heartBeatTask = null;
        }
    }

    /**
     * Acts only while streamUrl is set and clears it at the end, so repeated calls release the
     * view once.
     */
    private void releasePlayer() {
        if (!TextUtils.isEmpty(streamUrl)) {
            videoView.releaseWithoutStop();
            videoView.stopPlayback();
            videoView.setUriNull();
            videoView.release(true);
            videoView.removeAllViews();
            streamUrl = null;
        }
    }

    private View containerPlayer;

    /**
     * Ignored for an empty URL or while paused; lastStreamUrl keeps this URL for later replays
     * after streamUrl is cleared.
     */
    public void play(String uuid, String url, String ptype) {
        if (!TextUtils.isEmpty(url) && !paused) {
            streamUrl = url;
            lastStreamUrl = url;
            roomId = uuid;
            roomType = ptype;
            if (this.callback != null && this.callback.get() != null) {
                this.callback.get().setLoading(false);
            }
            videoView.removeAllViews();
            videoView.setRender(1);
            videoView.getRenderView().setAspectRatio(1);
            // The radio background is added before containerPlayer, so the container is drawn
            // above it.
            if (RoomInfo.PTYPE_RADIO.equals("" + roomType)) {
                showRadioBackground();
            }
            // -1 for both sizes is MATCH_PARENT, filling the video view.
            videoView.addView(containerPlayer, -1, -1);
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
            // Recorded after start so the first-render handler can measure connect time from it.
            playStartTime = new Date().getTime();
        }
    }

    //广播背景
    public void showRadioBackground() {
        // Paints the view white and fills it with a stretched radio background image.
        if (videoView != null) {
            videoView.setBackgroundColor(ContextCompat
                    .getColor(videoView.getContext(), R.color.white));
            ImageView imageView = new ImageView(videoView.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(tv.panda.hudong.library.R.drawable.hd_radio_live_bg);
            videoView.addView(imageView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }


    /**请求房间状态*/
    final void requestRoomStatus2() {
        // Requests the status of the stored roomId; the result either replays the stream or goes
        // to a callback.
        Api.getService(CommonApi.class)
                .requestRoomStatus(roomId).startSub(new XYObserver() {
            @Override
            public void onApiError(int code, String message, Object errorData){
                // Casts the error data to String and forwards it to the String overload below.
                onApiError(code,message, (String)errorData);
            }
            @Override
            public void onSuccess(Object data) {
                handleRoomStatus((RoomStatus) data);
            }

            public void handleRoomStatus(RoomStatus status) {
                if (status != null) {
                    // Status "1" replays the stream; any other status reports the room as offline,
                    // and a null status does nothing.
                    if ("1".equals(status.getStatus())) {
                        String backup = status.getBackup();
                        if (!TextUtils.isEmpty(backup)) {
                            streamUrl = backup;
                        }
                        if (LiveRoomPlayer.this.callback != null && LiveRoomPlayer.this.callback.get() != null) {
                            LiveRoomPlayer.this.callback.get().onRoomLive();
                        }
                        // streamUrl is usually null here because releasePlayer cleared it, so
                        // without a backup URL the last played URL is reused.
                        LiveRoomPlayer.this.play(roomId, TextUtils.isEmpty(streamUrl) ? lastStreamUrl : streamUrl, roomType);
                    } else {
                        if (LiveRoomPlayer.this.callback != null && LiveRoomPlayer.this.callback.get() != null) {
                            LiveRoomPlayer.this.callback.get().onRoomOffline();
                        }
                    }
                }
            }

            @Override
            public void onApiError(int code, String message, String errorMessage){
                super.onApiError(code,message, errorMessage);
                if (LiveRoomPlayer.this.callback != null && LiveRoomPlayer.this.callback.get() != null) {
                    Date date = new Date();
                    lastConnectTime = date.getTime();
                    double seconds = ((double)lastConnectTime - playStartTime) / 1000.0;

                    // 上报连接流地址
                    StatisticController.getInstance().ConnectStatistic(streamUrl, "1", String.valueOf(videoView.getVideoBitrate())
                            , String.valueOf(seconds), roomId);

                    LiveRoomPlayer.this.callback.get().onRoomError();
                }
            }

            @Override
            public void onFailure(Throwable e){
                super.onFailure(e);
                if (LiveRoomPlayer.this.callback != null && LiveRoomPlayer.this.callback.get() != null) {
                    Date date = new Date();
                    lastConnectTime = date.getTime();
                    double seconds = ((double)lastConnectTime - playStartTime) / 1000.0;

                    // 上报连接流地址
                    StatisticController.getInstance().ConnectStatistic(streamUrl, "1", String.valueOf(videoView.getVideoBitrate())
                            , String.valueOf(seconds), roomId);

                    LiveRoomPlayer.this.callback.get().onRoomError();
                }
            }
        });
    }

    /*** 心跳任务*/
    private static class HeartBeatTask implements Runnable {

        String roomId;
        String streamUrl;
        WeakReference<IjkVideoView> videoView;
        boolean running = true;
        long startTime;
        long lastReportTime;
        long maxTcpSpeed;

        /**
         * startTime is the base for the average speed; lastReportTime starts at 0, so the first
         * run reports at once.
         */
        HeartBeatTask(String rid, String url, IjkVideoView videoView) {
            this.roomId = rid;
            this.streamUrl = url;
            this.videoView = new WeakReference<>(videoView);
            this.startTime = System.currentTimeMillis();
        }

        void setRunning(boolean running) {
            this.running = running;
        }

        /**
         * Reschedules itself every 2 seconds on a new Handler until stopped or the view is
         * collected; an exception is logged and ends the chain, since the repost is skipped.
         */
        @Override
        public void run() {
            try {
                if (videoView.get() != null && running) {
                    long now = System.currentTimeMillis();
                    long sinceLastReport = now - lastReportTime;
                    long tcpSpeed = videoView.get().getTcpSpeed();
                    if (tcpSpeed > maxTcpSpeed) {
                        maxTcpSpeed = tcpSpeed;
                    }
                    // Reports only when more than 120000 ms have passed since the last report,
                    // while the peak speed is tracked on every tick.
                    if (sinceLastReport > 120000L) {
                        lastReportTime = now;
                        long byteCount = videoView.get().getTrafficStatisticByteCount();
                        long delta = (now - startTime) / 1000;
                        long avgSpeed;
                        // Average is total bytes over whole seconds since start, e.g. 6000000
                        // bytes after 60 s gives 100000; under one second it falls back to the
                        // current speed to avoid dividing by zero.
                        if (delta == 0) {
                            avgSpeed = tcpSpeed;
                        } else {
                            avgSpeed = byteCount / delta;
                        }
                        long videoBitrate = videoView.get().getVideoBitrate();
                        StatisticController.getInstance().PlayerHeartBeat(streamUrl, String.valueOf(videoBitrate), roomId, String.valueOf(tcpSpeed), String.valueOf(avgSpeed), String.valueOf(maxTcpSpeed));
                    }
                    new Handler().postDelayed(this, 2000);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
