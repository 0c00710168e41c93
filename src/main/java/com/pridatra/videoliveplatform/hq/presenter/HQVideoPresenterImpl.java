/*
 * Rank-contract presenter that does nothing: the constructor drops its context, app and rid, and
 * bindSubscriptions registers no subscriptions.
 */
package com.pridatra.videoliveplatform.hq.presenter;

import android.content.Context;

import com.pridatra.videoliveplatform.hq.contract.RankContract;

import tv.panda.videoliveplatform.AppServices;

public class HQVideoPresenterImpl extends RankContract.Presenter {


  public HQVideoPresenterImpl(Context context, AppServices pandaApp, String rid) {

  }

  @Override
  protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {

  }
}
