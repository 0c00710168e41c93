/*
 * Retrofit interface that uploads a cover photo as a multipart file to the common host and returns
 * an XYObservable of String.
 */
package tv.panda.xingyan.anchor.net.api;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface CommonApi {

    String BASE_URL = "http://common.api.streaming.example/";

    /**
     * The type=photo query is fixed in the path; xy_time and xy_token are added as more query
     * parameters.
     */
    @Multipart
    @POST(value = "image/upload?type=photo")
    XYObservable<String> uploadCoverPhoto(
            @Query(value = "xy_time") String time,
            @Query(value = "xy_token") String token,
            @Part MultipartBody.Part file);
}
