/*
 * Gift presenter with no behaviour: the constructor ignores its context and app, and
 * bindSubscriptions adds nothing.
 */
package com.pridatra.videoliveplatform.hq.presenter;

import android.content.Context;

import com.pridatra.videoliveplatform.hq.contract.GiftContract;

import tv.panda.videoliveplatform.AppServices;

public class GiftPresenter extends GiftContract.Presenter {
  
  public GiftPresenter(Context context, AppServices app) {
  }
  
  @Override
  protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {

  }
}
