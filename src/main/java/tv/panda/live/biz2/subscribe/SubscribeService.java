/*
 * Retrofit endpoints for subscription calls; both are GETs whose slash-led paths resolve from the
 * base URL's host root.
 */
package tv.panda.live.biz2.subscribe;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.live.biz2.model.subscribe.NeedAnchorGuideModel;
import tv.panda.live.net2.NormalModel;

public interface SubscribeService {

    @GET("/ajax_is_new")
    Call<NormalModel<NeedAnchorGuideModel>> fetchAnchorGuide();


    @GET("/ajax_batch_anchor_sub")
    Call<NormalModel<HashMap<String,Integer>>> fetchBatchSubscribe(@Query("rids") String rids);
}
