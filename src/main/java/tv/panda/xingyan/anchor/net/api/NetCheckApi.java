/*
 * Retrofit interface that posts a multipart file to the stream host's upload-speed test, with
 * platform, time, room id and sign as queries.
 */
package tv.panda.xingyan.anchor.net.api;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface NetCheckApi {

    String BASE_URL = "http://stream.streaming.example/";

    /**
     * The result type is Object, so no model class shapes the response.
     */
    @Multipart
    @POST(value = "assist/testUploadSpeed")
    XYObservable<Object> testUploadSpeed(
            @Query(value = "_plat") String platform,
            @Query(value = "pt_time") String time,
            @Query(value = "rid") String rid,
            @Query(value = "sign") String sign,
            @Part MultipartBody.Part file);
}
