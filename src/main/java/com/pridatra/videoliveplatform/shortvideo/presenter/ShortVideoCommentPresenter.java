/*
 * Loads a video's comments a page at a time and sends new comments, reporting each send's outcome
 * to the view. Sends go through a PublishSubject: addComment pushes a request, and the stream
 * bound in bindSubscriptions runs CommentFetcher.addComment on the io scheduler and delivers the
 * result on the main thread. A request pushed before bindSubscriptions has run reaches no
 * subscriber and is lost, since a PublishSubject keeps no backlog.
 */
package com.pridatra.videoliveplatform.shortvideo.presenter;

import rx.functions.Func1;

import com.pridatra.videoliveplatform.shortvideo.contract.CommentContract;
import com.pridatra.videoliveplatform.shortvideo.data.fetcher.CommentFetcher;
import com.pridatra.videoliveplatform.shortvideo.data.request.CommentAddRequest;
import com.pridatra.videoliveplatform.shortvideo.data.request.CommentListRequest;
import com.pridatra.videoliveplatform.shortvideo.response.ShortVideoCommentList;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

/**
 * 短视频
 * 评论的加载与发送
 */

public class ShortVideoCommentPresenter extends CommentContract.Presenter {

    private String videoId;
    private CommentFetcher commentRepository;
    private final rx.subjects.PublishSubject<CommentAddRequest> commentRequestSubject = rx.subjects.PublishSubject.create();

    public ShortVideoCommentPresenter(AppServices app, String videoId) {
        this.videoId = videoId;
        commentRepository = new CommentFetcher(app);
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        super.bindSubscriptions(cs);
        // flatMap runs sends concurrently, so results can reach the view in a different order from
        // the requests.
        cs.add(commentRequestSubject.flatMap(new Func1<CommentAddRequest, rx.Observable<FetcherResponse<Object>>>() {
            @Override
            public rx.Observable<FetcherResponse<Object>> call(CommentAddRequest videoAddCommentRequest) {
                return commentRepository.addComment(videoAddCommentRequest).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FetcherResponse<Object>>() {
            @Override
            public void call(FetcherResponse<Object> shortVideoCommentDataFetcherResponse) {
                // A null response with a view present is reported as failure with code -1 and an
                // empty message. With no view, nothing is reported.
                if (shortVideoCommentDataFetcherResponse == null || getView() == null) {
                    if (getView() != null) {
                        getView().onCommentsLoaded(false, -1, "");
                    }
                } else {
                    // errno 0 is the only success; any other code is passed on together with the
                    // response's message.
                    if (shortVideoCommentDataFetcherResponse.errno == 0) {
                        getView().onCommentsLoaded(true, shortVideoCommentDataFetcherResponse.errno, shortVideoCommentDataFetcherResponse.errmsg);
                    } else {
                        getView().onCommentsLoaded(false, shortVideoCommentDataFetcherResponse.errno, shortVideoCommentDataFetcherResponse.errmsg);
                    }
                }
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // An error reaching this handler ends the subscription, so requests pushed into
                // the subject afterwards reach no subscriber.
                if (getView() != null) {
                    getView().onCommentsLoaded(false, -1, "");
                }
            }
        }));
    }

    @Override
    public void addComment(CommentAddRequest request) {
        commentRequestSubject.onNext(request);
    }

    @Override
    protected rx.Observable<DataItem<ShortVideoCommentList>> loadComments(int offset, boolean isPullToRefresh) {
        // Asks for a fixed page of 20 comments for this video; for example, offset 40 asks for 20
        // comments starting at offset 40.
        return commentRepository.getComments(new CommentListRequest(videoId, offset, 20));
    }
}
