/*
 * Gates retries after repeated failures. Below four recorded failures every shouldRetry call
 * passes. At or above four, only every interval-th call passes, and each pass doubles the interval
 * up to 320. recordFailure counts failures, enterBackoff jumps straight to the threshold, and
 * reset restores the initial counters.
 */
package com.tencent.xadlibrary;

import java.util.concurrent.atomic.AtomicInteger;

public final class ExponentialBackoff {
    /**
     * Package-private so other classes in this package can read the count directly.
     */
    AtomicInteger failureCount = new AtomicInteger(0);

    private AtomicInteger retryCount = new AtomicInteger(0);
    private AtomicInteger interval = new AtomicInteger(10);
    private final static int FAILURE_THRESHOLD = 4;
    private final static int RETRY_MAX_INTERVAL = 320;

    public ExponentialBackoff() {
    }

    public final boolean shouldRetry() {
        if (this.failureCount.get() < FAILURE_THRESHOLD) {
            return true;
        }
        // Logs only when the count equals the threshold exactly; counts above it skip this log.
        if (this.failureCount.get() == FAILURE_THRESHOLD) {
            Logger.w("ErrorExponentialCheck", "retry:" + this.retryCount.get() + " interval:" + interval.get());
        }
        // Every call in backoff, passing or not, sets this report load type.
        ReportManager.ManagerHolder.INSTANCE.setLoadType(3);
        //only every interval-th retry passes, then the interval doubles
        if ((this.retryCount.incrementAndGet() % interval.get()) == 0) {
            // With a start of 10, calls pass at retry counts 10, 20, 40, 80, 160 and 320, then
            // every multiple of 320 (640, 960, …) once the cap holds.
            interval.set((interval.get() * 2) <= RETRY_MAX_INTERVAL ? interval.get() * 2 : RETRY_MAX_INTERVAL);
            if (AdConfig.listener != null) {
                AdConfig.listener.onError(null, 10003);
            }
            Logger.w("ErrorExponentialCheck", "retry:" + this.retryCount.get() + " reset interval:" + interval.get());
            return true;
        }
        return false;
    }

    public final void recordFailure() {
        failureCount.incrementAndGet();
    }

    public final void enterBackoff() {
        failureCount.set(FAILURE_THRESHOLD);
    }

    public final void reset() {
        failureCount.set(0);
        retryCount.set(0);
        interval.set(10);
    }
}
