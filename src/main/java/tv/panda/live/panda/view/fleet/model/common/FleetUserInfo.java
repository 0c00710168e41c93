/*
 * The user's name, nickname, avatar and level as sent by the server. Each defaults to an empty
 * string when its key is absent.
 */
package tv.panda.live.panda.view.fleet.model.common;

import com.google.gson.annotations.SerializedName;

public class FleetUserInfo {
    @SerializedName("userName")
    public String userName = "";

    @SerializedName("nickName")
    public String nickName = "";

    @SerializedName("avatar")
    public String avatar = "";

    @SerializedName("level")
    public String level = "";
}
