/*
 * Gson-mapped, Serializable record of one anchor badge. Each field takes the JSON key named in its
 * annotation and otherwise keeps its initializer.
 */
package tv.panda.live.biz2.model.badge;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AnchorBadgeModel implements Serializable {
    @SerializedName("anchorid")
    public String anchorid = "";

    @SerializedName("medal")
    public String medal = "";

    @SerializedName("status")
    public int status = 0;

    /**
     * Starts at 4, not 0, so a reply without "type" reads as 4.
     */
    @SerializedName("type")
    public int type = 4;

    @SerializedName("create_time")
    public String create_time = "";

    @SerializedName("update_time")
    public String update_time = "";

    /**
     * The JSON key is all lower case ("in30days"), unlike the field name.
     */
    @SerializedName("in30days")
    public int in30Days = 0;


}
