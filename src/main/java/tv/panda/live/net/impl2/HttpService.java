/*
 * Declares the Retrofit endpoints that NetClient turns into calls. Each endpoint takes a full URL
 * through @Url, extra query pairs through @QueryMap and headers through @HeaderMap, and returns
 * the raw ResponseBody, so no converter is needed. The post variants differ only in how they send
 * data: with no body, with a RequestBody, or with a MultipartBody. The @FormUrlEncoded variants
 * instead send the map as form fields in the body rather than in the query string.
 */
package tv.panda.live.net.impl2;

import java.util.Map;

import okhttp3.ResponseBody;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface HttpService {

    @GET
    Call<ResponseBody> get(@Url String url, @QueryMap Map<String, String> queryParams, @HeaderMap Map<String, String> header);

    @POST
    Call<ResponseBody> post(@Url String url, @QueryMap Map<String, String> queryParams, @HeaderMap Map<String, String> header);

    @POST
    Call<ResponseBody> postBody(@Url String url, @QueryMap Map<String, String> queryParams, @HeaderMap Map<String, String> header, @Body RequestBody body);

    @POST
    Call<ResponseBody> postStream(@Url String url, @QueryMap Map<String, String> queryParams, @HeaderMap Map<String, String> header, @Body MultipartBody body);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postForm(@Url String url, @FieldMap Map<String, String> queryParams, @HeaderMap Map<String, String> header);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postFormBody(@Url String url, @FieldMap Map<String, String> queryParams, @HeaderMap Map<String, String> header, @Body RequestBody body);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postFormStream(@Url String url, @FieldMap Map<String, String> queryParams, @HeaderMap Map<String, String> header, @Body MultipartBody body);

}
