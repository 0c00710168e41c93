/*
 * Gson maps a weekly ranking response into two UserModel lists, top10 and user_rank, each empty
 * rather than null when its key is absent.
 */
package tv.panda.live.biz2.model.rank;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import tv.panda.live.biz2.model.UserModel;
import tv.panda.live.net2.BaseModel;

public class RankWeekModel extends BaseModel {
    @SerializedName("data")
    public RankWeekItem data = new RankWeekItem();

    public static class RankWeekItem {
        @SerializedName("top10")
        public ArrayList<UserModel> top10 = new ArrayList<UserModel>();

        @SerializedName("user_rank")
        public ArrayList<UserModel> userRank = new ArrayList<UserModel>();
    }
}
