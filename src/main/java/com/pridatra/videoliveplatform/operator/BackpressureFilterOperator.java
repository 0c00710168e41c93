/*
 * Moves upstream items onto a Scheduler worker through a bounded single-producer single-consumer
 * queue, dropping items once the queue backs up. call wraps the downstream subscriber in a
 * BufferSubscriber, which requests upstream, queues items in onNext and uses a work-in-progress
 * counter so only one drain runs at a time. The drain emits queued items as far as downstream
 * demand allows, refills upstream demand in batches and delivers completion or error through
 * checkTerminated. The producer installed in init feeds downstream demand into requested.
 */
package com.pridatra.videoliveplatform.operator;

import java.util.Queue;
import java.util.concurrent.atomic.AtomicLong;

import rx.Observable;
import rx.Producer;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.internal.operators.BackpressureUtils;
import rx.internal.operators.NotificationLite;
import rx.internal.schedulers.ImmediateScheduler;
import rx.internal.schedulers.TrampolineScheduler;
import rx.internal.util.RxRingBuffer;
import rx.internal.util.atomic.SpscAtomicArrayQueue;
import rx.internal.util.unsafe.SpscArrayQueue;
import rx.internal.util.unsafe.UnsafeAccess;
import rx.plugins.RxJavaPlugins;

/**
 * 类似 ObserveOn，在指定的 Scheduler 上发射事件。当缓冲队列中的事件数超过 bufferSize 时，
 * 只有满足 predicate 的事件才会被放入队列，其余事件被丢弃。
 */
public class BackpressureFilterOperator<T> implements Observable.Operator<T,T> {

    private final Scheduler scheduler;
    private final boolean delayError;
    private final int bufferSize;
    private final Func1<? super T,Boolean> predicate;

    public BackpressureFilterOperator(Scheduler scheduler,Func1<? super T,Boolean> predicate, boolean delayError, int bufferSize) {
        this.scheduler = scheduler;
        this.delayError = delayError;
        this.bufferSize = bufferSize > 0 ? bufferSize : RxRingBuffer.SIZE;
        this.predicate = predicate;
    }

    @Override
    public Subscriber<? super T> call(Subscriber<? super T> child) {
        // On these schedulers the child is returned as it is, so items pass straight through with
        // no queueing, thread hop or predicate filtering.
        if (scheduler instanceof ImmediateScheduler || scheduler instanceof TrampolineScheduler) {
            return child;
        }
        BufferSubscriber parent = new BufferSubscriber(scheduler, child, delayError, bufferSize);
        parent.init();
        return parent;
    }

    final private class BufferSubscriber extends Subscriber<T> implements Action0 {
        final Subscriber<? super T> child;
        final Scheduler.Worker worker;
        final boolean delayError;
        final Queue<Object> queue;
        final AtomicLong requested = new AtomicLong();
        final AtomicLong wip = new AtomicLong();
        final NotificationLite<T> notifications;
        final int bufferSize;
        final int limit;

        public BufferSubscriber(Scheduler scheduler, Subscriber<? super T> child, boolean delayError, int bufferSize) {
            this.child = child;
            this.worker = scheduler.createWorker();
            this.delayError = delayError;
            this.notifications = NotificationLite.instance();
            this.bufferSize = bufferSize > 0 ? bufferSize : RxRingBuffer.SIZE;
            // The queue holds twice bufferSize, and limit is three quarters of that. For
            // bufferSize 128, capacity is 256 and limit is 256 - 64 = 192, the emission count at
            // which upstream is asked for more.
            this.limit = this.bufferSize * 2 - ((this.bufferSize * 2) >> 2);
            if (UnsafeAccess.isUnsafeAvailable()) {
                this.queue = new SpscArrayQueue<>(this.bufferSize * 2);
            } else {
                this.queue = new SpscAtomicArrayQueue<Object>(this.bufferSize * 2);
            }
            // The first upstream request equals the queue capacity, enough to fill it once.
            request(this.bufferSize * 2);
        }
        void init() {
            Subscriber<? super T> localChild = this.child;
            localChild.setProducer(new Producer() {
                @Override
                public void request(long n) {
                    if (n > 0L) {
                        // Demand is added with a cap instead of overflowing, so Long.MAX_VALUE
                        // stays unbounded.
                        BackpressureUtils.getAndAddRequest(requested, n);
                        scheduleDrain();
                    }
                }
            });
            // Tying the worker and this subscriber to the child means unsubscribing the child
            // stops both drain scheduling and the upstream subscription.
            localChild.add(worker);
            localChild.add(this);
        }

        @Override
        public void onNext(T t) {
            if (isUnsubscribed() || done) {
                return;
            }
            boolean offere = false;
            int curSize = queue.size();
            // Filtering starts above bufferSize, which is half the capacity. With bufferSize 128,
            // once more than 128 items are queued, a further item is kept only if the predicate
            // accepts it, and a null predicate drops it. An offer can still fail when the queue is
            // full.
            if (curSize > bufferSize) {
                // 队列已满时只保留满足 predicate 的事件
                if (predicate != null && predicate.call(t)) {
                    offere = queue.offer(notifications.next(t));
                }
            } else {
                offere = queue.offer(notifications.next(t));
            }

            // Dropped items schedule no drain, but the upstream demand they used is requested again.
            if (offere) {
                scheduleDrain();
            } else {
                request(1);
            }
        }

        @Override
        public void onCompleted() {
            if (isUnsubscribed() || done) {
                return;
            }
            done = true;
            scheduleDrain();
        }

        volatile boolean done;
        Throwable error;
        @Override
        public void onError(Throwable e) {
            // A signal after termination or unsubscription cannot go downstream, so it goes to the
            // global RxJava error handler.
            if (isUnsubscribed() || done) {
                RxJavaPlugins.getInstance().getErrorHandler().handleError(e);
                return;
            }
            error = e;
            done = true;
            scheduleDrain();
        }

        protected void scheduleDrain() {
            // Only the caller that moves wip from zero schedules a drain. Later callers just
            // increment it, and the running drain loops again for them.
            if (wip.getAndIncrement() == 0L) {
                worker.schedule(this);
            }
        }

        long emitted;

        @Override
        public void call() {

            long missed = 1L;
            // emitted carries over between drain runs, counting items sent since the last upstream
            // refill.
            long currentEmission = emitted;
            final Queue<Object> localQueue = queue;
            final Subscriber<? super T> localChild = child;
            final NotificationLite<T> localOn = notifications;
            for (;;) {
                long requestAmount = requested.get();
                while (requestAmount != currentEmission) {
                    boolean done = this.done;
                    Object v = localQueue.poll();
                    boolean empty = v == null;
                    if (checkTerminated(done, empty, localChild, localQueue)) {
                        return;
                    }
                    if (empty) {
                        break;
                    }

                    localChild.onNext(localOn.getValue(v));
                    // 想请求更多？
                    currentEmission++;
                    if (currentEmission == limit) {
                        // produced subtracts the batch from requested and returns what remains,
                        // and the same count is requested upstream. After 192 items, upstream is
                        // asked for 192 more.
                        requestAmount = BackpressureUtils.produced(requested, currentEmission);
                        request(currentEmission);
                        currentEmission = 0L;
                    }
                }
                // When demand is used up, termination is still checked, so completion or an error
                // reaches the child without waiting for another request.
                if (requestAmount == currentEmission) {
                    boolean done = this.done;
                    boolean empty = localQueue.isEmpty();
                    if (checkTerminated(done, empty, localChild, localQueue)) {
                        return;
                    }
                }
                emitted = currentEmission;
                // Subtracting the handled count exits only if no scheduleDrain happened during
                // this pass; otherwise the loop runs again.
                missed = wip.addAndGet(-missed);
                if (missed == 0L) {
                    break;
                }
            }
        }
        /**
         * Returns true when draining must stop: the child has unsubscribed, or a terminal event
         * was delivered. The worker is unsubscribed after delivery even if the child's handler
         * throws.
         */
        boolean checkTerminated(boolean done, boolean isEmpty, Subscriber<? super T> child, Queue<Object> queue) {
            if (child.isUnsubscribed()) {
                queue.clear();
                return true;
            }
            if (done) {
                // With delayError, both error and completion wait until every queued item is
                // emitted. Without it, an error is sent at once and queued items are discarded,
                // while completion still waits for an empty queue.
                if (delayError) {
                    if (isEmpty) {
                        Throwable te = error;
                        try {
                            if (te != null) {
                                child.onError(te);
                            } else {
                                child.onCompleted();
                            }
                        } finally {
                            worker.unsubscribe();
                        }
                        return true;
                    }
                } else {
                    Throwable te = error;
                    if (te != null) {
                        queue.clear();
                        try {
                            child.onError(te);
                        } finally {
                            worker.unsubscribe();
                        }
                        return true;
                    } else
                    if (isEmpty) {
                        try {
                            child.onCompleted();
                        } finally {
                            worker.unsubscribe();
                        }
                        return true;
                    }
                }
            }
            return false;
        }
    }

}
