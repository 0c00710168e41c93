/*
 * Posts, likes and unlikes comments for one topic, and also serves that topic's paged comment
 * list. Each public operation only pushes its request into a PublishSubject. bindSubscriptions,
 * which also wires the base TopicOpPresenter pipelines through its super call, turns each subject
 * into a network call on the io scheduler. It then delivers each outcome on the main thread to the
 * matching CommentView callback. Pages are fetched through fetchPage with the group and topic ids
 * captured in the constructor.
 */
package com.pridatra.videoliveplatform.timeline.presenter;

import com.pridatra.videoliveplatform.group.data.http.repository.CommentRepository;
import com.pridatra.videoliveplatform.group.data.http.request.CommentAddRequest;
import com.pridatra.videoliveplatform.group.data.http.request.CommentPageRequest;
import com.pridatra.videoliveplatform.group.data.http.request.CommentRequest;
import com.pridatra.videoliveplatform.group.data.model.CommentItemsList;
import com.pridatra.videoliveplatform.group.data.model.OpResultBool;
import com.pridatra.videoliveplatform.group.data.model.OpResultComment;
import com.pridatra.videoliveplatform.timeline.contract.CommentContract;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class CommentPresenterImpl extends CommentContract.CommentPresenter {

    private String groupId = "";
    private String topicId = "";

    /**
     * Built from the app services in the constructor; it makes every network call here, including
     * the page loads.
     */
    private CommentRepository commentApi;

    /**
     * A PublishSubject keeps no backlog, so a request pushed before bindSubscriptions has
     * subscribed to it reaches no pipeline.
     */
    private final PublishSubject<CommentAddRequest> sendCommentSubject = PublishSubject.create();
    private final PublishSubject<CommentRequest> likeSubject2 = PublishSubject.create();
    private final PublishSubject<CommentRequest> unlikeSubject = PublishSubject.create();

    public CommentPresenterImpl(AppServices app, String gid, String tid) {
        super(app);
        groupId = gid;
        topicId = tid;
        commentApi = new CommentRepository(app);
    }

    /**
     * Returns at once; the result arrives later through onCommentResult.
     */
    @Override
    public void sendComment(CommentAddRequest req) {
        sendCommentSubject.onNext(req);
    }

    @Override
    public void likeComment(CommentRequest req) {
        likeSubject2.onNext(req);
    }

    @Override
    public void unlikeComment(CommentRequest req) {
        // Follows the same pipeline shape as liking, but the request is sent by
        // commentApi.deleteComment and the outcome goes to onUnlikeResult.
        unlikeSubject.onNext(req);
    }

    @Override
    protected void bindSubscriptions(CompositeSubscription subscriptions) {
        super.bindSubscriptions(subscriptions);

        // flatMap starts a call for each request without waiting for earlier ones, so two quick
        // submissions run in parallel and their results can reach the view in either order.
        subscriptions.add(sendCommentSubject
                .flatMap(new Func1<CommentAddRequest, Observable<FetcherResponse<OpResultComment>>>() {
                    @Override
                    public Observable<FetcherResponse<OpResultComment>> call(CommentAddRequest request) {
                        return commentApi.submitCommentResult(request)
                                .subscribeOn(Schedulers.io());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FetcherResponse<OpResultComment>>() {
                    @Override
                    public void call(FetcherResponse<OpResultComment> opResult) {
                        // Results that arrive after the view has detached are dropped without
                        // notice.
                        if (isViewAttached()) {
                            if (opResult != null) {
                                if (opResult.errno == 0) {
                                    // On success the message slot is "" and the new comment id
                                    // comes from data.info.commentid; on failure the id is "" and
                                    // the server errno and errmsg are passed through.
                                    getView().onCommentResult(true, opResult.errno, "", opResult.data.info.commentid);
                                } else {
                                    getView().onCommentResult(false, opResult.errno, opResult.errmsg, "");
                                }
                            } else {
                                // A null response is reported as a failure with errno -1 and empty
                                // message and id.
                                getView().onCommentResult(false, -1, "", "");
                            }
                        }
                    }
                })
        );

        // Like requests go through applyCommentAction; result handling mirrors the comment
        // pipeline except for the arguments passed.
        subscriptions.add(likeSubject2
                .flatMap(new Func1<CommentRequest, Observable<FetcherResponse<OpResultBool>>>() {
                    @Override
                    public Observable<FetcherResponse<OpResultBool>> call(CommentRequest request) {
                        return commentApi.applyCommentAction(request)
                                .subscribeOn(Schedulers.io());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FetcherResponse<OpResultBool>>() {
                    @Override
                    public void call(FetcherResponse<OpResultBool> opResultBoolFetcherResponse) {
                        if (isViewAttached()) {
                            if (opResultBoolFetcherResponse != null) {
                                if (opResultBoolFetcherResponse.errno == 0) {
                                    // Unlike the comment flow, success here forwards the server
                                    // errmsg as well.
                                    getView().onLikeResult(true, opResultBoolFetcherResponse.errno, opResultBoolFetcherResponse.errmsg);
                                } else {
                                    getView().onLikeResult(false, opResultBoolFetcherResponse.errno, opResultBoolFetcherResponse.errmsg);
                                }
                            } else {
                                // -1 marks the null response case, as in the other two pipelines.
                                getView().onLikeResult(false, -1, "");
                            }
                        }
                    }
                })
        );


        subscriptions.add(unlikeSubject
                .flatMap(new Func1<CommentRequest, Observable<FetcherResponse<OpResultBool>>>() {
                    @Override
                    public Observable<FetcherResponse<OpResultBool>> call(CommentRequest request) {
                        return commentApi.deleteComment(request)
                                .subscribeOn(Schedulers.io());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FetcherResponse<OpResultBool>>() {
                    @Override
                    public void call(FetcherResponse<OpResultBool> opResultBoolFetcherResponse) {
                        if (isViewAttached()) {
                            if (opResultBoolFetcherResponse != null) {
                                if (opResultBoolFetcherResponse.errno == 0) {
                                    getView().onUnlikeResult(true, opResultBoolFetcherResponse.errno, opResultBoolFetcherResponse.errmsg);
                                } else {
                                    getView().onUnlikeResult(false, opResultBoolFetcherResponse.errno, opResultBoolFetcherResponse.errmsg);
                                }
                            } else {
                                getView().onUnlikeResult(false, -1, "");
                            }
                        }
                    }
                })
        );
    }

    @Override
    protected Observable<DataItem<CommentItemsList>> fetchPage(int page, boolean isPullToRefresh) {
        // Uses the same fixed arguments as CommentListPresenter, and isPullToRefresh does not
        // change the request. Every page goes through loadCommentsFirst, with the page number
        // carried inside the request.
        CommentPageRequest commentPage = new CommentPageRequest(groupId, topicId, "1004", page, 20);

        return commentApi.loadCommentsFirst(commentPage);
    }
}
