/*
 * Process-wide thread pool for Task objects, created lazily by getInstance. The core size is the
 * CPU count plus one and the maximum is twice the count plus one; with 4 CPUs that gives 5 and 9
 * threads, fed by a queue of 128 slots.
 */
package com.ksyun.pp.task;

import com.ksyun.pp.util.KcgLogger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskEngine {

    private static TaskEngine instance = null;

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();

    private static final int corePoolSize = cpuCount + 1;

    private static final int maxPoolSize = cpuCount * 2 + 1;

    private final BlockingQueue<Runnable> workQueue;

    private final ExecutorService executor;

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "TaskEngine #" + threadCounter.getAndIncrement());
        }
    };

    private TaskEngine() {
        workQueue = new LinkedBlockingQueue<Runnable>(128);
        // ThreadPoolExecutor adds threads beyond the core size only when the queue is full, so the
        // extra threads appear only once 128 tasks are waiting. Idle extra threads exit after 1
        // second.
        executor = new ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                1, TimeUnit.SECONDS,
                workQueue,
                threadFactory);
    }

    public static TaskEngine getInstance() {
        if (instance == null) {
            synchronized (TaskEngine.class) {
                if (instance == null) {
                    instance = new TaskEngine();
                }
            }
        }
        return instance;
    }

    /**
     * When both the pool and the queue are full, the default abort policy throws
     * RejectedExecutionException. It is caught and logged, and the task never runs.
     */
    public void submit(final Task task) {
        try {
            executor.execute(task);
        } catch (Exception e) {
            KcgLogger.error("TaskEngine", "submit. " + e.toString());
        }
    }
}
