/*
 * Pairs a special effect view with its presenter: the presenter loads hero skill info, loads the
 * effect list and adds an effect, while the view has a success and an error callback for hero info
 * and for the list, and only a success callback for adding.
 */
package com.pridatra.videoliveplatform.mainpage.user.contract;

import com.pridatra.videoliveplatform.hero.data.model.HeroSkillInfo;
import com.pridatra.videoliveplatform.hero.data.params.HeroSkillParams;
import com.pridatra.videoliveplatform.mainpage.user.data.model.SpecialEffectList;

import tv.panda.core.mvp.view.MvpView;
import tv.panda.core.mvp.presenter.MvpPresenter2;

public class SpecialEffectContract {

    public interface SpecialEffectView extends MvpView {
        void updateHeroInfo(HeroSkillInfo info);

        void updateHeroInfoError();

        void getSpecialEffectListInfo(SpecialEffectList list);

        void updateSpecialEffectError();

        void setSpecialEffect();

    }

    public static abstract class SpecialEffectPresenter extends MvpPresenter2<SpecialEffectView> {

        public abstract void loadSpecialEffectList();

        public abstract void loadHeroInfo(HeroSkillParams params);

        public abstract void addSpecialEffect(String effect);
    }
}
