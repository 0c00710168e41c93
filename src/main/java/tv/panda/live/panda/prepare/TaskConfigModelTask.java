package tv.panda.live.panda.prepare;

import tv.panda.live.biz2.model.newanchor.NewAnchorTaskConfigModel;

/**
 * Runnable that captures a PrepareConfigTask and a task config model, so applyConfig runs only
 * when run is called and not at construction.
 */
final class TaskConfigModelTask
  implements Runnable
{
  private final PrepareConfigTask owner;
  private final NewAnchorTaskConfigModel model;
  
  private TaskConfigModelTask(PrepareConfigTask paramPrepareConfigTask, NewAnchorTaskConfigModel paramNewAnchorTaskConfigModel)
  {
    this.owner = paramPrepareConfigTask;this.model = paramNewAnchorTaskConfigModel;
  }
  
  public static Runnable create(PrepareConfigTask paramPrepareConfigTask, NewAnchorTaskConfigModel paramNewAnchorTaskConfigModel)
  {
    return new TaskConfigModelTask(paramPrepareConfigTask, paramNewAnchorTaskConfigModel);
  }
  
  public void run()
  {
    PrepareConfigTask.applyConfig(this.owner, this.model);
  }
}
