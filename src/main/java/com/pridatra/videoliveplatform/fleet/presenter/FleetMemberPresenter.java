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

/**
 * Presenter for a group's member list and per-member operations. Each public method hands its
 * params to one request field, which a pipeline set up in subscribe consumes. Results reach the
 * view only through callbacks.
 */
public class FleetMemberPresenter extends FleetMemberContract.FleetMemberPresenter {
    private final MemberDataSource fleetRepository;
    private String groupId;//战队Id

    private rx.f.b_2<MemberSearchParams> memberUserRequests        = rx.f.b_2.h();
    private rx.f.b_2<MemberSearchParams> memberUserRefreshRequests = rx.f.b_2.h();
    private rx.f.b_2<MemberSearchParams> removeMemberRequests      = rx.f.b_2.h();
    private rx.f.b_2<MemberSearchParams> memberListRequests        = rx.f.b_2.h();
    private rx.f.b_2<MemberSearchParams> blockMemberRequests       = rx.f.b_2.h();
    private rx.f.b_2<MemberSearchParams> fleetListRequests         = rx.f.b_2.h();

    /**
     * groupId is used only by loadPage. The action methods send whatever the caller put into their
     * MemberSearchParams.
     */
    public FleetMemberPresenter(AppServices appServices, String groupId) {
        fleetRepository = new MemberDataSource(appServices);
        this.groupId = groupId;
    }

    @Override
    protected void subscribe(rx.g.b_2 compositeSubscription) {
        super.subscribe(compositeSubscription);
        compositeSubscription.a(this.memberUserRequests.d(
                new rx.a.f<MemberSearchParams,rx.b_2<FetcherResponse<OperationResult>>>() {
                    @Override
                    public rx.b_2<FetcherResponse<OperationResult>> call(MemberSearchParams request) {
                        return getMemberInfo(request);
                    }

                    public rx.b_2<FetcherResponse<OperationResult>> getMemberInfo(MemberSearchParams memberUserRequest) {
                        return fleetRepository.getMemberInfo(memberUserRequest).b(rx.e.a_2.c());
                    }
                }).a(rx.android.b.a_2.a()).b(new rx.a.b_2<FetcherResponse<OperationResult>>() {
            @Override
            public void call(FetcherResponse<OperationResult> response) {
                onResponse(response);
            }

            public void onResponse(FetcherResponse<OperationResult> response) {
                // Both checks must pass. If the view is detached, or attached but null, the result
                // is dropped.
                if (isViewAttached() && getView() != null) {
                    if (response != null) {
                        getView().onFetchMemberUserResult(response.errno,response.errmsg,response.data);
                    } else {
                        // A null response becomes errno -1 with a fixed retry-prompt message and
                        // null data. The view must therefore accept null data on this callback.
                        getView().onFetchMemberUserResult(-1,"网络错误请重试",null);
                    }
                }
            }
        }));

        // This is the same repository call as fetchMemberUser, reported through
        // onRefreshMemberUserResult instead. Keeping it as a separate pipeline lets the view tell
        // a refresh from a first fetch.
        compositeSubscription.a(this.memberUserRefreshRequests.d(
                new rx.a.f<MemberSearchParams,rx.b_2<FetcherResponse<OperationResult>>>() {
                    @Override
                    public rx.b_2<FetcherResponse<OperationResult>> call(MemberSearchParams request) {
                        return getMemberInfo(request);
                    }

                    public rx.b_2<FetcherResponse<OperationResult>> getMemberInfo(MemberSearchParams memberUserRequest) {
                        return fleetRepository.getMemberInfo(memberUserRequest).b(rx.e.a_2.c());
                    }
                }).a(rx.android.b.a_2.a())
                .b(new rx.a.b_2<FetcherResponse<OperationResult>>() {
                    @Override
                    public void call(FetcherResponse<OperationResult> response) {
                        onResponse(response);
                    }

                    public void onResponse(FetcherResponse<OperationResult> response) {
                        if (isViewAttached() && getView() != null) {
                            if (response != null) {
                                getView().onRefreshMemberUserResult(response.errno,response.errmsg,response.data);
                            } else {
                                // Same null-response convention as the fetch pipeline: errno -1,
                                // the fixed message and null data.
                                getView().onRefreshMemberUserResult(-1,"网络错误请重试",null);
                            }
                        }
                    }
                }));

        compositeSubscription.a(this.removeMemberRequests.d(
                new rx.a.f<MemberSearchParams,rx.b_2<FetcherResponse<OperationResult>>>() {
                    @Override
                    public rx.b_2<FetcherResponse<OperationResult>> call(MemberSearchParams request) {
                        return getMemberBrief(request);
                    }

                    public rx.b_2<FetcherResponse<OperationResult>> getMemberBrief(MemberSearchParams memberUserRequest) {
                        return fleetRepository.getMemberBrief(memberUserRequest).b(rx.e.a_2.c());
                    }
                }).a(rx.android.b.a_2.a())
                .b(new rx.a.b_2<FetcherResponse<OperationResult>>() {
                    @Override
                    public void call(FetcherResponse<OperationResult> response) {
                        onResponse(response);
                    }

                    public void onResponse(FetcherResponse<OperationResult> response) {
                        if (isViewAttached() && getView() != null) {
                            if (response != null) {
                                getView().onRemoveMemberResult(response.errno,response.errmsg,response.data);
                            } else {
                                // A null response is reported as errno -1 with the fixed message
                                // and null data.
                                getView().onRemoveMemberResult(-1,"网络错误请重试",null);
                            }
                        }
                    }
                }));

        compositeSubscription.a(memberListRequests.d(
                new rx.a.f<MemberSearchParams,rx.b_2<DataItem<OperationResult>>>() {
                    @Override
                    public rx.b_2<DataItem<OperationResult>> call(MemberSearchParams request) {
                        return setManager(request);
                    }

                    public rx.b_2<DataItem<OperationResult>> setManager(MemberSearchParams params) {
                        return fleetRepository.setManager(params).b(rx.e.a_2.c());
                    }
                }).a(rx.android.b.a_2.a())
                .b(new rx.a.b_2<DataItem<OperationResult>>() {
                    @Override
                    public void call(DataItem<OperationResult> response) {
                        onDataResponse(response);
                    }

                    public void onDataResponse(DataItem<OperationResult> dataItem) {
                        if (isViewAttached() && getView() != null) {
                            if (dataItem.data != null) {
                                getView().onFetchMemberListResult(dataItem.data.result,dataItem.data.key,dataItem.error.getMessage());
                            } else {
                                getView().onFetchMemberListResult(false,"",dataItem.error.getMessage());
                            }
                        }
                    }
                }));

        compositeSubscription.a(blockMemberRequests.d(
                new rx.a.f<MemberSearchParams,rx.b_2<DataItem<OperationResult>>>() {
                    @Override
                    public rx.b_2<DataItem<OperationResult>> call(MemberSearchParams request) {
                        return updateManager(request);
                    }

                    public rx.b_2<DataItem<OperationResult>> updateManager(MemberSearchParams params) {
                        return fleetRepository.updateManager(params).b(rx.e.a_2.c());
                    }
                }).a(rx.android.b.a_2.a())
                .b(new rx.a.b_2<DataItem<OperationResult>>() {
                    @Override
                    public void call(DataItem<OperationResult> response) {
                        onDataResponse(response);
                    }

                    public void onDataResponse(DataItem<OperationResult> dataItem) {
                        if (isViewAttached() && getView() != null) {
                            if (dataItem.data != null) {
                                getView().onBlockMemberResult(dataItem.data.result,dataItem.data.key,dataItem.error.getMessage());
                            } else {
                                getView().onBlockMemberResult(false,"",dataItem.error.getMessage());
                            }
                        }
                    }
                }));

        compositeSubscription.a(fleetListRequests.d(
                new rx.a.f<MemberSearchParams,rx.b_2<DataItem<MemberListResponse>>>() {
                    @Override
                    public rx.b_2<DataItem<MemberListResponse>> call(MemberSearchParams request) {
                        return getMemberUserListByFilter(request);
                    }

                    public rx.b_2<DataItem<MemberListResponse>> getMemberUserListByFilter(MemberSearchParams memberUserRequest) {
                        return fleetRepository.getMemberUserListByFilter(memberUserRequest).b(rx.e.a_2.c());
                    }
                }).a(rx.android.b.a_2.a())
                .b(new rx.a.b_2<DataItem<MemberListResponse>>() {
                    @Override
                    public void call(DataItem<MemberListResponse> response) {
                        onListResponse(response);
                    }

                    // The view gets null in two cases: when data is null and when allMembers is
                    // null. Otherwise it gets a new MemberListResponse holding a copy of
                    // allMembers and the role, never the response object itself.
                    public void onListResponse(DataItem<MemberListResponse> response) {
                        if (isViewAttached() && getView() != null) {
                            MemberListResponse fleetItemList = new MemberListResponse();
                            if (response.data != null) {
                                // This copy means the list handed to the view is a different
                                // object from the one in the response. The initial capacity of 1
                                // is only a starting size, and the list grows as needed.
                                List<MemberUser> memberSearchList = new ArrayList(1);
                                if (response.data.allMembers != null) {
                                    memberSearchList.addAll(response.data.allMembers);
                                    fleetItemList.allMembers = memberSearchList;
                                    fleetItemList.role = response.data.role;
                                } else {
                                    // A response without allMembers is passed on as null, the same
                                    // as a missing response. It is not passed as an empty list.
                                    fleetItemList = null;
                                }
                                getView().onMembersLoaded(fleetItemList);
                            } else {
                                fleetItemList.allMembers = null;
                                getView().onMembersLoaded(null);
                            }
                        }
                    }
                }));
    }

    /**
     * The page size is fixed at 20, and the group always comes from the constructor.
     */
    @Override
    protected rx.b_2<DataItem<MemberListResponse>> loadPage(int offset, boolean isRefresh) {
        return fleetRepository.getMemberUserList(new MemberSearchParams(offset, 20, groupId));
    }

    /**
     * Like the other action methods, this returns at once, and the result arrives through the view
     * callback of its pipeline.
     */
    public void blockMember(MemberSearchParams request) {
        blockMemberRequests.onNext(request);
    }

    public void fetchMemberList(MemberSearchParams request) {
        memberListRequests.onNext(request);
    }

    public void fetchMemberUser(MemberSearchParams request) {
        memberUserRequests.onNext(request);
    }

    public void refreshMemberUser(MemberSearchParams request) {
        memberUserRefreshRequests.onNext(request);
    }

    public void removeMember(MemberSearchParams request) {
        removeMemberRequests.onNext(request);
    }

    /**
     * loadMembers goes through the filtered lookup with caller-supplied params. loadPage, by
     * contrast, uses the plain member list for this presenter's group.
     */
    @Override
    public void loadMembers(MemberSearchParams request) {
        fleetListRequests.onNext(request);
    }
}
