/*
 * Declares the view and presenter for a short video screen. The view shows loading, comment
 * counts, an empty state, danmaku lists, styled text and the video itself. The presenter queries
 * data plan use and loads and adds danmaku.
 */
package com.pridatra.videoliveplatform.shortvideo.contract;

import android.support.annotation.ColorInt;
import android.text.SpannableStringBuilder;

import com.pridatra.videoliveplatform.shortvideo.callback.ShortVideoPlayerCallback;
import com.pridatra.videoliveplatform.shortvideo.response.DanmakuList;
import com.pridatra.videoliveplatform.shortvideo.model.VideoItem;

import tv.panda.core.mvp.presenter.MvpPresenter2;
import tv.panda.core.mvp.view.MvpView;

public class ShortVideoContract {

    public interface View2 extends MvpView {

        void showLoading();

        void showCommentCount(int totalAmount);

        void showEmptyView();

        void setCommentsEnabled(boolean enabled);

        void showStyledText(SpannableStringBuilder str, @ColorInt int color);

        void showDanmakuList(DanmakuList result);

        void hideLoading();

        void showVideo(VideoItem video);

        void setOwnerControlListener(ShortVideoPlayerCallback controlListener);

        void clearComments();

    }

    public static abstract class Presenter extends MvpPresenter2<View2> {

        public abstract void queryDataPlan();

        public abstract boolean isDataPlanInUse();

        /**
         * Takes the address of the danmaku data as text, while the view's showDanmakuList receives
         * an already parsed DanmakuList.
         */
        public abstract void loadDanmaku(String dmDataUrl);

        /**
         * Shows the text (its emoticon codes as pictures) in the given color.
         */
        public abstract void addDanmaku(String str, @ColorInt int color);

    }
}
