/*
 * Shared raw Comparator that orders RoomUser objects through
 * UserInfoContentLayoutNew.compareRoomOrder; any element that is not a RoomUser throws
 * ClassCastException.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import java.util.Comparator;

import tv.panda.hudong.library.model.RoomUser;

final class UserInfoNewSortComparator implements Comparator {
    private static final UserInfoNewSortComparator INSTANCE = new UserInfoNewSortComparator();

    private UserInfoNewSortComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return UserInfoContentLayoutNew.compareRoomOrder((RoomUser) o1, (RoomUser) o2);
    }
}
