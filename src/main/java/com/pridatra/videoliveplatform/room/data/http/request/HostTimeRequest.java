/*
 * Holds a host id and a time string, both stored unchanged.
 */
package com.pridatra.videoliveplatform.room.data.http.request;

public class HostTimeRequest {

    public String hostId;
    public String time;

    public HostTimeRequest(String hostid, String time) {
        this.hostId = hostid;
        this.time = time;
    }
}
