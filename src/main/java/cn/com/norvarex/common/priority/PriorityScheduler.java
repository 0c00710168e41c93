package cn.com.norvarex.common.priority;

import cn.com.norvarex.common.priority.base.PriorityTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the tasks of one connector that wait to run.
 */
public class PriorityScheduler {

    private final List<PriorityTask> pending = new ArrayList<>();

    public synchronized void clear() {
        pending.clear();
    }
}
