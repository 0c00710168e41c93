/*
 * Gson model that loadActionDetail fills from the reply's data object. All four parts start
 * non-null.
 */
package tv.panda.live.panda.view.fleet.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import tv.panda.live.panda.view.fleet.model.common.FleetGift;
import tv.panda.live.panda.view.fleet.model.common.FleetReward;

public class FleetDetail {
    @SerializedName("group")
    public FleetGroupEnvelope group = new FleetGroupEnvelope();

    @SerializedName("act")
    public FleetAction act = new FleetAction();

    @SerializedName("reward")
    public FleetReward reward = new FleetReward();

    /**
     * Here the key gift holds a list, and it stays empty when the key is absent.
     */
    @SerializedName("gift")
    public ArrayList<FleetGift> gifts = new ArrayList<>();
}
