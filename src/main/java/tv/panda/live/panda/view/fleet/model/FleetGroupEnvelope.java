/*
 * Pairs a group's info with a user's info under the keys group and userinfo. FleetDetail nests it
 * as its group field.
 */
package tv.panda.live.panda.view.fleet.model;

import com.google.gson.annotations.SerializedName;

import tv.panda.live.panda.view.fleet.model.common.FleetGroupInfo;
import tv.panda.live.panda.view.fleet.model.common.FleetUserInfo;

public class FleetGroupEnvelope {
    @SerializedName("group")
    public FleetGroupInfo group = new FleetGroupInfo();

    @SerializedName("userinfo")
    public FleetUserInfo userInfo = new FleetUserInfo();
}
