package com.tencent.xadlibrary;

import android.support.annotation.NonNull;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * ScheduledThreadPoolExecutor Based Task Scheduler
 */
public final class TaskScheduler extends ScheduledThreadPoolExecutor {
    /**
     * 2 thread to handle the task
     */
    TaskScheduler() {
        // Core pool of two threads, all built by PriorityThreadFactory, so every scheduled task
        // runs at background priority.
        super(2, new PriorityThreadFactory());
    }

    /**
     * the internal scheduleDelayed method
     *
     * @param command the runnable to run
     * @param delay   the delay time in milliseconds
     */
    @NonNull
    final ScheduledFuture<?> scheduleDelayed(@NonNull Runnable command, long delay) {
        // The delay is always read as milliseconds; zero or a negative delay runs the task as soon
        // as a thread is free.
        return super.schedule(command, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * delay proxy api
     *
     * @see ScheduledThreadPoolExecutor#schedule(Runnable, long, TimeUnit)
     */
    @NonNull
    @Override
    public final ScheduledFuture<?> schedule(@NonNull Runnable command, long l, TimeUnit timeUnit) {
        return super.schedule(command, l, timeUnit);
    }

    /**
     * fixed rate proxy api
     *
     * @see ScheduledThreadPoolExecutor#scheduleAtFixedRate(Runnable, long, long, TimeUnit)
     */
    @Override
    @SuppressWarnings({"UnusedDeclaration"})
    public final ScheduledFuture<?> scheduleAtFixedRate(
            Runnable runnable, long l,
            long l1,
            TimeUnit timeUnit) {
        return super.scheduleAtFixedRate(runnable, l, l1, timeUnit);
    }

    /**
     * the task thread
     */
    private static final class PriorityThread extends Thread {
        PriorityThread(Runnable runnable) {
            super(runnable);
        }

        @Override
        public final void run() {
            // Set from inside the new thread, because setThreadPriority without a thread id
            // applies to the calling thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }

    /**
     * priority thread factory
     */
    static final class PriorityThreadFactory implements ThreadFactory {

        @Override
        public final Thread newThread(@NonNull Runnable runnable) {
            return new PriorityThread(runnable);
        }
    }
}
