/*
 * Stand-in for the ijkplayer fork's widget.media.IjkVideoView (not served by any registry). It plays
 * nothing: it keeps the address, drives an IjkMediaPlayer stand-in through the player states
 * (idle, preparing, prepared, playing, paused) and reports them through the listeners the code sets:
 * prepared, then "rendering start" when playing begins, buffering on and off around preparing, and an
 * I/O error for a local file that does not exist. No frame is ever drawn and no stream ends on its own.
 */
package tv.danmaku.ijk.media.player.widget.media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkVideoView extends FrameLayout {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    public static final int RENDER_NONE = 0;
    public static final int RENDER_SURFACE_VIEW = 1;
    public static final int RENDER_TEXTURE_VIEW = 2;

    private Uri uri;
    private Map<String, String> headers;
    private IjkMediaPlayer mediaPlayer;
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    private boolean renderingStarted;

    private IRenderView renderView;
    private View bufferingIndicator;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private IMediaPlayer.OnMetaChangeListener onMetaChangeListener;
    private IMediaPlayer.OnADMetaChangeListener onADMetaChangeListener;

    private boolean videoDisabled;
    private boolean hardEncode;
    private boolean secondOpen;
    private boolean resolutionChangeEnabled;
    private boolean syncVideoFrame;
    private boolean ingkeeMode;
    private boolean timeStampEnabled;
    private boolean adTimestampEnabled;
    private boolean inBackground;
    private int actualVideoHeight;
    private float leftVolume = 1.0F;
    private float rightVolume = 1.0F;
    private float speed = 1.0F;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setRender(RENDER_TEXTURE_VIEW);
    }

    /** Both render kinds get a TextureRenderView: the only surface this stand-in has. */
    public void setRender(int render) {
        if (renderView != null) {
            removeView(renderView.getView());
            renderView = null;
        }
        if (render == RENDER_NONE) {
            return;
        }
        renderView = new TextureRenderView(getContext());
        addView(renderView.getView(), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public IRenderView getRenderView() {
        return renderView;
    }

    public MeasureHelper getMeasureHelper() {
        return renderView instanceof TextureRenderView ? ((TextureRenderView) renderView).getMeasureHelper() : null;
    }

    public void setVideoPath(String path) {
        setVideoURI(path == null ? null : Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        setVideoURI(uri, null);
    }

    public void setVideoURI(Uri uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers;
        openVideo(null);
    }

    public void setVideoURIWithPlayer(Uri uri, IjkMediaPlayer player) {
        this.uri = uri;
        this.headers = null;
        openVideo(player);
    }

    public IjkMediaPlayer createDefaultPlayer() {
        return new IjkMediaPlayer();
    }

    public void setUriNull() {
        uri = null;
        headers = null;
    }

    private void openVideo(IjkMediaPlayer player) {
        if (uri == null) {
            return;
        }
        release(false);
        mediaPlayer = player != null ? player : createDefaultPlayer();
        mediaPlayer.setDataSource(uri.toString());
        currentState = STATE_PREPARING;
        renderingStarted = false;
        showBuffering(true);
        final IjkMediaPlayer opened = mediaPlayer;
        post(new Runnable() {
            @Override
            public void run() {
                onOpened(opened);
            }
        });
    }

    private void onOpened(IjkMediaPlayer player) {
        if (player != mediaPlayer || currentState != STATE_PREPARING) {
            return;
        }
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : (uri.getScheme() == null ? uri.toString() : null);
        if (path != null && !new File(path).exists()) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            showBuffering(false);
            if (onErrorListener != null) {
                onErrorListener.onError(player, IMediaPlayer.MEDIA_ERROR_IO, 0);
            }
            return;
        }
        currentState = STATE_PREPARED;
        showBuffering(false);
        if (onBufferingUpdateListener != null) {
            onBufferingUpdateListener.onBufferingUpdate(player, 100);
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(player);
        }
        if (targetState == STATE_PLAYING) {
            start();
        }
    }

    private void showBuffering(boolean show) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
            if (!renderingStarted) {
                renderingStarted = true;
                if (onInfoListener != null) {
                    if (!videoDisabled) {
                        onInfoListener.onInfo(mediaPlayer, IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                    onInfoListener.onInfo(mediaPlayer, IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START, 0);
                }
            }
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {
        if (isInPlaybackState() && currentState == STATE_PLAYING) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && currentState == STATE_PLAYING;
    }

    public int getCurrentState() {
        return currentState;
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
        }
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isInPlaybackState() ? (int) mediaPlayer.getDuration() : -1;
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
        showBuffering(false);
    }

    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentState = STATE_IDLE;
        if (clearTargetState) {
            targetState = STATE_IDLE;
        }
    }

    /** Drops the player without stopping it first; the stand-in's player has nothing running to stop. */
    public void releaseWithoutStop() {
        mediaPlayer = null;
        currentState = STATE_IDLE;
    }

    public void enterBackground() {
        inBackground = true;
    }

    public void stopBackgroundPlay() {
        inBackground = false;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setMediaBufferingIndicator(View bufferingIndicator) {
        if (this.bufferingIndicator != null) {
            this.bufferingIndicator.setVisibility(View.GONE);
        }
        this.bufferingIndicator = bufferingIndicator;
    }

    public void setActualVideoHeight(int height) {
        actualVideoHeight = height;
    }

    public void setVideoDisable(boolean disable) {
        videoDisabled = disable;
    }

    public void setVideoHardEncode(boolean hardEncode) {
        this.hardEncode = hardEncode;
    }

    public void setSecondOpen(boolean secondOpen) {
        this.secondOpen = secondOpen;
    }

    public void setEnableResolutionChange(boolean enable) {
        resolutionChangeEnabled = enable;
    }

    public void setSyncVideoFrame(boolean sync) {
        syncVideoFrame = sync;
    }

    public void setIngkeeMode(boolean ingkeeMode) {
        this.ingkeeMode = ingkeeMode;
    }

    public void setEnableTimeStamp(boolean enable) {
        timeStampEnabled = enable;
    }

    public void setEnableADTimestamp(boolean enable) {
        adTimestampEnabled = enable;
    }

    /** Nothing is decoded: no bitrate, resolution or traffic. */
    public long getVideoBitrate() {
        return 0;
    }

    public String getResolutionInline() {
        return "";
    }

    public long getTcpSpeed() {
        return 0;
    }

    public long getTrafficStatisticByteCount() {
        return 0;
    }

    // The fork's stream recorder (clips for GIFs). There is no stream to record: the recorder stays off.
    public void native_avrecord_set_switch(boolean on) {
    }

    public void native_avrecord_set_outputpath(String path) {
    }

    public void native_avrecord_begin_trans() {
    }

    public void native_avrecord_end_trans() {
    }

    public int native_avrecord_get_outstrip_time() {
        return 0;
    }

    public int native_avrecord_get_state() {
        return 0;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    public void setOnMetaChangeListener(IMediaPlayer.OnMetaChangeListener l) {
        onMetaChangeListener = l;
    }

    public void setOnADMetaChangeListener(IMediaPlayer.OnADMetaChangeListener l) {
        onADMetaChangeListener = l;
    }
}
