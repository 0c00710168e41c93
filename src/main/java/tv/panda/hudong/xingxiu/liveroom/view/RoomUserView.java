/*
 * View that shows a list of room users or clears it.
 */
package tv.panda.hudong.xingxiu.liveroom.view;

import java.util.List;

import tv.panda.hudong.library.model.RoomUser;

public interface RoomUserView {
    void showUsers(List<RoomUser> users);

    void clearUsers();
}
