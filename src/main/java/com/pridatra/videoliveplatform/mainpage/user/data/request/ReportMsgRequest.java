package com.pridatra.videoliveplatform.mainpage.user.data.request;

/**
 * Fields line up with the reportRid, roomId and msgContent parameters of ReportApi.reportMessage.
 */
public class ReportMsgRequest {

    public String reportRid;

    public String roomId;

    public String msgContent;

    public ReportMsgRequest(String reportRid, String roomId, String msgContent){
        this.reportRid = reportRid;
        this.roomId = roomId;
        this.msgContent = msgContent;
    }
}
