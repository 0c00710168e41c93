/*
 * Event object carrying a single ptype string, set once at construction.
 */
package tv.panda.hudong.library.eventbus;

/**
 * 星颜直播ptype
 */

public class XingyanShowBaseInfoEvent {
    public String ptype;

    public XingyanShowBaseInfoEvent(String ptype) {
        this.ptype = ptype;
    }
}
