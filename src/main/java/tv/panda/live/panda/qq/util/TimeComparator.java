/*
 * A singleton raw Comparator that orders ShareInfo objects by their imageUrl strings, reversed
 * from String natural order.
 */
package tv.panda.live.panda.qq.util;

import java.util.Comparator;

import tv.panda.live.biz.bean.share.ShareInfo;

final class TimeComparator
  implements Comparator
{
  private static final TimeComparator INSTANCE = new TimeComparator();
  
  private TimeComparator() {}
  
  public static Comparator getInstance()
  {
    return INSTANCE;
  }
  
  // Descending order
  public int compare(Object o1, Object o2)
  {
    // Both arguments must be ShareInfo objects with a non-null imageUrl, or the cast or compareTo
    // throws.
    ShareInfo info1 = (ShareInfo)o1;
    ShareInfo info2 = (ShareInfo)o2;
    String time1 = info1.imageUrl;
    String time2 = info2.imageUrl;
    return time2.compareTo(time1);
  }
}
