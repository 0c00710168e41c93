/*
 * Stand-in for DanmakuFlameMaster's model.android.AndroidDisplayer: only its DisplayerConfig, the paint
 * settings that a cache stuffer draws with.
 */
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDisplayer;

public class AndroidDisplayer {

    public static class DisplayerConfig {
        public int style = IDisplayer.DANMAKU_STYLE_DEFAULT;
        public float styleValue = 3;
        public float scaleTextSize = 1.0F;
        public float defaultTextSize = 25;

        private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        /** The paint for one item: its size and colour, with the context's shadow or stroke. */
        public TextPaint getPaint(BaseDanmaku danmaku) {
            paint.setTextSize((danmaku.textSize > 0 ? danmaku.textSize : defaultTextSize) * scaleTextSize);
            paint.setColor(danmaku.textColor);
            paint.setStyle(Paint.Style.FILL);
            if (style == IDisplayer.DANMAKU_STYLE_SHADOW || style == IDisplayer.DANMAKU_STYLE_PROJECTION) {
                paint.setShadowLayer(styleValue, 0, 0, Color.BLACK);
            } else {
                paint.clearShadowLayer();
            }
            return paint;
        }

        public boolean hasStroke() {
            return style == IDisplayer.DANMAKU_STYLE_STROKEN;
        }
    }
}
