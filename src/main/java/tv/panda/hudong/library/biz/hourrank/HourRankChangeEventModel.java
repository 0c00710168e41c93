/*
 * Holds a host id and a rank in public fields that default to null and 0.
 */
package tv.panda.hudong.library.biz.hourrank;

public class HourRankChangeEventModel {

    public String hostid;
    public int rank;
}
