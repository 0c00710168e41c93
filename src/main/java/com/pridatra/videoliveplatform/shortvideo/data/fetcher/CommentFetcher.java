/*
 * Posts and loads short-video comments by wrapping the Retrofit CommentService in RxJava
 * pipelines. addComment forwards a CommentAddRequest's fields and replaces any error with a new
 * FetcherResponse, so subscribers get a value instead of onError. getComments loads one page of
 * comments. Every outcome (valid data, a bad response or a thrown error) is wrapped in a DataItem
 * with state 2 that holds either the data or an exception. The service is created from the base
 * class's retrofit instance when the fields are initialized.
 */
package com.pridatra.videoliveplatform.shortvideo.data.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.shortvideo.data.request.CommentAddRequest;
import com.pridatra.videoliveplatform.shortvideo.data.request.CommentListRequest;
import com.pridatra.videoliveplatform.shortvideo.data.service.CommentService;
import com.pridatra.videoliveplatform.shortvideo.response.ShortVideoCommentList;

import rx.functions.Func1;

import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class CommentFetcher extends BaseRetrofitFetcher<String, Object> {

    /**
     * Field initializers run after the superclass constructor, so retrofit has already been built
     * by the base class when this line runs.
     */
    private CommentService service = retrofit.create(CommentService.class);

    public CommentFetcher(AppServices appServices) {
        super(appServices);
    }

    @Override
    protected rx.Observable<FetcherResponse<Object>> request(String s) {
        return null;
    }

    /**
     * 添加评论
     */
    public rx.Observable<FetcherResponse<Object>> addComment(CommentAddRequest request) {
        // The rid, video ID and text go out as the "rid", "videoid" and "comment" query
        // parameters.
        return service.addComment(request.rid, request.videoId, request.content)
                .doOnNext(new rx.functions.Action1<FetcherResponse<Object>>() {
                    @Override
                    public void call(FetcherResponse<Object> commentFetcherResponse) {
                        handleResponse(commentFetcherResponse);
                    }

                    public void handleResponse(FetcherResponse<Object> commentFetcherResponse) {
                        // isCacheable() returns false in this class, so onResponse is not reached
                        // here and the response passes through unchanged.
                        if (isCacheable()) {
                            onResponse(commentFetcherResponse);
                        }
                    }
                }).onErrorReturn(new rx.functions.Func1<Throwable, FetcherResponse<Object>>() {
                    @Override
                    public FetcherResponse<Object> call(Throwable throwable) {
                        return handleError(throwable);
                    }

                    public FetcherResponse<Object> handleError(Throwable throwable) {
                        // The throwable is not kept; the stream emits this fresh response and
                        // completes normally.
                        FetcherResponse<Object> response = new FetcherResponse<>();
                        return response;
                    }
                });
    }

    /**
     * 获取评论
     */
    public rx.Observable<DataItem<ShortVideoCommentList>> getComments(CommentListRequest request) {
        // pageNo and pageNum are sent unchecked as "page_no" and "page_num".
        return service.getComments(request.videoId, request.pageNo, request.pageNum)
                .map(new rx.functions.Func1<FetcherResponse<ShortVideoCommentList>, DataItem<ShortVideoCommentList>>() {

                    @Override
                    public DataItem<ShortVideoCommentList> call(FetcherResponse<ShortVideoCommentList> commentItemsListFetcherResponse) {
                        return toListItem(commentItemsListFetcherResponse);
                    }

                    public DataItem<ShortVideoCommentList> toListItem(FetcherResponse<ShortVideoCommentList> response) {
                        // Null responses, nonzero errno and missing data all map to the same
                        // CONTENT-type FetcherException with code 0; for example, errno 1 counts
                        // as a failure even when data is present.
                        if (response == null || response.errno != 0 || response.data == null) {
                            return new DataItem<ShortVideoCommentList>(2, null, new FetcherException(FetcherException.Type.CONTENT, 0, ""));
                        }
                        return new DataItem<ShortVideoCommentList>(2, response.data, null);
                    }
                }).onErrorReturn(new Func1<Throwable, DataItem<ShortVideoCommentList>>() {
                    @Override
                    public DataItem<ShortVideoCommentList> call(Throwable throwable) {
                        return handleError(throwable);
                    }

                    public DataItem<ShortVideoCommentList> handleError(Throwable throwable) {
                        // Network or parse errors keep the original throwable in the DataItem
                        // instead of being converted into a FetcherException.
                        return new DataItem<ShortVideoCommentList>(2, null, throwable);
                    }
                });
    }

    @Override
    protected String baseUrl() {
        return "https://vod.gate.streaming.example";
    }

    @Override
    protected boolean isCacheable() {
        // Returning false keeps addComment's doOnNext step from calling onResponse.
        return false;
    }
}
