/*
 * Pairs a view that displays a personal center entity with a presenter that loads one for a room
 * id and hands the result back to that view.
 */
package com.pridatra.videoliveplatform.mainpage.user.contract;

import com.pridatra.videoliveplatform.mainpage.user.data.model.PersonalCenterEntity;

import tv.panda.core.mvp.view.MvpView;
import tv.panda.core.mvp.presenter.MvpPresenter2;

public class PersonalCenterContract {
    public interface PersonalCenterView extends MvpView {
        void showPersonalCenter(PersonalCenterEntity entity);
    }

    public static abstract class PersonalCenterPresenter extends MvpPresenter2<PersonalCenterView> {
        public abstract void loadPersonalCenter(String rid);
    }
}
