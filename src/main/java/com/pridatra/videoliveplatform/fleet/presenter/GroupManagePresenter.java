/*
 * Adds six write operations on group topics and members to a list presenter base, while subclasses
 * supply the item and view types and the list loading. Each submit method pushes a request into
 * its subject. bindSubscriptions subscribes every subject with flatMap to a GroupActionRepository
 * call on the io scheduler and observes the response on the Android main thread. Every stream maps
 * the response the same way: null gives false with "", errno 0 gives true, and any other errno
 * gives false, each with the server errmsg. The results go to list view callbacks: group action to
 * onRefreshResult, the two stickTopic streams to onSendResult and onDeleteResult, report to
 * onLoadMoreResult, applyGroupAction to onLikeResult, and cancelGroupAction to onFollowResult.
 */
package com.pridatra.videoliveplatform.fleet.presenter;

import com.pridatra.videoliveplatform.fleet.data.remote.GroupActionRepository;
import com.pridatra.videoliveplatform.group.contract.ListContract;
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
 * Shared base for group management screens. Each of the six operations has its own subject, its
 * own submit method, and its own ListView2 result callback on the view. That callback receives a
 * success flag and the server's errmsg.
 */
public abstract class GroupManagePresenter<T extends ListModel2, V extends ListContract.ListView2<T>>
        extends ListContract.BaseListPresenter<T, V> {
    /**
     * Each subject is a PublishSubject, so a submit made before bindSubscriptions has subscribed
     * is not delivered.
     */
    private final rx.subjects.PublishSubject<TopicOpRequest> groupActionSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<TopicStatusRequest> memberOpSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<TopicStatusRequest> memberOpAltSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<ReportRequest> reportTopicSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<TopicRequest> shutUpSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<TopicRequest> shutUpCancelSubject = rx.subjects.PublishSubject.create();

    /**
     * Assigned only in the constructor and shared by all six streams.
     */
    private GroupActionRepository groupManageRepository;

    public GroupManagePresenter(AppServices app) {
        groupManageRepository = new GroupActionRepository(app);
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        // Base list subscriptions share this composite, so unbinding clears the list loading and
        // all six operation streams together.
        super.bindSubscriptions(cs);

        // flatMap lets concurrent submissions all run. None is cancelled, and each result reaches
        // the view in completion order, which can differ from submission order.
        cs.add(groupActionSubject.flatMap(new rx.functions.Func1<TopicOpRequest, rx.Observable<FetcherResponse<OpResultBool>>>() {
            @Override
            public rx.Observable<FetcherResponse<OpResultBool>> call(TopicOpRequest request) {
                return requestGroupAction(request);
            }

            private rx.Observable<FetcherResponse<OpResultBool>> requestGroupAction(TopicOpRequest request) {
                // The request runs on the io scheduler. The observeOn below makes sure the view
                // callbacks run on the main thread.
                return groupManageRepository.sendGroupOperation(request)
                        .subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FetcherResponse<OpResultBool>>() {
            @Override
            public void call(FetcherResponse<OpResultBool> opResultBoolFetcherResponse) {
                onGroupActionResult(opResultBoolFetcherResponse);
            }

            private void onGroupActionResult(FetcherResponse<OpResultBool> loadResult) {
                // A result that arrives while no view is attached is dropped. Nothing is cached or
                // retried, so that outcome is lost.
                if (isViewAttached()) {
                    if (loadResult != null) {
                        // Only errno decides success; the OpResultBool payload is never read. For
                        // example, errno 0 with null data still gives onRefreshResult(true,
                        // errmsg).
                        if (loadResult.errno == 0) {
                            getView().onRefreshResult(true, loadResult.errmsg);
                        } else {
                            getView().onRefreshResult(false, loadResult.errmsg);
                        }
                    } else {
                        getView().onRefreshResult(false, "");
                    }
                }
            }
        }));

        // This stream and the memberOpSubject stream send the same TopicStatusRequest to
        // stickTopic. They differ only in which view callback receives the result, which
        // lets the view tell the two actions apart.
        cs.add(memberOpAltSubject.flatMap(new rx.functions.Func1<TopicStatusRequest, rx.Observable<FetcherResponse<OpResultBool>>>() {
            @Override
            public rx.Observable<FetcherResponse<OpResultBool>> call(TopicStatusRequest request) {
                return requestMemberOpAlt(request);
            }

            private rx.Observable<FetcherResponse<OpResultBool>> requestMemberOpAlt(TopicStatusRequest request) {
                // Same repository call as the memberOpSubject stream below. Only the callback at
                // the end differs.
                return groupManageRepository.stickTopic(request)
                        .subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FetcherResponse<OpResultBool>>() {
            @Override
            public void call(FetcherResponse<OpResultBool> opResultBoolFetcherResponse) {
                onMemberOpAltResult(opResultBoolFetcherResponse);
            }

            private void onMemberOpAltResult(FetcherResponse<OpResultBool> loadResult) {
                if (isViewAttached()) {
                    if (loadResult != null) {
                        if (loadResult.errno == 0) {
                            getView().onDeleteResult(true, loadResult.errmsg);
                        } else {
                            getView().onDeleteResult(false, loadResult.errmsg);
                        }
                    } else {
                        getView().onDeleteResult(false, "");
                    }
                }
            }
        }));

        // Fed by submitMemberOp. This stream ends in onSendResult.
        cs.add(memberOpSubject.flatMap(new rx.functions.Func1<TopicStatusRequest, rx.Observable<FetcherResponse<OpResultBool>>>() {
            @Override
            public rx.Observable<FetcherResponse<OpResultBool>> call(TopicStatusRequest request) {
                return requestMemberOp(request);
            }

            private rx.Observable<FetcherResponse<OpResultBool>> requestMemberOp(TopicStatusRequest request) {
                return groupManageRepository.stickTopic(request)
                        .subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FetcherResponse<OpResultBool>>() {
            @Override
            public void call(FetcherResponse<OpResultBool> opResultBoolFetcherResponse) {
                onMemberOpResult(opResultBoolFetcherResponse);
            }

            private void onMemberOpResult(FetcherResponse<OpResultBool> loadResult) {
                if (isViewAttached()) {
                    if (loadResult != null) {
                        if (loadResult.errno == 0) {
                            getView().onSendResult(true, loadResult.errmsg);
                        } else {
                            getView().onSendResult(false, loadResult.errmsg);
                        }
                    } else {
                        getView().onSendResult(false, "");
                    }
                }
            }
        }));

        // The report stream returns a ReportTopicResponse, but only its errno and errmsg are used,
        // as in the other streams.
        cs.add(reportTopicSubject.flatMap(new rx.functions.Func1<ReportRequest, rx.Observable<FetcherResponse<ReportTopicResponse>>>() {
            @Override
            public rx.Observable<FetcherResponse<ReportTopicResponse>> call(ReportRequest request) {
                return requestReportTopic(request);
            }

            private rx.Observable<FetcherResponse<ReportTopicResponse>> requestReportTopic(ReportRequest request) {
                return groupManageRepository.reportTopic(request)
                        .subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FetcherResponse<ReportTopicResponse>>() {
            @Override
            public void call(FetcherResponse<ReportTopicResponse> opResultBoolFetcherResponse) {
                onReportTopicResult(opResultBoolFetcherResponse);
            }

            private void onReportTopicResult(FetcherResponse<ReportTopicResponse> loadResult) {
                if (isViewAttached()) {
                    if (loadResult != null) {
                        if (loadResult.errno == 0) {
                            // The report outcome goes to onLoadMoreResult.
                            getView().onLoadMoreResult(true, loadResult.errmsg);
                        } else {
                            getView().onLoadMoreResult(false, loadResult.errmsg);
                        }
                    } else {
                        getView().onLoadMoreResult(false, "");
                    }
                }
            }
        }));

        cs.add(shutUpSubject.flatMap(new rx.functions.Func1<TopicRequest, rx.Observable<FetcherResponse<OpResultBool>>>() {
            @Override
            public rx.Observable<FetcherResponse<OpResultBool>> call(TopicRequest request) {
                return requestShutUp(request);
            }

            private rx.Observable<FetcherResponse<OpResultBool>> requestShutUp(TopicRequest request) {
                // shutUp requests go to applyGroupAction, and their result comes back through
                // onLikeResult.
                return groupManageRepository.applyGroupAction(request)
                        .subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FetcherResponse<OpResultBool>>() {
            @Override
            public void call(FetcherResponse<OpResultBool> opResultBoolFetcherResponse) {
                onShutUpResult(opResultBoolFetcherResponse);
            }

            private void onShutUpResult(FetcherResponse<OpResultBool> loadResult) {
                if (isViewAttached()) {
                    if (loadResult != null) {
                        if (loadResult.errno == 0) {
                            getView().onLikeResult(true, loadResult.errmsg);
                        } else {
                            getView().onLikeResult(false, loadResult.errmsg);
                        }
                    } else {
                        getView().onLikeResult(false, "");
                    }
                }
            }
        }));

        cs.add(shutUpCancelSubject.flatMap(new rx.functions.Func1<TopicRequest, rx.Observable<FetcherResponse<OpResultBool>>>() {
            @Override
            public rx.Observable<FetcherResponse<OpResultBool>> call(TopicRequest request) {
                return requestShutUpCancel(request);
            }

            private rx.Observable<FetcherResponse<OpResultBool>> requestShutUpCancel(TopicRequest request) {
                // Cancel requests go to cancelGroupAction, and their result comes back through
                // onFollowResult.
                return groupManageRepository.cancelGroupAction(request)
                        .subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FetcherResponse<OpResultBool>>() {
            @Override
            public void call(FetcherResponse<OpResultBool> opResultBoolFetcherResponse) {
                onShutUpCancelResult(opResultBoolFetcherResponse);
            }

            private void onShutUpCancelResult(FetcherResponse<OpResultBool> loadResult) {
                if (isViewAttached()) {
                    if (loadResult != null) {
                        if (loadResult.errno == 0) {
                            getView().onFollowResult(true, loadResult.errmsg);
                        } else {
                            getView().onFollowResult(false, loadResult.errmsg);
                        }
                    } else {
                        getView().onFollowResult(false, "");
                    }
                }
            }
        }));
    }

    /**
     * The submit methods only emit the request and return at once. The outcome arrives later
     * through the matching result callback, and only if a view is attached when it arrives.
     */
    public void submitGroupAction(TopicOpRequest req) {
        // Sent through sendGroupOperation, with the result reported to onRefreshResult.
        groupActionSubject.onNext(req);
    }

    public void submitReportTopic(ReportRequest req) {
        // Sent through reportTopic, with the result reported to onLoadMoreResult.
        reportTopicSubject.onNext(req);
    }

    /**
     * Routes to onSendResult. submitMemberOpAlt sends the same kind of request but reports
     * to onDeleteResult.
     */
    public void submitMemberOp(TopicStatusRequest req) {
        memberOpSubject.onNext(req);
    }

    public void submitMemberOpAlt(TopicStatusRequest req) {
        // Sends through stickTopic, like submitMemberOp.
        memberOpAltSubject.onNext(req);
    }
    public void submitShutUp(TopicRequest req) {
        // Sent through applyGroupAction, with the outcome reported to onLikeResult.
        shutUpSubject.onNext(req);
    }
    public void submitShutUpCancel(TopicRequest req) {
        // Sent through cancelGroupAction, with the outcome reported to onFollowResult.
        shutUpCancelSubject.onNext(req);
    }
}
