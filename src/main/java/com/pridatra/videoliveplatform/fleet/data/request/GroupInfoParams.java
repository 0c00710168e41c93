/*
 * Carries the inputs for creating, editing, deleting and joining groups as public mutable fields.
 * Overloaded constructors each fill only the fields one call needs. Fields a constructor skips
 * stay null, or 0 for icon, so a reader must know which constructor built the object.
 */
package com.pridatra.videoliveplatform.fleet.data.request;

public class GroupInfoParams {
    public String rid;
    public String name;
    public int icon;
    public String avatar;
    public String groupId;
    public String msg;
    public String level;
    public String needVerify;
    public String managerAct;
    public String brief;
    public String theme;

    public GroupInfoParams(String rid, String name, int icon, String avatar) {
        this.rid = rid;
        this.name = name;
        this.icon = icon;
        this.avatar = avatar;
    }

    public GroupInfoParams(String rid, String groupid, String name, int icon, String avatar, String level) {
        this.rid = rid;
        this.groupId = groupid;
        this.name = name;
        this.icon = icon;
        this.avatar = avatar;
        this.level = level;
    }

    /**
     * The only constructor that sets needVerify, managerAct, brief and theme; its snake_case
     * arguments map to the camelCase fields.
     */
    public GroupInfoParams(String rid, String groupid, String name, int icon, String avatar, String level, String need_verify, String manager_act, String brief, String theme) {
        this.rid = rid;
        this.groupId = groupid;
        this.name = name;
        this.icon = icon;
        this.avatar = avatar;
        this.level = level;
        this.needVerify = need_verify;
        this.managerAct = manager_act;
        this.brief = brief;
        this.theme = theme;
    }

    public GroupInfoParams(String rid, String groupid) {
        this.rid = rid;
        this.groupId = groupid;
    }

    public GroupInfoParams(String rid) {
        this.rid = rid;
    }

    /**
     * The only constructor that sets msg; name, icon and avatar stay unset.
     */
    public GroupInfoParams(String rid, String groupid, String msg) {
        this.rid = rid;
        this.groupId = groupid;
        this.msg =msg;
    }
}
