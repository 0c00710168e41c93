/*
 * Holds a host id and a conf string, each stored as passed.
 */
package com.pridatra.videoliveplatform.room.data.http.request;

public class HostConfRequest {

    public String hostId;
    public String conf;

    public HostConfRequest(String hostid, String conf) {
        this.hostId = hostid;
        this.conf = conf;
    }
}
