/*
 * Retrofit declaration of the host call-in GET, which sends the message as a query parameter and
 * returns a NormalModel wrapper.
 */
package tv.panda.live.biz2.fansnotify;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.live.biz2.model.fansnotify.FansNotifyModel;
import tv.panda.live.net2.NormalModel;

public interface FansNotifyService {

    @GET("/ajax_host_callin")
    Call<NormalModel<FansNotifyModel>> hostCallIn(@Query("content")String content);
}
