/*
 * Reward totals kept as strings. Each defaults to "0", so a missing key still parses as a number.
 */
package tv.panda.live.panda.view.fleet.model.common;

import com.google.gson.annotations.SerializedName;

public class FleetReward {
    @SerializedName("count")
    public String count = "0";

    @SerializedName("users")
    public String users = "0";

    @SerializedName("bamboo")
    public String bamboo = "0";

    @SerializedName("coin")
    public String coin = "0";
}
