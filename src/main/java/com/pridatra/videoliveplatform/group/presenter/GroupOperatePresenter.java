package com.pridatra.videoliveplatform.group.presenter;

import com.pridatra.videoliveplatform.group.contract.ListContract;
import com.pridatra.videoliveplatform.group.data.http.repository.GroupActionFetcher;
import com.pridatra.videoliveplatform.group.data.http.request.ReportRequest;
import com.pridatra.videoliveplatform.group.data.http.request.TopicOpRequest;
import com.pridatra.videoliveplatform.group.data.http.request.TopicRequest;
import com.pridatra.videoliveplatform.group.data.http.request.TopicStatusRequest;
import com.pridatra.videoliveplatform.group.data.http.response.ReportTopicResponse;
import com.pridatra.videoliveplatform.group.data.model.OpResultBool;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.mvp.model.ListModel2;
import tv.panda.videoliveplatform.AppServices;

/**
 * Six independent request streams, one per member or topic action. Each action reports through a
 * different view callback, and the callback names do not follow the action names. For example,
 * banUser answers through onRefreshResult and kickUser through onLikeResult, so the view tells
 * results apart only by which callback fires.
 */
public abstract class GroupOperatePresenter<T extends ListModel2, V extends ListContract.ListView2<T>> extends ListContract.BaseListPresenter<T, V> {

    private final rx.f.b_2<TopicOpRequest> muteRequests = rx.f.b_2.h();
    private final rx.f.b_2<TopicStatusRequest> unlockRequests = rx.f.b_2.h();
    private final rx.f.b_2<TopicStatusRequest> lockRequests = rx.f.b_2.h();
    private final rx.f.b_2<ReportRequest> reportRequests = rx.f.b_2.h();
    private final rx.f.b_2<TopicRequest> kickRequests = rx.f.b_2.h();
    private final rx.f.b_2<TopicRequest> blockRequests = rx.f.b_2.h();

    private GroupActionFetcher groupApi;

    public GroupOperatePresenter(AppServices services) {
        this.groupApi = new GroupActionFetcher(services);
    }

    @Override
    protected void subscribe(rx.g.b_2 cs) {
        // Registers the base list streams on the same composite before the action streams, so all
        // are released together.
        super.subscribe(cs);
        cs.a(muteRequests
                .d(new rx.a.f<TopicOpRequest, rx.b_2<FetcherResponse<OpResultBool>>>() {
                    @Override
                    public rx.b_2<FetcherResponse<OpResultBool>> call(TopicOpRequest request) {
                        return applyMute(request);
                    }

                    public rx.b_2<FetcherResponse<OpResultBool>> applyMute(TopicOpRequest request) {
                        // banUser requests are sent with setMemberGag.
                        return groupApi.setMemberGag(request).b(rx.e.a_2.c());
                    }
                })

                .a(rx.android.b.a_2.a())
                .b(new rx.a.b_2<FetcherResponse<OpResultBool>>() {
                    @Override
                    public void call(FetcherResponse<OpResultBool> response) {
                        handleMuteResult(response);
                    }

                    // Replies can arrive after the view has detached, so they are dropped then
                    // rather than passed to getView().
                    public void handleMuteResult(FetcherResponse<OpResultBool> rsp) {
                        if (!isViewAttached()) return;
                        // A null response is reported as a failure with an empty message. errmsg
                        // is forwarded on success as well, and errno 0 is the only success value.
                        if (rsp != null) {
                            if (rsp.errno == 0) {
                                getView().onRefreshResult(true, rsp.errmsg);
                            } else {
                                getView().onRefreshResult(false, rsp.errmsg);
                            }
                        } else {
                            getView().onRefreshResult(false, "");
                        }
                    }
                }));

        // lockTopic results are reported through onSendResult.
        cs.a(lockRequests
                .d(new rx.a.f<TopicStatusRequest, rx.b_2<FetcherResponse<OpResultBool>>>() {
                    @Override
                    public rx.b_2<FetcherResponse<OpResultBool>> call(TopicStatusRequest request) {
                        return applyLock(request);
                    }

                    public rx.b_2<FetcherResponse<OpResultBool>> applyLock(TopicStatusRequest request) {
                        // Lock and unlock both call banGroupMember. Which state is applied depends
                        // only on the TopicStatusRequest contents.
                        return groupApi.banGroupMember(request).b(rx.e.a_2.c());
                    }
                })
                .a(rx.android.b.a_2.a())
                .b(new rx.a.b_2<FetcherResponse<OpResultBool>>() {
                    @Override
                    public void call(FetcherResponse<OpResultBool> response) {
                        handleLockResult(response);
                    }

                    public void handleLockResult(FetcherResponse<OpResultBool> rsp) {
                        if (!isViewAttached()) return;
                        if (rsp != null) {
                            if (rsp.errno == 0) {
                                getView().onSendResult(true, rsp.errmsg);
                            } else {
                                getView().onSendResult(false, rsp.errmsg);
                            }
                        } else {
                            getView().onSendResult(false, "");
                        }
                    }
                }));

        // unlockTopic results are reported through onDeleteResult, not onSendResult, so the view
        // can tell them apart from lock results.
        cs.a(unlockRequests
                .d(new rx.a.f<TopicStatusRequest, rx.b_2<FetcherResponse<OpResultBool>>>() {
                    @Override
                    public rx.b_2<FetcherResponse<OpResultBool>> call(TopicStatusRequest request) {
                        return applyUnlock(request);
                    }

                    public rx.b_2<FetcherResponse<OpResultBool>> applyUnlock(TopicStatusRequest request) {
                        return groupApi.banGroupMember(request).b(rx.e.a_2.c());
                    }
                })
                .a(rx.android.b.a_2.a())
                .b(new rx.a.b_2<FetcherResponse<OpResultBool>>() {
                    @Override
                    public void call(FetcherResponse<OpResultBool> response) {
                        handleUnlockResult(response);
                    }

                    public void handleUnlockResult(FetcherResponse<OpResultBool> rsp) {
                        if (!isViewAttached()) return;
                        if (rsp != null) {
                            if (rsp.errno == 0) {
                                getView().onDeleteResult(true, rsp.errmsg);
                            } else {
                                getView().onDeleteResult(false, rsp.errmsg);
                            }
                        } else {
                            getView().onDeleteResult(false, "");
                        }
                    }
                }));

        // reportTopic results are reported through onLoadMoreResult.
        cs.a(reportRequests
                .d(new rx.a.f<ReportRequest, rx.b_2<FetcherResponse<ReportTopicResponse>>>() {
                    @Override
                    public rx.b_2<FetcherResponse<ReportTopicResponse>> call(ReportRequest request) {
                        return applyReport(request);
                    }

                    public rx.b_2<FetcherResponse<ReportTopicResponse>> applyReport(ReportRequest request) {
                        return groupApi.reportTopic(request).b(rx.e.a_2.c());
                    }
                })
                .a(rx.android.b.a_2.a())
                .b(new rx.a.b_2<FetcherResponse<ReportTopicResponse>>() {
                    @Override
                    public void call(FetcherResponse<ReportTopicResponse> rsp) {
                        handleReportResult(rsp);
                    }

                    public void handleReportResult(FetcherResponse<ReportTopicResponse> rsp) {
                        if (!isViewAttached()) return;
                        if (rsp != null) {
                            if (rsp.errno == 0) {
                                getView().onLoadMoreResult(true, rsp.errmsg);
                            } else {
                                getView().onLoadMoreResult(false, rsp.errmsg);
                            }
                        } else {
                            getView().onLoadMoreResult(false, "");
                        }
                    }
                }));

        // kickUser requests are sent with setGroupAdmin, and results arrive through onLikeResult.
        cs.a(kickRequests
                .d(new rx.a.f<TopicRequest, rx.b_2<FetcherResponse<OpResultBool>>>() {
                    @Override
                    public rx.b_2<FetcherResponse<OpResultBool>> call(TopicRequest request) {
                        return applyKick(request);
                    }

                    public rx.b_2<FetcherResponse<OpResultBool>> applyKick(TopicRequest request) {
                        return groupApi.setGroupAdmin(request).b(rx.e.a_2.c());
                    }
                })
                .a(rx.android.b.a_2.a())
                .b(new rx.a.b_2<FetcherResponse<OpResultBool>>() {
                    @Override
                    public void call(FetcherResponse<OpResultBool> rsp) {
                        handleKickResult(rsp);
                    }

                    public void handleKickResult(FetcherResponse<OpResultBool> rsp) {
                        if (!isViewAttached()) return;
                        if (rsp != null) {
                            if (rsp.errno == 0) {
                                getView().onLikeResult(true, rsp.errmsg);
                            } else {
                                getView().onLikeResult(false, rsp.errmsg);
                            }
                        } else {
                            getView().onLikeResult(false, "");
                        }
                    }
                }));

        // blockUser requests are sent with removeGroupAdmin, and results arrive through
        // onFollowResult.
        cs.a(blockRequests
                .d(new rx.a.f<TopicRequest, rx.b_2<FetcherResponse<OpResultBool>>>() {
                    @Override
                    public rx.b_2<FetcherResponse<OpResultBool>> call(TopicRequest request) {
                        return applyBlock(request);
                    }

                    public rx.b_2<FetcherResponse<OpResultBool>> applyBlock(TopicRequest request) {
                        return groupApi.removeGroupAdmin(request).b(rx.e.a_2.c());
                    }
                })
                .a(rx.android.b.a_2.a())
                .b(new rx.a.b_2<FetcherResponse<OpResultBool>>() {
                    @Override
                    public void call(FetcherResponse<OpResultBool> rsp) {
                        handleBlockResult(rsp);
                    }

                    public void handleBlockResult(FetcherResponse<OpResultBool> rsp) {
                        if (!isViewAttached()) return;
                        if (rsp != null) {
                            if (rsp.errno == 0) {
                                getView().onFollowResult(true, rsp.errmsg);
                            } else {
                                getView().onFollowResult(false, rsp.errmsg);
                            }
                        } else {
                            getView().onFollowResult(false, "");
                        }
                    }
                }));
    }

    /**
     * Each public action only queues its request. The call and its reply happen in the stream set
     * up in subscribe.
     */
    public void banUser(TopicOpRequest req) {
        muteRequests.onNext(req);
    }

    public void reportTopic(ReportRequest req) {
        reportRequests.onNext(req);
    }

    public void lockTopic(TopicStatusRequest req) {
        lockRequests.onNext(req);
    }

    public void unlockTopic(TopicStatusRequest req) {
        unlockRequests.onNext(req);
    }

    public void kickUser(TopicRequest req) {
        kickRequests.onNext(req);
    }

    public void blockUser(TopicRequest req) {
        blockRequests.onNext(req);
    }
}
