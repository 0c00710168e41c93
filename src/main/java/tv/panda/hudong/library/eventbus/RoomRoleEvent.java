/*
 * Marker event with no fields; only its type carries meaning.
 */
package tv.panda.hudong.library.eventbus;

/**
 * 用户角色信息
 *
 */
public class RoomRoleEvent {

    public RoomRoleEvent() {
    }
}
