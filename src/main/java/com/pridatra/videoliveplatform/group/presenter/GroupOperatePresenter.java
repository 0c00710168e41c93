/*
 * Base presenter for list screens that also offer moderation actions on group members and topics;
 * subclasses supply the list model T and the view V. Six PublishSubjects receive requests from the
 * public action methods. bindSubscriptions turns each request into a GroupActionFetcher call on
 * the io scheduler and reports its outcome on the main thread through one of the view's result
 * callbacks. Each callback gets only a success flag and a message. A request emitted before
 * bindSubscriptions has subscribed is lost, because a PublishSubject does not replay.
 */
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
 * The six view callbacks onRefreshResult, onSendResult, onDeleteResult, onLoadMoreResult,
 * onLikeResult and onFollowResult are reused here as the result channels of the six actions, one
 * action each.
 */
public abstract class GroupOperatePresenter<T extends ListModel2, V extends ListContract.ListView2<T>> extends ListContract.BaseListPresenter<T, V> {

    /**
     * Each subject feeds one pipeline. muteRequests goes to setMemberGag, lockRequests and
     * unlockRequests both go to banGroupMember, reportRequests to reportTopic, kickRequests to
     * setGroupAdmin and blockRequests to removeGroupAdmin.
     */
    private final rx.subjects.PublishSubject<TopicOpRequest> muteRequests = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<TopicStatusRequest> unlockRequests = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<TopicStatusRequest> lockRequests = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<ReportRequest> reportRequests = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<TopicRequest> kickRequests = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<TopicRequest> blockRequests = rx.subjects.PublishSubject.create();

    /**
     * Created once in the constructor and shared by all six pipelines.
     */
    private GroupActionFetcher groupApi;

    /**
     * Only the fetcher is built from services; the superclass is created through its no-argument
     * constructor.
     */
    public GroupOperatePresenter(AppServices services) {
        this.groupApi = new GroupActionFetcher(services);
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        // Base list subscriptions are registered in the same CompositeSubscription before the
        // action pipelines, so clearing cs ends all of them together.
        super.bindSubscriptions(cs);
        // Pipeline for banUser: setMemberGag on io, with the result shown through onRefreshResult.
        // flatMap lets calls overlap, so with several requests the callbacks fire in completion
        // order rather than request order.
        cs.add(muteRequests
                .flatMap(new rx.functions.Func1<TopicOpRequest, rx.Observable<FetcherResponse<OpResultBool>>>() {
                    @Override
                    public rx.Observable<FetcherResponse<OpResultBool>> call(TopicOpRequest request) {
                        return applyMute(request);
                    }

                    public rx.Observable<FetcherResponse<OpResultBool>> applyMute(TopicOpRequest request) {
                        return groupApi.setMemberGag(request).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })

                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<FetcherResponse<OpResultBool>>() {
                    @Override
                    public void call(FetcherResponse<OpResultBool> response) {
                        handleMuteResult(response);
                    }

                    public void handleMuteResult(FetcherResponse<OpResultBool> rsp) {
                        // A result that arrives after the view has detached is dropped. errno 0
                        // counts as success, the server errmsg is passed through in both outcomes,
                        // and a null response becomes a failure with an empty message.
                        if (!isViewAttached()) return;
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

        // Pipeline for lockTopic: banGroupMember on io, reported through onSendResult.
        cs.add(lockRequests
                .flatMap(new rx.functions.Func1<TopicStatusRequest, rx.Observable<FetcherResponse<OpResultBool>>>() {
                    @Override
                    public rx.Observable<FetcherResponse<OpResultBool>> call(TopicStatusRequest request) {
                        return applyLock(request);
                    }

                    public rx.Observable<FetcherResponse<OpResultBool>> applyLock(TopicStatusRequest request) {
                        return groupApi.banGroupMember(request).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<FetcherResponse<OpResultBool>>() {
                    @Override
                    public void call(FetcherResponse<OpResultBool> response) {
                        handleLockResult(response);
                    }

                    public void handleLockResult(FetcherResponse<OpResultBool> rsp) {
                        // Same mapping as the mute handler: detached views are skipped, errno 0
                        // gives true, and null gives false with an empty message.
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

        // Pipeline for unlockTopic. It makes the same banGroupMember call as lockTopic, so the two
        // differ only in the TopicStatusRequest they carry and in reporting through
        // onDeleteResult.
        cs.add(unlockRequests
                .flatMap(new rx.functions.Func1<TopicStatusRequest, rx.Observable<FetcherResponse<OpResultBool>>>() {
                    @Override
                    public rx.Observable<FetcherResponse<OpResultBool>> call(TopicStatusRequest request) {
                        return applyUnlock(request);
                    }

                    public rx.Observable<FetcherResponse<OpResultBool>> applyUnlock(TopicStatusRequest request) {
                        return groupApi.banGroupMember(request).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<FetcherResponse<OpResultBool>>() {
                    @Override
                    public void call(FetcherResponse<OpResultBool> response) {
                        handleUnlockResult(response);
                    }

                    public void handleUnlockResult(FetcherResponse<OpResultBool> rsp) {
                        // Same detached-view, errno and null mapping as the lock handler, sent to
                        // onDeleteResult.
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

        // Pipeline for reportTopic. It is the only one that yields
        // FetcherResponse<ReportTopicResponse>, yet only errno and errmsg are read before
        // onLoadMoreResult is called.
        cs.add(reportRequests
                .flatMap(new rx.functions.Func1<ReportRequest, rx.Observable<FetcherResponse<ReportTopicResponse>>>() {
                    @Override
                    public rx.Observable<FetcherResponse<ReportTopicResponse>> call(ReportRequest request) {
                        return applyReport(request);
                    }

                    public rx.Observable<FetcherResponse<ReportTopicResponse>> applyReport(ReportRequest request) {
                        return groupApi.reportTopic(request).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<FetcherResponse<ReportTopicResponse>>() {
                    @Override
                    public void call(FetcherResponse<ReportTopicResponse> rsp) {
                        handleReportResult(rsp);
                    }

                    public void handleReportResult(FetcherResponse<ReportTopicResponse> rsp) {
                        // The response body is not passed to the view; a null response gives false
                        // with an empty message.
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

        // Pipeline for kickUser: setGroupAdmin on io, reported through onLikeResult.
        cs.add(kickRequests
                .flatMap(new rx.functions.Func1<TopicRequest, rx.Observable<FetcherResponse<OpResultBool>>>() {
                    @Override
                    public rx.Observable<FetcherResponse<OpResultBool>> call(TopicRequest request) {
                        return applyKick(request);
                    }

                    public rx.Observable<FetcherResponse<OpResultBool>> applyKick(TopicRequest request) {
                        return groupApi.setGroupAdmin(request).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<FetcherResponse<OpResultBool>>() {
                    @Override
                    public void call(FetcherResponse<OpResultBool> rsp) {
                        handleKickResult(rsp);
                    }

                    public void handleKickResult(FetcherResponse<OpResultBool> rsp) {
                        // errno 0 gives true and any other code gives false, each with errmsg; a
                        // null response gives false with an empty message.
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

        // Pipeline for blockUser: removeGroupAdmin on io, reported through onFollowResult.
        cs.add(blockRequests
                .flatMap(new rx.functions.Func1<TopicRequest, rx.Observable<FetcherResponse<OpResultBool>>>() {
                    @Override
                    public rx.Observable<FetcherResponse<OpResultBool>> call(TopicRequest request) {
                        return applyBlock(request);
                    }

                    public rx.Observable<FetcherResponse<OpResultBool>> applyBlock(TopicRequest request) {
                        return groupApi.removeGroupAdmin(request).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<FetcherResponse<OpResultBool>>() {
                    @Override
                    public void call(FetcherResponse<OpResultBool> rsp) {
                        handleBlockResult(rsp);
                    }

                    public void handleBlockResult(FetcherResponse<OpResultBool> rsp) {
                        // Same mapping as the kick handler, sent to onFollowResult.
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
     * Each action method only emits into its subject and returns at once; the outcome arrives
     * later on the main thread.
     */
    public void banUser(TopicOpRequest req) {
        muteRequests.onNext(req);
    }

    public void reportTopic(ReportRequest req) {
        reportRequests.onNext(req);
    }

    public void lockTopic(TopicStatusRequest req) {
        // lockTopic and unlockTopic feed separate subjects but end in the same fetcher call.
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
