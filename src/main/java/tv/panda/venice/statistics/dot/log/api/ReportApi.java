package tv.panda.venice.statistics.dot.log.api;

import com.google.gson.JsonElement;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

/**
 * Both calls go to /report. Maps marked encoded=true are sent as given, while Retrofit
 * percent-encodes the other map. POST sends form fields and GET sends query parameters.
 */
public interface ReportApi {

    /**
     * 上传埋点等数据（POST方法）
     */
    @FormUrlEncoded
    @POST("/report")
    Observable<FetcherResponse<JsonElement>> reportPost(@FieldMap(encoded = true) Map<String, String> encodedQueryMap, @FieldMap Map<String, String> unencodedQueryMap);

    /**
     * 上传日志（Get方法）
     */
    @GET("/report")
    Observable<FetcherResponse<JsonElement>> reportGet(@QueryMap(encoded = true) Map<String, String> encodedQueryMap,@QueryMap Map<String, String> unencodedQueryMap);
}
