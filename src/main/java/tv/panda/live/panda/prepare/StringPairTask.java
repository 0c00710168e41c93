package tv.panda.live.panda.prepare;

/**
 * Runnable that keeps a PrepareStringTask and two strings and passes them, in constructor order,
 * to applyStringPair when run.
 */
final class StringPairTask
  implements Runnable
{
  private final PrepareStringTask owner;
  private final String first;
  private final String second;
  
  private StringPairTask(PrepareStringTask paramPrepareStringTask, String paramString1, String paramString2)
  {
    this.owner = paramPrepareStringTask;this.first = paramString1;this.second = paramString2;
  }
  
  public static Runnable create(PrepareStringTask paramPrepareStringTask, String paramString1, String paramString2)
  {
    return new StringPairTask(paramPrepareStringTask, paramString1, paramString2);
  }
  
  public void run()
  {
    PrepareStringTask.applyStringPair(this.owner, this.first, this.second);
  }
}
