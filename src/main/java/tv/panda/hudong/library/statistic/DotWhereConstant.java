/*
 * Holds the location string "recommend" for statistic events.
 */
package tv.panda.hudong.library.statistic;

public class DotWhereConstant
{
    public static final String WHERE_RECOMMEND="recommend";
}
