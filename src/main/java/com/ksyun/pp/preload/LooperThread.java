/*
 * Background thread that runs an Android message Looper until quit() is called. run() prepares the
 * looper, publishes it under the thread's monitor, wakes any waiters, then lowers its priority and
 * blocks in Looper.loop(). quit() waits for that publication before stopping the loop.
 */
package com.ksyun.pp.preload;

import android.os.Looper;

public class LooperThread extends Thread {

    private Looper looper;

    private volatile boolean quitting;

    @Override
    public void run() {
        quitting = false;

        Looper.prepare();

        synchronized (LooperThread.this) {
            looper = Looper.myLooper();
            notifyAll();
        }

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        Looper.loop();
    }

    public void quit() {
        quitting = true;
        final Looper current = awaitLooper();
        if (current != null) {
            current.quit();
        }
    }

    // Waits until run() has published its looper; null if the thread is not alive
    private Looper awaitLooper() {
        Looper r;
        if (!isAlive()) {
            r = null;

        } else {
            synchronized (this) {
                // Checking isAlive again means a thread that ends before publishing its looper
                // still wakes the waiter, because Java notifies a thread's monitor when it
                // terminates. Interrupts are swallowed and the wait goes on.
                while (isAlive() && looper == null) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
            r = looper;
        }
        return r;
    }
}
