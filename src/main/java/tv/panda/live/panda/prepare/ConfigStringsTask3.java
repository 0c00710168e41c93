/*
 * A Runnable that holds a PrepareBeanTask and two strings, and on run passes all three to the
 * static PrepareBeanTask.applyStrings.
 */
package tv.panda.live.panda.prepare;

final class ConfigStringsTask3
  implements Runnable
{
  private final PrepareBeanTask owner;
  private final String first;
  private final String second;
  
  private ConfigStringsTask3(PrepareBeanTask paramPrepareBeanTask, String paramString1, String paramString2)
  {
    this.owner = paramPrepareBeanTask;this.first = paramString1;this.second = paramString2;
  }
  
  /**
   * Static factory: the constructor is private, so callers obtain instances only through this
   * method.
   */
  public static Runnable create(PrepareBeanTask paramPrepareBeanTask, String paramString1, String paramString2)
  {
    return new ConfigStringsTask3(paramPrepareBeanTask, paramString1, paramString2);
  }
  
  public void run()
  {
    PrepareBeanTask.applyStrings(this.owner, this.first, this.second);
  }
}
