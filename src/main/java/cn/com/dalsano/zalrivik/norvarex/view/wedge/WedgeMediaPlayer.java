/*
 * Plays a list of locally cached video clips ("wedges") one after another on a SurfaceView. The
 * caller sets the current wedge and calls play(), which resolves the cached file and starts a
 * MediaPlayer once both a URI and a live surface exist, whichever arrives second. When the player
 * is ready, steps are posted to the main thread and come back through callback(): start the player
 * and seek, then start the duration countdown. When the countdown finishes, either the next wedge
 * is requested or completion is fired. The shared state is index, mWedgeCount, pausePosition and
 * mIsPrepared. A background check fires completion if the host activity stays off the top for a
 * minute.
 */
package cn.com.dalsano.zalrivik.norvarex.view.wedge;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.controller.WedgeDurationController;
import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Wedge;
import cn.com.dalsano.zalrivik.norvarex.helper.RunnableHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.INextWedgeListener;
import cn.com.dalsano.zalrivik.norvarex.listener.IRunnableCallback;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.norvarex.common.bean.WidgetInfo;
import cn.com.norvarex.common.interfaces.ClickListener;
import cn.com.norvarex.common.listener.WedgeListener;
import cn.com.norvarex.common.utils.DeviceUtils2;
import cn.com.norvarex.common.utils.StorageUtils;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.UiUtils;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

import java.io.File;

/**
 * Reports no pause or seek capability to MediaPlayerControl users; the countdown comes from
 * WedgeDurationController, which calls back onFinish and onPlaying.
 */
public class WedgeMediaPlayer extends SurfaceView implements android.widget.MediaController.MediaPlayerControl, WedgeDurationController.WedgePlayFinishListener, IRunnableCallback {

    /**
     * URI of the cached file for the current wedge; startPlay does nothing while it is null.
     */
    private Uri mUri;
    private MediaPlayer mMediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    /**
     * False from startPlay until onPrepared; start, pause, getCurrentPosition and isPlaying ignore
     * the player while it is false.
     */
    private boolean mIsPrepared;
    private int mDuration;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    /**
     * Position in milliseconds saved by pause() if the clip was playing; WEDGE_PREPARE_START seeks
     * here, and it is reset to 0 before moving to the next wedge.
     */
    private int pausePosition;
    /**
     * State codes carried in RunnableHelper.what and dispatched by callback().
     */
    private static final int WEDGE_START = 0x01;
    private static final int WEDGE_PREPARE_START = 0x02;
    private static final int ACTIVITY_IS_TOP = 0x03;
    private static final int WEDGE_COMPLETE = 0x04;
    /**
     * Treated as a percentage: callback and voiceOn divide it by 100, so 80 becomes a gain of
     * 0.8f.
     */
    private float volume;
    private boolean isVoiceOff;
    private Wedge mCurrentWedge;
    private WedgePrepareListener mWedgePrepareListener;
    private WedgeDurationController mProgressController;
    /**
     * Whether the host activity was on top at the last check; WEDGE_COMPLETE fires completion only
     * while this is still false.
     */
    private boolean mIsTopProgress;
    /**
     * These two runnables are reused so cancelRunnable can remove them; their what field is set
     * before each post.
     */
    private RunnableHelper mTopActivityRunnable = new RunnableHelper(this);
    private RunnableHelper mCompleteRunnable = new RunnableHelper(this);
    /**
     * When true, the configured volume is not applied after preparing, and voiceOn uses the system
     * music stream level instead.
     */
    private boolean usePlayerVolume;
    private WedgeDurationController.WedgePlayFinishListener mWedgePlayListener;
    /**
     * Set when the surface is destroyed and cleared after the next prepare-start; while set,
     * countdown ticks are not forwarded.
     */
    private boolean mWedgePause;
    private WedgeListener mWedgeListener;
    private Context mContext;
    private int mWedgeCount;
    /**
     * Starts at -1 because play() increments before checking, so the first clip is index 0.
     */
    private int index = -1;
    /**
     * Seconds of all finished clips, added to in onFinish.
     */
    private int mPreWedgeDuration;
    private ClickListener<WidgetInfo> mOnViewClickListener;
    private INextWedgeListener mOnNextListener;

    public WedgeMediaPlayer(Context context) {
        super(context);
        mContext = context;
        initVideoView();
    }

    /**
     * Returning true marks the error as handled; the failed clip is skipped through playNextWedge.
     */
    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
            playNextWedge();
            return true;
        }
    };

    public int getPausePosition() {
        return pausePosition;
    }

    private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        public void surfaceChanged(SurfaceHolder holder, int format,
                                   int w, int h) {
            NorvarexLog.info("----surfaceChanged----横竖屏转换时会调用-");
        }

        public void surfaceCreated(SurfaceHolder holder) {
            NorvarexLog.info("----surfaceCreated-----");
            if (mWedgeListener != null) {
                mWedgeListener.onSurfaceCreated();
            }
            // Stored before startPlay, which needs a holder; a URI set before the surface existed
            // starts playing here.
            mSurfaceHolder = holder;
            startPlay();
            // A return to the foreground sets this true, so a pending WEDGE_COMPLETE check no
            // longer fires completion.
            mIsTopProgress = DeviceUtils2.isTopActivity(mContext);
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            // Cleared first so nothing binds a new player to the dead surface; pause() then saves
            // the position and releases the player.
            mSurfaceHolder = null;
            pause();
            mWedgePause = true;
            if (mWedgeListener != null) {
                mWedgeListener.onSurfaceDestroyed();
            }
            if (mProgressController != null) {
                mProgressController.cancelTimer();
            }
            // Half a second after losing the surface, checks whether the activity left the
            // foreground and, if so, arms the 60-second completion.
            mTopActivityRunnable.what = ACTIVITY_IS_TOP;
            postDelayed(mTopActivityRunnable, 500);
        }
    };


    public void play() {
        if (null != mCurrentWedge) {
            String url = mCurrentWedge.getSource();
            // Advances even when the URL is empty. With mWedgeCount 2, calls one and two use index
            // 0 and 1, and call three gets index 2, which is past the end, so completion fires.
            index++;
            if (index <= mWedgeCount - 1 && !TextUtils.isEmpty(url)) {
                // Cached files are named by the URL's hashCode under the storage path's media
                // folder.
                String fileSource = StorageUtils.getStoragePath(mContext) + "/" + "media" + "/" + url.hashCode();
                File file = new File(fileSource);
                // If the cached file is absent, no player starts and no next wedge is requested.
                if (file.exists()) {
                    this.setVideoURI(Uri.parse(fileSource));
                }
            } else {
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mMediaPlayer);
                }

            }
        }
    }

    /**
     * Releases the held player and requests the next wedge, or fires completion when none is left.
     */
    private void playNextWedge() {
        // The player is released before branching, so a next wedge starts with a fresh one from
        // startPlay.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // More wedges remain while index is below the last slot; with 3 wedges, index 1 requests
        // the next one and index 2 fires completion.
        if (index < mWedgeCount - 1 && mOnNextListener != null) {
            // Cleared so the next clip starts from the beginning rather than this clip's saved
            // position.
            pausePosition = 0;
            mOnNextListener.onNext();
        } else if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(mMediaPlayer);
        }
    }

    public int getPreWedgeDuration() {
        return mPreWedgeDuration;
    }

    /**
     * The position in the whole wedge list, in seconds: the earlier wedges' durations plus this one's position.
     */
    public int getTotalCurrentPosition() {
        // For example, earlier clips totalling 15 s plus 4 s into this one gives 19.
        return mPreWedgeDuration + getCurrentPosition();
    }

    public Wedge getWedge() {
        return mCurrentWedge;
    }

    private void setVideoURI(Uri uri) {
        mUri = uri;
        // Returns early if the surface is not created yet; surfaceCreated calls startPlay again
        // later.
        startPlay();
    }

    @SuppressWarnings("deprecation")
    private void closeSystemVoice() {
        // Broadcasts a pause command to music players that listen for this action, so other music
        // does not play over the clip.
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        mContext.sendBroadcast(intent);
    }

    private void startPlay() {
        // Both a URI and a surface are needed; play() and surfaceCreated each call this, so the
        // second of them starts playback.
        if (mUri == null || mSurfaceHolder == null) {
            return;
        }
        try {
            // Any earlier player is released first, so at most one MediaPlayer is held at a time.
            stopPreMedia();
            closeSystemVoice();
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int date) {
                    // Rendering start means the first video frame is on screen; only then is
                    // onStart reported.
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        if (mWedgePrepareListener != null) {
                            mWedgePrepareListener.onStart(mediaPlayer);
                        }
                    }
                    return true;
                }
            });
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mWedgePrepareListener != null) {
                        mWedgePrepareListener.onPrepare(mp);
                    }
                    NorvarexLog.info("-------surface width*height=" + mp.getVideoWidth() + ", " + mp.getVideoHeight());
                    mIsPrepared = true;
                    int wedgeDelay = 0;
                    // Only the first clip played from the start waits 800 ms before starting;
                    // resumed or later clips start at once.
                    if (pausePosition == 0 && index == 0) {
                        wedgeDelay = 800;
                    }
                    RunnableHelper stateRunnable = new RunnableHelper(WedgeMediaPlayer.this);
                    stateRunnable.what = WEDGE_PREPARE_START;
                    UiUtils.postToMainThreadDelayed(stateRunnable, wedgeDelay);
                }
            });
            // Cleared before prepareAsync so the player controls ignore it until onPrepared sets
            // this again.
            mIsPrepared = false;
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setDisplay(mSurfaceHolder);
            mMediaPlayer.setDataSource(mContext, mUri);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            // Prepares asynchronously; onPrepared continues the flow. Exceptions from setup, such
            // as a bad data source, skip to the next wedge.
            mMediaPlayer.prepareAsync();
        } catch (Exception ex) {
            NorvarexLog.info("----startPlay failed: " + ex);
            playNextWedge();
        }
    }

    private void stopPreMedia() {
        if (mMediaPlayer == null) {
            return;
        }
        // Fully tears the player down instead of pausing; stop() below does the same steps.
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        mMediaPlayer.release();
        mMediaPlayer = null;

    }

    private void stop() {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        mMediaPlayer.release();
        mMediaPlayer = null;

    }


    /**
     * Ignored until prepared, so calls made before onPrepared have no effect.
     */
    public void start() {
        if (mMediaPlayer == null || !mIsPrepared) {
            return;
        }
        try {
            mMediaPlayer.start();
            // A new player starts at full volume, so a previous mute is reapplied here.
            if (isVoiceOff) {
                voiceOff();
            }
            if (mCurrentWedge != null) {
                // Starts the countdown 200 ms after playback. The exposure monitors are reported
                // on every successful start, including resumes.
                RunnableHelper action = new RunnableHelper(this);
                action.what = WEDGE_START;
                UiUtils.postToMainThreadDelayed(action, 200);
                CommonMonitorUtil.exposureMonitor(mContext, mCurrentWedge.getWedgeMonitors());
            }
        } catch (IllegalStateException e) {
            LiveOsManager.sLivePlatform.getReport().report(WedgeMediaPlayer.class.getSimpleName(), e);
        }
    }

    private void initVideoView() {
        SurfaceHolder holder = getHolder();
        holder.addCallback(mSHCallback);
        // Deprecated surface type; the platform sets it automatically when needed.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The controller reports back through onFinish and onPlaying on this view.
        mProgressController = new WedgeDurationController(this);
    }

    public void pause() {
        if (mMediaPlayer == null || !mIsPrepared) {
            return;
        }
        // Releases the player instead of pausing it, so resuming needs startPlay, and onPrepared
        // seeks back to pausePosition. If the clip was not playing, the earlier saved position is
        // kept.
        if (mMediaPlayer.isPlaying()) {
            pausePosition = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.stop();
        }
        mMediaPlayer.reset();
        mMediaPlayer.release();
        mMediaPlayer = null;
    }


    @Override
    public int getDuration() {
        if (mMediaPlayer != null) {
            // Converted to whole seconds (30500 ms gives 30) and cached, so the last value is
            // still returned after the player is released.
            mDuration = mMediaPlayer.getDuration() / 1000;
        }
        return mDuration;
    }

    @Override
    public int getCurrentPosition() {
        if (mMediaPlayer == null || !mIsPrepared) {
            return 0;
        }
        int currentPosition = mMediaPlayer.getCurrentPosition();
        // Truncates to seconds, so 4999 ms reads as 4.
        currentPosition = currentPosition / 1000;
        return currentPosition;
    }

    @Override
    public void seekTo(int i) {
    }

    @Override
    public boolean isPlaying() {
        if (mMediaPlayer != null && mIsPrepared) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    /**
     * This and the two seek queries below all return false, reporting that pausing and seeking are
     * not supported.
     */
    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Used as teardown: it releases the player and countdown, notifies onRelease, drops the error
     * and surface callbacks, and removes pending checks.
     */
    @Override
    public void clearAnimation() {
        super.clearAnimation();
        stop();
        if (mProgressController != null) {
            mProgressController.destroy();
            mProgressController = null;
        }
        if (mWedgeListener != null) {
            mWedgeListener.onRelease();
        }
        mErrorListener = null;
        mSHCallback = null;
        pausePosition = 0;
        cancelRunnable();
        NorvarexLog.info("----surface clearAnimation");
    }

    @Override
    public void callback(int state) {
        // Runs on the main thread for each RunnableHelper posted with this view as callback,
        // dispatching on its what code.
        switch (state) {
            case WEDGE_START:
                if (mProgressController != null) {
                    if (mCurrentWedge != null && mMediaPlayer != null) {
                        // The countdown gets the clip length in milliseconds from the player.
                        mProgressController.startCountDown(mCurrentWedge, mMediaPlayer.getDuration());
                    }
                }
                break;
            case WEDGE_PREPARE_START:
                start();
                if (mMediaPlayer != null) {
                    // Resumes at the position saved by pause(), or 0 for a fresh clip.
                    mMediaPlayer.seekTo(pausePosition);

                    mWedgePause = false;

                    if (!usePlayerVolume) {
                        // For example, volume 50 gives a gain of 0.5f on both channels.
                        float realVolume = volume / 100f;
                        mMediaPlayer.setVolume(realVolume, realVolume);
                    }
                }
                // falls through to the top-activity check
            case ACTIVITY_IS_TOP:
                // Reached after each prepare-start and 500 ms after surface loss; if the activity
                // is not on top, completion is scheduled 60 s later.
                mIsTopProgress = DeviceUtils2.isTopActivity(mContext);
                if (!mIsTopProgress) {
                    mCompleteRunnable.what = WEDGE_COMPLETE;
                    postDelayed(mCompleteRunnable, 60 * 1000);
                }
                break;
            case WEDGE_COMPLETE:
                // Re-checked at run time; a surface recreated in the meantime sets the flag to
                // true, and the completion is skipped.
                if (!mIsTopProgress) {
                    mOnCompletionListener.onCompletion(null);
                }
                break;
        }

    }


    @Override
    public void onFinish(int totalDuration) {
        // The last clip ends the sequence; any other clip releases the player and asks for the
        // next one.
        if (index >= mWedgeCount - 1) {
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mMediaPlayer);
            }
        } else {
            // Saves a position and releases the player; pausePosition is reset to 0 next, so the
            // next clip starts from the beginning.
            pause();
            if (mOnNextListener != null) {
                pausePosition = 0;
                mOnNextListener.onNext();
            }
            // Milliseconds are converted to seconds: a 15000 ms clip adds 15 to the offset that
            // getTotalCurrentPosition uses.
            mPreWedgeDuration += totalDuration / 1000;
        }

    }

    @Override
    public void onPlaying(int currentCountDown) {
        // Ticks are dropped while the surface is gone and until the next prepare-start clears
        // mWedgePause.
        if (mWedgePlayListener != null && !mWedgePause) {
            mWedgePlayListener.onPlaying(currentCountDown);
        }
    }

    void setWedgePlayListener(WedgeDurationController.WedgePlayFinishListener wedgePlayListener) {
        mWedgePlayListener = wedgePlayListener;
    }

    void handleClick(final String tagId, ClickListener listener) {
        // Requires a current wedge to be set.
        String link = mCurrentWedge.getLink();
        String wedgeId = mCurrentWedge.getWedgeId();
        if (listener != null) {
            // The passed listener gets only the link, while the out-link listener gets the full
            // widget info with ad and resource ids.
            WidgetInfo widgetInfo = new WidgetInfo.Builder()
                    .setUrl(link)
                    .build();
            listener.onClick(widgetInfo);
        }
        if (mOnViewClickListener != null) {
            WidgetInfo widgetInfo = new WidgetInfo.Builder()
                    .setWidgetType(WidgetInfo.WidgetType.VIDEOCLIP)
                    .setUrl(link)
                    .setAdId(tagId)
                    .setResourceId(wedgeId)
                    .build();
            mOnViewClickListener.onClick(widgetInfo);
        }
        // Stats and click monitors are reported even when neither listener is set.
        LiveOsManager.getStatUtil().trackClick(tagId, wedgeId, "", "");
        CommonMonitorUtil.clickMonitor(mContext, mCurrentWedge.getWedgeMonitors());
    }

    void setVideoSource(Wedge wedge) {
        mCurrentWedge = wedge;
    }


    void setMediaSizeListener(WedgePrepareListener wedgePrepareListener) {
        mWedgePrepareListener = wedgePrepareListener;
    }


    void setUsePlayerVolume(boolean userPlayerVolume) {
        usePlayerVolume = userPlayerVolume;
    }


    void setVolume(float volume) {
        this.volume = volume;
    }

    void setNotPipMediaSize(int videoWidth, int videoHeight, int videoViewWidth, int videoViewHeight, boolean isOrientationPortrait, boolean isPluginVerticalFullScreen) {
        // Does nothing until a player exists.
        if (mMediaPlayer != null) {
            // 竖屏全屏模式下，视频等比例缩放等于屏幕宽度
            // 横屏模式下，视频贴等比例撑满屏幕
            if (isOrientationPortrait && isPluginVerticalFullScreen) {
                // 按显示宽度计算缩放比例
                float scale = (float) videoViewWidth / videoWidth;
                NorvarexLog.info("scale = " + scale + "mVideoWidth * mVideoHeight==" + videoWidth + " * " + videoHeight);
                videoWidth = videoViewWidth;
                videoHeight = (int) (videoHeight * scale);
                NorvarexLog.info(" after scale mVideoHeight==" + videoHeight);
            } else if (!isOrientationPortrait) {
                NorvarexLog.info("---屏幕旋转555555555555--" + videoViewWidth + "," + videoViewHeight);
                // -1 equals MATCH_PARENT, so a side that is not recalculated below fills the
                // parent.
                videoWidth = -1;
                videoHeight = -1;
                int w = mMediaPlayer.getVideoWidth();
                int h = mMediaPlayer.getVideoHeight();
                float videoRatio = (float) w / (float) h;
                int screenWidth = UiUtils.getOrientedWidth(mContext);
                int screenHeight = UiUtils.getOrientedHeight(mContext);
                int navigationBarHeight = UiUtils.getNavigationBarHeight(mContext);
                boolean hasNavigationBar = UiUtils.hasNavigationBar(mContext);
                if (hasNavigationBar) {
                    screenHeight = screenHeight + navigationBarHeight;
                }
                float screenRatio = (float) screenHeight / (float) screenWidth;
                // Compares the video's width/height ratio with the screen's height/width ratio.
                // For example, a 720x1280 video on a 1080x2340 screen gives 0.5625 < 2.17, so the
                // width becomes 1080/1280*720 = 607 and the height stays MATCH_PARENT. Equal
                // ratios keep both sides at -1.
                if (videoRatio < screenRatio) {
                    videoWidth = (int) ((float) screenWidth / (float) h * w);
                } else if (videoRatio > screenRatio) {
                    videoHeight = (int) ((float) screenHeight / (float) w * h);
                }

            }
            NorvarexLog.info("-是否是竖屏全屏-" + isPluginVerticalFullScreen);
            // In portrait mode that is not full screen, the sizes passed in are used unchanged.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(videoWidth, videoHeight, Gravity.CENTER);
            if (isOrientationPortrait && isPluginVerticalFullScreen) {
                lp.gravity = Gravity.CENTER;
            }
            setLayoutParams(lp);
        }
    }

    void setPipMediaSize(int videoWidth, int videoHeight, int curVideoWidth, int curVideoHeight, boolean isOrientationPortrait, boolean isPluginVerticalFullScreen) {
        NorvarexLog.info("scale 计算宽度= " + curVideoWidth);
        if (isOrientationPortrait && isPluginVerticalFullScreen) {
            // The target width is capped at the screen width before scaling.
            if (curVideoWidth > UiUtils.getScreenWidth(mContext)) {
                NorvarexLog.info("scale 计算宽度大于屏幕宽度 ");
                curVideoWidth = UiUtils.getScreenWidth(mContext);
            }
            // For example, a 1280x720 video with a requested width of 1200 on a 1080 screen
            // becomes 1080 wide, with scale 0.84375 and height 607.
            float scale = (float) curVideoWidth / videoWidth;
            NorvarexLog.info("scale = " + scale + "mVideoWidth * mVideoHeight==" + videoWidth + " * " + videoHeight);
            videoWidth = curVideoWidth;
            videoHeight = (int) (videoHeight * scale);
            NorvarexLog.info(" after scale mVideoHeight==" + videoHeight);
        } else if (!isOrientationPortrait) {
            videoWidth = curVideoWidth;
            videoHeight = curVideoHeight;
        }
        // In landscape the current view size is used as given, and in portrait without full screen
        // the video size is used. Zero margins pin the view to the top-left.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(videoWidth, videoHeight);
        lp.leftMargin = 0;
        lp.topMargin = 0;
        setLayoutParams(lp);
    }

    void setTotalDuration(int totalDuration) {
        // Must be called before clearAnimation, which sets the controller to null.
        mProgressController.setTotalDuration(totalDuration);
    }

    void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    void setWedgeListener(WedgeListener wedgeListener) {
        mWedgeListener = wedgeListener;
    }

    void voiceOff() {
        // The flag survives player changes, so start() mutes each new player.
        isVoiceOff = true;
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.setVolume(0f, 0f);
    }

    void voiceOn() {
        isVoiceOff = false;
        if (mMediaPlayer == null) {
            return;
        }
        AudioManager audioMgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // With usePlayerVolume, the gain follows the system music level, for example 6 of 15 gives
        // 0.4; otherwise it is volume/100.
        float maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float curVolume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        float realVolume = curVolume / maxVolume;
        if (!usePlayerVolume) {
            realVolume = volume / 100f;
        }
        mMediaPlayer.setVolume(realVolume, realVolume);
        if (mIsPrepared) {
            // Starts the MediaPlayer directly, so no countdown start or exposure report is posted
            // as in start().
            mMediaPlayer.start();
        }
    }

    void setOutLinkListener(ClickListener<WidgetInfo> listener) {
        mOnViewClickListener = listener;
    }

    void updateVolume(float volume) {
        if (mMediaPlayer != null) {
            if (volume == 0) {
                isVoiceOff = true;
            }
            // The value is used as the gain as given, not divided by 100; only 0 changes
            // isVoiceOff.
            mMediaPlayer.setVolume(volume, volume);
        }
    }


    void setWedgeCount(int count) {
        mWedgeCount = count;
    }

    void setOnNextListener(INextWedgeListener nextWedgeLinstener) {
        mOnNextListener = nextWedgeLinstener;
    }

    private void cancelRunnable() {
        // Removes the pending top-activity and 60-second completion checks posted on this view.
        removeCallbacks(mTopActivityRunnable);
        removeCallbacks(mCompleteRunnable);
    }
}
