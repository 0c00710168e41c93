package com.pridatra.videoliveplatform.mainpage.main.data.remote.api;

import com.pridatra.videoliveplatform.dawangka.model.DawangkaInfo;
import com.pridatra.videoliveplatform.mainpage.main.data.model.OpenLiveInfo;
import com.pridatra.videoliveplatform.mainpage.main.data.model.ServerStatusInfo;
import com.pridatra.videoliveplatform.model.list.SystemMessageInfo;

import retrofit2.b.f;
import retrofit2.b.t;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

/**
 * Endpoint declarations. Each method returns a stream of the server's reply wrapped in
 * FetcherResponse, and every query key goes out exactly as written in its annotation.
 */
public interface MainPageApi {

    @f(a = "/api/ajaxMsgList")
    Observable<FetcherResponse<SystemMessageInfo>> getSystemMessages(
            @t(a = "page") int page,
            @t(a = "pageNumber") int pageNumber);

    @f(a = "/index.php?method=clientconf.status")
    Observable<FetcherResponse<ServerStatusInfo>> getClientConfStatus(@t(a = "authseq") String authseq);

    /**
     * The values are sent under the __imei, __guid and __sign keys as passed in. Nothing here
     * hashes or signs them, so callers must supply final values.
     */
    @f(a = "/index.php?method=androidchannel.activate")
    Observable<FetcherResponse<Void>> activateAndroidChannel(
            @t(a = "__imei") String imei,
            @t(a = "__guid") String guid,
            @t(a = "__sign") String sign);

    @f(a = "/anchor_act")
    Observable<FetcherResponse<OpenLiveInfo>> getAnchorActivity(@t(a = "hostid") int hostId);

    @f(a = "/flow/dawangka/unikey")
    Observable<FetcherResponse<DawangkaInfo>> getDawangkaUniKey();
}
