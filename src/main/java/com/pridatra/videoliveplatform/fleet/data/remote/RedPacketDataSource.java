/*
 * Sends, draws and looks up red packets and group bonuses through RedPacketApi on the raw base
 * Retrofit fetcher. Each public method reads only the ManagerParams fields its endpoint needs and
 * emits the server envelope unchanged. It passes that envelope to the base fetcher's onResponse
 * when isCacheable() is true, and ends in onErrorReturn, which swaps any failure for a new
 * envelope. Callers therefore get no onError from these chains and must inspect the envelope
 * itself to tell success from failure, since the throwable is not kept.
 */
package com.pridatra.videoliveplatform.fleet.data.remote;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.fleet.data.api.RedPacketApi;
import com.pridatra.videoliveplatform.fleet.data.model.FleetBonusEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetDonusIndexEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetRedPacketsEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetRedPacketsList;
import com.pridatra.videoliveplatform.fleet.data.request.ManagerParams;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class RedPacketDataSource extends BaseRetrofitFetcher {

    /**
     * Not final, but assigned only in the constructor and read by every public method.
     */
    private RedPacketApi redPacketApi;

    public RedPacketDataSource(AppServices pandaApp) {
        super(pandaApp);
        redPacketApi = retrofit.create(RedPacketApi.class);
    }

    @Override
    protected String baseUrl() {
        return "https://api.m.streamhost.example";
    }

    // Default request of the base fetcher
    @Override
    protected Observable request(Object param) {
        // Any non-null argument other than a ManagerParams throws ClassCastException here.
        return requestSendRedPacket((ManagerParams) param);
    }

    protected Observable<FetcherResponse<Void>> requestSendRedPacket(ManagerParams id) {
        return null;
    }

    /**
     * Posts rid, groupId, num, total, title and type in that order; the reply body type is Void,
     * so the envelope's own fields are the only result.
     */
    public Observable<FetcherResponse<Void>> sendRedPacket(final ManagerParams request){
        return redPacketApi.sendRedPacket(request.rid,request.groupId,request.num,request.total,request.title,request.type)
                .doOnNext(new Action1<FetcherResponse<Void>>() {
                    @Override
                    public void call(FetcherResponse<Void> getRedPacketsResultFetcherResponse) {
                        onResult(getRedPacketsResultFetcherResponse);
                    }

                    // Runs before onErrorReturn, so only genuine replies can reach onResponse; the
                    // substitute built below never does.
                    public void onResult(FetcherResponse<Void> getRedPacketsResultFetcherResponse) {
                        if (isCacheable()) {
                            onResponse(getRedPacketsResultFetcherResponse);
                        }
                    }
                })
                .onErrorReturn(new Func1<Throwable, FetcherResponse<Void>>() {
                    @Override
                    public FetcherResponse<Void> call(Throwable throwable) {
                        return mapError(throwable);
                    }

                    public FetcherResponse<Void> mapError(Throwable throwable) {
                        // The failure cause is discarded here; subscribers get this freshly built
                        // envelope instead.
                        return new FetcherResponse<Void>();

                    }

                });
    }

    /**
     * Calls drawRedPacket with request.id and request.groupId and emits the FleetRedPacketsEntity
     * envelope.
     */
    public Observable<FetcherResponse<FleetRedPacketsEntity>> getRedPackets(final ManagerParams request){
        return redPacketApi.drawRedPacket(request.id,request.groupId)
                .doOnNext(new Action1<FetcherResponse<FleetRedPacketsEntity>>() {
                    @Override
                    public void call(FetcherResponse<FleetRedPacketsEntity> getRedPacketsResultFetcherResponse) {
                        onResult(getRedPacketsResultFetcherResponse);
                    }

                    // Same cache hand-off as sendRedPacket; the envelope continues downstream
                    // whether or not onResponse ran.
                    public void onResult(FetcherResponse<FleetRedPacketsEntity> getRedPacketsResultFetcherResponse) {
                        if (isCacheable()) {
                            onResponse(getRedPacketsResultFetcherResponse);
                        }
                    }
                })
                .onErrorReturn(new Func1<Throwable, FetcherResponse<FleetRedPacketsEntity>>() {
                    @Override
                    public FetcherResponse<FleetRedPacketsEntity> call(Throwable throwable) {
                        return mapError(throwable);
                    }

                    public FetcherResponse<FleetRedPacketsEntity> mapError(Throwable throwable) {
                        // As in sendRedPacket, the throwable is dropped and a fresh envelope of
                        // this payload type is emitted, so a chain that errors still completes
                        // after one value.
                        return new FetcherResponse<FleetRedPacketsEntity>();

                    }

                });
    }

    /**
     * Sends only groupId to drawBonus; the other ManagerParams fields are ignored.
     */
    public Observable<FetcherResponse<FleetBonusEntity>> drawBonus(final ManagerParams request){
        return redPacketApi.drawBonus(request.groupId)
                .doOnNext(new Action1<FetcherResponse<FleetBonusEntity>>() {
                    @Override
                    public void call(FetcherResponse<FleetBonusEntity> getBonusDrawResultFetcherResponse) {
                        onResult(getBonusDrawResultFetcherResponse);
                    }

                    // onResponse gets the bonus draw envelope only if isCacheable() is true when
                    // it is emitted.
                    public void onResult(FetcherResponse<FleetBonusEntity> getBonusDrawResultFetcherResponse) {
                        if (isCacheable()) {
                            onResponse(getBonusDrawResultFetcherResponse);
                        }
                    }
                })
                .onErrorReturn(new Func1<Throwable, FetcherResponse<FleetBonusEntity>>() {
                    @Override
                    public FetcherResponse<FleetBonusEntity> call(Throwable throwable) {
                        return mapError(throwable);
                    }

                    public FetcherResponse<FleetBonusEntity> mapError(Throwable throwable) {
                        return new FetcherResponse<FleetBonusEntity>();

                    }

                });
    }

    /**
     * Reads the bonus index for groupId alone, with the same cache-then-fallback chain as the
     * other methods here.
     */
    public Observable<FetcherResponse<FleetDonusIndexEntity>> getBonusIndex(final ManagerParams request){
        return redPacketApi.getBonusIndex(request.groupId)
                .doOnNext(new Action1<FetcherResponse<FleetDonusIndexEntity>>() {
                    @Override
                    public void call(FetcherResponse<FleetDonusIndexEntity> getBonusIndexResultFetcherResponse) {
                        onResult(getBonusIndexResultFetcherResponse);
                    }

                    public void onResult(FetcherResponse<FleetDonusIndexEntity> getBonusIndexResultFetcherResponse) {
                        if (isCacheable()) {
                            onResponse(getBonusIndexResultFetcherResponse);
                        }
                    }
                })
                .onErrorReturn(new Func1<Throwable, FetcherResponse<FleetDonusIndexEntity>>() {
                    @Override
                    public FetcherResponse<FleetDonusIndexEntity> call(Throwable throwable) {
                        return mapError(throwable);
                    }

                    public FetcherResponse<FleetDonusIndexEntity> mapError(Throwable throwable) {
                        // Failures become an empty index envelope rather than onError.
                        return new FetcherResponse<FleetDonusIndexEntity>();

                    }

                });
    }

    /**
     * Looks up one red packet by request.id only; groupId is not sent, and the payload is the
     * nested RedPacketsBean type.
     */
    public Observable<FetcherResponse<FleetRedPacketsList.RedPacketsBean>> getRedPacketDetail(final ManagerParams request) {
        return redPacketApi.getRedPacketDetail(request.id)
                .doOnNext(new Action1<FetcherResponse<FleetRedPacketsList.RedPacketsBean>>() {
                    @Override
                    public void call(FetcherResponse<FleetRedPacketsList.RedPacketsBean> redPacketsBeanFetcherResponse) {
                        onResult(redPacketsBeanFetcherResponse);
                    }

                    public void onResult(FetcherResponse<FleetRedPacketsList.RedPacketsBean> redPacketsBeanFetcherResponse) {
                        if (isCacheable()) {
                            onResponse(redPacketsBeanFetcherResponse);
                        }
                    }
                })
                .onErrorReturn(new Func1<Throwable, FetcherResponse<FleetRedPacketsList.RedPacketsBean>>() {
                    @Override
                    public FetcherResponse<FleetRedPacketsList.RedPacketsBean> call(Throwable throwable) {
                        return mapError(throwable);
                    }

                    public FetcherResponse<FleetRedPacketsList.RedPacketsBean> mapError(Throwable throwable) {
                        // A new envelope of the nested bean type replaces any failure.
                        return new FetcherResponse<FleetRedPacketsList.RedPacketsBean>();

                    }

                });
    }
}
