package tv.panda.live.panda.hero.rank;

import retrofit2.Call;
import retrofit2.b.f;
import retrofit2.b.t;

import tv.panda.live.net2.NormalModel;
import tv.panda.live.panda.hero.bean.HeroListResponse;

/**
 * Retrofit service for the room hero rank path.
 */
public interface HeroRankApi {

    /**
     * roomId is bound to the "roomid" parameter.
     */
    @f(a = "/member/getRoomMemberRank")
    Call<NormalModel<HeroListResponse>> fetchRoomRank(@t(a = "roomid") String roomId);
}
