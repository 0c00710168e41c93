/*
 * Three public fields with no logic: two strings and a long playtime.
 */
package tv.panda.hudong.library.bean;

public class StickerGiftEventData {
    public String resourceid;
    public String xid;
    public long  playtime;//播放时间 时间戳
}
