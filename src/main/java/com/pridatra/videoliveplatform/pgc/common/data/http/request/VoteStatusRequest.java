/*
 * Mutable pair of a room id and an app value, the two parameters VoteApi's status call takes.
 */
package com.pridatra.videoliveplatform.pgc.common.data.http.request;

public class VoteStatusRequest {
    public String roomId;
    public String app;

    public VoteStatusRequest(String roomId, String app) {
        this.roomId = roomId;
        this.app = app;
    }
}
