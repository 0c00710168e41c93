package com.tencent.xadlibrary;

/**
 * posts the wrapped task to the main thread
 */
final class TaskManager$1 extends DispatchTask {
    final TaskManager taskManager;
    final DispatchTask task;


    TaskManager$1(TaskManager taskManager, DispatchTask task) {
        this.taskManager = taskManager;
        this.task = task;
    }

    /**
     * Runs on whatever thread executes this task and only forwards the wrapped task to the main
     * looper, held weakly so the handler does not keep it alive.
     */
    @Override
    public final void execute() {
        //dispatch the task to main thread to executor
        taskManager.mainHandler.post(TaskManager.createWeakRunnable(task));
    }
}
