/*
 * Defines the two sides of a follow-and-report screen: a view that receives refresh, report and
 * follow outcomes, and a presenter bound to that view that takes the matching commands and answers
 * through the view methods.
 */
package com.pridatra.videoliveplatform.mainpage.user.contract;

import com.pridatra.videoliveplatform.model.room.FollowRemindResult;
import com.pridatra.videoliveplatform.mainpage.user.data.request.ReportMsgRequest;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.mvp.view.MvpView;
import tv.panda.core.mvp.presenter.MvpPresenter2;

public class FollowRemindContract {

    public interface FollowRemindView extends MvpView {
        void showRefreshResult(FetcherResponse<Void> response);

        void showReportResult(FetcherResponse response);

        void setFollowCallback(FollowRemindResult result);
    }

    public static abstract class FollowRemindPresenter extends MvpPresenter2<FollowRemindView> {
        public abstract void refresh();

        public abstract void reportUser(ReportMsgRequest request);

        /**
         * The boolean picks between following and unfollowing the given id.
         */
        public abstract void follow(String careid, boolean isfollow);
    }
}
