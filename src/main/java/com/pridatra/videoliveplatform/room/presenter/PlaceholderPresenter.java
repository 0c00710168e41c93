/*
 * Binds no subscriptions, so this special-danmu presenter adds no stream handling to its base.
 */
package com.pridatra.videoliveplatform.room.presenter;

import com.pridatra.videoliveplatform.room.contract.SpecialDanmuContract;

public class PlaceholderPresenter extends SpecialDanmuContract.SpecialDanmuPresenter {

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        // do nothing
    }
}
