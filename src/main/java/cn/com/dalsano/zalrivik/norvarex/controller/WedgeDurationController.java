/*
 * Drives a once-per-second tick for the current wedge's play time on a WedgeMediaPlayer. A
 * RunnableHelper built with this controller as its callback is posted to the player.
 * startCountDown sets the wedge duration in seconds and an optional real total, cancels any
 * pending tick, and posts at once. Each callback either finishes the wedge when the position
 * reaches the duration (resetting the position to 0 and not reposting), or reposts after one
 * second and adds one to the position. When a real total is set, each tick also reports the
 * remaining time. Once the player has been collected, every method returns without doing anything.
 */
package cn.com.dalsano.zalrivik.norvarex.controller;

import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Wedge;
import cn.com.dalsano.zalrivik.norvarex.helper.RunnableHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.IRunnableCallback;
import cn.com.dalsano.zalrivik.norvarex.view.wedge.WedgeMediaPlayer;
import cn.com.norvarex.common.utils.NorvarexLog;

import java.lang.ref.WeakReference;

/**
 * 控制器：挂件的单个时间操作
 */
public class WedgeDurationController implements IRunnableCallback {


    /**
     * The player is held weakly, so this controller does not keep it alive.
     */
    private WeakReference<WedgeMediaPlayer> mPlayer;
    /**
     * Runnable循环帮助类
     */
    private RunnableHelper mRunnableHelper;
    /**
     * 直播视频的播放时长
     */
    private int mTotalDuration;
    /**
     * 当前挂件的时长(秒)
     */
    private int mDuration;
    /**
     * 当前播放的时长
     */
    private int mCurrentPosition;

    /**
     * 总时长
     */
    private int mRealDuration = -1;


    /**
     * 单集时长播放的监听方法
     */
    public interface WedgePlayFinishListener {
        /**
         * 倒计时结束接口
         */
        void onFinish(int postiton);

        /**
         * 倒计时方法接口
         */
        void onPlaying(int duration);
    }

    public WedgeDurationController(WedgeMediaPlayer player) {
        mPlayer = new WeakReference<>(player);
        mRunnableHelper = new RunnableHelper(this);
    }

    /**
     * 设置直播视频的时长
     */

    public void setTotalDuration(int totalDuration) {
        this.mTotalDuration = totalDuration;
    }

    public void startCountDown(Wedge wedge, int totalDuration) {
        WedgeMediaPlayer player = mPlayer.get();
        if (player == null) {
            return;
        }
        int pausePosition = player.getPausePosition();
        // The position is taken from the player only when a pause position exists; otherwise the
        // previous count is kept.
        if (pausePosition != 0) {
            mCurrentPosition = player.getCurrentPosition();
        }
        // Milliseconds become whole seconds through truncating division, so 15500 gives 15.
        mDuration = wedge.getDuration() / 1000;
        // A total of -1 means unknown. Because the field is never reset here, an earlier real
        // total stays in force after a later call with -1.
        if (totalDuration != -1)
            mRealDuration = totalDuration / 1000;
        // Any pending tick is removed before posting, so only one tick chain runs at a time.
        cancelTimer();
        player.post(mRunnableHelper);
    }


    /**
     * 取消倒计时
     */
    public void cancelTimer() {
        WedgeMediaPlayer player = mPlayer.get();
        if (player == null) {
            return;
        }
        player.removeCallbacks(mRunnableHelper);
    }

    /**
     * 释放资源
     */
    public void destroy() {
        cancelTimer();
        mRunnableHelper = null;
    }

    @Override
    public void callback(int what) {
        WedgeMediaPlayer player = mPlayer.get();
        if (player == null) {
            return;
        }
        int duration = player.getWedge().getDuration();
        // With no real total, nothing is reported to onPlaying; the code only checks for the end.
        if (mRealDuration == -1) {
            if (mCurrentPosition >= mDuration) {
                // onFinish gets the wedge's raw getDuration value, not the tick count.
                player.onFinish(duration);
                mCurrentPosition = 0;
                return;
            }
        } else {
            /**
             * 计算剩余时长（总时长-前挂件的时长之和-当前的播放时长）
             */
            int wedgePreDuration = player.getPreWedgeDuration();
            NorvarexLog.info("--preDuration =" + wedgePreDuration);
            // Example: a total of 300, previous wedges of 120 and position 30 give 150.
            int timeCount = mTotalDuration - wedgePreDuration - mCurrentPosition;
            player.onPlaying(timeCount);
            //当前挂件时长到了，重置播放位置
            if (mCurrentPosition >= mDuration) {
                player.onFinish(duration);
                // Reset so the next wedge counts from 0.
                mCurrentPosition = 0;
                return;
            }
        }
        // The repost comes before the increment. For a duration of 3, callbacks see positions 0,
        // 1, 2 and then 3, so onFinish fires about 3 seconds after the start.
        player.postDelayed(mRunnableHelper, 1000L);
        mCurrentPosition++;
    }
}
