/*
 * One entry of the list that loadRoomGroups decodes from data.list. It combines group, user,
 * action and reward objects with two top-level strings.
 */
package tv.panda.live.panda.view.fleet.model;

import com.google.gson.annotations.SerializedName;

import tv.panda.live.panda.view.fleet.model.common.FleetGroupInfo;
import tv.panda.live.panda.view.fleet.model.common.FleetReward;
import tv.panda.live.panda.view.fleet.model.common.FleetUserInfo;

public class FleetRoomInfo {
    @SerializedName("group")
    public FleetGroupInfo group = new FleetGroupInfo();

    @SerializedName("userinfo")
    public FleetUserInfo userInfo = new FleetUserInfo();

    @SerializedName("groupid")
    public String groupId = "";

    /**
     * Kept as the raw string under the JSON key in, and empty when that key is absent.
     */
    @SerializedName("in")
    public String inGroup = "";

    @SerializedName("act")
    public FleetAction act = new FleetAction();

    @SerializedName("reward")
    public FleetReward reward = new FleetReward();
}
