package cn.com.norvarex.common.priority.base;

import cn.com.norvarex.common.priority.Priority;

/**
 * A unit of work with the priority it is run at.
 */
public abstract class PriorityTask {

    public abstract Priority getPriority();
}
