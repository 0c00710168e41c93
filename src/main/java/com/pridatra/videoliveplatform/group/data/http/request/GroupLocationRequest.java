/*
 * Holds a group id with longitude and latitude as strings, the values the join call sends. Null
 * arguments replace the empty-string defaults.
 */
package com.pridatra.videoliveplatform.group.data.http.request;

public class GroupLocationRequest {
    public String groupId;//groupid
    public String longitude = "";//longitude
    public String latitude = "";//latitude
    public GroupLocationRequest(String groupID ,String longitude,String latitude){
        groupId = groupID;
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
