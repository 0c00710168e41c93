/*
 * Declares the Retrofit endpoints for fleet groups: creating, editing and deleting groups,
 * joining, leaving and approving members, running group activities, and listing or searching
 * groups. Each method returns an RxJava 1 Observable of FetcherResponse wrapping the decoded body.
 * The HTTP call is made when a subscriber attaches, and the result or error comes back through
 * that stream. POST methods send form-encoded bodies built from @Field values, and GET methods put
 * @Query values in the URL. The names sent on the wire come from the annotations, not from the
 * Java parameter names.
 */
package com.pridatra.videoliveplatform.fleet.data.api;

import com.pridatra.videoliveplatform.fleet.data.model.FleetActivityInfo;
import com.pridatra.videoliveplatform.fleet.data.model.FleetApplyItemList;
import com.pridatra.videoliveplatform.fleet.data.model.FleetGiftItemList;
import com.pridatra.videoliveplatform.fleet.data.model.FleetGroupIdInfo;
import com.pridatra.videoliveplatform.fleet.data.model.FleetInfoEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemInfo;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemList;
import com.pridatra.videoliveplatform.fleet.data.model.FleetTotalInfo;
import com.pridatra.videoliveplatform.fleet.data.model.MyFleetSectionList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

/**
 * Every path starts with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path the base URL carries.
 */
public interface FleetApi {
    /**
     * The int icon is sent as its decimal text, while a null name or avatar is left out of the
     * form instead of being sent empty.
     */
    @POST("/tavern/eris/group/add")
    @FormUrlEncoded
    Observable<FetcherResponse<FleetGroupIdInfo>> addGroup(@Field("name") String name, @Field("icon") int icon, @Field("avatar") String avatar);

    /**
     * The Java names drop the underscores, so actstart, actend and giftid go out as act_start,
     * act_end and gift_id. All eight values are strings, so any conversion from numbers or times
     * happens before the call.
     */
    @POST("/tavern/eris/act/add")
    @FormUrlEncoded
    Observable<FetcherResponse<FleetActivityInfo>> addAct(@Field("groupid") String groupid, @Field("roomid") String roomid, @Field("nick") String nick, @Field("target") String target, @Field("act_start") String actstart, @Field("act_end") String actend, @Field("gift_id") String giftid, @Field("barrage") String barrage);

    /**
     * Void as the type argument means the caller gets only the response wrapper and no decoded
     * payload; the same holds for every other Void endpoint here.
     */
    @POST("/tavern/eris/group/canCreate")
    @FormUrlEncoded
    Observable<FetcherResponse<Void>> canCreateGroup(@Field("rid") String rid);

    @FormUrlEncoded
    @POST("/tavern/eris/chat/group")
    Observable<FetcherResponse<Object>> sendGroupChat(@Field("groupid") String groupid, @Field("text") String text);

    @FormUrlEncoded
    @POST("/tavern/eris/group/del")
    Observable<FetcherResponse<Void>> deleteGroup(@Field("rid") String rid, @Field("groupid") String groupid);

    @GET("/tavern/eris/member/check_join_status")
    Observable<FetcherResponse<Void>> checkJoinStatus(@Query("groupid") String groupid);

    @FormUrlEncoded
    @POST("/tavern/eris/member/join")
    Observable<FetcherResponse<Void>> joinGroup(@Field("groupid") String groupid, @Field("msg") String msg);

    @GET("/tavern/eris/group/online_total")
    Observable<FetcherResponse<FleetTotalInfo>> getOnlineTotal(@Query("groupid") String groupid);

    /**
     * Paging values pass straight through. Because page and pagesize are ints, an unset value goes
     * out as 0 instead of being omitted.
     */
    @GET("/tavern/eris/member/apply_list")
    Observable<FetcherResponse<FleetApplyItemList>> getApplyList(@Query("groupid") String groupid, @Query("page") int page, @Query("pagesize") int pagesize);

    @FormUrlEncoded
    @POST("/tavern/eris/member/verify_all")
    Observable<FetcherResponse<Void>> verifyAllMembers(@Field("groupid") String groupid, @Field("status") int status);

    @GET("/tavern/eris/group/brief")
    Observable<FetcherResponse<FleetInfoEntity>> getGroupBrief(@Query("groupid") String groupid);

    /**
     * apply_uids is a single string, so several applicants must already be joined into one value;
     * verifyAllMembers takes no uid list at all.
     */
    @FormUrlEncoded
    @POST("/tavern/eris/member/verify")
    Observable<FetcherResponse<Void>> verifyMembers(@Field("groupid") String groupid, @Field("status") int status, @Field("apply_uids") String applyuids);

    /**
     * Reuses the nested ActBean type of FleetInfoEntity instead of a separate model.
     */
    @GET("/tavern/eris/act/get")
    Observable<FetcherResponse<FleetInfoEntity.ActBean>> getAct(@Query("groupid") String groupid);

    /**
     * Sends nine form fields in one call. Any String left null is omitted from the body, so only
     * non-null values reach the server, but icon is an int and is always sent.
     */
    @FormUrlEncoded
    @POST("/tavern/eris/group/mod")
    Observable<FetcherResponse<Void>> modifyGroup(@Field("name") String name, @Field("icon") int icon, @Field("avatar") String avatar, @Field("groupid") String groupid, @Field("level") String level, @Field("need_verify") String needverify, @Field("manager_act") String manageract, @Field("brief") String brief, @Field("theme") String theme);

    @FormUrlEncoded
    @POST("/tavern/eris/member/leave")
    Observable<FetcherResponse<Void>> leaveGroup(@Field("groupid") String groupid);

    @GET("/tavern/eris/act/userinfo")
    Observable<FetcherResponse<FleetItemInfo>> getActUserInfo(@Query("roomid") String roomid);

    @GET("/tavern/eris/act/getRoomGroup")
    Observable<FetcherResponse<FleetItemList>> getRoomGroup(@Query("roomid") String roomid);

    @GET("/tavern/eris/group/list")
    Observable<FetcherResponse<FleetItemList>> getGroupList(@Query("page") int page, @Query("pagesize") int pagesize);

    @GET("/tavern/eris/group/my")
    Observable<FetcherResponse<MyFleetSectionList>> getMyGroup();

    /**
     * Takes only a group id and decodes a single FleetItemInfo, the same type getActUserInfo
     * returns, instead of a list.
     */
    @GET("/tavern/eris/group/search")
    Observable<FetcherResponse<FleetItemInfo>> searchGroup(@Query("groupid") String groupid);

    @GET("/tavern/eris/act/roomGifts")
    Observable<FetcherResponse<FleetGiftItemList>> getRoomGifts(@Query("roomid") String roomid);
}
