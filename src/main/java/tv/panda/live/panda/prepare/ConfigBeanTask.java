package tv.panda.live.panda.prepare;

import tv.panda.live.biz.bean.UserDetail;

/**
 * Runnable that defers PrepareBeanTask.applyBean on the captured owner and bean until run is
 * called.
 */
final class ConfigBeanTask
  implements Runnable
{
  private final PrepareBeanTask owner;
  private final UserDetail bean;
  
  private ConfigBeanTask(PrepareBeanTask paramPrepareBeanTask, UserDetail paramUserDetail)
  {
    this.owner = paramPrepareBeanTask;this.bean = paramUserDetail;
  }
  
  public static Runnable create(PrepareBeanTask paramPrepareBeanTask, UserDetail paramUserDetail)
  {
    return new ConfigBeanTask(paramPrepareBeanTask, paramUserDetail);
  }
  
  public void run()
  {
    PrepareBeanTask.applyBean(this.owner, this.bean);
  }
}
