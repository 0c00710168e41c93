/*
 * Declares the Retrofit call that joins one group. It posts the group id and the caller's
 * longitude and latitude as form fields, and the reply is read as CampusJoinResponse.
 */
package com.pridatra.videoliveplatform.group.data.http.api;

import com.pridatra.videoliveplatform.group.data.http.response.CampusJoinResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface CampusJoinService {
    @FormUrlEncoded
    @POST("relation/group/join") Observable<FetcherResponse<CampusJoinResponse>> joinGroup(@Field("groupid") String groupId, @Field("longitude") String longitude, @Field("latitude") String latitude);
}
