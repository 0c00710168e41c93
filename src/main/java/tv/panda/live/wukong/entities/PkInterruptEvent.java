/*
 * Holds an interrupted PK: fromRid, toRid, oprid, each side's state and score, pkAgainTime and
 * duration.
 */
package tv.panda.live.wukong.entities;

public class PkInterruptEvent {

    public String fromRid;
    public String toRid;
    public String oprid;
    public int fromStat;
    public int toState;
    public int fromScore;
    public int toScore;
    public int pkAgainTime;
    public long duration;

    /**
     * pkAgainTime is not printed, and the two state ints appear inside quotes, for example
     * fromStat='1'.
     */
    @Override
    public String toString() {
        return "PkInterruptEvent{" +
                "fromRid='" + fromRid + '\'' +
                ", toRid='" + toRid + '\'' +
                ", oprid='" + oprid + '\'' +
                ", fromStat='" + fromStat + '\'' +
                ", toState='" + toState + '\'' +
                ", fromScore=" + fromScore +
                ", toScore=" + toScore +
                ", duration=" + duration +
                '}';
    }
}
