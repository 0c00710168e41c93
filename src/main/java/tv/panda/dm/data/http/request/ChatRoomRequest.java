package tv.panda.dm.data.http.request;

/**
 * The query of a chat room info request.
 */
public class ChatRoomRequest {
    public String app;
    public String roomId;
    public Integer retry;
    public String rid;
    public String sign;
    public String ts;

    public ChatRoomRequest(String app, String roomId, Integer retry, String rid, String sign, String ts) {
        this.app = app;
        this.roomId = roomId;
        this.retry = retry;
        this.rid = rid;
        this.sign = sign;
        this.ts = ts;
    }
}
