/*
 * Provides a gift-rank fragment for travel rooms that keeps the base fragment's behaviour and only
 * supplies a travel gift-rank presenter and a single tab title.
 */
package com.pridatra.videoliveplatform.pgc.travel.view;

import android.support.annotation.NonNull;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.contract.PGCGiftRankContract;
import com.pridatra.videoliveplatform.pgc.common.view.PGCGiftRankFragment;
import com.pridatra.videoliveplatform.pgc.travel.presenter.TravelGiftRankPresenter;

import tv.panda.core.mvp.presenter.MvpPresenter;

public class RoomTravelGiftRankFragment
  extends PGCGiftRankFragment
{
  @Override
  @NonNull
  public MvpPresenter createPresenter()
  {
    // Delegates so that the generic presenter hook and the typed gift-rank hook yield the same
    // presenter type.
    return createGiftRankPresenter();
  }
  
  public static RoomTravelGiftRankFragment newInstance()
  {
    return new RoomTravelGiftRankFragment();
  }
  
  @Override
  @NonNull
  public PGCGiftRankContract.Presenter createGiftRankPresenter()
  {
    return new TravelGiftRankPresenter(this.app);
  }
  
  @Override
  public String[] getTabTitles()
  {
    // There is only one title, so the rank shows a single tab.
    return new String[] { getContext().getString(R.string.gift_rank_term) };
  }
}
