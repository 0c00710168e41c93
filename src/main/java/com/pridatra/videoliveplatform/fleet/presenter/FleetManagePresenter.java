/*
 * Presenter for fleet management. Each public method pushes its request onto a PublishSubject, and
 * bindSubscriptions maps that subject with flatMap to a FleetRepository call on the io scheduler.
 * The response is delivered on the main thread to a view callback. Which repository call a method
 * triggers depends only on the subject it feeds, so blockUser loads fleet info into showInfo. Each
 * handler first checks isViewAttached, and a null response ends in hideLoading2 or in a failure
 * result carrying a retry message.
 */
package com.pridatra.videoliveplatform.fleet.presenter;

import android.text.TextUtils;

import com.pridatra.videoliveplatform.fleet.data.model.FleetInfoEntity;
import com.pridatra.videoliveplatform.fleet.data.remote.FleetRepository;
import com.pridatra.videoliveplatform.fleet.data.request.GroupInfoParams;
import com.pridatra.videoliveplatform.fleet.data.request.MemberQueryParams;
import com.pridatra.videoliveplatform.fleet.mvp.FleetInfoContract;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

/**
 * 粉丝团管理Presenter
 */
public class FleetManagePresenter extends FleetInfoContract.FleetInfoPresenter {
    /**
     * One repository shared by all six pipelines.
     */
    private final FleetRepository fleetRepository;
    /**
     * Fed by blockUser. It drives the fleet info load.
     */
    private rx.subjects.PublishSubject<MemberQueryParams> fleetListSubject = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<GroupInfoParams> joinSubject = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<GroupInfoParams> quitSubject = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<GroupInfoParams> modifySubject = rx.subjects.PublishSubject.create();
    /**
     * Carries group ids to fetchGroupActivity. The results reach the view through
     * showUnblockResult.
     */
    private rx.subjects.PublishSubject<String> actSubject = rx.subjects.PublishSubject.create();
    /**
     * Fed by loadInfo.
     */
    private rx.subjects.PublishSubject<String> leaveGroupSubject = rx.subjects.PublishSubject.create();

    public FleetManagePresenter(AppServices iPandaApp) {
        fleetRepository = new FleetRepository(iPandaApp);
    }

    @Override
    public void blockUser(MemberQueryParams request) {
        // Starts a fleetRepository.fetchFleetInfo load whose result goes to showInfo, or to
        // hideLoading2 on failure.
        fleetListSubject.onNext(request);
    }

    @Override
    public void unblockUser(GroupInfoParams request) {
        // Triggers updateFleetSettings; the view hears back through showBlockResult.
        modifySubject.onNext(request);
    }

    @Override
    public void unfollowUser(GroupInfoParams request) {
        // Triggers deleteFleet; the view hears back through showUnfollowResult.
        quitSubject.onNext(request);
    }

    @Override
    public void followUser(GroupInfoParams request) {
        // Triggers updateFleetNotice; the view hears back through showFollowResult.
        joinSubject.onNext(request);
    }

    @Override
    public void loadInfo(String groupId) {
        // Triggers disbandGroup for this group id; the view hears back through showInfoError.
        leaveGroupSubject.onNext(groupId);
    }

    /**
     * With flatMap, requests on one subject can overlap, and their responses reach the view in
     * completion order rather than request order.
     */
    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        //get fleet info
        cs.add(fleetListSubject.flatMap(new rx.functions.Func1<MemberQueryParams, rx.Observable<DataItem<FleetInfoEntity>>>() {
            @Override
            public rx.Observable<DataItem<FleetInfoEntity>> call(MemberQueryParams fleetListRequest) {
                return fleetRepository.fetchFleetInfo(fleetListRequest).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<DataItem<FleetInfoEntity>>() {
            @Override
            public void call(DataItem<FleetInfoEntity> result) {
                handleFleetInfo(result);
            }

            private void handleFleetInfo(DataItem<FleetInfoEntity> result) {
                // An error or a null DataItem only hides the loading state. showInfo gets data
                // only when error is null.
                if (isViewAttached()) {
                    if (result != null) {
                        if (result.error != null) {
                            getView().hideLoading2();
                        } else {
                            getView().showInfo(result.data);
                        }
                    } else {
                        getView().hideLoading2();
                    }

                }
            }

        }));

        cs.add(modifySubject.flatMap(new rx.functions.Func1<GroupInfoParams, rx.Observable<FetcherResponse<Void>>>() {
            @Override
            public rx.Observable<FetcherResponse<Void>> call(GroupInfoParams request) {
                return fleetRepository.updateFleetSettings(request).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FetcherResponse<Void>>() {
            @Override
            public void call(FetcherResponse<Void> result) {
                handleUpdate(result);
            }
            private void handleUpdate(FetcherResponse<Void> result) {
                // errno 0 reports success with the server message, and any other errno reports
                // failure with it. A null response reports failure with the retry prompt.
                if (isViewAttached()) {
                    if (result != null) {
                        if (result.errno == 0) {
                            getView().showBlockResult(true, result.errmsg);

                        } else {

                            getView().showBlockResult(false, result.errmsg);
                        }
                    } else {
                        getView().showBlockResult(false, "网络错误请重试");
                    }

                }
            }
        }));

        cs.add(quitSubject.flatMap(new rx.functions.Func1<GroupInfoParams, rx.Observable<FetcherResponse<Void>>>() {
            @Override
            public rx.Observable<FetcherResponse<Void>> call(GroupInfoParams request) {
                return fleetRepository.deleteFleet(request).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FetcherResponse<Void>>() {
            @Override
            public void call(FetcherResponse<Void> result) {
                handleDelete(result);
            }

            private void handleDelete(FetcherResponse<Void> result) {
                // This uses the same errno mapping as handleUpdate, reported through
                // showUnfollowResult.
                if (isViewAttached()) {
                    if (result != null) {
                        if (result.errno == 0) {
                            getView().showUnfollowResult(true, result.errmsg);
                        } else {
                            getView().showUnfollowResult(false, result.errmsg);
                        }
                    } else {
                        getView().showUnfollowResult(false, "网络错误请重试");
                    }

                }
            }
        }));

        cs.add(joinSubject.flatMap(new rx.functions.Func1<GroupInfoParams, rx.Observable<FetcherResponse<Void>>>() {
            @Override
            public rx.Observable<FetcherResponse<Void>> call(GroupInfoParams request) {
                return fleetRepository.updateFleetNotice(request).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FetcherResponse<Void>>() {
            @Override
            public void call(FetcherResponse<Void> result) {
                handleNotice(result);
            }

            private void handleNotice(FetcherResponse<Void> result) {
                // Same shape as handleUpdate, but two errno values count as success.
                if (isViewAttached()) {
                    if (result != null) {
                        if (result.errno == 0) {
                            getView().showFollowResult(true, result.errmsg);
                        } else if (result.errno == 90053) {// 90053 also counts as success
                            getView().showFollowResult(true, result.errmsg);
                        } else {
                            getView().showFollowResult(false, result.errmsg);
                        }
                    } else {
                        getView().showFollowResult(false, "网络错误请重试");
                    }

                }
            }
        }));

        cs.add(actSubject.flatMap(new rx.functions.Func1<String, rx.Observable<FetcherResponse<FleetInfoEntity.ActBean>>>() {
            @Override
            public rx.Observable<FetcherResponse<FleetInfoEntity.ActBean>> call(String s) {
                return fleetRepository.fetchGroupActivity(s).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FetcherResponse<FleetInfoEntity.ActBean>>() {
            @Override
            public void call(FetcherResponse<FleetInfoEntity.ActBean> result) {
                handleActivity(result);
            }

            private void handleActivity(FetcherResponse<FleetInfoEntity.ActBean> result) {
                // Success needs errno 0, present data, and both actid and roomid non-blank after
                // trim, so an actid of " " fails. Both fields are trimmed without a null check.
                if (isViewAttached()) {
                    if (result != null) {
                        if (result.errno == 0 && result.data != null) {
                            if (!TextUtils.isEmpty(result.data.actid.trim()) && !TextUtils.isEmpty
                                    (result.data.roomid.trim())) {
                                getView().showUnblockResult(true, "");
                            } else {
                                getView().showUnblockResult(false, "");
                            }
                        } else {
                            // If data is missing, the failure carries the network-error text. If
                            // data is present but errno is nonzero, the text is empty.
                            if (result.data == null) {
                                getView().showUnblockResult(false, "网络异常，请稍后再试");
                            } else {
                                getView().showUnblockResult(false, "");
                            }

                        }
                    } else {
                        getView().showUnblockResult(false, "网络异常，请稍后再试");
                    }

                }
            }
        }));

        cs.add(leaveGroupSubject.flatMap(new rx.functions.Func1<String, rx.Observable<FetcherResponse<Void>>>() {
            @Override
            public rx.Observable<FetcherResponse<Void>> call(String groupid) {
                return fleetRepository.disbandGroup(groupid).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FetcherResponse<Void>>() {
            @Override
            public void call(FetcherResponse<Void> result) {

                handleDisband(result);
            }

            private void handleDisband(FetcherResponse<Void> result) {
                // errno and errmsg go straight to showInfoError, success included, so the view
                // decides what they mean. A null response becomes errno -1 with the retry text.
                if (isViewAttached()) {
                    if (result != null) {
                        getView().showInfoError(result.errno, result.errmsg);
                    } else {
                        getView().showInfoError(-1, "网络错误请重试");
                    }
                }

            }
        }));
    }


}
