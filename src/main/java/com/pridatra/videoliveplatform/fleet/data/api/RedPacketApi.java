/*
 * Declares Retrofit endpoints for a group's red packets and bonus: sending and drawing packets,
 * reading one packet's detail, and reading or drawing the bonus. Draw and send are form POSTs,
 * reads are GETs with query values, and each result arrives as an Observable of FetcherResponse.
 */
package com.pridatra.videoliveplatform.fleet.data.api;

import com.pridatra.videoliveplatform.fleet.data.model.FleetBonusEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetDonusIndexEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetRedPacketsEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetRedPacketsList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface RedPacketApi {
    /**
     * Packet ids are ints here and in getRedPacketDetail, while group ids stay strings.
     */
    @FormUrlEncoded
    @POST("/tavern/eris/redpacket/draw")
    Observable<FetcherResponse<FleetRedPacketsEntity>> drawRedPacket(@Field("id") int id, @Field("groupid") String groupid);

    @GET("/tavern/eris/bonus/index")
    Observable<FetcherResponse<FleetDonusIndexEntity>> getBonusIndex(@Query("groupid") String groupid);

    @GET("/tavern/eris/redpacket/detail")
    Observable<FetcherResponse<FleetRedPacketsList.RedPacketsBean>> getRedPacketDetail(@Query("id") int id);

    @FormUrlEncoded
    @POST("/tavern/eris/bonus/draw")
    Observable<FetcherResponse<FleetBonusEntity>> drawBonus(@Field("groupid") String groupid);

    /**
     * num and total are strings, so the caller formats the amounts. Only a wrapper with no payload
     * comes back.
     */
    @FormUrlEncoded
    @POST("/tavern/eris/redpacket/send")
    Observable<FetcherResponse<Void>> sendRedPacket(@Field("rid") String rid, @Field("groupid") String groupid, @Field("num") String num, @Field("total") String total, @Field("title") String title, @Field("type") String type);
}
