package com.tencent.xadlibrary;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * a task dispatcher for handling task and event with the right threads
 */
@SuppressWarnings("WeakerAccess")
final class TaskManager {

    /**
     * Handler to the main Thread
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * ScheduledThreadPoolExecutor to the background thread
     */
    TaskScheduler backgroundScheduler = new TaskScheduler();
    /**
     * Map to save the event consumer by class
     */
    final Map<Class<? extends Events.Event2>, ConcurrentLinkedQueue<EventSubscriber>> consumers = new ConcurrentHashMap<>();
    /**
     * CopyOnWrite List to save the event to dispatch
     */
    final List<DispatchTask> tasks = new CopyOnWriteArrayList<>();

    private TaskManager() {
    }

    /**
     * The executor or handler holds only a WeakRunnable. The DispatchTask stays reachable through
     * the tasks list, so once it leaves the list and is collected, the queued run does nothing.
     */
    static WeakRunnable createWeakRunnable(DispatchTask dispatcher) {
        //new weak runnable to avoid task holder leak
        final WeakRunnable runnable = new WeakRunnable(dispatcher);
        dispatcher.runnable = runnable;
        return runnable;
    }

    /**
     * cancel a single task
     */
    final void cancelTask(DispatchTask dispatcher) {
        // Locks the same list as scheduleTask, so a cancel cannot interleave with a schedule of
        // the same task.
        synchronized (tasks) {
            //remove the dispatch task
            tasks.remove(dispatcher);
            //remove the runnable
            if (dispatcher.threadMode == DispatchTask.MODE_MAIN) {
                // Removes the wrapper that was actually posted; the task itself is used only when
                // no wrapper exists.
                mainHandler.removeCallbacks(dispatcher.runnable != null ? dispatcher.runnable : dispatcher);
            } else {
                backgroundScheduler.remove(dispatcher.runnable != null ? dispatcher.runnable : dispatcher);
            }
        }
    }

    /**
     * schedule a task with the time
     *
     * @param dispatcher to be scheduled
     * @param delay      the delay time
     */
    final void scheduleTask(final DispatchTask dispatcher, long delay) {
        synchronized (tasks) {
            // Added to the list before posting so a cancel by tag finds it at once, and so the
            // list keeps it strongly reachable for its WeakRunnable.
            tasks.add(dispatcher);
            dispatcher.dispatcher = this;
            if (dispatcher.threadMode == DispatchTask.MODE_MAIN) {
                mainHandler.postDelayed(createWeakRunnable(dispatcher), delay);
            } else {
                dispatcher.futureTask = backgroundScheduler.scheduleDelayed(createWeakRunnable(dispatcher), delay);
            }
        }
    }

    /**
     * dispatch the event to the right event consumer
     *
     * @param event the task to dispatch
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    final void dispatchEvent(final Events.Event2 event) {
        // Only subscribers of the event's exact runtime class are called, on the calling thread,
        // while the map is locked.
        synchronized (consumers) {
            if (consumers.containsKey(event.getClass())) {
                for (EventSubscriber consumer : consumers.get(event.getClass())) {
                    consumer.onEvent(event);
                }
            }
        }
    }

    /**
     * cancel all the tasks which's tag equal to the cancel tag
     */
    final void cancelTasksByTag(Object tag) {
        synchronized (tasks) {
            tasks.iterator();
            // Matches are collected and removed with one removeAll after the loop;
            // CopyOnWriteArrayList iterates over a snapshot.
            List serialTaskToRemove = new CopyOnWriteArrayList();
            for (DispatchTask task : tasks) {
                if (task.tag != null && task.tag.equals(tag)) {
                    // Any mode other than MODE_DEFAULT is handled here as a main-thread task.
                    if (task.threadMode == DispatchTask.MODE_DEFAULT) {
                        task.cancel();
                        backgroundScheduler.remove(task.runnable == null ? task : task.runnable);
                    } else {
                        mainHandler.removeCallbacks(task.runnable == null ? task : task.runnable);
                    }
                    serialTaskToRemove.add(task);
                    new StringBuilder("task:").append(task.toString()).append(" cancel");
                }
            }
            tasks.removeAll(serialTaskToRemove);
            new StringBuilder(" cancel done tasks:").append(tasks.size());
        }
    }

    /**
     * holds the manager instance
     */
    final static class Holder {
        /**
         * Created on first access to Holder; class initialization guarantees a single instance.
         */
        final static TaskManager instance = new TaskManager();
    }

    /**
     * posts the wrapped task to the main thread
     */
    static final class MainThreadTask extends DispatchTask {
        final TaskManager taskManager;
        final DispatchTask task;

        MainThreadTask(TaskManager taskManager, DispatchTask task) {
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

    /**
     * a weak reference runnable for the scheduler executor
     */
    public static final class WeakRunnable implements Runnable {
        private WeakReference<Runnable> ref;

        public WeakRunnable(Runnable runnable) {
            this.ref = new WeakReference<>(runnable);
        }

        @Override
        public final void run() {
            // Once the target has been collected, ref is cleared so later runs, such as fixed-rate
            // repeats, skip the lookup.
            if (ref != null) {
                Runnable runnable = ref.get();
                if (runnable == null) {
                    ref = null;
                } else {
                    runnable.run();
                }
            }
        }
    }
}
