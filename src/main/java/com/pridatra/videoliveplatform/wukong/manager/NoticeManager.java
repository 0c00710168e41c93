/*
 * Lazily creates one process-wide dispatcher that moves listener registration, notice packets and
 * connection events onto a background handler thread. Each public call wraps its argument in a
 * Message whose what code (1 add, 2 remove, 3 packet, 4 connected, 5 lost) must match the switch
 * in NoticeHandlerThread.handleMessage. The listener list is built once and handed to every
 * handler thread this class starts, so registrations survive a thread restart.
 */
package com.pridatra.videoliveplatform.wukong.manager;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pridatra.videoliveplatform.wukong.message.ListenerList;
import com.pridatra.videoliveplatform.wukong.message.NoticeHandlerThread;
import com.pridatra.videoliveplatform.wukong.notice.NoticeListener;

import tv.panda.videoliveplatform.callback.WkMessageListener;
import tv.panda.videoliveplatform.model.wk.WKNoticeMessagePacket;

public class NoticeManager {

    private static NoticeManager instance;

    /**
     * Kept as a strong field because ListenerList holds its entries only through weak references;
     * without this field the built-in listener could be collected and silently dropped from the
     * list.
     */
    private NoticeListener noticeListener;
    private ListenerList<WkMessageListener> listeners;
    private Handler handler;
    private NoticeHandlerThread thread;

    private NoticeManager() {
        initialize();
    }

    public static NoticeManager getInstance() {
        if (instance == null) {
            synchronized (NoticeManager.class) {
                if (instance == null) {
                    instance = new NoticeManager();
                }
            }
        }
        return instance;
    }

    private void initialize() {
        try {
            // The built-in listener is added directly here, before any handler thread exists, so
            // it is already in place for the first packet.
            listeners = new ListenerList<WkMessageListener>();
            noticeListener = new NoticeListener();
            listeners.addListener(noticeListener);

            startThread();
        } catch (Exception e) {
            Log.e("WKMessage", "WKNoticeManager | init | Exception :" + e);
        }
    }

    public void addListener(WkMessageListener listener) {
        // A null handler means startThread failed during initialization; calls are then ignored
        // instead of queued.
        if (listener == null || handler == null) {
            return;
        }

        Message message = Message.obtain();
        message.what = 1;
        message.obj = listener;
        sendMessage(message);
    }

    public void removeListener(WkMessageListener listener) {
        if (listener == null || handler == null) {
            return;
        }

        Message message = Message.obtain();
        message.what = 2;
        message.obj = listener;
        sendMessage(message);
    }

    public void sendPacket(WKNoticeMessagePacket packet) {
        if (packet == null || handler == null) {
            return;
        }

        Message message = Message.obtain();
        message.what = 3;
        message.obj = packet;
        sendMessage(message);
    }

    public void notifyConnected() {
        if (handler == null) {
            return;
        }

        Message message = Message.obtain();
        message.what = 4;
        sendMessage(message);
    }

    public void notifyConnectionLost() {
        if (handler == null) {
            return;
        }

        Message message = Message.obtain();
        message.what = 5;
        sendMessage(message);
    }

    private synchronized void sendMessage(Message msg) {
        try {
            Log.d("WKMessage", "WKNoticeManager | sendMessage |  message.what :" + msg.what);
            // After release() sets thread to null, or once its looper has exited, the next message
            // starts a fresh thread and replaces handler, so messages sent after release are still
            // delivered.
            if (thread == null || thread.getState() == Thread.State.TERMINATED) {
                startThread();
            }
            handler.sendMessage(msg);
        } catch (Exception e) {
            Log.e("WKMessage", "WKNoticeManager | sendMessage | Exception :" + e);
        }
    }

    private void startThread() {
        try {
            thread = new NoticeHandlerThread("WKNoticeMessageHandlerThread", listeners);
            thread.start();
            // getLooper blocks until the new thread has prepared its looper, and passing the
            // thread as the callback makes handleMessage run on that thread.
            handler = new Handler(thread.getLooper(), thread);
        } catch (Exception e) {
            Log.e("WKMessage", "WKNoticeManager | restartWKNoticeMessageHandlerThread | Exception :" + e);
        }
    }

    public synchronized void release() {
        if (thread != null) {
            thread.quit();
            thread = null;
        }
        Log.d("WKMessage", "WKNoticeManager | release");
    }
}
