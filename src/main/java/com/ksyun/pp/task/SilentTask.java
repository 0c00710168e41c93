/*
 * Base task that sets its thread priority, runs doWork unless it was cancelled, and logs
 * exceptions instead of passing them on.
 */
package com.ksyun.pp.task;

import com.ksyun.pp.util.KcgLogger;

public abstract class SilentTask implements Task {

    volatile protected boolean cancelled = false;

    volatile protected int priority = android.os.Process.THREAD_PRIORITY_BACKGROUND;

    protected int state = 1;
    static final int STATE_NOTSTARTED = 1;
    static final int STATE_RUNNING = 2;
    static final int STATE_FINISHED = 3;

    @Override
    public void run() {
        android.os.Process.setThreadPriority(priority);
        state = STATE_RUNNING;
        if (!cancelled) {
            try {
                doWork();
            } catch (Exception e) {
                KcgLogger.error("SilentTask", "run", e);
            }
        }
        // This state is reached even when the task was cancelled or doWork threw, so a finished
        // state does not mean the work succeeded.
        state = STATE_FINISHED;
    }

    public abstract void doWork();
}
