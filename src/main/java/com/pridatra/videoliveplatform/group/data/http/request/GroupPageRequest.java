/*
 * Holds a group id and a page value, both strings. The pageno argument is stored as page.
 */
package com.pridatra.videoliveplatform.group.data.http.request;

public class GroupPageRequest {
    public String groupId = "";//groupid
    public String page = "";
    public GroupPageRequest(String groupID,String pageno){
        this.groupId = groupID;
        this.page = pageno;
    }
}
