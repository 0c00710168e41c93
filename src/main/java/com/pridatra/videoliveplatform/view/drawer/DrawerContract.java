/*
 * Defines the drawer screen's view contract and its abstract presenter: the presenter binds to a
 * View2 and pushes states into it, such as loading, error, package tip, activity list and hero
 * skill info.
 */
package com.pridatra.videoliveplatform.view.drawer;

import com.pridatra.videoliveplatform.activity.MainFragmentActivity;
import com.pridatra.videoliveplatform.hero.data.model.HeroSkillInfo;
import com.pridatra.videoliveplatform.hero.data.params.HeroSkillParams;
import com.pridatra.videoliveplatform.model.others.ActicityListInfo;

import tv.panda.core.mvp.presenter.MvpPresenter2;
import tv.panda.core.mvp.view.MvpView;

public class DrawerContract {

    public interface View2 extends MvpView {
        void showRefresh();

        void showContent();

        void showError();

        void showEmpty();

        void showLoading();

        void hideLoading();

        void showOffline();

        void setMainFragmentActivityListener(MainFragmentActivity.MainFragmentActivityListener listener);

        void showPackageTip(String tip);

        void showMessage(String message);

        void showActivityList(ActicityListInfo info);

        void showHeroSkillInfo(HeroSkillInfo info);
    }


    /**
     * Both request methods are package-private, so only code in this package can override and call
     * them; a subclass in another package could not implement them.
     */
    public abstract static class Presenter extends MvpPresenter2<View2> {

        abstract void requestPackage();

        abstract void requestHeroSkill(HeroSkillParams request);
    }
}
