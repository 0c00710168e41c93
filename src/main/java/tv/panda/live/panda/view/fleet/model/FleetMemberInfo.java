/*
 * Gson model that loadGroupBrief fills from the reply's data object. Its group, user, role, member
 * list and action all start non-null.
 */
package tv.panda.live.panda.view.fleet.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import tv.panda.live.panda.view.fleet.model.common.FleetGroupInfo;
import tv.panda.live.panda.view.fleet.model.common.FleetUserInfo;

public class FleetMemberInfo {
    @SerializedName("group")
    public FleetGroupInfo group = new FleetGroupInfo();

    @SerializedName("userinfo")
    public FleetUserInfo userInfo = new FleetUserInfo();

    @SerializedName("role")
    public String role = "";

    /**
     * Elements are typed as Object, so Gson yields its generic maps, lists, strings, numbers or
     * booleans.
     */
    @SerializedName("members")
    public ArrayList<Object> members = new ArrayList<>();

    @SerializedName("act")
    public FleetAction act = new FleetAction();
}
