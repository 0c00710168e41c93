/*
 * Drives the comment list of one group topic. Pages of comments come from loadPage, and five
 * single actions each go into their own PublishSubject, which bindSubscriptions wires to a
 * CommentRepository call. Each call runs on the io scheduler, and its result reaches a view
 * callback on the Android main thread. The public action methods only emit a request and return at
 * once, so their outcome arrives later through those callbacks. A PublishSubject delivers only to
 * current subscribers, so an action emitted before bindSubscriptions has subscribed is dropped.
 */
package com.pridatra.videoliveplatform.group.presenter;

import com.pridatra.videoliveplatform.group.contract.CommentListContract;
import com.pridatra.videoliveplatform.group.data.http.repository.CommentRepository;
import com.pridatra.videoliveplatform.group.data.http.request.CommentAddRequest;
import com.pridatra.videoliveplatform.group.data.http.request.CommentPageRequest;
import com.pridatra.videoliveplatform.group.data.http.request.CommentRequest;
import com.pridatra.videoliveplatform.group.data.model.CommentItemsList;
import com.pridatra.videoliveplatform.group.data.model.OpResultBool;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class CommentListPresenter extends CommentListContract.Presenter {

    /**
     * Both ids are set once by the constructor and sent with every CommentPageRequest built in
     * loadPage.
     */
    private String groupId = "";
    private String topicId = "";
    /**
     * Each subject feeds exactly one pipeline in bindSubscriptions. lockRequests carries
     * CommentAddRequest values to loadTopicDetail. The four CommentRequest subjects below go, in
     * order, to applyCommentAction, cancelCommentAction, reportComment and deleteComment.
     */
    private final rx.subjects.PublishSubject<CommentAddRequest> lockRequests = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<CommentRequest> deleteRequests = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<CommentRequest> topRequests = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<CommentRequest> untopRequests = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<CommentRequest> hideRequests = rx.subjects.PublishSubject.create();

    /**
     * Built once from the same AppServices and shared by loadPage and all five pipelines.
     */
    private CommentRepository commentApi;

    /**
     * gid and tid are stored exactly as given; null or empty values are not checked here and would
     * go into every page request.
     */
    public CommentListPresenter(AppServices services, String gid, String tid) {
        super(services);
        this.groupId = gid;
        this.topicId = tid;
        this.commentApi = new CommentRepository(services);
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        // Whatever the superclass registers goes into the same CompositeSubscription first, so it
        // shares the lifetime of cs with the five pipelines added below.
        super.bindSubscriptions(cs);

        // Pipeline for loadComments. flatMap lets several loadTopicDetail calls be in flight at
        // once, so results reach the view in completion order, which need not match request order.
        cs.add(lockRequests
                .flatMap(new rx.functions.Func1<CommentAddRequest, rx.Observable<FetcherResponse<OpResultBool>>>() {
                    @Override
                    public rx.Observable<FetcherResponse<OpResultBool>> call(CommentAddRequest request) {
                        return requestDetail(request);
                    }

                    public rx.Observable<FetcherResponse<OpResultBool>> requestDetail(CommentAddRequest request) {
                        // subscribeOn on the inner observable puts the network work on the io
                        // scheduler. The observeOn that follows flatMap then brings every result
                        // back to the main thread before the view is touched.
                        return commentApi.loadTopicDetail(request)
                                .subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()) //   事件传递和处理回到main-thread
                .subscribe(new rx.functions.Action1<FetcherResponse<OpResultBool>>() {
                    @Override
                    public void call(FetcherResponse<OpResultBool> rsp) {
                        handleDetailResult(rsp);
                    }

                    public void handleDetailResult(FetcherResponse<OpResultBool> rsp) {
                        // A result that arrives after the view has detached is dropped, because
                        // the request can outlive the screen.
                        if (!isViewAttached()) return;
                        // errno 0 counts as success, and in that case an empty message is sent
                        // instead of errmsg. Any other errno forwards the server errmsg. A null
                        // response is reported as false with code -1 and an empty message. For
                        // example, errno 0 gives onDetailResult(true, 0, "").
                        if (rsp != null) {
                            if (rsp.errno == 0) {
                                getView().onDetailResult(true, rsp.errno, "");
                            } else {
                                getView().onDetailResult(false, rsp.errno, rsp.errmsg);
                            }
                        } else {
                            getView().onDetailResult(false, -1, "");
                        }
                    }
                }));

        // Pipeline for likeComment: applyCommentAction on io, with the result sent to onLikeResult
        // on the main thread.
        cs.add(deleteRequests
                .flatMap(new rx.functions.Func1<CommentRequest, rx.Observable<FetcherResponse<OpResultBool>>>() {
                    @Override
                    public rx.Observable<FetcherResponse<OpResultBool>> call(CommentRequest request) {
                        return applyLike(request);
                    }

                    public rx.Observable<FetcherResponse<OpResultBool>> applyLike(CommentRequest request) {
                        return commentApi.applyCommentAction(request).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<FetcherResponse<OpResultBool>>() {
                    @Override
                    public void call(FetcherResponse<OpResultBool> rsp) {
                        handleLikeResult(rsp);
                    }

                    public void handleLikeResult(FetcherResponse<OpResultBool> rsp) {
                        // Unlike the detail handler, this one forwards errmsg even when errno is
                        // 0. A null response still becomes false, -1 and an empty string.
                        if (!isViewAttached()) return;
                        if (rsp != null) {
                            if (rsp.errno == 0) {
                                getView().onLikeResult(true, rsp.errno, rsp.errmsg);
                            } else {
                                getView().onLikeResult(false, rsp.errno, rsp.errmsg);
                            }
                        } else {
                            getView().onLikeResult(false, -1, "");
                        }
                    }
                }));

        // Pipeline for unlikeComment: cancelCommentAction on io, with the result sent to
        // onUnlikeResult.
        cs.add(topRequests
                .flatMap(new rx.functions.Func1<CommentRequest, rx.Observable<FetcherResponse<OpResultBool>>>() {
                    @Override
                    public rx.Observable<FetcherResponse<OpResultBool>> call(CommentRequest request) {

                        return applyUnlike(request);
                    }

                    public rx.Observable<FetcherResponse<OpResultBool>> applyUnlike(CommentRequest request) {
                        return commentApi.cancelCommentAction(request).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<FetcherResponse<OpResultBool>>() {
                    @Override
                    public void call(FetcherResponse<OpResultBool> rsp) {
                        handleUnlikeResult(rsp);
                    }

                    public void handleUnlikeResult(FetcherResponse<OpResultBool> rsp) {
                        // Same mapping as the like handler: errno decides the flag, errmsg is
                        // passed through, and null maps to -1.
                        if (!isViewAttached()) return;
                        if (rsp != null) {
                            if (rsp.errno == 0) {
                                getView().onUnlikeResult(true, rsp.errno, rsp.errmsg);
                            } else {
                                getView().onUnlikeResult(false, rsp.errno, rsp.errmsg);
                            }
                        } else {
                            getView().onUnlikeResult(false, -1, "");
                        }
                    }
                }));

        // Pipeline for replyComment: reportComment on io, with the result sent to onReportResult.
        cs.add(untopRequests
                .flatMap(new rx.functions.Func1<CommentRequest, rx.Observable<FetcherResponse<OpResultBool>>>() {
                    @Override
                    public rx.Observable<FetcherResponse<OpResultBool>> call(CommentRequest request) {

                        return applyReport(request);
                    }

                    public rx.Observable<FetcherResponse<OpResultBool>> applyReport(CommentRequest request) {
                        return commentApi.reportComment(request).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<FetcherResponse<OpResultBool>>() {
                    @Override
                    public void call(FetcherResponse<OpResultBool> rsp) {
                        handleReportResult(rsp);
                    }

                    public void handleReportResult(FetcherResponse<OpResultBool> rsp) {
                        // A detached view drops the result. Otherwise errno 0 means success, and
                        // null is reported as false with -1.
                        if (!isViewAttached()) return;
                        if (rsp != null) {
                            if (rsp.errno == 0) {
                                getView().onReportResult(true, rsp.errno, rsp.errmsg);
                            } else {
                                getView().onReportResult(false, rsp.errno, rsp.errmsg);
                            }
                        } else {
                            getView().onReportResult(false, -1, "");
                        }
                    }
                }));

        // Pipeline for deleteComment: the repository's deleteComment on io, with the result sent
        // to onDeleteResult.
        cs.add(hideRequests
                .flatMap(new rx.functions.Func1<CommentRequest, rx.Observable<FetcherResponse<OpResultBool>>>() {
                    @Override
                    public rx.Observable<FetcherResponse<OpResultBool>> call(CommentRequest request) {

                        return applyDelete(request);
                    }

                    public rx.Observable<FetcherResponse<OpResultBool>> applyDelete(CommentRequest request) {
                        return commentApi.deleteComment(request).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<FetcherResponse<OpResultBool>>() {
                    @Override
                    public void call(FetcherResponse<OpResultBool> rsp) {
                        handleDeleteResult(rsp);
                    }

                    public void handleDeleteResult(FetcherResponse<OpResultBool> rsp) {
                        // Same success, error and null mapping as the other CommentRequest
                        // handlers, reported through onDeleteResult.
                        if (!isViewAttached()) return;
                        if (rsp != null) {
                            if (rsp.errno == 0) {
                                getView().onDeleteResult(true, rsp.errno, rsp.errmsg);
                            } else {
                                getView().onDeleteResult(false, rsp.errno, rsp.errmsg);
                            }
                        } else {
                            getView().onDeleteResult(false, -1, "");
                        }
                    }
                }));
    }

    @Override
    protected rx.Observable<DataItem<CommentItemsList>> loadPage(int page, boolean force) {
        // Page 1 is fetched with loadCommentsSecond, and every other page number with
        // loadCommentsFirst. Both get a request with the fixed string "1001" and a page size of
        // 20. For example, page 3 builds CommentPageRequest(groupId, topicId, "1001", 3, 20) and
        // goes to loadCommentsFirst.
        if (page == 1) {
            return commentApi.loadCommentsSecond(new CommentPageRequest(groupId, topicId, "1001", page, 20));
        } else {
            return commentApi.loadCommentsFirst(new CommentPageRequest(groupId, topicId, "1001", page, 20));
        }
    }

    @Override
    public void loadComments(CommentAddRequest addreq) {
        // Answered later through onDetailResult.
        lockRequests.onNext(addreq);
    }

    @Override
    public void likeComment(CommentRequest request) {
        // Answered later through onLikeResult.
        deleteRequests.onNext(request);
    }

    @Override
    public void unlikeComment(CommentRequest request) {
        // Answered later through onUnlikeResult.
        topRequests.onNext(request);
    }

    @Override
    public void replyComment(CommentRequest request) {
        // Answered later through onReportResult.
        untopRequests.onNext(request);
    }

    @Override
    public void deleteComment(CommentRequest request) {
        // Answered later through onDeleteResult.
        hideRequests.onNext(request);
    }
}
