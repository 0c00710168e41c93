package tv.panda.xingyan.xingyan_glue.net.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.xingyan.lib.net.rxjava.observable.XYObservable;

public interface ShareApi {
    /**
     * Declares one form-encoded POST to index. The token pair rides in the URL query, while xid
     * and type go in the form body. Both of the fields are strings.
     */
    String BASE_URL = "https://share.live.example/";

    @FormUrlEncoded
    @POST("index")
    XYObservable postShare(
            @Query("xy_time") String xyTime,
            @Query("xy_token") String xyToken,
            @Field("xid") String xid,
            @Field("type") String type);


}
