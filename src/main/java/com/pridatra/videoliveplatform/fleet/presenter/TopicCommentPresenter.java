/*
 * Drives the comment list of one topic and five comment actions on it, each as a background
 * repository call whose outcome goes to the view. Each entry method pushes its request onto one
 * PublishSubject. bindSubscriptions attaches a pipeline to each subject that calls the
 * CommentRepository on the io scheduler and returns on the main thread. The pipeline then reports
 * the outcome through one view callback, with errno 0 as success. fetchPage builds 20-item page
 * requests from the group and topic ids given at construction, using a different request and
 * repository method for offset 1. The pipelines must be bound before actions are sent, or those
 * requests are lost.
 */
package com.pridatra.videoliveplatform.fleet.presenter;

import com.pridatra.videoliveplatform.fleet.mvp.FleetCommentContract;
import com.pridatra.videoliveplatform.group.data.http.repository.CommentRepository;
import com.pridatra.videoliveplatform.group.data.http.request.CommentAddRequest;
import com.pridatra.videoliveplatform.group.data.http.request.CommentPageRequest;
import com.pridatra.videoliveplatform.group.data.http.request.CommentRequest;
import com.pridatra.videoliveplatform.group.data.model.CommentItemsList;
import com.pridatra.videoliveplatform.group.data.model.OpResultBool;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class TopicCommentPresenter extends FleetCommentContract.FleetCommentPresenter {
    /**
     * One repository, created in the constructor, serves all five pipelines and fetchPage.
     */
    private CommentRepository topicRepository;
    /**
     * Fixed at construction; fetchPage is the only code here that reads groupId and topicId.
     */
    private String             groupId;
    private String             topicId;
    /**
     * One subject per action, each with one pipeline bound in bindSubscriptions. Being
     * PublishSubjects, they drop requests pushed before that binding.
     */
    private final rx.subjects.PublishSubject<CommentAddRequest> commentRequests = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<CommentRequest>    praiseRequests  = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<CommentRequest>    deleteRequests  = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<CommentRequest>    topRequests     = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<CommentRequest>    reportRequests  = rx.subjects.PublishSubject.create();
    public TopicCommentPresenter(AppServices appServices, String groupId, String topicId) {
        super(appServices);
        this.groupId = groupId;
        this.topicId = topicId;
        topicRepository = new CommentRepository(appServices);
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription compositeSubscription) {
        // The base class's subscriptions go into the same composite first, so all of them are
        // released together.
        super.bindSubscriptions(compositeSubscription);
        // Pipeline for addComment: the helper calls the repository's addComment on an io thread.
        // flatMap allows overlapping requests, so results can arrive out of order.
        compositeSubscription.add(this.commentRequests.flatMap(new rx.functions.Func1<CommentAddRequest,rx.Observable<FetcherResponse<OpResultBool>>>() {
            @Override
            public rx.Observable<FetcherResponse<OpResultBool>> call(CommentAddRequest request) {
                return loadTopicDetail(request);
            }

            public rx.Observable<FetcherResponse<OpResultBool>> loadTopicDetail(CommentAddRequest params) {
                return topicRepository.addComment(params).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<FetcherResponse<OpResultBool>>() {
                    @Override
                    public void call(FetcherResponse<OpResultBool> response) {
                        onResponse(response);
                    }

                    public void onResponse(FetcherResponse<OpResultBool> response) {
                        // Results that arrive after the view detached are dropped.
                        if (isViewAttached()) {
                            if (response != null) {
                                // errno 0 is success, and on success this pipeline passes an empty
                                // message rather than errmsg. A failure passes the server's errno
                                // and errmsg, for example errno 5 with "x" gives (false, 5, "x").
                                // A null response gives (false, -1, "").
                                if (response.errno == 0) {
                                    getView().showCommentAdded(true,response.errno, "");
                                } else {
                                    getView().showCommentAdded(false,response.errno, response.errmsg);
                                }
                            } else {
                                getView().showCommentAdded(false,-1, "");
                            }
                        }
                    }
                }));

        // Pipeline fed by removeComment: it calls applyCommentAction and reports through
        // showCommentDeleted. Unlike the add pipeline, it forwards errmsg on success as well as on
        // failure.
        compositeSubscription.add(this.praiseRequests.flatMap(new rx.functions.Func1<CommentRequest,rx.Observable<FetcherResponse<OpResultBool>>>() {
            @Override
            public rx.Observable<FetcherResponse<OpResultBool>> call(CommentRequest request) {
                return applyCommentAction(request);
            }

            public rx.Observable<FetcherResponse<OpResultBool>> applyCommentAction(CommentRequest params) {
                return topicRepository.applyCommentAction(params).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<FetcherResponse<OpResultBool>>() {
                    @Override
                    public void call(FetcherResponse<OpResultBool> response) {
                        onResponse(response);
                    }

                    public void onResponse(FetcherResponse<OpResultBool> response) {
                        if (isViewAttached()) {
                            if (response != null) {
                                if (response.errno == 0) {
                                    getView().showCommentDeleted(true,response.errno, response.errmsg);
                                } else {
                                    getView().showCommentDeleted(false,response.errno, response.errmsg);
                                }
                            } else {
                                getView().showCommentDeleted(false,-1, "");
                            }
                        }
                    }
                }));

        // Pipeline fed by deleteComment: it calls cancelCommentAction and reports through
        // showCommentLiked, treating errno 0 as success.
        compositeSubscription.add(this.deleteRequests.flatMap(new rx.functions.Func1<CommentRequest,rx.Observable<FetcherResponse<OpResultBool>>>() {
            @Override
            public rx.Observable<FetcherResponse<OpResultBool>> call(CommentRequest request) {
                return cancelCommentAction(request);
            }

            public rx.Observable<FetcherResponse<OpResultBool>> cancelCommentAction(CommentRequest params) {
                return topicRepository.cancelCommentAction(params).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<FetcherResponse<OpResultBool>>() {
                    @Override
                    public void call(FetcherResponse<OpResultBool> response) {
                        onResponse(response);
                    }

                    public void onResponse(FetcherResponse<OpResultBool> response) {
                        if (isViewAttached()) {
                            if (response != null) {
                                if (response.errno == 0) {
                                    getView().showCommentLiked(true,response.errno, response.errmsg);
                                } else {
                                    getView().showCommentLiked(false,response.errno, response.errmsg);
                                }
                            } else {
                                getView().showCommentLiked(false,-1, "");
                            }
                        }
                    }
                }));

        // Pipeline fed by likeComment: it calls the repository's reportComment and reports through
        // showCommentReported.
        compositeSubscription.add(this.topRequests.flatMap(new rx.functions.Func1<CommentRequest,rx.Observable<FetcherResponse<OpResultBool>>>() {
            @Override
            public rx.Observable<FetcherResponse<OpResultBool>> call(CommentRequest request) {
                return reportComment(request);
            }

            public rx.Observable<FetcherResponse<OpResultBool>> reportComment(CommentRequest params) {
                return topicRepository.reportComment(params).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<FetcherResponse<OpResultBool>>() {
                    @Override
                    public void call(FetcherResponse<OpResultBool> response) {
                        onResponse(response);
                    }

                    public void onResponse(FetcherResponse<OpResultBool> response) {
                        if (isViewAttached()) {
                            if (response != null) {
                                if (response.errno == 0) {
                                    getView().showCommentReported(true,response.errno, response.errmsg);
                                } else {
                                    getView().showCommentReported(false,response.errno, response.errmsg);
                                }
                            } else {
                                getView().showCommentReported(false,-1, "");
                            }
                        }
                    }
                }));

        // Pipeline fed by reportComment: it calls the repository's deleteComment and reports
        // through showCommentHidden.
        compositeSubscription.add(this.reportRequests.flatMap(new rx.functions.Func1<CommentRequest,rx.Observable<FetcherResponse<OpResultBool>>>() {
            @Override
            public rx.Observable<FetcherResponse<OpResultBool>> call(CommentRequest request) {
                return deleteComment(request);
            }

            public rx.Observable<FetcherResponse<OpResultBool>> deleteComment(CommentRequest params) {
                return topicRepository.deleteComment(params).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<FetcherResponse<OpResultBool>>() {
                    @Override
                    public void call(FetcherResponse<OpResultBool> response) {
                        onResponse(response);
                    }

                    public void onResponse(FetcherResponse<OpResultBool> response) {
                        if (isViewAttached()) {
                            if (response != null) {
                                if (response.errno == 0) {
                                    getView().showCommentHidden(true,response.errno, response.errmsg);
                                } else {
                                    getView().showCommentHidden(false,response.errno, response.errmsg);
                                }
                            } else {
                                getView().showCommentHidden(false,-1, "");
                            }
                        }
                    }
                }));
    }


    /**
     * The entry methods only enqueue and return at once; the matching view callback fires later on
     * the main thread.
     */
    @Override
    public void addComment(CommentAddRequest request) {
        commentRequests.onNext(request);
    }

    /**
     * Goes to praiseRequests, so it reaches applyCommentAction and showCommentDeleted.
     */
    @Override
    public void removeComment(CommentRequest request) {
        praiseRequests.onNext(request);
    }

    /**
     * Goes to deleteRequests, so it reaches cancelCommentAction and showCommentLiked.
     */
    @Override
    public void deleteComment(CommentRequest request) {
        deleteRequests.onNext(request);
    }

    /**
     * Goes to topRequests, so it reaches the repository's reportComment and showCommentReported.
     */
    @Override
    public void likeComment(CommentRequest request) {
        topRequests.onNext(request);
    }

    /**
     * Goes to reportRequests, so it reaches the repository's deleteComment and showCommentHidden.
     */
    @Override
    public void reportComment(CommentRequest request) {
        reportRequests.onNext(request);
    }

    @Override
    protected rx.Observable<DataItem<CommentItemsList>> fetchPage(int offset, boolean isRefresh) {
        // Every page asks for 20 comments of this group and topic. Only the tag string and the
        // repository method differ between the two branches, and no scheduler is set here.
        CommentPageRequest pageRequest;
        // the first page is read from a different listing than the following pages
        if (offset == 1) {
            // Offset exactly 1 is sent with the tag "eris" to loadCommentsThird.
            pageRequest = new CommentPageRequest(groupId, topicId, "eris", offset, 20);
            return topicRepository.loadCommentsThird(pageRequest);
        } else {
            // Any other offset, including 0 or a negative value, is sent with the tag "1003" to
            // loadCommentsFirst. For example, offset 2 takes this branch.
            pageRequest = new CommentPageRequest(groupId, topicId, "1003", offset, 20);
            return topicRepository.loadCommentsFirst(pageRequest);
        }
    }
}
