/*
 * Wraps an Android Handler that holds its owner only weakly, so queued delayed messages do not
 * keep the owner reachable, and messages that arrive after the owner is collected are dropped.
 * sendDelayed and cancelMessages post and remove empty messages by their what code. Delivery goes
 * to onMessage, which subclasses override. TaskNode and WeakRunnable form a lock-guarded doubly
 * linked list of tasks whose proxies hold their runnables only weakly.
 */
package com.pridatra.videoliveplatform.util;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DelayedHandler {

    private static final class WeakRunnable implements Runnable {

        private final WeakReference<Runnable> delegate;

        private final WeakReference<TaskNode> owner;


        WeakRunnable(WeakReference<Runnable> delegate, WeakReference<TaskNode> reference) {
            this.delegate = delegate;
            this.owner = reference;
        }

        /**
         * Unlinks its node before running, so the task is already out of the list when it
         * executes. If the runnable has been collected, nothing runs.
         */
        @Override
        public void run() {
            Runnable delegate = this.delegate.get();
            TaskNode reference = this.owner.get();
            if (reference != null) {
                reference.unlink();
            }

            if (delegate != null) {
                delegate.run();
            }
        }
    }

    /**
     * The node keeps a strong reference to its runnable, so the runnable stays reachable as long
     * as the node does. Its proxy holds only weak references back to both.
     */
    private static final class TaskNode {

        @Nullable
        TaskNode next;

        @Nullable
        TaskNode prev;

        @NonNull
        final Runnable runnable;

        @NonNull
        Lock lock;

        @NonNull
        final WeakRunnable proxy;

        public TaskNode(@NonNull Lock lock, @NonNull Runnable r) {
            super();
            this.runnable = r;
            this.lock = lock;
            this.proxy = new WeakRunnable(new WeakReference<>(r), new WeakReference<>(this));
        }

        /**
         * Takes the shared lock so that concurrent unlinks of neighbouring nodes cannot corrupt
         * the links. Unlinking an already detached node changes nothing and returns the same
         * proxy.
         */
        public WeakRunnable unlink() {
            this.lock.lock();
            try {
                if (this.prev != null) {
                    this.prev.next = next;
                }

                if (this.next != null) {
                    this.next.prev = prev;
                }

                this.prev = null;
                this.next = null;
            } finally {
                this.lock.unlock();
            }

            return this.proxy;
        }
    }

    private static class WeakHandler extends Handler {

        private final WeakReference<DelayedHandler> owner;

        WeakHandler(DelayedHandler base) {
            // The no-argument Handler constructor binds to the current thread's Looper, so a
            // DelayedHandler must be created on a thread that has one.
            super();
            this.owner = new WeakReference<>(base);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            DelayedHandler base = owner.get();
            if (base != null) {
                // callback is fixed to null below, so delivery goes to onMessage.
                if (base.callback != null) {
                    base.callback.handleMessage(msg);
                } else {
                    base.onMessage(msg);
                }
            }
        }
    }

    private Lock lock = new ReentrantLock();

    @VisibleForTesting
    final TaskNode wrapper = new TaskNode(lock, null);

    private final Handler.Callback callback = null;

    private final WeakHandler handler = new WeakHandler(this);

    public final boolean sendDelayed(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final void cancelMessages(int what) {
        handler.removeMessages(what);
    }

    public void onMessage(Message msg) {
    }
}
