/*
 * Declares an empty rank view interface and an abstract presenter bound to it through
 * MvpPresenter2.
 */
package com.pridatra.videoliveplatform.hq.contract;

import tv.panda.core.mvp.presenter.MvpPresenter2;
import tv.panda.core.mvp.view.MvpView;

public class RankContract {

    public interface View2 extends MvpView {

    }


    public static abstract class Presenter extends MvpPresenter2<View2> {

    }

}
