/*
 * Names the three modes a danmu setting panel can report.
 */
package tv.panda.hudong.xingxiu.liveroom.danmusetting;

public enum DanmuMode {
    NORMAL,
    HIGH_ENERGY,
    WORLD,
}
