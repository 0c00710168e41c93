package tv.panda.hudong.xingxiu.liveroom.view.emoticon;

import android.text.style.ForegroundColorSpan;

/**
 * A piece of a system message drawn in its own text colour.
 */
public class TextColorSpan extends ForegroundColorSpan implements SpanRange {

    private final int start;
    private final int end;

    public TextColorSpan(int color, int start, int end) {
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
