/*
 * Callback contract: one method takes a selection's size, count and URL, the other signals a
 * refresh.
 */
package tv.panda.live.res.sticker;

public interface StickerActionListener {
    void onStickerSelected(String size, int downloadCount, String imageUrl);
    void onRefresh();
}
