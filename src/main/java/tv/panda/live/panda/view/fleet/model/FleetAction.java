/*
 * Gson model of one fleet action as the server sends it, with each field bound to its JSON key by
 * @SerializedName. Every field starts non-null, so a key absent from the reply leaves an empty
 * string or an empty nested object rather than null.
 */
package tv.panda.live.panda.view.fleet.model;

import com.google.gson.annotations.SerializedName;

import tv.panda.live.panda.view.fleet.model.common.FleetGift;
import tv.panda.live.panda.view.fleet.model.common.FleetUserInfo;

public class FleetAction {
    @SerializedName("actid")
    public String actId = "";
    @SerializedName("admin")
    public String admin = "";
    @SerializedName("groupid")
    public String groupId = "";
    @SerializedName("roomid")
    public String roomId = "";
    @SerializedName("nickname")
    public String nickname = "";
    @SerializedName("target")
    public String target = "";
    @SerializedName("status")
    public String status = "";
    @SerializedName("type")
    public String type = "";
    /**
     * Times, status and type stay raw strings, so callers must parse them and handle the empty
     * default.
     */
    @SerializedName("act_start")
    public String actStart = "";
    @SerializedName("act_end")
    public String actEnd = "";
    @SerializedName("createtime")
    public String createTime = "";
    @SerializedName("updatetime")
    public String updateTime = "";
    @SerializedName("push_status")
    public String pushStatus = "";
    @SerializedName("gift_id")
    public String giftId = "";
    @SerializedName("barrage")
    public String barrage = "";


    /**
     * A single gift object here, whereas FleetDetail maps the same key to a list.
     */
    @SerializedName("gift")
    public FleetGift gift = new FleetGift();

    @SerializedName("userinfo")
    public FleetUserInfo userInfo = new FleetUserInfo();
}
