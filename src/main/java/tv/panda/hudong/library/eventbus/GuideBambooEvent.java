/*
 * Stateless marker event with no fields; only its type carries meaning.
 */
package tv.panda.hudong.library.eventbus;

/**
 * 用来表示要进入引导竹子的事件
 *
 */
public class GuideBambooEvent {

    public GuideBambooEvent() {
    }
}
