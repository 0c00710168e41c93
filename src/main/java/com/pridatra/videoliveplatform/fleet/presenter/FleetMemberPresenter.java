/*
 * Turns member-management actions for one group into background repository calls and reports each
 * result to the attached view. Each public entry method pushes its params onto one PublishSubject,
 * and bindSubscriptions attaches a pipeline to each subject. Each pipeline calls one repository
 * method on the io scheduler, switches back to the Android main thread and calls one view
 * callback. The subjects hold no buffer, so the pipelines must be bound before any entry method is
 * called, or those requests are dropped. fetchPage supplies pages of 20 members for the groupId
 * given to the constructor.
 */
package com.pridatra.videoliveplatform.fleet.presenter;

import com.pridatra.videoliveplatform.fleet.data.remote.MemberDataSource;
import com.pridatra.videoliveplatform.fleet.data.request.MemberSearchParams;
import com.pridatra.videoliveplatform.fleet.data.model.member.MemberListResponse;
import com.pridatra.videoliveplatform.fleet.data.model.member.MemberUser;
import com.pridatra.videoliveplatform.fleet.data.model.member.OperationResult;
import com.pridatra.videoliveplatform.fleet.mvp.FleetMemberContract;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class FleetMemberPresenter extends FleetMemberContract.FleetMemberPresenter {
    /**
     * One data source, built in the constructor from the AppServices, serves all six pipelines and
     * fetchPage.
     */
    private final MemberDataSource fleetRepository;
    private String groupId;//战队Id

    /**
     * Each subject is one request channel with exactly one pipeline bound to it. A PublishSubject
     * replays nothing, so params pushed before bindSubscriptions subscribes are lost.
     */
    private rx.subjects.PublishSubject<MemberSearchParams> memberUserRequests        = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<MemberSearchParams> memberUserRefreshRequests = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<MemberSearchParams> removeMemberRequests      = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<MemberSearchParams> memberListRequests        = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<MemberSearchParams> blockMemberRequests       = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<MemberSearchParams> fleetListRequests         = rx.subjects.PublishSubject.create();

    public FleetMemberPresenter(AppServices appServices, String groupId) {
        fleetRepository = new MemberDataSource(appServices);
        this.groupId = groupId;
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription compositeSubscription) {
        // The base class binds its subscriptions first, into the same composite, so unsubscribing
        // the composite ends them together with the six added here.
        super.bindSubscriptions(compositeSubscription);
        // Pipeline for fetchMemberUser. flatMap does not serialize requests: several calls can be
        // in flight at once, and their results reach the view in completion order, not call order.
        compositeSubscription.add(this.memberUserRequests.flatMap(
                new rx.functions.Func1<MemberSearchParams,rx.Observable<FetcherResponse<OperationResult>>>() {
                    @Override
                    public rx.Observable<FetcherResponse<OperationResult>> call(MemberSearchParams request) {
                        return getMemberInfo(request);
                    }

                    public rx.Observable<FetcherResponse<OperationResult>> getMemberInfo(MemberSearchParams memberUserRequest) {
                        // subscribeOn is applied to each inner observable, so each network call
                        // runs on an io thread while the outer observeOn returns results to the
                        // main thread.
                        return fleetRepository.getMemberInfo(memberUserRequest).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FetcherResponse<OperationResult>>() {
            @Override
            public void call(FetcherResponse<OperationResult> response) {
                onResponse(response);
            }

            public void onResponse(FetcherResponse<OperationResult> response) {
                // Drops results that arrive after the view was detached, so no callback reaches a
                // view that is gone.
                if (isViewAttached() && getView() != null) {
                    // A non-null response goes to the view as is (errno, errmsg and data),
                    // whatever the errno, so the view decides success. A null response becomes
                    // errno -1 with a fixed retry message and no data.
                    if (response != null) {
                        getView().showMemberAddError(response.errno,response.errmsg,response.data);
                    } else {
                        getView().showMemberAddError(-1,"网络错误请重试",null);
                    }
                }
            }
        }));

        // This is the same repository call as fetchMemberUser, reported through
        // showMemberLoadError instead. Keeping it as a separate pipeline lets the view tell
        // a refresh from a first fetch.
        compositeSubscription.add(this.memberUserRefreshRequests.flatMap(
                new rx.functions.Func1<MemberSearchParams,rx.Observable<FetcherResponse<OperationResult>>>() {
                    @Override
                    public rx.Observable<FetcherResponse<OperationResult>> call(MemberSearchParams request) {
                        return getMemberInfo(request);
                    }

                    public rx.Observable<FetcherResponse<OperationResult>> getMemberInfo(MemberSearchParams memberUserRequest) {
                        return fleetRepository.getMemberInfo(memberUserRequest).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<FetcherResponse<OperationResult>>() {
                    @Override
                    public void call(FetcherResponse<OperationResult> response) {
                        onResponse(response);
                    }

                    public void onResponse(FetcherResponse<OperationResult> response) {
                        if (isViewAttached() && getView() != null) {
                            if (response != null) {
                                getView().showMemberLoadError(response.errno,response.errmsg,response.data);
                            } else {
                                getView().showMemberLoadError(-1,"网络错误请重试",null);
                            }
                        }
                    }
                }));

        // Pipeline for removeMember: it calls the repository's getMemberBrief and reports each
        // result through showMemberRemoveError. A null response is reported as -1, as in the
        // pipelines above.
        compositeSubscription.add(this.removeMemberRequests.flatMap(
                new rx.functions.Func1<MemberSearchParams,rx.Observable<FetcherResponse<OperationResult>>>() {
                    @Override
                    public rx.Observable<FetcherResponse<OperationResult>> call(MemberSearchParams request) {
                        return getMemberBrief(request);
                    }

                    public rx.Observable<FetcherResponse<OperationResult>> getMemberBrief(MemberSearchParams memberUserRequest) {
                        return fleetRepository.getMemberBrief(memberUserRequest).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<FetcherResponse<OperationResult>>() {
                    @Override
                    public void call(FetcherResponse<OperationResult> response) {
                        onResponse(response);
                    }

                    public void onResponse(FetcherResponse<OperationResult> response) {
                        if (isViewAttached() && getView() != null) {
                            if (response != null) {
                                getView().showMemberRemoveError(response.errno,response.errmsg,response.data);
                            } else {
                                getView().showMemberRemoveError(-1,"网络错误请重试",null);
                            }
                        }
                    }
                }));

        // Pipeline for fetchMemberList: it calls the repository's setManager and answers through
        // showMemberOn. The repository returns a DataItem here rather than a FetcherResponse, so
        // the outcome is read from its data and error fields.
        compositeSubscription.add(memberListRequests.flatMap(
                new rx.functions.Func1<MemberSearchParams,rx.Observable<DataItem<OperationResult>>>() {
                    @Override
                    public rx.Observable<DataItem<OperationResult>> call(MemberSearchParams request) {
                        return setManager(request);
                    }

                    public rx.Observable<DataItem<OperationResult>> setManager(MemberSearchParams params) {
                        return fleetRepository.setManager(params).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<DataItem<OperationResult>>() {
                    @Override
                    public void call(DataItem<OperationResult> response) {
                        onDataResponse(response);
                    }

                    public void onDataResponse(DataItem<OperationResult> dataItem) {
                        if (isViewAttached() && getView() != null) {
                            // With data present, the view gets the result flag and key, plus the
                            // error's message if the item also carries one, otherwise an empty
                            // string. Without data, it gets false, an empty key and the error's
                            // message.
                            if (dataItem.data != null) {
                                getView().showMemberOn(dataItem.data.result,dataItem.data.key,dataItem.error != null ? dataItem.error.getMessage() : "");
                            } else {
                                getView().showMemberOn(false,"",dataItem.error.getMessage());
                            }
                        }
                    }
                }));

        // Pipeline for blockMember: it calls the repository's updateManager and answers through
        // showMemberOff, reading the DataItem the same way as the setManager pipeline.
        compositeSubscription.add(blockMemberRequests.flatMap(
                new rx.functions.Func1<MemberSearchParams,rx.Observable<DataItem<OperationResult>>>() {
                    @Override
                    public rx.Observable<DataItem<OperationResult>> call(MemberSearchParams request) {
                        return updateManager(request);
                    }

                    public rx.Observable<DataItem<OperationResult>> updateManager(MemberSearchParams params) {
                        return fleetRepository.updateManager(params).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<DataItem<OperationResult>>() {
                    @Override
                    public void call(DataItem<OperationResult> response) {
                        onDataResponse(response);
                    }

                    public void onDataResponse(DataItem<OperationResult> dataItem) {
                        if (isViewAttached() && getView() != null) {
                            if (dataItem.data != null) {
                                getView().showMemberOff(dataItem.data.result,dataItem.data.key,dataItem.error != null ? dataItem.error.getMessage() : "");
                            } else {
                                getView().showMemberOff(false,"",dataItem.error.getMessage());
                            }
                        }
                    }
                }));

        // Pipeline for loadMembers: it calls getMemberUserListByFilter and delivers the list
        // through showMemberList.
        compositeSubscription.add(fleetListRequests.flatMap(
                new rx.functions.Func1<MemberSearchParams,rx.Observable<DataItem<MemberListResponse>>>() {
                    @Override
                    public rx.Observable<DataItem<MemberListResponse>> call(MemberSearchParams request) {
                        return getMemberUserListByFilter(request);
                    }

                    public rx.Observable<DataItem<MemberListResponse>> getMemberUserListByFilter(MemberSearchParams memberUserRequest) {
                        return fleetRepository.getMemberUserListByFilter(memberUserRequest).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<DataItem<MemberListResponse>>() {
                    @Override
                    public void call(DataItem<MemberListResponse> response) {
                        onListResponse(response);
                    }

                    public void onListResponse(DataItem<MemberListResponse> response) {
                        if (isViewAttached() && getView() != null) {
                            // The view never gets the repository's own object: it gets a fresh
                            // MemberListResponse with a copied member list and the role. It gets
                            // null when data or allMembers is null.
                            MemberListResponse fleetItemList = new MemberListResponse();
                            if (response.data != null) {
                                // The capacity of 1 only sizes the first backing array; addAll
                                // grows it as needed. For example, 3 members from the server give
                                // a new list of 3 that holds the same MemberUser references. Later
                                // changes to the server list therefore do not change the view's
                                // list.
                                List<MemberUser> memberSearchList = new ArrayList(1);
                                if (response.data.allMembers != null) {
                                    memberSearchList.addAll(response.data.allMembers);
                                    fleetItemList.allMembers = memberSearchList;
                                    fleetItemList.role = response.data.role;
                                } else {
                                    fleetItemList = null;
                                }
                                getView().showMemberList(fleetItemList);
                            } else {
                                fleetItemList.allMembers = null;
                                getView().showMemberList(null);
                            }
                        }
                    }
                }));
    }

    @Override
    protected rx.Observable<DataItem<MemberListResponse>> fetchPage(int offset, boolean isRefresh) {
        // Asks for 20 members of this group, starting at offset. No scheduler is set here, so the
        // caller of fetchPage decides the threads.
        return fleetRepository.getMemberUserList(new MemberSearchParams(offset, 20, groupId));
    }

    /**
     * Like the other entry methods, this only enqueues the request and returns at once; the
     * outcome arrives later through a view callback on the main thread. It feeds the updateManager
     * pipeline.
     */
    public void blockMember(MemberSearchParams request) {
        blockMemberRequests.onNext(request);
    }

    /**
     * Feeds the setManager pipeline, answered through showMemberOn.
     */
    public void fetchMemberList(MemberSearchParams request) {
        memberListRequests.onNext(request);
    }

    /**
     * Feeds the getMemberInfo pipeline, answered through showMemberAddError.
     */
    public void fetchMemberUser(MemberSearchParams request) {
        memberUserRequests.onNext(request);
    }

    public void refreshMemberUser(MemberSearchParams request) {
        memberUserRefreshRequests.onNext(request);
    }

    /**
     * Feeds the getMemberBrief pipeline, answered through showMemberRemoveError.
     */
    public void removeMember(MemberSearchParams request) {
        removeMemberRequests.onNext(request);
    }

    @Override
    public void loadMembers(MemberSearchParams request) {
        // Feeds the filtered list pipeline, answered through showMemberList.
        fleetListRequests.onNext(request);
    }
}
