/*
 * A mutable record of one sticker, shared by the controller, the converter and the list adapter:
 * type 1 is an image and 2 is text, with image fields, text fields, a transform and flags used
 * while restoring.
 */
package tv.panda.live.panda.sticker;

import android.graphics.Color;

public class StickerModel {

    public int type = 1;

    public int stickerKind = 1;
    //图片的描述
    public String title;
    public String drawableName;

    public String imageUrl;

    public int textColor = Color.TRANSPARENT;
    public String text = "";
    /**
     * The converter stores this as the background mode.
     */
    public boolean bold = false;

    /**
     * -1 means it is tied to no editor child; applyModel's edit path ignores negative positions.
     */
    public int position = -1;

    public float x = 0;
    public float y = 0;
    public float rotation = 0;
    public float scale = 1;

    public boolean restoring = false;
    public boolean focused = false;
}
