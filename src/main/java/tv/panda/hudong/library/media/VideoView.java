/*
 * Plays an RTMP stream onto this view's surface and turns player status into listener callbacks.
 * The caller sets the URL and listeners and waits for onPrepared, which surfaceCreated fires once
 * the holder is stored. The caller then calls start, which checks the URL and the holder before
 * startVideo builds an RtmpPlayer. Status events reach onStatusChange and are reposted through
 * listenerHandler, so the listeners run on the Looper of the thread that built the view. All paths
 * share the single rtmpPlayer field: building a player first releases the old one, and so does
 * surfaceDestroyed.
 */
package tv.panda.hudong.library.media;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import tv.panda.xingyan.lib.rtc.Event;
import tv.panda.xingyan.lib.rtc.audio.AudioManager;
import tv.panda.xingyan.lib.rtc.player.RtmpPlayer;

/**
 * Video播放视图
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback, RtmpPlayer.OnStatusChangeListener {

    /**
     * These are the type codes given to OnErrorListener.onError. start reports 1 and 2 from its
     * own checks, and onStatusChange reports 3 for a stopped event with a nonzero i32.
     */
    public static final int TYPE_ERROR_URL_NULL = 1;      //视频url为空
    public static final int TYPE_ERROR_SURFACE_NULL = 2;  //视频显示视图为空
    public static final int TYPE_ERROR_PLAY = 3;          //视频播放失败
    public static final int TYPE_ERROR_CLOSE = 4;          //视频播放器关闭

    /**
     * Only surfaceCreated sets this field. While it is null, start reports
     * TYPE_ERROR_SURFACE_NULL, so start has to wait until onPrepared has fired.
     */
    private SurfaceHolder surfaceHolder;
    private Context context;
    private String url;

    /**
     * This is the one live player. It is null before start, after release, pause or stop, and when
     * building it threw in startVideo.
     */
    private RtmpPlayer rtmpPlayer;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view, so every
     * listener callback from onStatusChange runs there.
     */
    private Handler listenerHandler = new Handler();

    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private OnStartListener onStartListener;
    private OnCompletionListener onCompletionListener;

    /**
     * When this is non-null, startVideo uses the RtmpPlayer constructor that takes it in place of
     * the context.
     */
    private AudioManager audioManager;

    public VideoView(Context context) {
        super(context);
        init(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    // 初始化
    private void init(Context context) {
        this.context = context;
        // Registering here is what makes surfaceCreated and surfaceDestroyed run, and those drive
        // onPrepared and the release.
        getHolder().addCallback(this);
    }

    // 设置视频播放地址，必须设置
    public VideoView setVideoUrl(String url) {
        // The URL is only stored here. A player that is already running keeps the old URL until
        // restart or the next start.
        this.url = url;
        return this;
    }

    // 设置音频管理器，如果有音频管理要求，请务必设置
    public VideoView setAudioManager(AudioManager audioManager) {
        this.audioManager = audioManager;
        return this;
    }

    // 视图创建成功，必须设置
    public VideoView setOnPreparedListener(OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
        return this;
    }

    // 视频开始播放
    public VideoView setOnStartListener(OnStartListener onStartListener) {
        this.onStartListener = onStartListener;
        return this;
    }

    // 视频错误
    public VideoView setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
        return this;
    }

    // 视频流播放结束
    public VideoView setOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
        return this;
    }


    @Override
    public void onStatusChange(RtmpPlayer rtmpPlayer, final Event event) {
        // The player may call this from its own thread. Posting the work moves the listener calls
        // onto listenerHandler's thread, and event is final so the Runnable can read it.
        listenerHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null event, or any type other than 1 or 2, is dropped and no listener is
                // called.
                if (event != null) {
                    // type 2: 开始播放；type 1: 播放停止，i32 为 0 表示正常结束
                    if (event.type == 2) {
                        if (onStartListener != null) onStartListener.onStart(VideoView.this);
                    } else if (event.type == 1) {
                        if (event.i32 == 0) {
                            if (onCompletionListener != null)
                                onCompletionListener.onCompletion(VideoView.this);
                        } else {
                            // For example, type 1 with i32 5 lands here and reports
                            // TYPE_ERROR_PLAY, while type 1 with i32 0 goes to onCompletion
                            // instead.
                            if (onErrorListener != null)
                                onErrorListener.onError(VideoView.this, TYPE_ERROR_PLAY, "Playing error");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is stored before onPrepared is called, so a listener can call start from
        // inside onPrepared and pass the surface check.
        this.surfaceHolder = holder;
        if (onPreparedListener != null) onPreparedListener.onPrepared(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The surface that the player draws into is going away, so the player is released with it.
        release();
    }

    // 开始播放视频流
    private void startVideo() {
        // Releasing first means a second start while playing leaves only the new player alive.
        release();
        // An exception here is only printed. No error listener is called, and rtmpPlayer stays
        // null.
        try {
            Surface surface = surfaceHolder.getSurface();
            // If there is no surface, no player is built and no callback fires.
            if (surface != null) {
                // Both constructors take the URL, the surface and this as the status listener. The
                // only difference is whether the context or the audio manager is passed.
                if (audioManager == null) {
                    rtmpPlayer = new RtmpPlayer(url, surface, context, this);
                } else {
                    rtmpPlayer = new RtmpPlayer(url, surface, audioManager, this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 启动播放
    public void start() {
        // TextUtils.isEmpty treats null and "" alike, so both report TYPE_ERROR_URL_NULL. The URL
        // is checked before the surface, so an empty URL is reported even when there is no
        // surface.
        if (TextUtils.isEmpty(url)) {
            if (onErrorListener != null) onErrorListener.onError(this, TYPE_ERROR_URL_NULL, "Video url is null");
        } else {
            if (surfaceHolder == null) {
                if (onErrorListener != null) onErrorListener.onError(this, TYPE_ERROR_SURFACE_NULL, "Surface is null");
            } else {
                startVideo();
            }
        }
    }

    // 重启流
    public void restart() {
        // startVideo releases too, but releasing here also stops the old player when start then
        // fails its URL or surface check.
        release();
        start();
    }

    // 暂停播放
    public void pause() {
        // The player is released rather than held, so resuming means calling start, which opens
        // the stream again.
        if (rtmpPlayer != null) {
            rtmpPlayer.release();
            rtmpPlayer = null;
        }
    }

    // 停止播放
    public void stop() {
        // With no player, this does nothing.
        if (rtmpPlayer != null) {
            rtmpPlayer.release();
            rtmpPlayer = null;
        }
    }

    // 销毁
    public void release() {
        // Setting the field to null makes a second call a no-op.
        if (rtmpPlayer != null) {
            rtmpPlayer.release();
            rtmpPlayer = null;
        }
    }

    /**
     * 视频已获得播放资格接口
     */
    public interface OnPreparedListener {
        /**
         * This is called from surfaceCreated, so it fires again each time the surface is created
         * again.
         */
        void onPrepared(VideoView videoView);
    }

    /**
     * 视频开始播放接口
     */
    public interface OnStartListener {
        void onStart(VideoView videoView);
    }

    /**
     * 视频流播放结束接口
     */
    public interface OnCompletionListener {
        void onCompletion(VideoView videoView);
    }

    /**
     * 视频错误接口
     */
    public interface OnErrorListener {
        /**
         * type is one of the TYPE_ERROR_ constants, and msg is a fixed English text.
         */
        void onError(VideoView videoView, int type, String msg);
    }
}
