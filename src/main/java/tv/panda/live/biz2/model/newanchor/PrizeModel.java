/*
 * One prize attached to a NewAnchorModel; its count is kept as text, defaulting to "0", so it must
 * be parsed before any arithmetic.
 */
package tv.panda.live.biz2.model.newanchor;

import com.google.gson.annotations.SerializedName;

public class PrizeModel {
    @SerializedName("prize_num") // 奖励数量
    public String prizeNum = "0";
    @SerializedName("prize_name")
    public String prizeName = "";
    @SerializedName("prize_img")
    public String prizeImg = "";
    @SerializedName("prize_id")
    public String prizeId = "";
}
