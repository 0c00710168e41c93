/*
 * Holds fromRid, toRid and the start and end times of a finished PK; its toString output is headed
 * PkInterruptEvent.
 */
package tv.panda.live.wukong.entities;

public class PkFinishEvent {

    public String fromRid;
    public String toRid;
    public long startTime;
    public long endTime;

    @Override
    public String toString() {
        return "PkInterruptEvent{" +
                "fromRid='" + fromRid + '\'' +
                ", toRid='" + toRid + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}
