package tv.panda.live.panda.prepare;

/**
 * Runnable that calls PrepareStatusTask.applyStatus on the captured owner when run.
 */
final class ConfigTask
  implements Runnable
{
  private final PrepareStatusTask owner;
  
  private ConfigTask(PrepareStatusTask paramPrepareStatusTask)
  {
    this.owner = paramPrepareStatusTask;
  }
  
  public static Runnable create(PrepareStatusTask paramPrepareStatusTask)
  {
    return new ConfigTask(paramPrepareStatusTask);
  }
  
  public void run()
  {
    PrepareStatusTask.applyStatus(this.owner);
  }
}
