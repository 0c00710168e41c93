/*
 * Provides a fullscreen player control layout for travel rooms that adds a badge-task overlay. It
 * inflates its own layout and finds the overlay in initViews. It then forwards the listener, lock
 * state, room state, login changes and visibility to the overlay after the superclass handles each
 * one. Room state goes to the overlay's presenter rather than to the overlay view.
 */
package com.pridatra.videoliveplatform.pgc.travel.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.travel.contract.BadgeTasksContract;
import com.pridatra.videoliveplatform.room.view.player.BasicControlLayout;
import com.pridatra.videoliveplatform.room.view.player.internal.FullscreenControlLayout;

public class TravelFullscreenControlLayout
  extends FullscreenControlLayout
{
  private BadgeTasksLayout badgeTasks;
  
  public TravelFullscreenControlLayout(Context context)
  {
    super(context);
  }
  
  public TravelFullscreenControlLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public TravelFullscreenControlLayout(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }
  
  public TravelFullscreenControlLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
  {
    super(context, attrs, defStyleAttr, defStyleRes);
  }
  
  @Override
  public int getLayoutResId()
  {
    return com.pridatra.videoliveplatform.R.layout.room_layout_fullscreen_control_travel;
  }
  
  @Override
  protected void initViews()
  {
    super.initViews();
    // Looked up after super.initViews so the inherited views are set up first. The forwarding
    // methods below all use this field.
    this.badgeTasks = ((BadgeTasksLayout)findViewById(com.pridatra.videoliveplatform.R.id.layout_badge_tasks));
  }
  
  @Override
  public void setBasicControlEventListener(BasicControlLayout.BasicControlEventListener listener)
  {
    super.setBasicControlEventListener(listener);
    this.badgeTasks.setBasicControlEventListener(listener);
  }
  
  @Override
  public void setLocked(boolean lock)
  {
    super.setLocked(lock);
    this.badgeTasks.setLocked(lock);
  }
  
  @Override
  public void updateRoomState(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly)
  {
    // The overlay view has no room-state method, so the state is handed to its presenter after the
    // superclass update.
    super.updateRoomState(roomInfo, firstLoad, stateOnly);
    ((BadgeTasksContract.Presenter)this.badgeTasks.getPresenter()).updateRoomState(roomInfo, firstLoad, stateOnly);
  }
  
  @Override
  public void onLoginChanged(boolean isLogin)
  {
    super.onLoginChanged(isLogin);
    this.badgeTasks.onLoginChanged(isLogin);
  }
  
  @Override
  public void setVisibility(int visibility)
  {
    super.setVisibility(visibility);
    // Lets the overlay collapse its task panel whenever the controls are hidden.
    this.badgeTasks.onVisibilityChanged(visibility);
  }
}
