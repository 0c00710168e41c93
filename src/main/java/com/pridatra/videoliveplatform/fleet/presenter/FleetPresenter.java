/*
 * Turns bonus and red packet requests from the view into network calls and routes each answer back
 * to the view. Each public trigger pushes its params into its own PublishSubject, and
 * bindSubscriptions hangs a chain on each subject that fetches through RedPacketDataSource or
 * FleetRepository on the io scheduler, switches to the Android main thread and calls the matching
 * view method. The five streams share only the two data sources and the CompositeSubscription
 * passed in, so a trigger has to come after bindSubscriptions has subscribed for its result to
 * appear.
 */
package com.pridatra.videoliveplatform.fleet.presenter;

import com.pridatra.videoliveplatform.fleet.mvp.FleetBonusContract;
import com.pridatra.videoliveplatform.fleet.data.model.FleetBonusEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetDonusIndexEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetInfoEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetRedPacketsEntity;
import com.pridatra.videoliveplatform.fleet.data.request.ManagerParams;
import com.pridatra.videoliveplatform.fleet.data.request.MemberQueryParams;
import com.pridatra.videoliveplatform.fleet.data.remote.FleetRepository;
import com.pridatra.videoliveplatform.fleet.data.remote.RedPacketDataSource;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class FleetPresenter extends FleetBonusContract.FleetBonusPresenter {

    /**
     * Backs four of the five streams, through sendRedPacket, getRedPackets, drawBonus and
     * getBonusIndex, each answering with a FetcherResponse.
     */
    private final RedPacketDataSource fleetApi;
    /**
     * Backs only the fleetListRequests stream, whose fetchFleetInfo answers with a DataItem whose
     * error and data fields are read instead of errno.
     */
    private final FleetRepository fleetInfoApi;

    /**
     * Both data sources are built from the same AppServices and held as final fields for the
     * presenter's lifetime.
     */
    public FleetPresenter(AppServices app) {
        fleetApi = new RedPacketDataSource(app);
        fleetInfoApi = new FleetRepository(app);
    }


    /**
     * These subjects carry requests from the public trigger methods into the chains built in
     * bindSubscriptions; a PublishSubject does not replay, so a request pushed before its chain
     * subscribes is lost.
     */
    private rx.subjects.PublishSubject<ManagerParams> applyRequests = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<ManagerParams> redPacketRequests = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<ManagerParams> bonusRequests = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<ManagerParams> bonusIndexRequests = rx.subjects.PublishSubject.create();
    /**
     * fleetListRequests carries MemberQueryParams, while the other four subjects carry
     * ManagerParams.
     */
    private rx.subjects.PublishSubject<MemberQueryParams> fleetListRequests = rx.subjects.PublishSubject.create();

    // Each request stream is fetched on a background scheduler and delivered to the view on the main thread.
    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {

        // flatMap subscribes each fetch on Schedulers.io and merges the answers, so two
        // overlapping requests can reach the view in completion order rather than request order;
        // observeOn then moves delivery to the Android main thread.
        cs.add(applyRequests
                .flatMap(new rx.functions.Func1<ManagerParams, rx.Observable<FetcherResponse<Void>>>() {
                    @Override
                    public rx.Observable<FetcherResponse<Void>> call(ManagerParams request) {
                        return fleetApi.sendRedPacket(request).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<FetcherResponse<Void>>() {
                    @Override
                    public void call(FetcherResponse<Void> voidFetcherResponse) {
                        // Every response, a successful one included, is reported through
                        // showBonusError with the server's errno and errmsg, so the view has to
                        // decide success from errno; a null response becomes -1 with the fixed
                        // retry message.
                        if (isViewAttached()) {
                            if (voidFetcherResponse != null) {
                                getView().showBonusError(voidFetcherResponse.errno, voidFetcherResponse.errmsg);
                            } else {
                                getView().showBonusError(-1, "网络错误请重试");
                            }
                        } else {
                            getView().showBonusError(-1, "网络错误请重试");
                        }

                    }

                }));

        cs.add(redPacketRequests
                .flatMap(new rx.functions.Func1<ManagerParams, rx.Observable<FetcherResponse<FleetRedPacketsEntity>>>() {
                    @Override
                    public rx.Observable<FetcherResponse<FleetRedPacketsEntity>> call(ManagerParams request) {
                        return fleetApi.getRedPackets(request).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<FetcherResponse<FleetRedPacketsEntity>>() {

                    @Override
                    public void call(FetcherResponse<FleetRedPacketsEntity> redPacketsFetcherResponse) {
                        if (isViewAttached()) {
                            if (redPacketsFetcherResponse != null) {
                                // data is forwarded together with errno and errmsg without any
                                // check of errno, so the view receives whatever data the response
                                // holds even when errno signals a failure.
                                getView().showRedPackets(redPacketsFetcherResponse.data, redPacketsFetcherResponse.errno,
                                        redPacketsFetcherResponse.errmsg);
                            } else {
                                getView().showRedPackets(null, -1, "网络错误请重试");
                            }
                        } else {
                            getView().showRedPackets(null, -1, "网络错误请重试");
                        }

                    }

                }));

        cs.add(bonusRequests
                .flatMap(new rx.functions.Func1<ManagerParams, rx.Observable<FetcherResponse<FleetBonusEntity>>>() {
                    @Override
                    public rx.Observable<FetcherResponse<FleetBonusEntity>> call(ManagerParams request) {
                        return fleetApi.drawBonus(request).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<FetcherResponse<FleetBonusEntity>>() {
                    @Override
                    public void call(FetcherResponse<FleetBonusEntity> bonusFetcherResponse) {
                        if (isViewAttached()) {
                            if (bonusFetcherResponse != null) {
                                // Same pattern as the red packet stream: the view must check errno
                                // before using data, and only a null response is turned into null
                                // data, -1 and the fixed message.
                                getView().showBonus(bonusFetcherResponse.data, bonusFetcherResponse.errno,
                                        bonusFetcherResponse.errmsg);
                            } else {
                                getView().showBonus(null, -1, "网络错误请重试");
                            }
                        } else {
                            getView().showBonus(null, -1, "网络错误请重试");
                        }

                    }

                }));


        cs.add(bonusIndexRequests
                .flatMap(new rx.functions.Func1<ManagerParams, rx.Observable<FetcherResponse<FleetDonusIndexEntity>>>() {
                    @Override
                    public rx.Observable<FetcherResponse<FleetDonusIndexEntity>> call(ManagerParams request) {
                        return fleetApi.getBonusIndex(request).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<FetcherResponse<FleetDonusIndexEntity>>() {
                    @Override
                    public void call(FetcherResponse<FleetDonusIndexEntity> bonusIndexFetcherResponse) {
                        if (isViewAttached()) {
                            // Only a non-null response with errno 0 shows the index; any other
                            // errno is replaced by -1 and the fixed message, so the server's own
                            // errno and errmsg never reach the view. Example: errno 5 leads to
                            // showIndexError(-1, fixed message), errno 0 to showBonusIndex(data).
                            if (bonusIndexFetcherResponse != null && bonusIndexFetcherResponse.errno == 0) {
                                getView().showBonusIndex(bonusIndexFetcherResponse.data);
                            } else {
                                getView().showIndexError(-1, "网络错误请重试");
                            }
                        } else {
                            getView().showIndexError(-1, "网络错误请重试");
                        }

                    }

                }));

        // Fed by loadBonusInfo. A DataItem with a non-null error goes to hideLoading without
        // details. When the view is detached the result is dropped with no callback.
        cs.add(fleetListRequests
                .flatMap(new rx.functions.Func1<MemberQueryParams, rx.Observable<DataItem<FleetInfoEntity>>>() {
                    @Override
                    public rx.Observable<DataItem<FleetInfoEntity>> call(MemberQueryParams fleetListRequest) {
                        // Unlike the other four chains, this one takes MemberQueryParams and
                        // fetches through FleetRepository.
                        return fleetInfoApi.fetchFleetInfo(fleetListRequest).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<DataItem<FleetInfoEntity>>() {
                    @Override
                    public void call(DataItem<FleetInfoEntity> fleetInfoEntityDataItem) {
                        if (isViewAttached()) {
                            if (fleetInfoEntityDataItem != null) {
                                if (fleetInfoEntityDataItem.error != null) {
                                    getView().hideLoading();
                                } else {
                                    getView().showBonusInfo(fleetInfoEntityDataItem.data);
                                }
                            } else {
                                getView().hideLoading();
                            }

                        }

                    }

                }));
    }

    /**
     * Triggers sendRedPacket. The result arrives through showBonusError.
     */
    @Override
    public void loadBonus(ManagerParams request) {
        // onNext returns at once; the fetch itself runs later on the io scheduler through the
        // chain subscribed in bindSubscriptions.
        applyRequests.onNext(request);
    }

    /**
     * Triggers getRedPackets. The result arrives through showRedPackets.
     */
    @Override
    public void loadBonusIndex(ManagerParams request) {
        redPacketRequests.onNext(request);
    }

    /**
     * Triggers getBonusIndex. The result arrives through showBonusIndex or showIndexError.
     */
    @Override
    public void grabBonus(ManagerParams request) {
        bonusIndexRequests.onNext(request);
    }

    /**
     * Triggers drawBonus. The result arrives through showBonus.
     */
    @Override
    public void sendBonus(ManagerParams request) {
        bonusRequests.onNext(request);
    }

    /**
     * Triggers fetchFleetInfo. The result arrives through showBonusInfo or hideLoading.
     */
    @Override
    public void loadBonusInfo(MemberQueryParams request) {
        fleetListRequests.onNext(request);
    }

}
