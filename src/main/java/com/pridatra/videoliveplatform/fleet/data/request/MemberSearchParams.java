/*
 * Holds member list, search, manager and role inputs as public mutable fields. Five constructors
 * each set a different subset, so unset strings stay null and unset ints stay 0.
 */
package com.pridatra.videoliveplatform.fleet.data.request;

public class MemberSearchParams {
    public int page;
    public int pageSize;
    public String groupId;
    public int rid;
    public String nick;
    public String targetId;
    public int status;
    public String biz;
    public String roleName;

    public MemberSearchParams(int page, int pagesize, String groupid) {
        this.page = page;
        this.pageSize = pagesize;
        this.groupId = groupid;
    }

    public MemberSearchParams(int page, int pagesize, String groupid,  int rid,String nick) {
        this.page = page;
        this.pageSize = pagesize;
        this.groupId = groupid;
        this.rid = rid;
        this.nick = nick;
    }

    public MemberSearchParams(String groupid,int status,String targetid) {
        this.groupId = groupid;
        this.status = status;
        this.targetId = targetid;
    }

    /**
     * The rid list is stored in targetId, because there is no separate field for it.
     */
    public MemberSearchParams(String groupid,String rids) {
        this.groupId = groupid;
        this.targetId = rids;
    }

    /**
     * This constructor takes four strings, so a call with only two strings picks the rid-list
     * constructor above.
     */
    public MemberSearchParams(String groupid , String targetid, String role_name, String biz) {
        this.groupId = groupid;
        this.targetId = targetid;
        this.roleName = role_name;
        this.biz = biz;
    }
}
