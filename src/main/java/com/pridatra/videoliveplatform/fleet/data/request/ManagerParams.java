/*
 * Holds request inputs as public mutable fields. Its strings default to empty instead of null,
 * type starts at 2 and id at 0, so a partly built object never has null strings.
 */
package com.pridatra.videoliveplatform.fleet.data.request;

public class ManagerParams {
    public int id = 0;
    public String rid = "";
    public String groupId = "";
    public String num = "";
    public String total = "";
    public String title = "";
    public String type = "2";

    public ManagerParams(int id) {
        this.id = id;
    }

    public ManagerParams(int id, String groupid) {
        this.id = id;
        this.groupId = groupid;
    }

    public ManagerParams(String groupid) {
        this.groupId = groupid;
    }

    /**
     * Only this constructor overrides type; the others keep 2.
     */
    public ManagerParams(String rid, String groupid, String num, String total, String title, String type) {
        this.rid = rid;
        this.groupId = groupid;
        this.num = num;
        this.total = total;
        this.title = title;
        this.type = type;
    }
}
