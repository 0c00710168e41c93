/*
 * Provides a room extension panel for travel rooms that uses the travel gift-rank fragment and
 * keeps the rank fragments at pager positions 1 and 2 in step with room state, page selection and
 * refresh requests. refreshRankFragments sets the shared rankNeedsReload flag and refreshFragment
 * consumes it, so the next selected rank page does a full reload while later selections just load
 * by room id. Each override calls the superclass first and then wraps its own fragment work in a
 * try block.
 */
package com.pridatra.videoliveplatform.pgc.travel.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.common.contract.PGCGiftRankContract;
import com.pridatra.videoliveplatform.pgc.common.view.PGCRoomExtendLayout;

public class RoomTravelRoomExtendLayout
  extends PGCRoomExtendLayout
{
  public RoomTravelRoomExtendLayout(Context context)
  {
    super(context);
  }
  
  public RoomTravelRoomExtendLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public RoomTravelRoomExtendLayout(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }
  
  @Override
  protected Fragment getRankFragment()
  {
    // Returns a new fragment on every call.
    return RoomTravelGiftRankFragment.newInstance();
  }
  
  @Override
  public void updateRoomState(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly)
  {
    super.updateRoomState(roomInfo, firstLoad, stateOnly);
    try
    {
      // Positions 1 and 2 are checked with instanceof, so an empty or different page at either
      // index is skipped. Any exception is swallowed, so a failed forward does not undo the
      // superclass update.
      Fragment fragment = this.pagerAdapter.getFragment(1);
      PGCGiftRankContract.Presenter presenter;
      if ((fragment != null) && ((fragment instanceof RoomTravelGiftRankFragment)))
      {
        presenter = (PGCGiftRankContract.Presenter)((RoomTravelGiftRankFragment)fragment).getPresenter();
        presenter.updateRoomState(roomInfo, firstLoad, stateOnly);
      }
      fragment = this.pagerAdapter.getFragment(2);
      if ((fragment != null) && ((fragment instanceof RoomTravelGiftRankFragment)))
      {
        presenter = (PGCGiftRankContract.Presenter)((RoomTravelGiftRankFragment)fragment).getPresenter();
        presenter.updateRoomState(roomInfo, firstLoad, stateOnly);
      }
    }
    catch (Exception e) {}
  }
  
  @Override
  protected void onPageSelected(int position)
  {
    super.onPageSelected(position);
    try
    {
      Fragment fragment;
      // Only the rank positions refresh on selection, and other pages get just the superclass
      // handling.
      if (1 == position)
      {
        fragment = this.pagerAdapter.getFragment(1);
        refreshFragment(fragment);
      }
      else if (2 == position)
      {
        fragment = this.pagerAdapter.getFragment(2);
        refreshFragment(fragment);
      }
    }
    catch (Exception e) {}
  }
  
  @Override
  public void refreshRankFragments()
  {
    super.refreshRankFragments();
    try
    {
      // Set before the reloads so that a page selected later also takes the full-reload path in
      // refreshFragment.
      this.rankNeedsReload = true;
      Fragment fragment = this.pagerAdapter.getFragment(1);
      if ((fragment != null) && ((fragment instanceof RoomTravelGiftRankFragment))) {
        ((RoomTravelGiftRankFragment)fragment).reloadRank();
      }
      fragment = this.pagerAdapter.getFragment(2);
      if ((fragment != null) && ((fragment instanceof RoomTravelGiftRankFragment))) {
        ((RoomTravelGiftRankFragment)fragment).reloadRank();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private void refreshFragment(Fragment fragment)
  {
    if ((fragment != null) && ((fragment instanceof RoomTravelGiftRankFragment)))
    {
      if (this.rankNeedsReload)
      {
        ((RoomTravelGiftRankFragment)fragment).reloadRank();
        // Cleared after the first reload. If both pages hold rank fragments, only the first one
        // selected afterwards reloads, and the other takes the loadRank path.
        this.rankNeedsReload = false;
      }
      else
      {
        ((RoomTravelGiftRankFragment)fragment).loadRank(this.roomInfoProvider.getRoomId());
      }
    }
  }
}
