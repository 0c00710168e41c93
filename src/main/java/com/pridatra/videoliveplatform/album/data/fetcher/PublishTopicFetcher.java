/*
 * Publishes a topic through PhotoApi.addPhotos and returns the resulting observable of
 * FetcherResponse<PublishTopicResponse>. Errors are caught by onErrorReturn and replaced with an
 * empty FetcherResponse, so subscribers get an item instead of onError. The generic request entry
 * point casts its argument to TopicPostRequest and hands it to publishTopicRemote.
 */
package com.pridatra.videoliveplatform.album.data.fetcher;

import com.pridatra.videoliveplatform.album.data.api.photo.PhotoApi;
import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.group.data.http.request.TopicPostRequest;
import com.pridatra.videoliveplatform.group.data.http.response.PublishTopicResponse;

import rx.Observable;
import rx.functions.Func1;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class PublishTopicFetcher extends BaseRetrofitFetcher {
    private final PhotoApi api = retrofit.create(PhotoApi.class);

    public PublishTopicFetcher(AppServices pandaApp) {
        super(pandaApp);
    }

    /**
     * An argument that is not a TopicPostRequest throws ClassCastException at the cast.
     */
    @Override
    protected Observable request(Object request) {
        return publishTopicRemote((TopicPostRequest) request);
    }

    public Observable<FetcherResponse<PublishTopicResponse>> publishTopic(TopicPostRequest tp) {
        // rid, content and extra (the pictures) are sent through api.addPhotos. Unlike the other
        // fetchers, no isCacheable() or onResponse step runs here.
        return api.addPhotos(tp.rid, tp.content, tp.extra).onErrorReturn(new Func1<Throwable, FetcherResponse<PublishTopicResponse>>() {
            @Override
            public FetcherResponse<PublishTopicResponse> call(Throwable throwable) {
                return onErrorResponse(throwable);
            }

            // The throwable is discarded, so the cause of a failed publish does not reach the
            // subscriber.
            FetcherResponse<PublishTopicResponse> onErrorResponse(Throwable throwable) {
                FetcherResponse<PublishTopicResponse> postResultFetcherResponse = new FetcherResponse<>();
                return postResultFetcherResponse;
            }
        });
    }

    protected Observable<FetcherResponse<PublishTopicResponse>> publishTopicRemote(TopicPostRequest tp) {
        return null;
    }
}
