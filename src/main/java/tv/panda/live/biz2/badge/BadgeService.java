/*
 * Retrofit declarations for reading and adding badges, both returning NormalModel-wrapped results.
 */
package tv.panda.live.biz2.badge;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.live.biz2.model.badge.AnchorBadgeAddModel;
import tv.panda.live.biz2.model.badge.AnchorBadgeModel;
import tv.panda.live.net2.NormalModel;

public interface BadgeService {
    @GET("/ajax_medal_get")
    Call<NormalModel<AnchorBadgeModel>> getBadges();

    /**
     * Although this is a POST, both arguments go in the query string and there is no form body.
     */
    @POST("/ajax_medal_add")
    Call<NormalModel<AnchorBadgeAddModel>> addBadge(@Query("medal")String medal,@Query("type")int type);
}
