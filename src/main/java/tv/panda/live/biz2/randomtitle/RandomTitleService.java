/*
 * Declares the single Retrofit GET for random titles, selected by the roomid query parameter.
 */
package tv.panda.live.biz2.randomtitle;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.live.net2.NormalModel;

public interface RandomTitleService {

    @GET("/get_random_titles")
    Call<NormalModel<ArrayList<String>>> fetchRandomTitles(@Query("roomid") String roomid);

}
