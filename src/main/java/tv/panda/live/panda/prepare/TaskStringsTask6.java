/*
 * A Runnable that holds a PrepareModelTask and two strings, and on run passes all three to the
 * static PrepareModelTask.applyModelStrings.
 */
package tv.panda.live.panda.prepare;

final class TaskStringsTask6
  implements Runnable
{
  private final PrepareModelTask owner;
  private final String first;
  private final String second;
  
  private TaskStringsTask6(PrepareModelTask paramPrepareModelTask, String paramString1, String paramString2)
  {
    this.owner = paramPrepareModelTask;this.first = paramString1;this.second = paramString2;
  }
  
  /**
   * Static factory: the constructor is private, so callers obtain instances only through this
   * method.
   */
  public static Runnable create(PrepareModelTask paramPrepareModelTask, String paramString1, String paramString2)
  {
    return new TaskStringsTask6(paramPrepareModelTask, paramString1, paramString2);
  }
  
  public void run()
  {
    PrepareModelTask.applyModelStrings(this.owner, this.first, this.second);
  }
}
