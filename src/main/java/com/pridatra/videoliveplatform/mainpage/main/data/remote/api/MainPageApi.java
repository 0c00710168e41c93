/*
 * Retrofit GET endpoints for the main page, each returning an RxJava Observable of a
 * FetcherResponse that wraps the parsed body type. When a path already has a query string,
 * Retrofit appends the @Query values to it, so authseq=abc requests
 * /index.php?method=clientconf.status&authseq=abc.
 */
package com.pridatra.videoliveplatform.mainpage.main.data.remote.api;

import com.pridatra.videoliveplatform.dawangka.model.DawangkaInfo;
import com.pridatra.videoliveplatform.mainpage.main.data.model.OpenLiveInfo;
import com.pridatra.videoliveplatform.mainpage.main.data.model.ServerStatusInfo;
import com.pridatra.videoliveplatform.model.list.SystemMessageInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface MainPageApi {

    @GET("/api/ajaxMsgList")
    Observable<FetcherResponse<SystemMessageInfo>> getSystemMessages(
            @Query("page") int page,
            @Query("pageNumber") int pageNumber);

    @GET("/index.php?method=clientconf.status")
    Observable<FetcherResponse<ServerStatusInfo>> getClientConfStatus(@Query("authseq") String authseq);

    /**
     * The body type is Void, so callers only get the FetcherResponse envelope; the
     * double-underscore names are sent exactly as written.
     */
    @GET("/index.php?method=androidchannel.activate")
    Observable<FetcherResponse<Void>> activateAndroidChannel(
            @Query("__imei") String imei,
            @Query("__guid") String guid,
            @Query("__sign") String sign);

    @GET("/anchor_act")
    Observable<FetcherResponse<OpenLiveInfo>> getAnchorActivity(@Query("hostid") int hostId);

    @GET("/flow/dawangka/unikey")
    Observable<FetcherResponse<DawangkaInfo>> getDawangkaUniKey();
}
