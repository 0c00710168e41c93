/*
 * Base for a unit of work: run calls execute, then onComplete, then post, and the default post
 * asks the dispatcher, when one is set, to cancel this task. The dispatcher, callback, future, tag
 * and runnable fields are not set in this class. Callback and Message2 give a success or failure
 * result shape for subclasses that report one.
 */
package com.tencent.xadlibrary;

import java.util.concurrent.Future;

/**
 * 提供异步任务类。
 */
abstract class DispatchTask<V> implements Runnable {

    static int MODE_MAIN = 100;
    static int MODE_DEFAULT = 101;

    int threadMode;
    TaskManager dispatcher;
    Callback<V> callback;
    Future<?> futureTask;
    Object tag;
    Runnable runnable;

    DispatchTask() {
        this(MODE_DEFAULT);
    }

    DispatchTask(int threadMode) {
        this.threadMode = threadMode;
    }

    abstract void execute();

    void onComplete() {}

    void post() {
        if (dispatcher != null) {
            dispatcher.cancelTask(this);
        }
    }

    /**
     * Removes the task from the dispatcher, then cancels the future without interrupting it;
     * returns true only when that cancel succeeds, so false when there is no future or it has
     * already finished.
     */
    final boolean cancel() {
        if (dispatcher != null) {
            dispatcher.cancelTask(this);
        }
        if (futureTask != null && futureTask.cancel(false)) {
            return true;
        }
        return false;
    }

    @Override
    public final void run() {
        execute();
        onComplete();
        post();
    }

    @Override
    public String toString() {
        return super.toString() + "{" +
                "tag=" + tag +
                ", dispatcher=" + dispatcher +
                ", threadMode=" + threadMode +
                ", callback=" + callback +
                ", futureTask=" + futureTask +
                '}';
    }

    static class Message2 {
        String text;

        Message2(String text) {
            this.text = text;
        }
    }

    interface Callback<V> {
        void onSuccess(V result);
        void onFailure(Message2 message2);
    }

}
