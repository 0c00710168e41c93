package tv.panda.hudong.xingyan.liveroom.f;

import android.text.style.ForegroundColorSpan;

/**
 * A piece of a system message drawn in its own text colour.
 */
public class ColorTextSpan extends ForegroundColorSpan implements SpanRange {

    private final int start;
    private final int end;

    public ColorTextSpan(int color, int start, int end) {
        super(color);
        this.start = start;
        this.end = end;
    }

    @Override
    public int getStart() {
        return start;
    }

    @Override
    public int getEnd() {
        return end;
    }
}
