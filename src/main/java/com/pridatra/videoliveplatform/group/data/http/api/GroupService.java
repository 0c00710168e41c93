/*
 * Declares Retrofit calls on one group. Leave, sign in and washgold each post only the group id,
 * and the index GET reads GroupInfo.
 */
package com.pridatra.videoliveplatform.group.data.http.api;

import com.pridatra.videoliveplatform.group.data.model.Gift;
import com.pridatra.videoliveplatform.group.data.model.GroupInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface GroupService {
    /**
     * These paths begin with a slash, so Retrofit resolves them against the host root and not
     * against any path in the base URL. The leave reply is left untyped as Object.
     */
    @POST("/tavern/relation/group/leave")
    @FormUrlEncoded
    Observable<FetcherResponse<Object>> leaveGroup(@Field("groupid") String groupID);

    @POST("/tavern/fortune/user/signin")
    @FormUrlEncoded
    Observable<FetcherResponse<Gift>> signIn(@Field("groupid") String groupID);

    @POST("/tavern/fortune/user/washgold")
    @FormUrlEncoded
    Observable<FetcherResponse<Gift>> washGold(@Field("groupid") String groupID);

    @GET("/tavern/fortune/cgroup/index")
    Observable<FetcherResponse<GroupInfo>> getGroupIndex(@Query("groupid") String groupId);
}
