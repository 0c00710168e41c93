/*
 * Group request whose identity is room, group, type and user; content and extra are left out of
 * both equals and hashCode.
 */
package com.pridatra.videoliveplatform.room.data.http.request;

public class GroupRequest {

    public String roomId;
    public String groupId;
    public int type;
    public String userId;

    public String content;
    public String extra;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GroupRequest that = (GroupRequest) o;

        return roomId.equals(that.roomId) && groupId.equals(that.groupId) && type == that.type && userId.equals(that.userId);

    }

    @Override
    public int hashCode() {
        // Uses only room, group and 7 × type; userId is compared in equals but is not hashed.
        return roomId.hashCode() + groupId.hashCode() + 7 * type;
    }
}
