/*
 * Sticker to display; StickerHandler treats time as seconds, multiplying it by 1000.
 */
package tv.panda.hudong.library.biz.sticker;

public class Sticker {
    public String id;
    public String path;
    public long time;

    public Sticker(String id, String path, long time) {
        this.id = id;
        this.path = path;
        this.time = time;
    }
}
