/*
 * Declares one Retrofit GET for a page of group topics. The Java page and pagesize are sent as
 * pageno and pagenum, and the result is a FleetFeedList inside FetcherResponse.
 */
package com.pridatra.videoliveplatform.fleet.data.api;

import com.pridatra.videoliveplatform.fleet.data.model.feed.FleetFeedList;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface TopicListApi {
    @GET("/tavern/draven/Topic/get_new_topic_list")
    Observable<FetcherResponse<FleetFeedList>> getNewTopicList(@Query("type") String type, @Query("pageno") int page, @Query("pagenum") int pagesize, @Query("groupid") String groupid, @Query("biz") String biz);
}
