/*
 * Holds room, app, host, content and a top flag, mirroring the parameters of sendGroupMessage in
 * GroupMsgApi.
 */
package com.pridatra.videoliveplatform.room.data.http.request;

public class SendMsgRequest {

    public String roomId;
    public String app;
    public String hostId;
    public String content;
    public String topMsg;


    public SendMsgRequest(String roomId, String app, String hostId, String content, String topMsg) {
        this.roomId = roomId;
        this.app = app;
        this.hostId = hostId;
        this.content = content;
        this.topMsg = topMsg;
    }
}
