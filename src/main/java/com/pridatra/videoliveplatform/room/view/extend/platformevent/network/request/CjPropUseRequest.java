/*
 * Carries hostId and type, which useCjProp passes as the hostid and type query parameters.
 */
package com.pridatra.videoliveplatform.room.view.extend.platformevent.network.request;

public class CjPropUseRequest {
    public String type;
    public String hostId;
    public CjPropUseRequest(String hostId,String type){
        this.hostId = hostId;
        this.type = type;
    }
}
