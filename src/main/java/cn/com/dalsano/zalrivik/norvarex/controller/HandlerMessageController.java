package cn.com.dalsano.zalrivik.norvarex.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.dalsano.zalrivik.norvarex.listener.HandleMessageListener;

/**
 * Sends messages on the main thread to its HandleMessageListener: right away or after a delay,
 * with the message code (what) and delay that were set, or with given ones.
 */
public class HandlerMessageController {

    private int what;
    private long delayMillis;
    private HandleMessageListener handleMessageListener;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (handleMessageListener != null) {
                handleMessageListener.handleMessage(msg);
            }
        }
    };

    public void setHandleMessageListener(HandleMessageListener handleMessageListener) {
        this.handleMessageListener = handleMessageListener;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public void setWhatAndDelayMillis(int what, long delayMillis) {
        setWhat(what);
        setDelayMillis(delayMillis);
    }

    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void sendEmptyMsg() {
        handler.sendEmptyMessage(what);
    }

    public void sendEmptyMsgDelayed() {
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void sendEmptyMsgDelayed(int what, long delayMillis) {
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void sendMsg(Message msg) {
        handler.sendMessage(msg);
    }

    public void sendMsgDelayed(Message msg, long delayMillis) {
        handler.sendMessageDelayed(msg, delayMillis);
    }

    public void sendObjDelayed(Object obj, long delayMillis) {
        handler.sendMessageDelayed(handler.obtainMessage(what, obj), delayMillis);
    }

    public void cancelMsg() {
        handler.removeMessages(what);
    }

    public void cancelMsg(int what) {
        handler.removeMessages(what);
    }

    public void removeAllMessage() {
        handler.removeCallbacksAndMessages(null);
    }
}
