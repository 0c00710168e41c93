/*
 * A background span whose painted color comes from its own bgColor field, white until setBgColor
 * changes it, rather than from the color passed to the constructor.
 */
package tv.panda.live.panda.sticker;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;

public class StickerBgColorSpan extends BackgroundColorSpan {

    private int bgColor = Color.WHITE;

    public StickerBgColorSpan(int color) {
        super(color);
    }

    public void setBgColor(int color) {
        this.bgColor = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.bgColor = bgColor;
    }
}
