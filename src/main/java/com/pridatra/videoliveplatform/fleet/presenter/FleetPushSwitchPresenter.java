/*
 * Reads and changes fleet push notification switches for an attached view. Each public method only
 * emits a RoleParams into its own subject. bindSubscriptions turns each subject into a repository
 * call on the io scheduler, observed on the Android main thread. All three streams use switchMap,
 * so a newer request on a stream unsubscribes from the one still pending, and only the latest
 * result reaches the view. The subjects are created when the fields initialize, but emissions made
 * before bindSubscriptions subscribes are not delivered.
 */
package com.pridatra.videoliveplatform.fleet.presenter;

import com.pridatra.videoliveplatform.fleet.mvp.FleetPushSwitchContract;
import com.pridatra.videoliveplatform.fleet.data.model.FleetOperationResult;
import com.pridatra.videoliveplatform.fleet.data.model.FleetPushSwitchEntity;
import com.pridatra.videoliveplatform.fleet.data.remote.PushSwitchDataSource;
import com.pridatra.videoliveplatform.fleet.data.request.RoleParams;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

/**
 * Three independent request streams: one reads the push switch, and two change it. The public
 * method names do not follow the subject names; see setMainPushSwitch and setItemPushSwitch.
 */
public class FleetPushSwitchPresenter extends FleetPushSwitchContract.FleetPushSwitchPresenter {
    private final rx.subjects.PublishSubject<RoleParams> getSwitchSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<RoleParams> setSwitchStateSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<RoleParams> setMainSwitchSubject = rx.subjects.PublishSubject.create();

    /**
     * One data source serves all three streams.
     */
    private final PushSwitchDataSource fleetRepository;

    public FleetPushSwitchPresenter(AppServices iPandaApp) {
        fleetRepository = new PushSwitchDataSource(iPandaApp);
    }

    @Override
    public void loadPushSwitch(RoleParams request) {
        // Returns at once. The result arrives later through showPushSwitch, and only if a view is
        // attached at that moment.
        getSwitchSubject.onNext(request);
    }

    @Override
    public void setMainPushSwitch(RoleParams request) {
        // setMainPushSwitch goes through setMainSwitchSubject. That stream calls
        // fleetRepository.setSwitchState and reports through showMainSwitchResult.
        setMainSwitchSubject.onNext(request);
    }


    @Override
    public void setItemPushSwitch(RoleParams request) {
        // setItemPushSwitch goes through setSwitchStateSubject. That stream calls
        // fleetRepository.setPushSwitch and reports through showItemSwitchResult.
        setSwitchStateSubject.onNext(request);
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        // switchMap drops stale reads. If loadPushSwitch is called with A and then B before A's
        // response arrives, A's response is discarded and the view sees only B's.
        cs.add(getSwitchSubject.switchMap(new rx.functions.Func1<RoleParams, rx.Observable<FetcherResponse<FleetPushSwitchEntity>>>() {
            @Override
            public rx.Observable<FetcherResponse<FleetPushSwitchEntity>> call(RoleParams request) {
                return requestPushSwitch(request);
            }

            private rx.Observable<FetcherResponse<FleetPushSwitchEntity>> requestPushSwitch(RoleParams request) {
                // The fetch runs on the io scheduler, and observeOn below brings the response back
                // to the main thread before the view is touched.
                return fleetRepository.getPushSwitch(request)
                        .subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FetcherResponse<FleetPushSwitchEntity>>() {
            @Override
            public void call(FetcherResponse<FleetPushSwitchEntity> fleetPushSwitchEntityFetcherResponse) {
                onPushSwitchLoaded(fleetPushSwitchEntityFetcherResponse);
            }

            private void onPushSwitchLoaded(FetcherResponse<FleetPushSwitchEntity> fleetItemInfoFetcherResponse) {
                if (isViewAttached()) {
                    // Every failure (null response, nonzero errno, or null data) collapses to
                    // showPushSwitch(null). The view cannot tell these cases apart and must accept
                    // null.
                    if (fleetItemInfoFetcherResponse != null && fleetItemInfoFetcherResponse.errno == 0 && fleetItemInfoFetcherResponse.data != null) {
                        getView().showPushSwitch(fleetItemInfoFetcherResponse.data);
                    } else {
                        getView().showPushSwitch(null);
                    }
                }
            }
        }));


        // The item switch stream receives a DataItem rather than a FetcherResponse, so success is
        // read from data.result instead of from errno.
        cs.add(setSwitchStateSubject.switchMap(new rx.functions.Func1<RoleParams, rx.Observable<DataItem<FleetOperationResult>>>() {
            @Override
            public rx.Observable<DataItem<FleetOperationResult>> call(RoleParams request) {
                return requestSwitchState(request);
            }

            private rx.Observable<DataItem<FleetOperationResult>> requestSwitchState(RoleParams request) {
                return fleetRepository.setPushSwitch(request)
                        .subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<DataItem<FleetOperationResult>>() {
            @Override
            public void call(DataItem<FleetOperationResult> setSwitchStateResultFetcherResponse) {
                onSwitchStateSet(setSwitchStateResultFetcherResponse);
            }

            private void onSwitchStateSet(DataItem<FleetOperationResult> setSwitchStateResultFetcherResponse) {
                // A null DataItem, or a detached view, produces no callback at all, so the view
                // gets no result for that request.
                if (isViewAttached() && setSwitchStateResultFetcherResponse != null) {
                    if (setSwitchStateResultFetcherResponse.data != null) {
                        // On success the message is empty. The false branch reads
                        // error.getMessage(), so it expects the DataItem to carry an error
                        // whenever result is false.
                        if (setSwitchStateResultFetcherResponse.data.result) {
                            getView().showItemSwitchResult(
                                    setSwitchStateResultFetcherResponse.data.result,
                                    setSwitchStateResultFetcherResponse.data.key, "");
                        } else {
                            getView()
                                    .showItemSwitchResult(setSwitchStateResultFetcherResponse.data.result,
                                            setSwitchStateResultFetcherResponse.data.key,
                                            setSwitchStateResultFetcherResponse.error.getMessage());
                        }
                    } else {
                        // When data is null, the key is reported as "" and the message comes from
                        // error, which therefore must be set in this case too.
                        getView()
                                .showItemSwitchResult(false,
                                        "",
                                        setSwitchStateResultFetcherResponse.error.getMessage());
                    }
                }
            }
        }));

        // The main switch stream decides success from errno == 0 and non-null data alone; the
        // value of data.result is not read.
        cs.add(setMainSwitchSubject.switchMap(new rx.functions.Func1<RoleParams, rx.Observable<FetcherResponse<FleetOperationResult>>>() {
            @Override
            public rx.Observable<FetcherResponse<FleetOperationResult>> call(RoleParams request) {
                return requestMainSwitch(request);
            }

            private rx.Observable<FetcherResponse<FleetOperationResult>> requestMainSwitch(RoleParams request) {
                return fleetRepository.setSwitchState(request)
                        .subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FetcherResponse<FleetOperationResult>>() {
            @Override
            public void call(FetcherResponse<FleetOperationResult> setSiwtchStateResultFetcherResponse) {
                onMainSwitchSet(setSiwtchStateResultFetcherResponse);
            }

            private void onMainSwitchSet(FetcherResponse<FleetOperationResult> setSiwtchStateResultFetcherResponse) {
                if (isViewAttached()) {
                    if (setSiwtchStateResultFetcherResponse != null
                            && setSiwtchStateResultFetcherResponse.data != null
                            && setSiwtchStateResultFetcherResponse.errno == 0) {
                        // The key is always the literal "main" on both branches, because this
                        // stream reports a single switch rather than a per-item key.
                        getView().showMainSwitchResult(true, "main", "");
                    } else {
                        // A null response reports an empty message. Otherwise the server's errmsg
                        // is passed through as it is.
                        getView().showMainSwitchResult(false, "main",
                                setSiwtchStateResultFetcherResponse != null ? setSiwtchStateResultFetcherResponse.errmsg : "");
                    }
                }
            }
        }));
    }
}
