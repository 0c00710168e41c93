package com.pridatra.videoliveplatform.stats.report.api;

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
 * 埋点汇报接口
 *
 */

public interface ReportApi {

    /**
     * The encoded map is sent as given and Retrofit percent-encodes the unencoded one. Both go to
     * the same /report path.
     */
    @GET("/report")
    Observable<FetcherResponse<JsonElement>> getReport(@QueryMap(encoded = true) Map<String, String> queryEncoded, @QueryMap(encoded = false) Map<String, String> queryUnencoded);

    @FormUrlEncoded
    @POST("/report")
    Observable<FetcherResponse<JsonElement>> postReport(@FieldMap(encoded = true) Map<String, String> queryEncoded, @FieldMap(encoded = false) Map<String, String> queryUnencoded);

}
