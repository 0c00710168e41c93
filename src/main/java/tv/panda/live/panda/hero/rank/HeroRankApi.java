/*
 * Retrofit endpoint for a room's member rank: a GET to /member/getRoomMemberRank with the room id
 * sent as the roomid query value, and the result parsed into NormalModel<HeroListResponse>.
 */
package tv.panda.live.panda.hero.rank;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.live.net2.NormalModel;
import tv.panda.live.panda.hero.bean.HeroListResponse;

public interface HeroRankApi {

    @GET("/member/getRoomMemberRank")
    Call<NormalModel<HeroListResponse>> fetchRoomRank(@Query("roomid") String roomId);
}
