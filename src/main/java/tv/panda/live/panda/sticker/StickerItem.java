/*
 * Plain holder for one palette entry: a color, or an icon slot.
 */
package tv.panda.live.panda.sticker;

public class StickerItem {
    public int color;
    public int kind = 1;    // 0 是按钮图标，其他是颜色
}
