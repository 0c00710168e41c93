/*
 * Declares four Retrofit GETs for ranking pages. All four share the page and pagesize query
 * parameters and the CampusSchoolInfo response type, so one parser serves every list.
 */
package com.pridatra.videoliveplatform.group.data.http.api;

import com.pridatra.videoliveplatform.group.data.model.CampusSchoolInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface CampusRankListService {
    /**
     * The rq and coin lists are keyed by rid. The two lists below are keyed by groupid and by
     * hostid.
     */
    @GET("fortune/rank/rq")
    Observable<FetcherResponse<CampusSchoolInfo>> getRqRank(@Query("rid") String rid, @Query("page") String page, @Query("pagesize") String pagesize);

    @GET("fortune/rank/coin")
    Observable<FetcherResponse<CampusSchoolInfo>> getCoinRank(@Query("rid") String rid, @Query("page") String page, @Query("pagesize") String pagesize);

    @GET("fortune/rank/washgold")
    Observable<FetcherResponse<CampusSchoolInfo>> getWashGoldRank(@Query("groupid") String groupId, @Query("page") String page, @Query("pagesize") String pagesize);

    @GET("fortune/rank/anchorgift")
    Observable<FetcherResponse<CampusSchoolInfo>> getAnchorGiftRank(@Query("hostid") String hostid, @Query("page") String page, @Query("pagesize") String pagesize);
}
