/*
 * Lets a span report the start and end text indices it covers.
 */
package tv.panda.hudong.xingxiu.liveroom.view.emoticon;

/**
 * spanable 的range 接口,让spanable获取绘制范围
 */
public interface SpanRange {
    int getStart();

    int getEnd();
}
