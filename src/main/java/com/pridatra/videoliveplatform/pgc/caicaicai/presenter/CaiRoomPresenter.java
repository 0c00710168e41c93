/*
 * Presenter for the record contract. The constructor ignores the context, services and room id,
 * and bindSubscriptions registers nothing on the given subscription.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.presenter;

import android.content.Context;

import com.pridatra.videoliveplatform.pgc.caicaicai.contract.RecordContract;

import rx.subscriptions.CompositeSubscription;
import tv.panda.videoliveplatform.AppServices;

public class CaiRoomPresenter extends RecordContract.Presenter{

    public CaiRoomPresenter(Context context, AppServices appServices, String roomId) {
    }

    @Override
    public void bindSubscriptions(CompositeSubscription subscription) {

    }
}
