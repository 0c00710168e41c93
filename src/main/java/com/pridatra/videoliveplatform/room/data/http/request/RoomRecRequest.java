/*
 * Key for either a room recommendation or an auto-jump lookup. The constructor that is called sets
 * the operation, and null strings become empty so equals and hashCode can call methods on them.
 */
package com.pridatra.videoliveplatform.room.data.http.request;

import android.text.TextUtils;

public class RoomRecRequest {

    /**
     * 动作
     */
    public final Operation operation;
    public String roomId;
    public String roomCate;

    /**
     * The room-only form selects AUTOJUMP and leaves roomCate empty.
     */
    public RoomRecRequest(String roomId) {
        this.roomId = roomId;
        operation = Operation.AUTOJUMP;

        if (this.roomId == null) {
            this.roomId = "";
        }
        if (this.roomCate == null) {
            this.roomCate = "";
        }
    }

    /**
     * The room-plus-category form selects RECOMMEND.
     */
    public RoomRecRequest(String roomId, String roomCate) {
        this.roomId = roomId;
        this.roomCate = roomCate;
        operation = Operation.RECOMMEND;

        if (this.roomId == null) {
            this.roomId = "";
        }
        if (this.roomCate == null) {
            this.roomCate = "";
        }
    }

    public enum Operation {
        RECOMMEND,  //相关推荐
        AUTOJUMP    //智能跳转
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RoomRecRequest that = (RoomRecRequest) o;

        if (operation != that.operation) return false;
        if (!roomId.equals(that.roomId)) return false;
        return roomCate.equals(that.roomCate);

    }

    @Override
    public int hashCode() {
        // Operation is left out of the hash, so an AUTOJUMP and a RECOMMEND request with the same
        // room and empty category share a hash but are not equal.
        int result = roomId.hashCode();
        result = 31 * result + (TextUtils.isEmpty(roomCate) ? 0 : roomCate.hashCode());
        return result;
    }
}
