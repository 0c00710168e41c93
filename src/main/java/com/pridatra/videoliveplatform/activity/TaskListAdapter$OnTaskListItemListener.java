package com.pridatra.videoliveplatform.activity;

/**
 * onGetTaskRewards receives the taskId and type. onShareTask receives the item's id field instead.
 */
public abstract interface TaskListAdapter$OnTaskListItemListener
{
    public abstract void onGetTaskRewards(String paramString1, String paramString2);

    public abstract void onShareTask(String paramString);
}
