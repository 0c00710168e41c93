/*
 * Pairs an abstract presenter for three separate hero-skill requests (skill books, skill info,
 * cost list) with the view it reports to. Each request is answered later through a matching show
 * method, with an empty or error callback when nothing usable comes back.
 */
package com.pridatra.videoliveplatform.hero.contract;

import com.pridatra.videoliveplatform.hero.data.model.HeroCostListData;
import com.pridatra.videoliveplatform.hero.data.model.HeroProfile;
import com.pridatra.videoliveplatform.hero.data.model.HeroSkillInfo;
import com.pridatra.videoliveplatform.hero.data.params.HeroCostListParams;
import com.pridatra.videoliveplatform.hero.data.params.HeroSkillParams;

import tv.panda.core.mvp.presenter.MvpPresenter2;
import tv.panda.core.mvp.view.MvpView;

public class HeroSkillContract {
    public static abstract class HeroSkillPresenter extends MvpPresenter2<HeroSkillView> {

        /**
         * The cache flag chooses between the cached copy and a fresh remote fetch.
         */
        public abstract void requestSkillBooks(boolean cache);
        public abstract void requestSkillInfo(HeroSkillParams heroSkillInfoRequest);
        public abstract void requestCostList(HeroCostListParams costListRequest);
    }

    public interface HeroSkillView extends MvpView {

        void showSkillBooks(HeroProfile heroProfile);
        void showSkillBooksEmpty();

        void showSkillInfo(HeroSkillInfo info);
        void showSkillInfoEmpty();

        void showCostList(HeroCostListData heroCostListData);
        void showCostError(Throwable error);
    }

}
