package tv.panda.hudong.xingyan.liveroom.view;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The glow at the head of RoundProgressBar's arc: each row draws one faint dot at the point,
 * moved by the row's first two values (x, y offsets in px); stacked rows make it brighter.
 */
public class RingRenderer {

    private static final float DOT_RADIUS = 6f;

    public boolean enabled;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RingRenderer() {
        paint.setColor(0x08FFFFFF);
        paint.setStyle(Paint.Style.FILL);
    }

    public void draw(Canvas canvas, int x, int y, int[] row) {
        if (!enabled || canvas == null) {
            return;
        }
        int dx = row != null && row.length > 0 ? row[0] : 0;
        int dy = row != null && row.length > 1 ? row[1] : 0;
        canvas.drawCircle(x + dx, y + dy, DOT_RADIUS, paint);
    }
}
