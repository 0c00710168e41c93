/*
 * Declares one Retrofit GET for a page of the anchor ranking within a group. The group id, page
 * and page size all go as string query values, and the reply is read as CampusHostRankInfo.
 */
package com.pridatra.videoliveplatform.group.data.http.api;

import com.pridatra.videoliveplatform.group.data.model.CampusHostRankInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface CampusRankService {
    @GET("fortune/rank/anchor") Observable<FetcherResponse<CampusHostRankInfo>> getAnchorRank(@Query("groupid") String groupId, @Query("page") String page, @Query("pagesize") String pagesize);
}
