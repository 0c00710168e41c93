/*
 * Presenter for a fleet's join applications. fetchPage loads the group's application list 20 items
 * at a time. submitApply and cancelApply push parameters into two subjects, which
 * bindSubscriptions wires to the approve and cancel requests. Each request runs on the io
 * scheduler, and its result reaches the view on the main thread as a success flag plus a message.
 * A PublishSubject does not replay, so parameters pushed before bindSubscriptions subscribes never
 * reach the server.
 */
package com.pridatra.videoliveplatform.fleet.presenter;

import android.content.Context;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.remote.FleetApplyFetcher;
import com.pridatra.videoliveplatform.fleet.data.request.ApplyListParams;
import com.pridatra.videoliveplatform.fleet.data.request.MemberVerifyParams;
import com.pridatra.videoliveplatform.fleet.data.model.FleetApplyItemList;
import com.pridatra.videoliveplatform.fleet.mvp.FleetApplyContract;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class FleetApplyPresenter extends FleetApplyContract.FleetApplyPresenter {
    private final FleetApplyFetcher repository;
    private String groupId;
    private Context context;
    /**
     * Carries submitApply calls into the approve pipeline; removeSubject does the same for
     * cancelApply.
     */
    rx.subjects.PublishSubject<MemberVerifyParams> approveSubject = rx.subjects.PublishSubject.create();
    rx.subjects.PublishSubject<MemberVerifyParams> removeSubject = rx.subjects.PublishSubject.create();

    public FleetApplyPresenter(AppServices iPandaApp, String groupId) {
        super();
        this.repository = new FleetApplyFetcher(iPandaApp);
        this.context = (Context)iPandaApp;
        this.groupId = groupId;
    }

    @Override
    protected rx.Observable<DataItem<FleetApplyItemList>> fetchPage(int offset, boolean isPullToRefresh) {
        // page size 20
        return repository.fetchApplyList(new ApplyListParams(groupId, offset, 20));
    }

    @Override
    public void submitApply(MemberVerifyParams params) {
        approveSubject.onNext(params);
    }

    @Override
    public void cancelApply(MemberVerifyParams params) {
        removeSubject.onNext(params);
    }


    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        // Calling super keeps the base class's paging subscriptions in the same composite.
        super.bindSubscriptions(cs);

        // switchMap unsubscribes from a pending approve request when a newer one arrives, so after
        // rapid taps only the latest result is shown.
        cs.add(approveSubject.switchMap(new rx.functions.Func1<MemberVerifyParams, rx.Observable<FetcherResponse<Void>>>() {
            @Override
            public rx.Observable<FetcherResponse<Void>> call(final MemberVerifyParams params) {
                return submitApplyObservable(params);
            }

            public rx.Observable<FetcherResponse<Void>> submitApplyObservable(MemberVerifyParams params) {
                // subscribeOn puts each network call on the io scheduler; the observeOn that
                // follows brings results back to the main thread for the view.
                return repository.submitApply(params).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FetcherResponse<Void>>() {
            @Override
            public void call(FetcherResponse<Void> voidFetcherResponse) {
                onSubmitApplyResult(voidFetcherResponse);
            }

            public void onSubmitApplyResult(FetcherResponse<Void> voidFetcherResponse) {
                // Results that arrive after the view has detached are discarded.
                if (isViewAttached()) {
                    if (voidFetcherResponse != null) {
                        if (voidFetcherResponse.errno == 0) {
                            getView().showApplySuccess(true, voidFetcherResponse.errmsg);
                        } else {
                            getView().showApplySuccess(false, voidFetcherResponse.errmsg);
                        }
                    } else {
                        // A null response is shown as a failure with the localised network error
                        // text.
                        getView().showApplySuccess(false, context.getResources().getString(R.string.network_error_desc));
                    }
                }
            }
        }));

        // This pipeline is also a switchMap, so a cancel still in flight is dropped when the next
        // one arrives.
        cs.add(removeSubject.switchMap(new rx.functions.Func1<MemberVerifyParams, rx.Observable<FetcherResponse<Void>>>() {
            @Override
            public rx.Observable<FetcherResponse<Void>> call(final MemberVerifyParams params) {
                return cancelApplyObservable(params);
            }

            public rx.Observable<FetcherResponse<Void>> cancelApplyObservable(MemberVerifyParams params) {
                return repository.cancelApply(params).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FetcherResponse<Void>>() {
            @Override
            public void call(FetcherResponse<Void> voidFetcherResponse) {
                onCancelApplyResult(voidFetcherResponse);
            }

            public void onCancelApplyResult(FetcherResponse<Void> voidFetcherResponse) {
                if (isViewAttached()) {
                    if (voidFetcherResponse != null) {
                        // errno 90056 is treated as success as well
                        if (voidFetcherResponse.errno == 0 || voidFetcherResponse.errno == 90056) {
                            // The cancel outcome is reported through showApplyFailure, with true
                            // for errno 0 or 90056 and false otherwise.
                            getView().showApplyFailure(true, voidFetcherResponse.errmsg);
                        } else {
                            getView().showApplyFailure(false, voidFetcherResponse.errmsg);
                        }
                    } else {
                        getView().showApplyFailure(false, context.getResources().getString(R.string.network_error_desc));
                    }
                }
            }
        }));
    }
}
