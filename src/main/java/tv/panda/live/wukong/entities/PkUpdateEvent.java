/*
 * Holds a PK score update: fromScore and toScore as longs, fromRid, toRid and residueTime, and
 * toString prints all five.
 */
package tv.panda.live.wukong.entities;

public class PkUpdateEvent {

    public long toScore;
    public long fromScore;
    public String fromRid;
    public String toRid;
    public long residueTime;

    @Override
    public String toString() {
        return "PkUpdateEvent{" +
                "toScore=" + toScore +
                ", fromScore=" + fromScore +
                ", fromRid='" + fromRid + '\'' +
                ", toRid='" + toRid + '\'' +
                ", residueTime=" + residueTime +
                '}';
    }
}
