/*
 * A Runnable that holds a PrepareStatusTask and two strings, and on run passes all three to the
 * static PrepareStatusTask.applyStatusStrings.
 */
package tv.panda.live.panda.prepare;

final class ConfigStringsTask4
  implements Runnable
{
  private final PrepareStatusTask owner;
  private final String first;
  private final String second;
  
  private ConfigStringsTask4(PrepareStatusTask paramPrepareStatusTask, String paramString1, String paramString2)
  {
    this.owner = paramPrepareStatusTask;this.first = paramString1;this.second = paramString2;
  }
  
  /**
   * Static factory: the constructor is private, so callers obtain instances only through this
   * method.
   */
  public static Runnable create(PrepareStatusTask paramPrepareStatusTask, String paramString1, String paramString2)
  {
    return new ConfigStringsTask4(paramPrepareStatusTask, paramString1, paramString2);
  }
  
  public void run()
  {
    PrepareStatusTask.applyStatusStrings(this.owner, this.first, this.second);
  }
}
