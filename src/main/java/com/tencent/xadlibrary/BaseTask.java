/*
 * Abstract base for ad tasks. It holds the ad and its progress state, and forwards scheduling and
 * tag-based cancellation to the TaskManager inherited from EventSubscriber as dispatcher.
 * Subclasses supply the state handling and the view-manager binding.
 */
package com.tencent.xadlibrary;

/**
 * base ad task scheduling its work through the TaskManager
 */
abstract class BaseTask extends EventSubscriber {
    AD ad;
    int state;
    long startTime;
    AdaptiveViewManager event;
    volatile int loadState;

    BaseTask(TaskManager dispatcher, AD data) {
        super(dispatcher);
        this.ad = data;
        // -1 marks a task that has not started; reset restores it.
        this.startTime = -1;
        this.state = 0;
        this.event = null;
        this.loadState = 0;
    }

    void reset() {
        this.startTime = -1;
        this.state = 0;
        // Resetting also unregisters the ad from the report manager singleton.
        ReportManager.ManagerHolder.INSTANCE.unregisterAd(ad);
        this.loadState = 0;
    }

    abstract void onStateChanged(int state);

    final void post(DispatchTask task) {
        // A delay of 0 still goes through the scheduler, so the task runs later on the thread its
        // mode selects, not inline.
        dispatcher.scheduleTask(task, 0);
    }

    final void postDelayed(DispatchTask task, long delay) {
        dispatcher.scheduleTask(task, delay);
    }

    abstract void bindViewManager(AdaptiveViewManager event);

    final void cancelTag(Object tag) {
        dispatcher.cancelTasksByTag(tag);
    }
}
