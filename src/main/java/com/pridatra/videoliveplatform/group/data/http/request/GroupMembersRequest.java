/*
 * Holds a group id and an int page number and size for the member list. That call takes these
 * values as strings.
 */
package com.pridatra.videoliveplatform.group.data.http.request;

public class GroupMembersRequest {
    public String groupId;//groupid
    public int pageNo;//pageno
    public int pageNum;//pagenum
    public GroupMembersRequest(String groupID, int pageno, int pagenum){
        this.groupId = groupID;
        this.pageNo = pageno;
        this.pageNum = pagenum;
    }
}
