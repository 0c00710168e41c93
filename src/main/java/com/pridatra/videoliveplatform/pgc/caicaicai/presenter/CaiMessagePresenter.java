/*
 * Presenter for the prize contract. The constructor ignores its arguments and bindSubscriptions
 * adds nothing to the given subscription, so the presenter holds no state.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.presenter;

import android.content.Context;

import com.pridatra.videoliveplatform.pgc.caicaicai.contract.PrizeContract;

import rx.subscriptions.CompositeSubscription;
import tv.panda.videoliveplatform.AppServices;

public class CaiMessagePresenter extends PrizeContract.Presenter {

    public CaiMessagePresenter(Context context, AppServices appServices) {
    }

    @Override
    public void bindSubscriptions(CompositeSubscription subscription) {

    }
}
