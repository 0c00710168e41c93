/*
 * Adds four topic operations to a list presenter: deleting, reporting, liking and unliking a
 * topic. Each public method only pushes its request into its own PublishSubject. bindSubscriptions
 * subscribes one pipeline per subject; each calls TopicOperationFetcher on the io scheduler and
 * reports the outcome to the view on the main thread. Subclasses that override bindSubscriptions
 * must call the super version, as CommentPresenterImpl does, or these operations reach no
 * pipeline.
 */
package com.pridatra.videoliveplatform.timeline.presenter;

import com.pridatra.videoliveplatform.group.contract.ListContract;
import com.pridatra.videoliveplatform.group.data.http.request.ReportRequest;
import com.pridatra.videoliveplatform.group.data.http.request.TopicOpRequest;
import com.pridatra.videoliveplatform.group.data.http.request.TopicRequest;
import com.pridatra.videoliveplatform.group.data.model.OpResultBool;
import com.pridatra.videoliveplatform.group.data.model.OpResultInt;
import com.pridatra.videoliveplatform.timeline.data.fetcher.TopicOperationFetcher;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.mvp.model.ListModel2;
import tv.panda.videoliveplatform.AppServices;

/**
 * List presenter base that also runs the topic operations and reports their results to the view.
 */

public abstract class TopicOpPresenter<T extends ListModel2, V extends ListContract.ListView2<T>> extends ListContract.BaseListPresenter<T, V> {

    /**
     * Carries delete requests fed by sendComment; the outcome is reported through onRefreshResult.
     */
    private final PublishSubject<TopicOpRequest> commentSubject = PublishSubject.create();
    /**
     * Carries report requests from likeComment; the outcome goes to onLoadMoreResult.
     */
    private final PublishSubject<ReportRequest> likeSubject = PublishSubject.create();
    /**
     * Carries like requests from applyOp; the outcome goes to onLikeResult.
     */
    private final PublishSubject<TopicRequest> opSubject = PublishSubject.create();
    /**
     * Carries unlike requests from applyAltOp; the outcome goes to onFollowResult.
     */
    private final PublishSubject<TopicRequest> altOpSubject = PublishSubject.create();
    /**
     * Created in the constructor and shared by all four pipelines.
     */
    private TopicOperationFetcher repository;

    public TopicOpPresenter(AppServices app) {
        repository = new TopicOperationFetcher(app);
    }

    /**
     * Returns immediately, and nothing is sent until the bound pipeline picks the request up. A
     * request pushed before bindSubscriptions has run reaches no subscriber.
     */
    public void sendComment(TopicOpRequest req) {
        commentSubject.onNext(req);
    }

    public void likeComment(ReportRequest req) {
        likeSubject.onNext(req);
    }

    public void applyOp(TopicRequest req) {
        opSubject.onNext(req);
    }

    public void applyAltOp(TopicRequest req) {
        altOpSubject.onNext(req);
    }

    /**
     * Each subscription is added to the composite passed in, so it is unsubscribed together with
     * it; the super call keeps whatever the base class binds.
     */
    @Override
    protected void bindSubscriptions(CompositeSubscription subscriptions) {
        super.bindSubscriptions(subscriptions);

        subscriptions.add(
                commentSubject // 删除贴
                        .flatMap(new Func1<TopicOpRequest, Observable<FetcherResponse<OpResultInt>>>() {
                            @Override
                            public Observable<FetcherResponse<OpResultInt>> call(TopicOpRequest request) {
                                // subscribeOn puts only the network call on io; the observeOn
                                // below returns each result to the main thread before any view
                                // callback runs.
                                return repository.deleteTopic(request)
                                        .subscribeOn(Schedulers.io());
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<FetcherResponse<OpResultInt>>() {
                            @Override
                            public void call(FetcherResponse<OpResultInt> opResultBoolFetcherResponse) {
                                // Results that arrive after the view detaches are discarded, so no
                                // callback fires for them.
                                if (isViewAttached()) {
                                    if (opResultBoolFetcherResponse != null) {
                                        // errno 0 is the only success value; any other code, and a
                                        // null response, count as failure. Only errmsg reaches the
                                        // view, not the errno.
                                        if (opResultBoolFetcherResponse.errno == 0) {
                                            getView().onRefreshResult(true, opResultBoolFetcherResponse.errmsg);
                                        } else {
                                            getView().onRefreshResult(false, opResultBoolFetcherResponse.errmsg);
                                        }
                                    } else {
                                        // A null response reports failure with an empty message.
                                        getView().onRefreshResult(false, "");
                                    }
                                }
                            }
                        })

        );


        subscriptions.add(
                likeSubject // 举报
                        .flatMap(new Func1<ReportRequest, Observable<FetcherResponse<OpResultBool>>>() {
                            @Override
                            public Observable<FetcherResponse<OpResultBool>> call(ReportRequest request) {
                                // Reports go through reportTopic and return a boolean result type,
                                // unlike deletion, which returns an integer one; only errno and
                                // errmsg are read either way.
                                return repository.reportTopic(request)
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
                                            getView().onLoadMoreResult(true, opResultBoolFetcherResponse.errmsg);
                                        } else {
                                            getView().onLoadMoreResult(false, opResultBoolFetcherResponse.errmsg);
                                        }
                                    } else {
                                        getView().onLoadMoreResult(false, "");
                                    }
                                }
                            }
                        })
        );


        subscriptions.add(
                opSubject
                        .flatMap(new Func1<TopicRequest, Observable<FetcherResponse<OpResultBool>>>() {
                            @Override
                            public Observable<FetcherResponse<OpResultBool>> call(TopicRequest request) {
                                // Liking and unliking differ only in the fetcher call and the view
                                // callback; their null and errno handling matches deletion.
                                return repository.likeTopic(request)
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
                                            getView().onLikeResult(true, opResultBoolFetcherResponse.errmsg);
                                        } else {
                                            getView().onLikeResult(false, opResultBoolFetcherResponse.errmsg);
                                        }
                                    } else {
                                        getView().onLikeResult(false, "");
                                        // opResultBoolFetcherResponse is null
                                    }
                                }
                            }
                        })
        );


        subscriptions.add(
                altOpSubject
                        .flatMap(new Func1<TopicRequest, Observable<FetcherResponse<OpResultBool>>>() {
                            @Override
                            public Observable<FetcherResponse<OpResultBool>> call(TopicRequest request) {
                                // The unlikeTopic outcome goes to onFollowResult, so views must
                                // handle unlike results there.
                                return repository.unlikeTopic(request)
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
                                            getView().onFollowResult(true, opResultBoolFetcherResponse.errmsg);
                                        } else {
                                            getView().onFollowResult(false, opResultBoolFetcherResponse.errmsg);
                                        }
                                    } else {
                                        getView().onFollowResult(false, "");
                                        // opResultBoolFetcherResponse is null
                                    }
                                }
                            }
                        })
        );
    }
}
