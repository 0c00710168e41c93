/*
 * Runs an Android Looper on its own thread and exposes its Handler, so other threads can post
 * messages that subclasses handle in handleMessage2.
 */
package tv.panda.connection;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import tv.panda.util.FileLogger;

/**
 * 定义可使用Looper类的工作线程
 */
public abstract class LooperThread implements Runnable {

    protected Thread thread = null;
    protected Handler handler = null;
    protected Looper looper = null;

    /**
     * Blocks the starting thread for at most one second while it waits for run to signal that the
     * handler exists.
     */
    private void waitForStart() {
        try {
            synchronized (this) {
                wait(1000L);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void notifyStarted() {
        synchronized (this) {
            notify();
        }
    }

    protected void start() {
        thread = new Thread(this);
        thread.start();
        waitForStart();
    }

    public void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public void sendMessageDelayed(int what, long delayMs) {
        handler.sendEmptyMessageDelayed(what, delayMs);
    }

    protected abstract boolean handleMessage2(Message message);

    /**
     * Called from run after Looper.prepare, so the no-argument Handler binds to this worker's
     * looper. When handleMessage2 returns false, the message passes on to the default Handler
     * handling.
     */
    protected void createHandler() {
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (!handleMessage2(msg)) {
                    super.handleMessage(msg);
                }
            }
        };
    }

    public void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    /**
     * Quitting the looper makes Looper.loop return, which ends run and with it the thread.
     */
    public void stop() {
        try {
            if (looper != null) {
                looper.quit();
                FileLogger.logWithTime("PandaSocket", "BaseHandlerThread.stop | Looper.quit"+"-->"+"thread id:"+looper.getThread().getId());
                looper = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void run() {
        Looper.prepare();
        looper = Looper.myLooper();

        createHandler();

        // Signals only after the handler is assigned, so the waiter in start can use handler once
        // it wakes.
        notifyStarted();

        Looper.loop();
    }
}
