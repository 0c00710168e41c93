/*
 * Retrofit service for the lianmai flow: switch, start, invite, reject, stop, allow checks for the
 * master and slave sides, and member listing. Every call sends guid and the xy_time/xy_token pair
 * as query parameters, and every call except requestSwitchLianmai also sends an integer v query.
 * The form-encoded calls put session values such as sid, receive_id, reject_id and the device
 * fields in the body. requestMember is a GET, so its sid is a query parameter instead.
 */
package tv.panda.hudong.library.net.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import tv.panda.hudong.library.bean.AllowLianmai;
import tv.panda.hudong.library.bean.InviteLianmai;
import tv.panda.hudong.library.bean.LianmaiMemberList;
import tv.panda.hudong.library.bean.StartLianmai;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

public interface DsApi {
    String BASE_URL = "http://ds.live.videohost.example/";

    /**
     * Returns StartLianmai.StreamType, a type nested in the start response, rather than a full
     * StartLianmai.
     */
    @GET("switch")
    XYObservable<StartLianmai.StreamType> requestSwitchLianmai(@Query("guid") String guid,
                                                               @Query("xy_time") String xyTime,
                                                               @Query("xy_token") String xyToken);

    @POST("start")
    XYObservable<StartLianmai> requestStartLianmai(@Query("guid") String guid,
                                                   @Query("xy_time") String xyTime,
                                                   @Query("xy_token") String xyToken,
                                                   @Query("v") int v);

    /**
     * sid, receive_id and type are form fields. v stays in the query even though it is declared
     * last.
     */
    @FormUrlEncoded
    @POST("invite")
    XYObservable<InviteLianmai> requestInviteLianmai(@Query("guid") String guid,
                                                     @Query("xy_time") String xyTime,
                                                     @Query("xy_token") String xyToken,
                                                     @Field("sid") String sid,
                                                     @Field("receive_id") String receiveId,
                                                     @Field("type") String type,
                                                     @Query("v") int v);

    /**
     * Unlike invite, v comes before the form fields here, and reject_id is bound from a parameter
     * named id. Retrofit binds values by annotation, so parameter order matters only to callers.
     */
    @FormUrlEncoded
    @POST("reject")
    XYObservable<String> requestReject(@Query("guid") String guid,
                                       @Query("xy_time") String xyTime,
                                       @Query("xy_token") String xyToken,
                                       @Query("v") int v,
                                       @Field("reject_id") String id,
                                       @Field("sid") String sid,
                                       @Field("type") String type);

    /**
     * Only sid goes in the body, and the reply is typed as String.
     */
    @FormUrlEncoded
    @POST("stop")
    XYObservable<String> requestStopLianmai(@Query("guid") String guid,
                                            @Query("xy_time") String xyTime,
                                            @Query("xy_token") String xyToken,
                                            @Query("v") int v,
                                            @Field("sid") String sid);

    /**
     * Sends the same dev, sys, ver, op and ct form fields as requestAllowMaster; only the path
     * differs.
     */
    @FormUrlEncoded
    @POST("is_allow_slave")
    XYObservable<AllowLianmai> requestAllowSlave(@Query("guid") String guid,
                                                 @Query("xy_time") String xyTime,
                                                 @Query("xy_token") String xyToken,
                                                 @Query("v") int v,
                                                 @Field("sid") String sid,
                                                 @Field("dev") String dev,
                                                 @Field("sys") String sys,
                                                 @Field("ver") String ver,
                                                 @Field("op") String op,
                                                 @Field("ct") String ct);

    /**
     * Mirrors requestAllowSlave for the master side, so a field change here usually belongs in
     * both signatures.
     */
    @FormUrlEncoded
    @POST("is_allow_master")
    XYObservable<AllowLianmai> requestAllowMaster(@Query("guid") String guid,
                                                  @Query("xy_time") String xyTime,
                                                  @Query("xy_token") String xyToken,
                                                  @Query("v") int v,
                                                  @Field("sid") String sid,
                                                  @Field("dev") String dev,
                                                  @Field("sys") String sys,
                                                  @Field("ver") String ver,
                                                  @Field("op") String op,
                                                  @Field("ct") String ct);

    /**
     * Because this is a GET, sid is a query parameter here rather than a form field.
     */
    @GET("member")
    XYObservable<LianmaiMemberList> requestMember(@Query("guid") String guid,
                                                  @Query("xy_time") String xyTime,
                                                  @Query("xy_token") String xyToken,
                                                  @Query("sid") String sid,
                                                  @Query("v") int v);
}
