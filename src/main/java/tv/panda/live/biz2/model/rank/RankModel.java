/*
 * Gson maps a rank summary: four totals (subscribers, peak popularity, bamboo flow, earnings) plus
 * a user list and per-gift lines. Totals missing from the JSON read as 0 and both lists start
 * empty.
 */
package tv.panda.live.biz2.model.rank;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import tv.panda.live.biz2.model.UserModel;
import tv.panda.live.net2.BaseModel;

public class RankModel extends BaseModel {

    @SerializedName("data")
    public RankItem data = new RankItem();

    public static class RankItem {
        @SerializedName("subscribeCount")
        public int subscribeCount; //关注数
        @SerializedName("popularMax")
        public int popularMax;     //人气峰值
        @SerializedName("bambooSum")
        public int bambooSum;      //竹子流水
        @SerializedName("amountSum")
        public int amountSum;      //收益

        @SerializedName("userList")
        public ArrayList<UserModel> userList = new ArrayList<UserModel>();

        @SerializedName("giftList")
        public ArrayList<RankGiftItem> giftItems = new ArrayList<RankGiftItem>();
    }

    /**
     * giftcount and price are plain ints, so missing values read as 0, while name and picture
     * default to empty strings.
     */
    public static class RankGiftItem{
        @SerializedName("giftId")
        public int giftId;
        @SerializedName("giftcount")
        public int giftcount;
        @SerializedName("price")
        public int price;
        @SerializedName("giftName")
        public String giftName = "";
        @SerializedName("giftPic")
        public String giftPic = "";
    }
}
