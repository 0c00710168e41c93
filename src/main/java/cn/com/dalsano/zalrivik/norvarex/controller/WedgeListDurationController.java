/*
 * Counts down the remaining play time of a wedge list once per second. startCountDown posts
 * updateThread, which reports totalDuration minus the player's total position to onPlaying and
 * then schedules itself again in 1000 ms. bindVideoView and setTotalDuration must come first,
 * because each tick reads both. desotry zeroes the total and clears the handler, runnable and
 * listener, which ends the loop.
 */
package cn.com.dalsano.zalrivik.norvarex.controller;

import android.os.Handler;

import cn.com.dalsano.zalrivik.norvarex.view.wedge.WedgeMediaPlayer;

public class WedgeListDurationController {

    private WedgePlayListener wedgePlayListener;
    private boolean isStart = false;
    private int totalDuration;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this controller.
     */
    private Handler handler = new Handler();
    private WedgeMediaPlayer mideoView;
    Runnable updateThread = new Runnable() {
        @Override
        public void run() {
            // The loop stops once the listener or handler has been cleared.
            if (wedgePlayListener != null && handler != null) {
                wedgePlayListener.onPlaying(totalDuration - mideoView.getTotalCurrentPosition());
                handler.postDelayed(updateThread, 1000);
            }
        }
    };

    public void resetTotalDuration(int currentPosition) {
        // Example: a total of 30000 with a position of 10000 becomes 20000. A position beyond the
        // total leaves it unchanged, so it never goes negative here.
        if ((totalDuration - currentPosition) >= 0) {
            totalDuration = totalDuration - currentPosition;
        }
    }

    public interface WedgePlayListener {
        void onPlaying(int duration);

        void onFinish();
    }

    public void setWedgePlayListener(WedgePlayListener wedgePlayListener) {
        this.wedgePlayListener = wedgePlayListener;
    }


    public void bindVideoView(WedgeMediaPlayer mideoView) {
        this.mideoView = mideoView;
    }

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void startCountDown() {
        // isStart is never reset, so after the first start, and after desotry, further calls do
        // nothing.
        if (!isStart) {
            isStart = true;
            this.handler.post(updateThread);
        }

    }

    public void desotry() {
        this.totalDuration = 0;
        cancelTimer();
    }

    private void cancelTimer() {
        handler.removeCallbacksAndMessages(null);
        // The handler and runnable are nulled after callbacks are removed, so a tick already
        // running stops at its null check.
        handler = null;
        updateThread = null;
        wedgePlayListener = null;
    }
}
