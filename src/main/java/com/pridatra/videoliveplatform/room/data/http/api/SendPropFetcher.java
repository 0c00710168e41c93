/*
 * Sends a prop in a room through the mall PropApi and turns the raw JSON reply into SendPropInfo.
 * request unpacks a SendPropRequest into sendProp, which reads rn, signs the fields with
 * buildSendPropSign and calls api.sendProp with that sign. SendPropInfo's own reader parses the
 * reply data, and errno, errmsg and authseq are carried over. It uses the default MallBaseFetcher
 * client, so no rid interceptor is added.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.model.room.SendPropInfo;
import com.pridatra.videoliveplatform.room.data.http.request.SendPropRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

import rx.Observable;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.network.DomainConfig;
import tv.panda.network.http.HttpClient;
import tv.panda.videoliveplatform.AppServices;

/**
 * 送礼物的接口
 */

public class SendPropFetcher extends MallBaseFetcher<SendPropRequest, SendPropInfo> {
    public SendPropFetcher(AppServices app) {
        super(app);
    }

    @Override
    protected Observable<FetcherResponse<SendPropInfo>> request(SendPropRequest sendPropRequest) {
        // cate is passed on to the api but is not part of the sign.
        return sendProp(sendPropRequest.rid, sendPropRequest.to, sendPropRequest.hostName, sendPropRequest.roomId, sendPropRequest.gid, sendPropRequest.count, sendPropRequest.giftName,sendPropRequest.price,sendPropRequest.cate);
    }

    private Observable<FetcherResponse<SendPropInfo>> sendProp(String rid, String to, String hostName, String roomId, String gid, String count, String giftName, String price, String cate) {
        String rn = DomainConfig.getRn();
        // The arguments follow buildSendPropSign's parameter order (gid, giftName, price,
        // hostName, rid, roomId, to, rn, count), which differs from sendProp's. Swapping two
        // strings would still compile but would give a different hash.
        String sign = buildSendPropSign(app, gid, giftName, price, hostName, rid, roomId, to, rn, count);
        // No onErrorReturn is attached, unlike fetchBadgeInfo, so network and mapping errors are
        // passed on to the subscriber.
        return api.sendProp(rid, to, hostName, roomId, gid, count, rn, sign, giftName, price,cate).flatMap(new Func1() {
            @Override
            public Object call(Object o) {
                return toSendPropInfoResponse((FetcherResponse<JsonElement>)o);
            }

            // 手动将 data 解析为 SendPropInfo，解析失败时返回空对象
            public Observable<FetcherResponse<SendPropInfo>> toSendPropInfoResponse(FetcherResponse<JsonElement> jsonElementFetcherResponse) {
                FetcherResponse<SendPropInfo> sendPropInfoFetcherResponse = new FetcherResponse<>();
                sendPropInfoFetcherResponse.errno = jsonElementFetcherResponse.errno;
                sendPropInfoFetcherResponse.errmsg = jsonElementFetcherResponse.errmsg;
                sendPropInfoFetcherResponse.authseq = jsonElementFetcherResponse.authseq;
                SendPropInfo sendPropInfo = new SendPropInfo();
                try {
                    JsonElement jsonElement = jsonElementFetcherResponse.data;
                    // If data is null, toString throws and the catch keeps the empty SendPropInfo.
                    String strData = new String(jsonElement.toString());
                    ByteArrayInputStream is = new ByteArrayInputStream(strData.getBytes(HttpClient.CHARSET));
                    JsonReader reader = new JsonReader(new InputStreamReader(is, HttpClient.CHARSET));
                    sendPropInfo.read(reader);
                    reader.close();
                } catch (Exception e) {
                }finally {
                    // data is set to this SendPropInfo in every case, whether it was parsed or
                    // not.
                    sendPropInfoFetcherResponse.data = sendPropInfo;
                }
                return Observable.just(sendPropInfoFetcherResponse);
            }
        });
    }


}
