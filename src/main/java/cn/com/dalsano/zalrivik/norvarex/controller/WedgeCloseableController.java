/*
 * Counts down the seconds until a wedge can be closed, using a HandlerMessageController set to
 * what 1 with a 1000 ms delay. Call setCloseTime, then startCountDown. Each tick lowers the count;
 * while it is positive the tick reports it and schedules the next one, and once it reaches zero or
 * less it calls handleClose and stops. cancel drops a pending tick.
 */
package cn.com.dalsano.zalrivik.norvarex.controller;

import android.os.Message;

import cn.com.dalsano.zalrivik.norvarex.listener.HandleMessageListener;

/**
 * 控制器：挂件的可关闭按钮操作
 */
public class WedgeCloseableController {

    /**
     * 可关按钮的回调
     */
    private CloseableListener mCloseableListener;
    /**
     * handler数据的监听
     */
    private HandlerMessageController mHandlerController;
    /**
     * 关闭倒计时
     */
    private int mCloseTime;

    public WedgeCloseableController() {
        mHandlerController = new HandlerMessageController();
        mHandlerController.setWhatAndDelayMillis(1, 1000L);
        mHandlerController.setHandleMessageListener(new HandleMessageListener() {
            @Override
            public void handleMessage(Message msg) {
                // Example with a close time of 3: countDown(2) after 1 s, countDown(1) after 2 s,
                // and handleClose after 3 s. The start value itself is never reported. A close
                // time of 0 or less calls handleClose after one second.
                mCloseTime--;
                if (mCloseTime > 0) {
                    mHandlerController.sendEmptyMsgDelayed();
                    if (mCloseableListener != null) {
                        mCloseableListener.countDown(mCloseTime);
                    }
                } else if (mCloseTime <= 0) {
                    if (mCloseableListener != null) {
                        mCloseableListener.handleClose();
                    }
                }
            }
        });
    }


    public void setCloseTime(int closeTime) {
        this.mCloseTime = closeTime;
    }

    public void startCountDown() {
        mHandlerController.sendEmptyMsgDelayed();
    }

    /**
     * @param mCloseableListener 关闭并通知外部其他操作
     */
    public void setCloseableListener(CloseableListener mCloseableListener) {
        this.mCloseableListener = mCloseableListener;
    }

    public void cancel() {
        mHandlerController.cancelMsg();
    }

    public interface CloseableListener {
        void countDown(int second);

        void handleClose();
    }
}
