package com.pridatra.videoliveplatform.fleet.presenter;

import android.text.TextUtils;

import com.pridatra.videoliveplatform.fleet.data.remote.FleetResultFetcher;
import com.pridatra.videoliveplatform.fleet.data.request.GroupInfoParams;
import com.pridatra.videoliveplatform.fleet.data.model.FleetGroupIdInfo;
import com.pridatra.videoliveplatform.fleet.mvp.FleetSwitchContract;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

/**
 * enableSwitch creates a fleet and disableSwitch removes it. Results reach the view only while it
 * is attached.
 */
public class FleetJoinPresenter extends FleetSwitchContract.FleetSwitchPresenter {
    private final FleetResultFetcher repository;
    rx.f.b_2<GroupInfoParams> joinSubject = rx.f.b_2.h();
    rx.f.b_2<GroupInfoParams> quitSubject = rx.f.b_2.h();

    public FleetJoinPresenter(AppServices iPandaApp) {
        super();
        this.repository = new FleetResultFetcher(iPandaApp);
    }

    @Override
    protected void subscribe(rx.g.b_2 cs) {
        // Requests from enableSwitch go to createFleet, and the outcome goes to
        // showCreateFleetResult.
        cs.a(joinSubject
            .d(new rx.a.f<GroupInfoParams, rx.b_2<FetcherResponse<FleetGroupIdInfo>>>() {
                @Override
                public rx.b_2<FetcherResponse<FleetGroupIdInfo>> call(final GroupInfoParams request) {
                    return createFleetObservable(request);
                }

                public rx.b_2<FetcherResponse<FleetGroupIdInfo>> createFleetObservable(GroupInfoParams request) {
                    return repository.createFleet(request).b(rx.e.a_2.c());
                }
            })
            .a(rx.android.b.a_2.a())
            .b(new rx.a.b_2<FetcherResponse<FleetGroupIdInfo>>() {
                @Override
                public void call(FetcherResponse<FleetGroupIdInfo> stringFetcherResponse) {
                    onCreateFleetResult(stringFetcherResponse);
                }

                public void onCreateFleetResult(FetcherResponse<FleetGroupIdInfo> stringFetcherResponse) {
                    if (isViewAttached()) {
                        if (stringFetcherResponse != null) {
                            // Success needs errno 0 and a non-empty groupId, which is handed to
                            // the view. Otherwise errmsg is passed unchanged and may be empty.
                            if (stringFetcherResponse.errno == 0 && stringFetcherResponse.data != null && !TextUtils.isEmpty(stringFetcherResponse.data.groupId)) {
                                getView().showCreateFleetResult(true, stringFetcherResponse.data.groupId);
                            } else {
                                getView().showCreateFleetResult(false, stringFetcherResponse.errmsg);
                            }
                        } else {
                            // A null response yields an empty message here. Removal uses the fixed
                            // network text instead.
                            getView().showCreateFleetResult(false, "");
                        }
                    }
                }
            }));

        // Requests from disableSwitch go to removeFleet, and the outcome goes to
        // showRemoveFleetResult.
        cs.a(quitSubject
            .d(new rx.a.f<GroupInfoParams, rx.b_2<FetcherResponse<Void>>>() {
                @Override
                public rx.b_2<FetcherResponse<Void>> call(final GroupInfoParams request) {
                    return removeFleetObservable(request);
                }

                public rx.b_2<FetcherResponse<Void>> removeFleetObservable(GroupInfoParams request) {
                    return repository.removeFleet(request).b(rx.e.a_2.c());
                }
            })
            .a(rx.android.b.a_2.a())
            .b(new rx.a.b_2<FetcherResponse<Void>>() {
                @Override
                public void call(FetcherResponse<Void> stringFetcherResponse) {
                    onRemoveFleetResult(stringFetcherResponse);
                }

                public void onRemoveFleetResult(FetcherResponse<Void> voidFetcherResponse) {
                    if (isViewAttached()) {
                        if (voidFetcherResponse != null) {
                            // Removal returns no payload, so errno 0 alone means success.
                            if (voidFetcherResponse.errno == 0) {
                                getView().showRemoveFleetResult(true, "");
                            } else {
                                getView().showRemoveFleetResult(false, voidFetcherResponse.errmsg);
                            }
                        } else {
                            getView().showRemoveFleetResult(false, "网络异常");
                        }
                    }
                }
            }));
    }

    @Override
    public void disableSwitch(GroupInfoParams request) {
        quitSubject.onNext(request);
    }

    @Override
    public void enableSwitch(GroupInfoParams request) {
        joinSubject.onNext(request);
    }
}
