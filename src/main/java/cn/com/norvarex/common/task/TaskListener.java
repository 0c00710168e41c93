/*
 * Receives BatchTaskRunner's per-task start, progress, failure and success events, then one
 * completion event, each posted to the main thread.
 */
package cn.com.norvarex.common.task;

import android.support.annotation.MainThread;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * batch runner 进度监听
 */
public interface TaskListener<Task, Result> {

    /**
     * BatchTaskRunner checks this before posting each event and drops the event when it returns
     * true.
     */
    @MainThread
    boolean isFinishing();

    @MainThread
    void onTaskProgress(Task task, int progress);

    @MainThread
    void onTaskStart(Task task);

    /**
     * e is null when process returned null without throwing.
     */
    @MainThread
    void onTaskFailed(Task task, @Nullable Throwable e);

    @MainThread
    void onTaskSuccess(Task task, Result result);

    @MainThread
    void onTasksComplete(@Nullable List<Task> succeededTasks, @Nullable List<Task> failedTasks);
}
