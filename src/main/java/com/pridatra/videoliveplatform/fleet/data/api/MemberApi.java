/*
 * Declares the Retrofit endpoints for managing a fleet's members: paging and searching the member
 * list, fetching manager data, removing members, and granting or removing manager status and named
 * roles. Every call returns an Observable of FetcherResponse and fires its request when
 * subscribed.
 */
package com.pridatra.videoliveplatform.fleet.data.api;

import com.pridatra.videoliveplatform.fleet.data.model.FleetApplyManage;
import com.pridatra.videoliveplatform.fleet.data.model.member.MemberListResponse;
import com.pridatra.videoliveplatform.fleet.data.model.member.OperationResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface MemberApi {
    /**
     * rids is one string, so multiple member ids must be joined before this call.
     */
    @FormUrlEncoded
    @POST("/tavern/eris/member/del")
    Observable<FetcherResponse<OperationResult>> deleteMembers(@Field("groupid") String groupid, @Field("rids") String rids);

    /**
     * The role endpoints sit under the draven path instead of eris, and they take a biz value
     * along with the role name and target.
     */
    @FormUrlEncoded
    @POST("/tavern/draven/group/del_role")
    Observable<FetcherResponse<OperationResult>> deleteRole(@Field("groupid") String groupid, @Field("role_name") String roleName, @Field("targetid") String targetid, @Field("biz") String biz);

    @GET("/tavern/eris/member/list")
    Observable<FetcherResponse<MemberListResponse>> getMemberList(@Query("page") int page, @Query("pagesize") int pagesize, @Query("groupid") String groupid);

    @GET("/tavern/eris/member/manager")
    Observable<FetcherResponse<FleetApplyManage>> getManager(@Query("groupid") String groupid, @Query("rid") String rid);

    /**
     * Unlike getManager, rid here is an int, so a caller holding a string id must convert it
     * first.
     */
    @GET("/tavern/eris/member/search_by_nick")
    Observable<FetcherResponse<MemberListResponse>> searchMemberByNick(@Query("page") int page, @Query("pagesize") int pagesize, @Query("groupid") String groupid, @Query("rid") int rid, @Query("nick") String nick);

    @FormUrlEncoded
    @POST("/tavern/eris/member/set_manager")
    Observable<FetcherResponse<OperationResult>> setManager(@Field("groupid") String groupid, @Field("status") int status, @Field("targetid") String targetid);

    @FormUrlEncoded
    @POST("/tavern/draven/group/set_role")
    Observable<FetcherResponse<OperationResult>> setRole(@Field("groupid") String groupid, @Field("role_name") String roleName, @Field("targetid") String targetid, @Field("biz") String biz);
}
