/*
 * Pairs a publish view with an abstract presenter whose publishTopic starts a publish; the view
 * hears of success with the server response, or of failure with a Throwable.
 */
package com.pridatra.videoliveplatform.timeline.contract;

import com.pridatra.videoliveplatform.group.data.http.response.PublishTopicResponse;
import com.pridatra.videoliveplatform.timeline.data.request.PublishTopicRequest;

import tv.panda.core.mvp.presenter.MvpPresenter2;
import tv.panda.core.mvp.view.MvpView;

public class TopicPublishContract {

    public interface TopicPublishView extends MvpView {

        void onPublishSuccess(PublishTopicResponse response);

        void onPublishError(Throwable e);

    }

    public static abstract class TopicPublishPresenter extends MvpPresenter2<TopicPublishView> {

        public abstract void publishTopic(PublishTopicRequest request);

    }

}
