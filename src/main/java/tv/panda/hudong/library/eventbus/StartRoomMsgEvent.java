/*
 * Empty class with no state; an instance carries only its type.
 */
package tv.panda.hudong.library.eventbus;

public class StartRoomMsgEvent {
}
