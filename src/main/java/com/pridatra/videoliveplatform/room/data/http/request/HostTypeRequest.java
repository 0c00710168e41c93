/*
 * Holds a host id and a type; the constructor replaces the empty type default.
 */
package com.pridatra.videoliveplatform.room.data.http.request;

public class HostTypeRequest {

    public String hostId;
    public String type = "";

    public HostTypeRequest(String hostid, String type) {
        this.hostId = hostid;
        this.type = type;
    }
}
