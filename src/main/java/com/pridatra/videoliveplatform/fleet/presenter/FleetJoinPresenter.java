/*
 * Presenter that creates or removes a fleet for a group. enableSwitch and disableSwitch push
 * GroupInfoParams into two subjects, and bindSubscriptions turns each one into a
 * FleetResultFetcher call on the io scheduler. Results come back on the main thread and reach the
 * view only while it is attached. Each result is a success flag plus either the new group id or an
 * error message. bindSubscriptions must subscribe before either method is called, since a
 * PublishSubject keeps no earlier items.
 */
package com.pridatra.videoliveplatform.fleet.presenter;

import android.text.TextUtils;

import com.pridatra.videoliveplatform.fleet.data.remote.FleetResultFetcher;
import com.pridatra.videoliveplatform.fleet.data.request.GroupInfoParams;
import com.pridatra.videoliveplatform.fleet.data.model.FleetGroupIdInfo;
import com.pridatra.videoliveplatform.fleet.mvp.FleetSwitchContract;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class FleetJoinPresenter extends FleetSwitchContract.FleetSwitchPresenter {
    private final FleetResultFetcher repository;
    /**
     * Requests from enableSwitch; quitSubject below takes those from disableSwitch.
     */
    rx.subjects.PublishSubject<GroupInfoParams> joinSubject = rx.subjects.PublishSubject.create();
    rx.subjects.PublishSubject<GroupInfoParams> quitSubject = rx.subjects.PublishSubject.create();

    public FleetJoinPresenter(AppServices iPandaApp) {
        super();
        this.repository = new FleetResultFetcher(iPandaApp);
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        // Requests from enableSwitch go to createFleet, and the outcome goes to
        // showSwitchEnabled.
        cs.add(joinSubject
            .flatMap(new rx.functions.Func1<GroupInfoParams, rx.Observable<FetcherResponse<FleetGroupIdInfo>>>() {
                @Override
                public rx.Observable<FetcherResponse<FleetGroupIdInfo>> call(final GroupInfoParams request) {
                    return createFleetObservable(request);
                }

                // Because the pipeline uses flatMap, every create request runs; none cancels one
                // still in flight.
                public rx.Observable<FetcherResponse<FleetGroupIdInfo>> createFleetObservable(GroupInfoParams request) {
                    return repository.createFleet(request).subscribeOn(rx.schedulers.Schedulers.io());
                }
            })
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new rx.functions.Action1<FetcherResponse<FleetGroupIdInfo>>() {
                @Override
                public void call(FetcherResponse<FleetGroupIdInfo> stringFetcherResponse) {
                    onCreateFleetResult(stringFetcherResponse);
                }

                public void onCreateFleetResult(FetcherResponse<FleetGroupIdInfo> stringFetcherResponse) {
                    if (isViewAttached()) {
                        if (stringFetcherResponse != null) {
                            // Success needs errno 0, data and a non-empty groupId. The second
                            // argument then carries the group id, not a message.
                            if (stringFetcherResponse.errno == 0 && stringFetcherResponse.data != null && !TextUtils.isEmpty(stringFetcherResponse.data.groupId)) {
                                getView().showSwitchEnabled(true, stringFetcherResponse.data.groupId);
                            } else {
                                // errmsg is passed as received, so it may be blank.
                                getView().showSwitchEnabled(false, stringFetcherResponse.errmsg);
                            }
                        } else {
                            // A null response gives false with an empty message, while removal
                            // uses the fixed network message.
                            getView().showSwitchEnabled(false, "");
                        }
                    }
                }
            }));

        // Requests from disableSwitch go to removeFleet, and the outcome goes to
        // showSwitchDisabled.
        cs.add(quitSubject
            .flatMap(new rx.functions.Func1<GroupInfoParams, rx.Observable<FetcherResponse<Void>>>() {
                @Override
                public rx.Observable<FetcherResponse<Void>> call(final GroupInfoParams request) {
                    return removeFleetObservable(request);
                }

                // Each removal request runs on the io scheduler, independent of any other removal
                // still in flight.
                public rx.Observable<FetcherResponse<Void>> removeFleetObservable(GroupInfoParams request) {
                    return repository.removeFleet(request).subscribeOn(rx.schedulers.Schedulers.io());
                }
            })
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new rx.functions.Action1<FetcherResponse<Void>>() {
                @Override
                public void call(FetcherResponse<Void> stringFetcherResponse) {
                    onRemoveFleetResult(stringFetcherResponse);
                }

                public void onRemoveFleetResult(FetcherResponse<Void> voidFetcherResponse) {
                    if (isViewAttached()) {
                        if (voidFetcherResponse != null) {
                            if (voidFetcherResponse.errno == 0) {
                                // A successful removal passes an empty message.
                                getView().showSwitchDisabled(true, "");
                            } else {
                                getView().showSwitchDisabled(false, voidFetcherResponse.errmsg);
                            }
                        } else {
                            getView().showSwitchDisabled(false, "网络异常");
                        }
                    }
                }
            }));
    }

    @Override
    public void disableSwitch(GroupInfoParams request) {
        // Returns at once; the outcome arrives later through showSwitchDisabled.
        quitSubject.onNext(request);
    }

    @Override
    public void enableSwitch(GroupInfoParams request) {
        // Returns at once; the outcome, with the new group id on success, arrives through
        // showSwitchEnabled.
        joinSubject.onNext(request);
    }
}
