/*
 * Retrofit declarations for applying and cancelling a match booking. Both send the id as the msid
 * query parameter and emit a FetcherResponse wrapping MatchOp.
 */
package com.pridatra.videoliveplatform.api.service;

import com.pridatra.videoliveplatform.model.match.MatchOp;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface MatchBookingApi {
    @GET("/match/apply_booking")
    Observable<FetcherResponse<MatchOp>> applyBooking(@Query("msid") String key);

    @GET("/match/cancel_booking")
    Observable<FetcherResponse<MatchOp>> cancelBooking(@Query("msid") String key);
}
