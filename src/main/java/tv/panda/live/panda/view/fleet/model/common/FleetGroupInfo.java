/*
 * Gson model of a group's attributes. Every field is a string defaulting to empty, except
 * userTotal.
 */
package tv.panda.live.panda.view.fleet.model.common;

import com.google.gson.annotations.SerializedName;

public class FleetGroupInfo {
    @SerializedName("admin")
    public String admin = "";

    @SerializedName("name")
    public String name = "";

    @SerializedName("icon")
    public String icon = "";

    @SerializedName("avatar")
    public String avatar = "";

    @SerializedName("level")
    public String level = "";

    @SerializedName("createtime")
    public String createTime = "";

    @SerializedName("groupid")
    public String groupId = "";

    @SerializedName("status")
    public String status = "";

    /**
     * The count is kept as text, so arithmetic needs parsing, and the "0" default keeps a missing
     * value parseable.
     */
    @SerializedName("user_total")
    public String userTotal = "0";

    /**
     * Flag-like values such as this one and isOfficial arrive as strings and stay empty when
     * absent.
     */
    @SerializedName("need_verify")
    public String needVerify = "";

    @SerializedName("manager_act")
    public String managerAct = "";

    @SerializedName("theme")
    public String theme = "";

    @SerializedName("brief")
    public String brief = "";

    @SerializedName("is_official")
    public String isOfficial = "";

}
