/*
 * Declares the Retrofit GET endpoints behind AnchorcashRepository. Sign and guide send the
 * anchor's hostid as a query parameter, while conf sends none.
 */
package tv.panda.live.biz2.anchorguide2;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.live.biz2.model.anchorguide.AnchorcashConfModel;
import tv.panda.live.biz2.model.anchorguide.AnchorcashGuideModel;
import tv.panda.live.biz2.model.anchorguide.AnchorcashSignModel;

public interface AnchorcashService {

    @GET("/ajax_anchorcash_sign")
    Call<AnchorcashSignModel> fetchSign(@Query("hostid") String hostid);

    @GET("/ajax_anchorcash_guide")
    Call<AnchorcashGuideModel> fetchGuide(@Query("hostid") String hostid);

    /**
     * Takes no parameters, so the same request is made whichever anchor asks.
     */
    @GET("/ajax_anchorcash_conf")
    Call<AnchorcashConfModel> fetchConf();
}
