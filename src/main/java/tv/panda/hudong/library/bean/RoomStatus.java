package tv.panda.hudong.library.bean;

/**
 * Whether a room is live, with the room to go to instead when it is not.
 */
public class RoomStatus {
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
