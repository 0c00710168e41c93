/*
 * Wraps four PhotoApi calls as RxJava observables of FetcherResponse, each built from the fields
 * of a request object. Every chain runs in the same order: the API observable first, then a
 * doOnNext that forwards the response to the inherited onResponse only when isCacheable() holds,
 * then onErrorReturn, which turns an error from either earlier stage into a new, empty
 * FetcherResponse emitted as a normal item. Subscribers therefore see failures as empty responses
 * rather than through onError, and all four methods share the single api proxy.
 */
package com.pridatra.videoliveplatform.album.data.fetcher;

import com.pridatra.videoliveplatform.album.data.api.photo.PhotoApi;
import com.pridatra.videoliveplatform.album.data.request.PublishTopicRequest;
import com.pridatra.videoliveplatform.album.data.request.ReplyRequest;
import com.pridatra.videoliveplatform.album.data.request.TopicRequest;
import com.pridatra.videoliveplatform.album.data.model.BambooInfo;
import com.pridatra.videoliveplatform.album.data.model.PhotoDetail;
import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.group.data.model.OpResultBool;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class AlbumFetcher extends BaseRetrofitFetcher<Void, Void> {
    /**
     * Field initializers run after super(pandaApp), so the inherited retrofit is read only once
     * the base constructor has finished; the proxy is created once for each fetcher instance.
     */
    private final PhotoApi api = retrofit.create(PhotoApi.class);

    public AlbumFetcher(AppServices pandaApp) {
        super(pandaApp);
    }

    @Override
    protected Observable<FetcherResponse<Void>> request(Void request) {
        return null;
    }

    /**
     * Sends postRid, topicId and opRid, plus the type and extra values that PublishTopicRequest
     * fixes in its constructor, to api.deletePhoto.
     */
    public Observable<FetcherResponse<OpResultBool>> submitPost(PublishTopicRequest pt) {
        return api.deletePhoto(pt.postRid, pt.topicId, pt.opRid, pt.type, pt.extra).doOnNext(new Action1<FetcherResponse<OpResultBool>>() {
            @Override
            public void call(FetcherResponse<OpResultBool> fetcherResponse) {
                handleResponse(fetcherResponse);
            }

            void handleResponse(FetcherResponse<OpResultBool> fetcherResponse) {
                // The cache step runs before the item reaches subscribers because doOnNext sits
                // upstream of them; when isCacheable() is false, the response passes through
                // untouched.
                if (isCacheable()) {
                    onResponse(fetcherResponse);
                }
            }
        }).onErrorReturn(new Func1<Throwable, FetcherResponse<OpResultBool>>() {
            @Override
            public FetcherResponse<OpResultBool> call(Throwable throwable) {
                return onErrorResponse(throwable);
            }

            // The throwable is dropped, and the returned FetcherResponse holds only what its
            // no-argument constructor sets, so nothing about the cause reaches the subscriber.
            FetcherResponse<OpResultBool> onErrorResponse(Throwable throwable) {
                FetcherResponse<OpResultBool> res = new FetcherResponse<>();
                return res;
            }
        });
    }

    /**
     * Follows the same chain as submitPost, but calls api.reportPhoto with only the postRid,
     * topicId and opRid from the ReplyRequest.
     */
    public Observable<FetcherResponse<OpResultBool>> submitReply(ReplyRequest rp) {
        return api.reportPhoto(rp.postRid, rp.topicId, rp.opRid).doOnNext(new Action1<FetcherResponse<OpResultBool>>() {
            @Override
            public void call(FetcherResponse<OpResultBool> fetcherResponse) {
                handleResponse(fetcherResponse);
            }

            void handleResponse(FetcherResponse<OpResultBool> fetcherResponse) {
                if (isCacheable()) {
                    onResponse(fetcherResponse);
                }
            }
        }).onErrorReturn(new Func1<Throwable, FetcherResponse<OpResultBool>>() {
            @Override
            public FetcherResponse<OpResultBool> call(Throwable throwable) {
                return onErrorResponse(throwable);
            }

            FetcherResponse<OpResultBool> onErrorResponse(Throwable throwable) {
                FetcherResponse<OpResultBool> res = new FetcherResponse<>();
                return res;
            }
        });
    }

    /**
     * Calls api.giveBamboo with the postRid, topicId and rid of the TopicRequest; TopicRequest has
     * already turned null or empty values into empty strings.
     */
    public Observable<FetcherResponse<BambooInfo>> fetchAlbum(TopicRequest tp) {
        return api.giveBamboo(tp.postRid, tp.topicId, tp.rid).doOnNext(new Action1<FetcherResponse<BambooInfo>>() {
            @Override
            public void call(FetcherResponse<BambooInfo> fetcherResponse) {
                handleResponse(fetcherResponse);
            }

            void handleResponse(FetcherResponse<BambooInfo> fetcherResponse) {
                if (isCacheable()) {
                    onResponse(fetcherResponse);
                }
            }
        }).onErrorReturn(new Func1<Throwable, FetcherResponse<BambooInfo>>() {
            @Override
            public FetcherResponse<BambooInfo> call(Throwable throwable) {
                return onErrorResponse(throwable);
            }

            FetcherResponse<BambooInfo> onErrorResponse(Throwable throwable) {
                FetcherResponse<BambooInfo> res = new FetcherResponse<>();
                return res;
            }
        });
    }

    /**
     * Uses only postRid and topicId; the rid of the TopicRequest is not sent to api.getPhoto.
     */
    public Observable<FetcherResponse<PhotoDetail>> fetchPhotoDetail(TopicRequest tp) {
        return api.getPhoto(tp.postRid, tp.topicId).doOnNext(new Action1<FetcherResponse<PhotoDetail>>() {
            @Override
            public void call(FetcherResponse<PhotoDetail> fetcherResponse) {
                handleResponse(fetcherResponse);
            }

            void handleResponse(FetcherResponse<PhotoDetail> fetcherResponse) {
                if (isCacheable()) {
                    onResponse(fetcherResponse);
                }
            }
        }).onErrorReturn(new Func1<Throwable, FetcherResponse<PhotoDetail>>() {
            @Override
            public FetcherResponse<PhotoDetail> call(Throwable throwable) {
                return onErrorResponse(throwable);
            }

            FetcherResponse<PhotoDetail> onErrorResponse(Throwable throwable) {
                FetcherResponse<PhotoDetail> res = new FetcherResponse<>();
                return res;
            }
        });
    }
}
