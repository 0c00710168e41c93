/*
 * Declares an empty MVP view interface and an abstract presenter typed to it; neither adds
 * members.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.contract;

import tv.panda.core.mvp.presenter.MvpPresenter2;
import tv.panda.core.mvp.view.MvpView;

public class PrizeContract {
    public interface View2 extends MvpView {
    }

    public static abstract class Presenter extends MvpPresenter2<View2> {

    }
}
