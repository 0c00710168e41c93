/*
 * Holder for the four reportContent values in the same order. The fields are public and non-final,
 * so they can change after construction.
 */
package com.pridatra.videoliveplatform.voice.data.request;

public class ReportRequest {

    public String roomId;

    public String type;

    public int targetRid;

    public String content;

    public ReportRequest(String roomId, String type, int targetRid, String content) {
        this.roomId = roomId;
        this.type = type;
        this.targetRid = targetRid;
        this.content = content;
    }
}
