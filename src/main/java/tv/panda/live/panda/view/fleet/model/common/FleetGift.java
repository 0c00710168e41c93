/*
 * Has no initializers, so absent keys leave name and icon null and count zero.
 */
package tv.panda.live.panda.view.fleet.model.common;

import com.google.gson.annotations.SerializedName;

public class FleetGift {
    @SerializedName("name")
    public String name;

    @SerializedName("icon")
    public String icon;

    @SerializedName("count")
    public int count;
}
