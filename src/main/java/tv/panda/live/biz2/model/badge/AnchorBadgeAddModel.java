/*
 * Holds one Gson-mapped "result" boolean, false until set.
 */
package tv.panda.live.biz2.model.badge;

import com.google.gson.annotations.SerializedName;

public class AnchorBadgeAddModel {

    @SerializedName("result")
    public boolean result = false;

}
