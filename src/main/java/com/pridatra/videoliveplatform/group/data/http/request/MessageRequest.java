/*
 * Holds rid, message id and type for message calls. Constructors that omit rid leave it at 0, and
 * msgId stays null unless one is given.
 */
package com.pridatra.videoliveplatform.group.data.http.request;

public class MessageRequest {
    public int rid;//rid
    public Long msgId;//msgid
    public int type;//type
    public MessageRequest(int type) {
        this.type = type;
    }
    public MessageRequest(Long msgid, int type) {
        this.msgId = msgid;
        this.type = type;
    }
    public MessageRequest(int rid, Long msgid, int type) {
        this.rid = rid;
        this.msgId = msgid;
        this.type = type;
    }
}
