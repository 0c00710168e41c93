/*
 * Retrofit interface that posts a multipart screenshot to a URL chosen at call time.
 */
package tv.panda.xingyan.anchor.net.api;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface DynamicUrlApi {

    @Multipart
    @POST
    XYObservable<String> uploadScreenShot(
            @Url String url,
            @Part MultipartBody.Part file);
}
