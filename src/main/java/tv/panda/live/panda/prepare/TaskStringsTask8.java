/*
 * A Runnable that holds a PrepareConfigTask and two strings, and on run passes all three to the
 * static PrepareConfigTask.applyConfigStrings.
 */
package tv.panda.live.panda.prepare;

final class TaskStringsTask8
  implements Runnable
{
  private final PrepareConfigTask owner;
  private final String first;
  private final String second;
  
  private TaskStringsTask8(PrepareConfigTask paramPrepareConfigTask, String paramString1, String paramString2)
  {
    this.owner = paramPrepareConfigTask;this.first = paramString1;this.second = paramString2;
  }
  
  /**
   * Static factory: the constructor is private, so callers obtain instances only through this
   * method.
   */
  public static Runnable create(PrepareConfigTask paramPrepareConfigTask, String paramString1, String paramString2)
  {
    return new TaskStringsTask8(paramPrepareConfigTask, paramString1, paramString2);
  }
  
  public void run()
  {
    PrepareConfigTask.applyConfigStrings(this.owner, this.first, this.second);
  }
}
