/*
 * Sends a gift through the room API on its own host with an MD5 signature built from the request
 * fields. request computes the signature before issuing the call; when cacheable, each response
 * goes through onResponse for the inherited error mapping before reaching the subscriber.
 */
package com.pridatra.videoliveplatform.voice.data.remote.fetcher;

import com.pridatra.videoliveplatform.model.room.SendPropInfo;
import com.pridatra.videoliveplatform.voice.data.entity.bean.GiftRequest;

import rx.functions.Action1;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.utils.Md5Utils;
import tv.panda.videoliveplatform.AppServices;

import com.pridatra.videoliveplatform.voice.data.api.VoiceRoomApi;

public class VoiceSendPropFetcher extends VoiceBaseFetcher<GiftRequest, SendPropInfo> {

    private VoiceRoomApi roomApi;
    /**
     * Kept so buildSign can read the version name from the app meta info service.
     */
    private AppServices app;

    public VoiceSendPropFetcher(AppServices app) {
        super(app);
        roomApi = retrofit.create(VoiceRoomApi.class);
        this.app = app;
    }

    @Override
    protected rx.Observable<FetcherResponse<SendPropInfo>> request(GiftRequest giftRequest) {
        String sign = buildSign(app, giftRequest);
        // giftRequest.extra is sent but left out of buildSign, so the signature covers only
        // version, count, gid, rid, roomId and to.
        return roomApi.sendGift(giftRequest.rid, giftRequest.to, giftRequest.roomId, giftRequest.extra, giftRequest.count, giftRequest.gid, sign).doOnNext(new Action1<FetcherResponse<SendPropInfo>>() {
            @Override
            public void call(FetcherResponse<SendPropInfo> sendPropInfoFetcherResponse) {
                if (isCacheable()) {
                    onResponse(sendPropInfoFetcherResponse);
                }
            }
        });
    }

    @Override
    protected String baseUrl() {
        return "https://manto.api.m.example";
    }

    // Signature: request parameters in fixed order followed by the salt, hashed with MD5.
    protected String buildSign(AppServices app, GiftRequest giftRequest) {
        // Keys are in alphabetical order and the salt follows with no separator. For version 5.0,
        // count 1, gid 7, rid 3, roomid 9, to 4 the hashed text is
        // __plat=android&__version=5.0&count=1&gid=7&method=prop.sendprop&rid=3&roomid=9&to=4 plus
        // the salt; any change in order or text changes the hash.
        StringBuilder str = new StringBuilder();
        str.append("__plat=android&__version=" + app.getAppMetaInfoService().getVersionName());
        str.append("&count=").append(giftRequest.count);
        str.append("&gid=" + giftRequest.gid);
        str.append("&method=prop.sendprop");
        str.append("&rid=" + giftRequest.rid);
        str.append("&roomid=" + giftRequest.roomId);
        str.append("&to=" + giftRequest.to);
        str.append("YOUR_PROP_SIGN_SALT");
        return Md5Utils.md5(str.toString());
    }
}
