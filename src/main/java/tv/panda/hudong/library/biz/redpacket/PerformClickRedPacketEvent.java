/*
 * Holds the room id, packet id and skey of a red packet click. The values are set once in the
 * constructor and never reassigned, and the room check returns true only when both ids are
 * non-null and equal.
 */
package tv.panda.hudong.library.biz.redpacket;

public class PerformClickRedPacketEvent {
    private String xid;
    private String id;
    private String skey;

    public PerformClickRedPacketEvent(String xid, String id, String skey) {
        this.xid = xid;
        this.id = id;
        this.skey = skey;
    }

    public String getId() {
        return id;
    }

    String getSkey() {
        return skey;
    }

    /**
     * Returns false for a null roomID even when xid is also null, so an unset room never matches.
     */
    boolean isInCurrentRoom(String roomID) {
        return roomID != null && roomID.equals(xid);
    }
}
