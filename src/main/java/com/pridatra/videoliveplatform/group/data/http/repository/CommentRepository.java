/*
 * Wraps one Retrofit group-topic service for comment pages, topic detail and comment operations,
 * exposing each call as its own public method instead of the inherited request(). The three page
 * loaders and loadTopicDetail turn every outcome into a DataItem holding either data or an error,
 * and they absorb stream errors, so subscribers get an item instead of onError. The operation
 * methods return the raw FetcherResponse: they forward a server reply to the inherited onResponse
 * while isCacheable() holds, and they replace stream errors with a newly built FetcherResponse. A
 * single service proxy, created in the constructor, is shared by all of them.
 */
package com.pridatra.videoliveplatform.group.data.http.repository;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.group.data.http.api.GroupTopicService;
import com.pridatra.videoliveplatform.group.data.http.request.CommentAddRequest;
import com.pridatra.videoliveplatform.group.data.http.request.CommentPageRequest;
import com.pridatra.videoliveplatform.group.data.http.request.CommentRequest;
import com.pridatra.videoliveplatform.group.data.model.CommentItemsList;
import com.pridatra.videoliveplatform.group.data.model.OpResultBool;
import com.pridatra.videoliveplatform.group.data.model.OpResultComment;
import com.pridatra.videoliveplatform.group.data.model.Topic;
import com.pridatra.videoliveplatform.timeline.data.request.TopicIdRequest;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class CommentRepository extends BaseRetrofitFetcher<CommentPageRequest, CommentItemsList> {
    /**
     * Proxy for the group-topic service, created once from the inherited retrofit instance. Every
     * public method below goes through it, and being protected it is reachable from subclasses
     * too.
     */
    protected final GroupTopicService commentApi;

    public CommentRepository(AppServices app) {
        super(app);
        commentApi = retrofit.create(GroupTopicService.class);
    }

    /**
     * A caller of request() gets null back rather than an Observable, so it has nothing to
     * subscribe to.
     */
    @Override
    protected Observable<FetcherResponse<CommentItemsList>> request(CommentPageRequest id) {
        // Calls are made through the dedicated methods below
        return null;
    }

    /**
     * Loads one comment page through listComments, passing groupId, topicId, biz, pageNo and
     * pageNum in that order, and converts the reply into a DataItem.
     */
    public Observable<DataItem<CommentItemsList>> loadCommentsFirst(CommentPageRequest req) {
        return commentApi.listComments(req.groupId
                , req.topicId
                , req.biz, req.pageNo, req.pageNum)
                .map(new Func1<FetcherResponse<CommentItemsList>, DataItem<CommentItemsList>>() {
            @Override
            public DataItem<CommentItemsList> call(FetcherResponse<CommentItemsList> commentItemsListFetcherResponse) {
                return toDataItem(commentItemsListFetcherResponse);
            }

            DataItem<CommentItemsList> toDataItem(FetcherResponse<CommentItemsList> commentItemsListFetcherResponse) {
                // A reply counts as success only when it is non-null, errno is exactly 0 and data
                // is set. For example, errno 0 with null data, or errno 1 with data present, both
                // go to the else branch.
                if (commentItemsListFetcherResponse != null
                        && commentItemsListFetcherResponse.errno == 0
                        && commentItemsListFetcherResponse.data != null) {
                    // Success item: the server's data with no error. The first argument 2 is the
                    // same in every DataItem this file builds.
                    DataItem<CommentItemsList> dataItem = new DataItem<>(2
                            , commentItemsListFetcherResponse.data, null);
                    return dataItem;
                } else {
                    // Server-reported failures become a CONTENT-type FetcherException with code 0
                    // and an empty message. A transport failure instead carries the original
                    // Throwable through onErrorReturn below.
                    FetcherException fetcherException = new FetcherException(FetcherException.Type.CONTENT, 0, "");
                    DataItem<CommentItemsList> dataItem = new DataItem<>(2
                            , null, fetcherException);
                    return dataItem;
                }
            }
        })
                .onErrorReturn(new Func1<Throwable, DataItem<CommentItemsList>>() {
            @Override
            public DataItem<CommentItemsList> call(Throwable throwable) {
                // Because onErrorReturn comes after map, it also catches an exception thrown
                // inside the mapping function. It turns any error into a DataItem holding the
                // Throwable, so the Observable ends normally.
                return toErrorItem(throwable);
            }

            DataItem<CommentItemsList> toErrorItem(Throwable throwable) {
                return new DataItem<>(2, null ,throwable);
            }
        });
    }

    /**
     * Same conversion as loadCommentsFirst, but the page comes from the service's getTopic call,
     * using the same five request fields in the same order.
     */
    public Observable<DataItem<CommentItemsList>> loadCommentsSecond(CommentPageRequest req) {
        return commentApi.getTopic(req.groupId
                , req.topicId
                , req.biz, req.pageNo, req.pageNum).map(new Func1<FetcherResponse<CommentItemsList>, DataItem<CommentItemsList>>() {
            @Override
            public DataItem<CommentItemsList> call(FetcherResponse<CommentItemsList> commentItemsListFetcherResponse) {
                return toDataItem(commentItemsListFetcherResponse);
            }

            DataItem<CommentItemsList> toDataItem(FetcherResponse<CommentItemsList> commentItemsListFetcherResponse) {
                // Same success test as the first loader: non-null reply, errno 0 and non-null
                // data, otherwise a CONTENT FetcherException with code 0.
                if (commentItemsListFetcherResponse != null
                        && commentItemsListFetcherResponse.errno == 0
                        && commentItemsListFetcherResponse.data != null) {
                    DataItem<CommentItemsList> dataItem = new DataItem<>(2
                            , commentItemsListFetcherResponse.data, null);
                    return dataItem;
                } else {
                    FetcherException fetcherException = new FetcherException(FetcherException.Type.CONTENT, 0, "");
                    DataItem<CommentItemsList> dataItem = new DataItem<>(2
                            , null, fetcherException);
                    return dataItem;
                }
            }
        }).onErrorReturn(new Func1<Throwable, DataItem<CommentItemsList>>() {
            @Override
            public DataItem<CommentItemsList> call(Throwable throwable) {
                // Error fallback, identical to the first loader's: the Throwable is wrapped in a
                // DataItem instead of reaching onError.
                return toErrorItem(throwable);
            }

            DataItem<CommentItemsList> toErrorItem(Throwable throwable) {
                return new DataItem<>(2, null ,throwable);
            }
        });
    }

    /**
     * Third page loader, reading from getDravenTopic. Its success test, error item and fallback
     * match the two loaders above, so a change to that logic has to be repeated in all three.
     */
    public Observable<DataItem<CommentItemsList>> loadCommentsThird(CommentPageRequest req) {
        return commentApi.getDravenTopic(req.groupId
                , req.topicId
                , req.biz, req.pageNo, req.pageNum).map(new Func1<FetcherResponse<CommentItemsList>, DataItem<CommentItemsList>>() {
            @Override
            public DataItem<CommentItemsList> call(FetcherResponse<CommentItemsList> commentItemsListFetcherResponse) {
                return toDataItem(commentItemsListFetcherResponse);
            }

            DataItem<CommentItemsList> toDataItem(FetcherResponse<CommentItemsList> commentItemsListFetcherResponse) {
                if (commentItemsListFetcherResponse != null
                        && commentItemsListFetcherResponse.errno == 0
                        && commentItemsListFetcherResponse.data != null) {
                    DataItem<CommentItemsList> dataItem = new DataItem<>(2
                            , commentItemsListFetcherResponse.data, null);
                    return dataItem;
                } else {
                    FetcherException fetcherException = new FetcherException(FetcherException.Type.CONTENT, 0, "");
                    DataItem<CommentItemsList> dataItem = new DataItem<>(2
                            , null, fetcherException);
                    return dataItem;
                }
            }
        }).onErrorReturn(new Func1<Throwable, DataItem<CommentItemsList>>() {
            @Override
            public DataItem<CommentItemsList> call(Throwable throwable) {
                return toErrorItem(throwable);
            }

            DataItem<CommentItemsList> toErrorItem(Throwable throwable) {
                return new DataItem<>(2, null ,throwable);
            }
        });
    }

    /**
     * Posts a comment, passing all nine CommentAddRequest fields in the service's parameter order.
     * The raw FetcherResponse is returned, so callers must check errno and data themselves.
     */
    public Observable<FetcherResponse<OpResultBool>> addComment(CommentAddRequest request) {
          return commentApi.addComment(request.groupId, request.topicId, request.cate
      , request.rid , request.posterRid
      , request.biz, request.content, request.srcCommentId, request.nickName)
                .doOnNext(new Action1<FetcherResponse<OpResultBool>>() {
                    @Override
                    public void call(FetcherResponse<OpResultBool> opResultBoolFetcherResponse) {
                        // doOnNext sits before onErrorReturn in the chain. Only real server
                        // replies reach this hook, never the fallback object built below.
                        handleResult(opResultBoolFetcherResponse);
                    }

                    void handleResult(FetcherResponse<OpResultBool> opResultBoolFetcherResponse) {
                        // onResponse is invoked only while isCacheable() is true; otherwise the
                        // reply just passes through unchanged.
                        if (isCacheable()) {
                            onResponse(opResultBoolFetcherResponse);
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, FetcherResponse<OpResultBool>>() {
                    @Override
                    public FetcherResponse<OpResultBool> call(Throwable throwable) {
                        // Any upstream error, including one thrown by onResponse in the hook
                        // above, is replaced with a newly built FetcherResponse, so the Observable
                        // completes with that item instead of calling onError.
                        return toEmptyResponse(throwable);
                    }

                    FetcherResponse<OpResultBool> toEmptyResponse(Throwable throwable) {
                        return new FetcherResponse<OpResultBool>();
                    }
                });
    }

    /**
     * Sends the service's deleteComment call with groupId, topicId, commentId and biz. The
     * onResponse hook and empty-response fallback work as in addComment.
     */
    public Observable<FetcherResponse<OpResultBool>> applyCommentAction(CommentRequest request) {
        return commentApi.deleteComment(request.groupId, request.topicId, request.commentId, request.biz)
                .doOnNext(new Action1<FetcherResponse<OpResultBool>>() {
                    @Override
                    public void call(FetcherResponse<OpResultBool> opResultBoolFetcherResponse) {
                        handleResult(opResultBoolFetcherResponse);
                    }

                    void handleResult(FetcherResponse<OpResultBool> opResultBoolFetcherResponse) {
                        if (isCacheable()) {
                            // Same rule as in addComment: the reply goes to onResponse only while
                            // isCacheable() is true.
                            onResponse(opResultBoolFetcherResponse);
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, FetcherResponse<OpResultBool>>() {
                    @Override
                    public FetcherResponse<OpResultBool> call(Throwable throwable) {
                        // Errors become a new FetcherResponse, so subscribers never see onError
                        // from this method.
                        return toEmptyResponse(throwable);
                    }

                    FetcherResponse<OpResultBool> toEmptyResponse(Throwable throwable) {
                        return new FetcherResponse<OpResultBool>();
                    }
                });
    }

    /**
     * Sends the service's setTop call with groupId, topicId, commentId and biz. The hook and
     * fallback behave as in addComment.
     */
    public Observable<FetcherResponse<OpResultBool>> cancelCommentAction(CommentRequest request) {
        return commentApi.setTop(request.groupId, request.topicId, request.commentId, request.biz)
                .doOnNext(new Action1<FetcherResponse<OpResultBool>>() {
                    @Override
                    public void call(FetcherResponse<OpResultBool> opResultBoolFetcherResponse) {
                        handleResult(opResultBoolFetcherResponse);
                    }

                    void handleResult(FetcherResponse<OpResultBool> opResultBoolFetcherResponse) {
                        if (isCacheable()) {
                            onResponse(opResultBoolFetcherResponse);
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, FetcherResponse<OpResultBool>>() {
                    @Override
                    public FetcherResponse<OpResultBool> call(Throwable throwable) {
                        return toEmptyResponse(throwable);
                    }

                    FetcherResponse<OpResultBool> toEmptyResponse(Throwable throwable) {
                        return new FetcherResponse<OpResultBool>();
                    }
                });
    }

    public Observable<FetcherResponse<OpResultBool>> reportComment(CommentRequest request) {
        // Sends the service's unsetTop call with the same four CommentRequest fields. The hook and
        // fallback behave as in addComment.
        return commentApi.unsetTop(request.groupId, request.topicId, request.commentId, request.biz)
                .doOnNext(new Action1<FetcherResponse<OpResultBool>>() {
                    @Override
                    public void call(FetcherResponse<OpResultBool> opResultBoolFetcherResponse) {
                        handleResult(opResultBoolFetcherResponse);
                    }

                    void handleResult(FetcherResponse<OpResultBool> opResultBoolFetcherResponse) {
                        if (isCacheable()) {
                            onResponse(opResultBoolFetcherResponse);
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, FetcherResponse<OpResultBool>>() {
                    @Override
                    public FetcherResponse<OpResultBool> call(Throwable throwable) {
                        return toEmptyResponse(throwable);
                    }

                    FetcherResponse<OpResultBool> toEmptyResponse(Throwable throwable) {
                        return new FetcherResponse<OpResultBool>();
                    }
                });
    }

    public Observable<FetcherResponse<OpResultBool>> deleteComment(CommentRequest request) {
        // Sends the service's reportComment call with groupId, topicId, commentId and biz. The
        // hook and fallback behave as in addComment.
        return commentApi.reportComment(request.groupId, request.topicId, request.commentId, request.biz)
                .doOnNext(new Action1<FetcherResponse<OpResultBool>>() {
                    @Override
                    public void call(FetcherResponse<OpResultBool> opResultBoolFetcherResponse) {
                        handleResult(opResultBoolFetcherResponse);
                    }

                    void handleResult(FetcherResponse<OpResultBool> opResultBoolFetcherResponse) {
                        if (isCacheable()) {
                            onResponse(opResultBoolFetcherResponse);
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, FetcherResponse<OpResultBool>>() {
                    @Override
                    public FetcherResponse<OpResultBool> call(Throwable throwable) {
                        return toEmptyResponse(throwable);
                    }

                    FetcherResponse<OpResultBool> toEmptyResponse(Throwable throwable) {
                        return new FetcherResponse<OpResultBool>();
                    }
                });
    }

    /**
     * Fetches a topic through getSimpleTopic using only groupId and topicId. It returns the same
     * DataItem<CommentItemsList> type as the comment loaders, so the result fits where a comment
     * page is expected.
     */
    public Observable<DataItem<CommentItemsList>> loadTopicDetail(TopicIdRequest req) {
        return commentApi.getSimpleTopic(req.groupId
                , req.topicId ).map(new Func1<FetcherResponse<Topic>, DataItem<CommentItemsList>>() {
            @Override
            public DataItem<CommentItemsList> call(FetcherResponse<Topic> topicFetcherResponse) {
                return toDataItem(topicFetcherResponse);
            }

            DataItem<CommentItemsList> toDataItem(FetcherResponse<Topic> topicFetcherResponse) {
                // Same success rule as the page loaders: non-null reply, errno 0 and non-null
                // data.
                if (topicFetcherResponse != null
                        && topicFetcherResponse.errno == 0
                        && topicFetcherResponse.data != null) {
                    // The topic goes into the topicdetail field of a fresh CommentItemsList; no
                    // other field of that list is set here.
                    CommentItemsList commentItemsList = new CommentItemsList();
                    commentItemsList.topicdetail = topicFetcherResponse.data;

                    DataItem<CommentItemsList> dataItem = new DataItem<>(2
                            , commentItemsList, null);
                    return dataItem;
                } else {
                    // A failure reported by the server becomes a CONTENT FetcherException with
                    // code 0 and an empty message, as in the loaders.
                    FetcherException fetcherException = new FetcherException(FetcherException.Type.CONTENT, 0, "");
                    DataItem<CommentItemsList> dataItem = new DataItem<>(2
                            , null, fetcherException);
                    return dataItem;
                }
            }
        })
                .onErrorReturn(new Func1<Throwable, DataItem<CommentItemsList>>() {
                    @Override
                    public DataItem<CommentItemsList> call(Throwable throwable) {
                        // After map, this catches both transport errors and exceptions from the
                        // conversion, wrapping them in a DataItem.
                        return toErrorItem(throwable);
                    }

                    DataItem<CommentItemsList> toErrorItem(Throwable throwable) {
                        return new DataItem<>(2, null ,throwable);
                    }
                });
    }

    /**
     * Same nine-field call as addComment, but it goes through addCommentResult and the reply is
     * typed OpResultComment instead of OpResultBool.
     */
    public Observable<FetcherResponse<OpResultComment>> submitCommentResult(CommentAddRequest request) {
        return commentApi.addCommentResult(request.groupId, request.topicId, request.cate
                , request.rid , request.posterRid
                , request.biz, request.content, request.srcCommentId, request.nickName)
                .doOnNext(new Action1<FetcherResponse<OpResultComment>>() {
                    @Override
                    public void call(FetcherResponse<OpResultComment> opResultBoolFetcherResponse) {
                        handleResult(opResultBoolFetcherResponse);
                    }

                    void handleResult(FetcherResponse<OpResultComment> opResultBoolFetcherResponse) {
                        if (isCacheable()) {
                            // The reply reaches onResponse only while isCacheable() is true, and
                            // only for real replies, since this hook precedes the fallback.
                            onResponse(opResultBoolFetcherResponse);
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, FetcherResponse<OpResultComment>>() {
                    @Override
                    public FetcherResponse<OpResultComment> call(Throwable throwable) {
                        return toEmptyResponse(throwable);
                    }

                    FetcherResponse<OpResultComment> toEmptyResponse(Throwable throwable) {
                        // Fallback on any upstream error: a newly built FetcherResponse, so the
                        // stream ends without onError.
                        return new FetcherResponse<OpResultComment>();
                    }
                });
    }
}
