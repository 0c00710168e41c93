/*
 * Holds fromRid, toRid and oprid for an RTC interrupt.
 */
package tv.panda.live.wukong.entities;

public class RTCInterrupt {

    public String fromRid;
    public String toRid;
    public String oprid;
}
