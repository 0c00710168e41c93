/*
 * Holds the fromRid and toRid of a cancelled RTC application.
 */
package tv.panda.live.wukong.entities;

public class RTCApplyCancel {

    public String fromRid;
    public String toRid;
}
