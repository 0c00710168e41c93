package com.pridatra.videoliveplatform.ufo.data.net.request;

/** Sends a game log line (ReportEvent as JSON). */
public class ReportRequest extends JoinRoomRequest {
    public String log;

    public ReportRequest(String ufoType, String roomId, String log) {
        super(ufoType, roomId);
        this.log = log;
    }
}
