/*
 * Holds one new-anchor task entry read by Gson, with its prizes, plus local flags (fromSocket,
 * fromLocal, checked) that mark where an entry came from and whether it is selected.
 */
package tv.panda.live.biz2.model.newanchor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NewAnchorModel implements Cloneable {

    @SerializedName("desc")
    public String desc = "";
    @SerializedName("target")
    public String target = "";

    @SerializedName("key")
    public String key = "";

    @SerializedName("status")
    public String status = "1";

    @SerializedName("group")
    public String group = "";
    @SerializedName("name")
    public String name = "";
    @SerializedName("next_key")
    public String nextKey = "";
    @Expose
    public boolean fromSocket = false;
    /** Set on the entries the anchor view adds itself (not from the server or the socket). */
    public boolean fromLocal = false;
    @Expose
    public boolean checked = false;


    @SerializedName("prize")
    public ArrayList<PrizeModel> prizeList = new ArrayList<PrizeModel>();

    /**
     * Shallow copy from Object.clone: the copy and the original share the same prizeList, so
     * adding or changing prizes on one shows up in both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
