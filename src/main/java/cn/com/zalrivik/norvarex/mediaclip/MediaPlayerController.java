package cn.com.zalrivik.norvarex.mediaclip;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The surface and player of a media clip: it plays its sources one after another and tells the
 * completion listener when the last one ends (the error listener when one cannot be played).
 */
public class MediaPlayerController extends SurfaceView implements SurfaceHolder.Callback {

    private final List<String> mSources = new ArrayList<>();
    private MediaPlayer mMediaPlayer;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private int mIndex;
    private int mTotalDuration;
    private boolean mMuted;
    private boolean mSurfaceReady;
    private boolean mPlayWhenReady = true;
    private boolean mPrepared;
    private boolean mStopped;

    public MediaPlayerController(Context context) {
        super(context);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /**
     * Waits for the surface; the first source starts once it exists.
     */
    public void init() {
        getHolder().addCallback(this);
    }

    /**
     * The clip's whole length in seconds, as its count-down shows it.
     */
    public void setTotalDuration(int totalDuration) {
        mTotalDuration = totalDuration;
    }

    public int getTotalDuration() {
        return mTotalDuration;
    }

    public void setVideoSource(String source) {
        List<String> sources = new ArrayList<>();
        sources.add(source);
        setVideoSource(sources);
    }

    public void setVideoSource(List<String> sources) {
        mSources.clear();
        if (sources != null) {
            mSources.addAll(sources);
        }
        mIndex = 0;
        if (mSurfaceReady) {
            prepare();
        }
    }

    private void prepare() {
        releasePlayer();
        if (mIndex >= mSources.size()) {
            return;
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setDisplay(getHolder());
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                applyVolume();
                if (mPlayWhenReady) {
                    mp.start();
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mIndex++;
                if (mIndex < mSources.size()) {
                    prepare();
                } else if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            }
        });
        mMediaPlayer.setOnErrorListener(mOnErrorListener);
        try {
            mMediaPlayer.setDataSource(mSources.get(mIndex));
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public void start() {
        mPlayWhenReady = true;
        if (mMediaPlayer != null) {
            if (mPrepared) {
                mMediaPlayer.start();
            } else if (mStopped) {
                mStopped = false;
                mMediaPlayer.prepareAsync();
            }
        }
    }

    public void pause() {
        mPlayWhenReady = false;
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public void stop() {
        mPlayWhenReady = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mPrepared = false;
            mStopped = true;
        }
    }

    public void mute() {
        mMuted = true;
        applyVolume();
    }

    public void unmute() {
        mMuted = false;
        applyVolume();
    }

    private void applyVolume() {
        if (mMediaPlayer != null) {
            float volume = mMuted ? 0f : 1f;
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    public void release() {
        releasePlayer();
        getHolder().removeCallback(this);
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPrepared = false;
            mStopped = false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        prepare();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        releasePlayer();
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        releasePlayer();
    }
}
