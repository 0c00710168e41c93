package tv.panda.hudong.xingyan.liveroom.f;

/**
 * Desc: Span 实现此接口用来记录 span 在 str 中的位置
 */
public interface SpanRange {

    /**
     * Offsets of the span within its text; implementers return the values passed at construction.
     */
    int getStart();

    int getEnd();
}
