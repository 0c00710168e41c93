/*
 * Retrofit endpoint that uploads one multipart cover photo, with xy_time and xy_token in the
 * query; the reply arrives as a String through XYObservable.
 */
package tv.panda.hudong.xingyan.anchor.net.api;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface CommonApi {

    String BASE_URL="http://common.api.liveshow.example/";


    @POST("image/upload?type=photo")
    @Multipart
    XYObservable<String> uploadCoverPhoto(@Query("xy_time") String timeStamp, @Query("xy_token") String token, @Part MultipartBody.Part file);

}
