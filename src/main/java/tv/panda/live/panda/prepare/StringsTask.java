package tv.panda.live.panda.prepare;

/**
 * Runnable holding a PrepareStringTask and three strings. Run forwards them to applyString in
 * constructor order, so swapping arguments at create changes their meaning.
 */
final class StringsTask
  implements Runnable
{
  private final PrepareStringTask owner;
  private final String first;
  private final String second;
  private final String third;
  
  private StringsTask(PrepareStringTask paramPrepareStringTask, String paramString1, String paramString2, String paramString3)
  {
    this.owner = paramPrepareStringTask;this.first = paramString1;this.second = paramString2;this.third = paramString3;
  }
  
  public static Runnable create(PrepareStringTask paramPrepareStringTask, String paramString1, String paramString2, String paramString3)
  {
    return new StringsTask(paramPrepareStringTask, paramString1, paramString2, paramString3);
  }
  
  public void run()
  {
    PrepareStringTask.applyString(this.owner, this.first, this.second, this.third);
  }
}
