/*
 * Retrofit declaration of the single anchor guide GET, whose method is selected by a query string
 * inside the path.
 */
package tv.panda.live.biz2.anchorguide;

import retrofit2.Call;
import retrofit2.http.GET;

import tv.panda.live.biz2.model.anchorguide.AnchorGuideModel;

public interface AnchorGuideService {
    @GET("/index.php?method=anchor.hostguide")
    Call<AnchorGuideModel> getGuide();
}
