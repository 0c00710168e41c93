/*
 * Runs a native beauty filter on video frames on a dedicated thread at the highest priority. The
 * listener constructor starts a Thread that wraps this object, then blocks until run has prepared
 * a Looper and created the MessageHandler. After that, queueFrame posts frames to the handler,
 * processFrame filters each one in place and hands it back to the listener, and stopFilter queues
 * the native terminate followed by the Looper quit. The lock guards running, ready and handler
 * across the caller and worker threads, and the no-argument constructor starts no thread.
 */
package com.qiniu.pili.droid.streaming.processing.image;

import android.os.Looper;
import android.util.Log;

import com.qiniu.pili.droid.streaming.SharedLibraryNameHelper;
import com.qiniu.pili.droid.streaming.av.common.PLAVFrame;
import com.qiniu.pili.droid.streaming.av.video.soft.c;

import java.nio.ByteBuffer;

/**
 * 图像帧处理相关的类
 */
public final class NativeImageProcessing extends Thread {
    /**
     * Holds the result of SharedLibraryNameHelper.getInstance().d(), computed once when the class
     * is initialised.
     */
    public static final boolean LOADED = SharedLibraryNameHelper.getInstance().d();
    private MessageHandler handler;
    private Object lock = new Object();
    private c.a listener;
    boolean running = false;
    boolean ready = false;

    /**
     * With no worker thread, handler stays null, so queueFrame drops every frame and stopFilter
     * does nothing; getShader and getExtShader still call native code directly.
     */
    public NativeImageProcessing() {
        Log.i("NativeImageProcessing", "Native image processing initialized for getting shader.");
    }

    public NativeImageProcessing(c.a listener) {
        this.listener = listener;
        startLooper();
        Log.i("NativeImageProcessing", "Native image processing thread started.");
    }

    /**
     * 将数据帧加入队列等待处理
     *
     * @param frame 数据帧
     */
    public void queueFrame(PLAVFrame frame) {
        // Reading the field once into a local keeps the null check and the send on the same object
        // even if the worker thread clears handler after its loop ends; a frame queued while there
        // is no handler is dropped.
        MessageHandler h = handler;
        if (h != null) {
            h.sendMessage(h.obtainMessage(0, frame));
        }
    }

    private native void addBeautyFilter(ByteBuffer buffer, int width, int height);

    /**
     * 处理数据帧
     *
     * @param frame 数据帧
     */
    final void processFrame(PLAVFrame frame) {
        // Runs on the worker thread. The native filter changes the buffer in place, so the same
        // frame object goes back to the listener with code 1.
        addBeautyFilter(frame.mBuffer, frame.mCurrentWidth, frame.mCurrentHeight);
        // 处理完成，交回给listener
        listener.sendMessage(listener.obtainMessage(1, frame));
    }

    private native String getFragmentShader();

    private native String getExtFragmentShader();

    /**
     * 是否初始化完成，可以接受数据帧
     *
     * @return
     */
    public boolean isReady() {
        return ready;
    }

    private void startLooper() {
        synchronized (lock) {
            // 已存在正在运行的线程
            if (running) {
                Log.w("NativeImageProcessing", "Processing thread running when start requested");
                return;
            }

            // Setting running while holding the lock makes a second call return early instead of
            // starting another thread.
            running = true;
            /**
             * 一旦创建一个线程，它就会以特定的优先级运行，并且可能会被重新调度。
             优先级属性的值从1到10，1是最低优先级，10是最高优先级。
             可以使用setPriority（）方法设置优先级，也可以使用getPriority（）方法获取线程的优先级。
             可以将this.setPriority（Thread.MIN_PRIORITY）设置为最小优先级，或使用this.setPriority（Thread.MAX_PRIORITY）设置为最大优先级。
             可以使用setPriority（）方法设置线程的优先级。此方法是Thread类的实例方法，取一个int参数。 优先级是Thread类中定义的静态常量。
             */
            //此处优先级最高
            Thread thread = new Thread(this, "NativeImageProcessing");
            // MAX_PRIORITY is the constant 10 inherited from Thread.
            thread.setPriority(MAX_PRIORITY);
            thread.start();
            // 等待初始化结束
            while (!ready) {
                // The loop re-checks ready after each wake-up and keeps waiting when interrupted,
                // so the constructor returns only once handler exists.
                try {
                    // 当前线程处于等待阻塞状态,与wait() 方法相对应的方法
                    //notify( )方法,其功能是唤醒等待锁对象的线程
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }


    /**
     * 停止图像滤镜
     */
    public void stopFilter() {
        MessageHandler h = this.handler;
        if (h != null) {
            Log.i("NativeImageProcessing", "Terminate filter.");
            synchronized (lock) {
                // Clearing ready first makes isReady report false while the shutdown messages are
                // still pending.
                ready = false;
            }
            // Pending frames are discarded so that code 1 and then code 2 run next, which means
            // the native terminate happens on the worker thread before the Looper quits.
            h.removeCallbacksAndMessages(null);
            h.sendMessage(h.obtainMessage(1));
            h.sendMessage(h.obtainMessage(2));
        }
    }

    final void stopNative() {
        terminate();
    }


    private native void terminate();

    /**
     * 获取扩展片段着色器
     *
     * @return
     */
    public String getExtShader() {
        return getExtFragmentShader();
    }


    /**
     * 获取片段着色器
     *
     * @return
     */
    public String getShader() {
        return getFragmentShader();
    }

    /**
     * 线程处理方法
     */
    @Override
    public void run() {
        Log.d("NativeImageProcessing", "Starting looper");

        // Looper.prepare must come before the MessageHandler is built, because the handler binds
        // to the Looper of the thread that constructs it.
        Looper.prepare();
        synchronized (this.lock) {
        /*
        第一步 prepare，即创建Looper对象并将该对象保存到当前线程的threadlocal变量中。保证thread只有1个looper

        handler有两个构造方法：
        1.	Handler(Looper looper)：显式地指定looper为用以构造Handler对象
        2.	Handler()：不指定looper，将looper设置为与当前线程关联的looper线程。
        */
            handler = new MessageHandler(this);

            // 唤醒等待锁对象的线程
            lock.notify();
            // notify is issued before ready is set, but the waiting thread cannot resume until
            // this synchronized block exits, and by then ready is true.
            ready = true;
        }
        // Blocks until code 2 quits the Looper. The state is then reset under the lock and handler
        // is nulled, so queueFrame drops any later frames.
        Looper.loop();
        synchronized (this.lock) {
            running = false;
            ready = false;
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        Log.d("NativeImageProcessing", "shutting down looper");
    }
}
