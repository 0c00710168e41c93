/*
 * Retrofit endpoint that posts one multipart file to assist/testUploadSpeed, with _plat, pt_time,
 * rid and sign as query parameters; the reply is left untyped as Object.
 */
package tv.panda.hudong.xingyan.anchor.net.api;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface NetCheckApi {
    String BASE_URL="http://stream.liveshow.example/";

    @POST("assist/testUploadSpeed")
    @Multipart
    XYObservable<Object> testUploadSpeed(
            @Query("_plat") String plat,
            @Query("pt_time") String ptTime,
            @Query("rid") String rid,
            @Query("sign") String sign,
            @Part MultipartBody.Part file
    );
}
