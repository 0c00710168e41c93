/*
 * Carries hostId and rid, which fetchCjCardInfo passes as the hostid and rid query parameters.
 */
package com.pridatra.videoliveplatform.room.view.extend.platformevent.network.request;

public class CjCardInfoRequest {
    public String rid;
    public String hostId;
    public CjCardInfoRequest(String hostId,String rid){
        this.rid = rid;
        this.hostId = hostId;
    }
}
