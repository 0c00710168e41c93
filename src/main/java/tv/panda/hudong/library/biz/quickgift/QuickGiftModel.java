package tv.panda.hudong.library.biz.quickgift;

import tv.panda.hudong.library.bean.RoomInfo;

/**
 * The quick gift state of a room.
 */
public class QuickGiftModel {
    private String status;
    private String backup;
    private RoomInfo roominfo;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBackup() {
        return backup;
    }

    public void setBackup(String backup) {
        this.backup = backup;
    }

    public RoomInfo getRoominfo() {
        return roominfo;
    }

    public void setRoominfo(RoomInfo roominfo) {
        this.roominfo = roominfo;
    }
}
