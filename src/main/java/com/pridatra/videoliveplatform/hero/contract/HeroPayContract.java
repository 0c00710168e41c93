/*
 * Pairs an abstract presenter that takes pay-order and pay-result requests with the view it
 * reports to. The request methods return nothing, and each outcome arrives later through one of
 * the view's show methods.
 */
package com.pridatra.videoliveplatform.hero.contract;

import com.pridatra.videoliveplatform.hero.data.model.PayOrderInfo;
import com.pridatra.videoliveplatform.hero.data.model.PayStateInfo;
import com.pridatra.videoliveplatform.hero.data.params.HeroPayParams;
import com.pridatra.videoliveplatform.hero.data.params.HeroQueryParams;

import tv.panda.core.mvp.presenter.MvpPresenter2;
import tv.panda.core.mvp.view.MvpView;

public class HeroPayContract {
    public static abstract class HeroPayPresenter extends MvpPresenter2<HeroPayView> {

        public abstract void requestPayId(HeroPayParams payIdRequest);

        public abstract void requestPayResult(HeroQueryParams payResultRequest);
    }

    public interface HeroPayView extends MvpView {

        void showPayIdInfo(PayOrderInfo payOrderInfo);

        void showPayResult(PayStateInfo payOrderInfo);
        /**
         * Reports a result query that produced no pay state.
         */
        void showPayResultEmpty();

        void showPayError(Throwable error);
    }

}
