/*
 * Runs a batch of tasks one at a time off the main thread and posts each task's start, success or
 * failure, and the batch's completion, to a TaskListener on the main thread. execute starts a
 * batch through startTasks, or retries 3 seconds later while a batch is running. startTasks queues
 * the tasks and runs processPending in an AsyncTask when called from the main thread, or inline
 * otherwise. processPending polls a task, runs it through runTask and process unless it is
 * skipped, records the outcome, and recurses until the queue is empty. cancel clears the queue and
 * result lists and cancels the AsyncTask.
 */
package cn.com.norvarex.common.task;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import cn.com.norvarex.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 对一批任务依次执行的工具。
 */
public abstract class BatchTaskRunner<Task extends BatchTaskRunner.Skippable, Result> {

    private TaskListener<Task, Result> listener;
    private AsyncTask<Void, Void, Void> asyncTask;
    /**
     * running stays true from startTasks until the batch ends, and cancelled halts processPending
     * and runTask at their next check. Both are volatile because the worker thread and callers
     * read them.
     */
    private volatile boolean running = false;
    volatile boolean cancelled = false;

    @NonNull
    private final Queue<Task> pendingTasks = new LinkedList<>();

    /**
     * startTasks replaces both with new synchronized lists, so they are null until the first batch
     * starts; cancel clears them under the runner's lock.
     */
    List<Task> failedTasks;
    List<Task> succeededTasks;

    // tool methods

    /**
     * @return 返回容器类型 返回的实例必须是Queue类型 因为父类的pollTask要把容器转为Queue进行操作
     */
    public Collection<Task> getPendingTasks() {
        return pendingTasks;
    }

    public boolean isRunning() {
        return running;
    }


    /**
     * Acts only when not already cancelled and tasks are still queued. For example, a running
     * batch whose last task has already been polled has an empty queue, so nothing is cancelled
     * while that task runs.
     */
    public void cancelIfPending() {
        if (!cancelled) {
            if (getPendingTasks().size() > 0) cancel();
        }
    }

    /**
     * 取消所有任务，包括队列中所有未执行任务，与正在执行在任务。
     *
     * @return 正在运行且尚未取消时返回true，否则返回false
     */
    public boolean cancel() {
        // Returns true only for the call that turns cancelled on while running; a repeat call or
        // an idle call returns false. The clears share the lock with pollTask, so a poll never
        // overlaps a clear.
        boolean hasPendingTasks = false;

        if (isRunning() && !cancelled) {
            hasPendingTasks = true;
            cancelled = true;

            synchronized (this) {
                getPendingTasks().clear();
                if (succeededTasks != null) succeededTasks.clear();
                if (failedTasks != null) failedTasks.clear();
            }

            if (asyncTask != null) asyncTask.cancel(true);
        }
        return hasPendingTasks;
    }

    /**
     * 正在运行时，3秒后重试；否则开始执行这批任务。
     */
    @SuppressWarnings("unchecked")
    public boolean execute(@NonNull final List<Task> tasks, final TaskListener<Task, Result> listener) {
        // While a batch runs, this returns false and retries: from the main thread by posting
        // itself after 3000 ms, otherwise by sleeping 3000 ms and calling again. Retry results are
        // discarded, and any exception, including an interrupted sleep, yields false.
        boolean enqueued = false;
        try {
            if (isRunning()) {
                if (UiUtils.isMainThread()) {
                    UiUtils.postToMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            execute(tasks, listener);
                        }
                    }, 3000L);
                } else {
                    Thread.sleep(3000L);
                    execute(tasks, listener);
                }
            } else {
                this.listener = listener;
                enqueued = startTasks(tasks);
            }
        } catch (Exception e) {
        }
        return enqueued;
    }

    private boolean startTasks(@NonNull List<Task> tasks) {
        boolean isTasksAdded = false;
        // An empty list starts nothing and returns false, leaving the flags and result lists of
        // the previous batch as they were.
        if (!tasks.isEmpty()) {
            succeededTasks = Collections.synchronizedList(new ArrayList<Task>());
            failedTasks = Collections.synchronizedList(new ArrayList<Task>());
            cancelled = false;
            running = true;

            getPendingTasks().clear();
            getPendingTasks().addAll(tasks);
            isTasksAdded = true;
            // From the main thread the work moves to an AsyncTask and this returns at once; from
            // any other thread, processPending runs inline and this call blocks until the batch
            // ends.
            if (UiUtils.isMainThread()) {
                asyncTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        processPending();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        asyncTask = null;
                        running = false;
                    }

                    @Override
                    protected void onCancelled(Void aVoid) {
                        asyncTask = null;
                        running = false;
                    }
                };
                asyncTask.execute();
            } else {
                processPending();
                asyncTask = null;
                running = false;
            }

        }
        return isTasksAdded;
    }


    /**
     * 依次执行队列中的任务，队列为空时通知全部完成。
     */
    @WorkerThread
    @SuppressWarnings("unchecked")
    protected void processPending() {
        if (!cancelled) {
            // Completion is reported only once the queue is empty. For example, with tasks A, B
            // and C where B is skipped, A and C run, and the fourth call reports lists that hold
            // only A and C.
            if (getPendingTasks().isEmpty()) {
                notifyComplete(succeededTasks, failedTasks);
            } else {
                Task toDownload = pollTask();
                if (toDownload != null && !toDownload.isSkipped()) {
                    if (runTask(toDownload)) {
                        succeededTasks.add(toDownload);
                    } else {
                        failedTasks.add(toDownload);
                    }
                }

                processPending();
            }
        }
    }

    /**
     * FIXME: 很烂的一点，强制getPendingTasks()方法只能返回Queue类型，检查是否有什么办法可以让代码清晰一点。
     */
    @SuppressWarnings("unchecked")
    protected synchronized Task pollTask() {
        Collection<Task> pending = getPendingTasks();
        return pending != null && pending instanceof Queue
                ? ((Queue<Task>) getPendingTasks()).poll()
                : null;
    }

    @SuppressWarnings("unchecked")
    @WorkerThread
    protected boolean runTask(Task toRun) {
        // A task polled just before a cancel does not run, and processPending counts it as failed
        // without sending a failure event.
        if (!cancelled) {
            boolean success = false;
            Result result = null;
            Throwable throwable = null;

            notifyStart(toRun);
            try {
                result = process(toRun);
            } catch (Throwable t) {
                t.printStackTrace();
                throwable = t;
            }

            // Only a non-null result counts as success; a null return fails with a null throwable,
            // and a thrown error fails carrying that error.
            if (result != null) {
                notifySuccess(toRun, result);
                success = true;
            } else {
                notifyFailure(toRun, throwable);
            }

            return success;
        } else {
            return false;
        }
    }

    @WorkerThread
    protected abstract Result process(Task toRun) throws Throwable;

    // notification

    void notifyProgress(final Task toRun, final int progress) {
        // Each notify method reads the listener once into a local, checks on the calling thread
        // that it is present and not finishing, then posts the callback with
        // UiUtils.runOnMainThread.
        final TaskListener<Task, Result> listener = this.listener;
        if (listener != null && !listener.isFinishing()) {
            UiUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onTaskProgress(toRun, progress);
                }
            });
        }
    }

    void notifyStart(final Task toRun) {
        final TaskListener<Task, Result> listener = this.listener;
        if (listener != null && !listener.isFinishing()) {
            UiUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onTaskStart(toRun);
                }
            });
        }
    }

    void notifyFailure(final Task toRun, final Throwable e) {
        final TaskListener<Task, Result> listener = this.listener;
        if (listener != null && !listener.isFinishing()) {
            UiUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onTaskFailed(toRun, e);
                }
            });
        }
    }

    void notifySuccess(final Task toRun, final Result result) {
        final TaskListener<Task, Result> listener = this.listener;
        if (listener != null && !listener.isFinishing()) {
            UiUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onTaskSuccess(toRun, result);
                }
            });
        }
    }

    void notifyComplete(final List<Task> completed, final List<Task> failed) {
        final TaskListener<Task, Result> listener = this.listener;
        if (listener != null && !listener.isFinishing()) {
            UiUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onTasksComplete(completed, failed);
                }
            });
        }
    }

    /**
     * A task whose isSkipped returns true when polled is dropped without running and appears in
     * neither result list.
     */
    public interface Skippable {
        boolean isSkipped();
    }
}
