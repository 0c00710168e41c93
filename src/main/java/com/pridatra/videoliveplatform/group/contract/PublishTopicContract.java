/*
 * Declares the presenter and view for publishing a topic. The presenter posts a TopicPostRequest.
 * The view has three ways to hear the outcome: the parsed PublishTopicResponse, a Throwable, or
 * the whole FetcherResponse that wraps the response.
 */
package com.pridatra.videoliveplatform.group.contract;

import com.pridatra.videoliveplatform.group.data.http.request.TopicPostRequest;
import com.pridatra.videoliveplatform.group.data.http.response.PublishTopicResponse;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.mvp.presenter.MvpPresenter2;
import tv.panda.core.mvp.view.MvpView;

public class PublishTopicContract {
    public static abstract class Presenter extends MvpPresenter2<View2> {
        public abstract void publishTopic(TopicPostRequest request);
    }

    public interface View2 extends MvpView {
        void onPublishSuccess(PublishTopicResponse data);

        void onPublishError(Throwable e);

        void onPublishResult(FetcherResponse<PublishTopicResponse> response);
    }
}
