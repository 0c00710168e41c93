package tv.panda.live.panda.prepare;

import tv.panda.live.biz2.model.newanchor.NewAnchorTaskListModel;

/**
 * Runnable that captures a PrepareModelTask and a task list model, so applyModel runs only when
 * run is called and not at construction.
 */
final class TaskListModelTask
  implements Runnable
{
  private final PrepareModelTask owner;
  private final NewAnchorTaskListModel model;
  
  private TaskListModelTask(PrepareModelTask paramPrepareModelTask, NewAnchorTaskListModel paramNewAnchorTaskListModel)
  {
    this.owner = paramPrepareModelTask;this.model = paramNewAnchorTaskListModel;
  }
  
  public static Runnable create(PrepareModelTask paramPrepareModelTask, NewAnchorTaskListModel paramNewAnchorTaskListModel)
  {
    return new TaskListModelTask(paramPrepareModelTask, paramNewAnchorTaskListModel);
  }
  
  public void run()
  {
    PrepareModelTask.applyModel(this.owner, this.model);
  }
}
