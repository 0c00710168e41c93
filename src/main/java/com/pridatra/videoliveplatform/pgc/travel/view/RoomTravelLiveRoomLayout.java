/*
 * Provides a live-room layout for travel rooms that uses its own layout resource and a travel
 * presenter built from the application context and room data, and narrows which chat messages get
 * through. Every constructor switches off the inherited featureEnabled flag after the superclass
 * has run. filterMessage adds room-specific rules on top of the superclass filter.
 */
package com.pridatra.videoliveplatform.pgc.travel.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.chat.model.message.ChatMessage;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;
import com.pridatra.videoliveplatform.pgc.common.presenter.PGCLiveRoomPresenter;
import com.pridatra.videoliveplatform.pgc.common.view.PGCLiveRoomLayout;
import com.pridatra.videoliveplatform.pgc.travel.contract.TravelRoomContract;
import com.pridatra.videoliveplatform.pgc.travel.presenter.TravelLiveRoomPresenter;
import com.pridatra.videoliveplatform.room.contract.LiveRoomContract;

import tv.panda.core.mvp.presenter.MvpPresenter;

public class RoomTravelLiveRoomLayout
  extends PGCLiveRoomLayout
  implements TravelRoomContract
{
  @Override
  @NonNull
  public MvpPresenter createPresenter()
  {
    return createRoomPresenter();
  }
  
  public RoomTravelLiveRoomLayout(Context context)
  {
    super(context);
    // Set after super() so this value replaces whatever the superclass constructor left.
    this.featureEnabled = false;
  }
  
  public RoomTravelLiveRoomLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.featureEnabled = false;
  }
  
  public RoomTravelLiveRoomLayout(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    this.featureEnabled = false;
  }
  
  @Override
  public int getLayoutResId()
  {
    return com.pridatra.videoliveplatform.R.layout.room_layout_liveroom_room_travel;
  }
  
  @Override
  @NonNull
  public LiveRoomContract.LiveRoomPresenterFactory createRoomPresenter()
  {
    return new TravelLiveRoomPresenter(getContext().getApplicationContext(), this.roomData);
  }
  
  @Override
  public PGCLiveRoomPresenter getPresenter()
  {
    // Covariant override that only narrows the return type for callers.
    return super.getPresenter();
  }
  
  @Override
  public boolean filterMessage(ChatMessage message)
  {
    // The superclass verdict stands for every other type. For type 4 the code below can only turn
    // it to true, never back to false.
    boolean consumed = super.filterMessage(message);
    // Of type 4 messages, only gift broadcasts (1300, 2001) for this room pass through
    if (4 == message.type)
    {
      if ((1300 != message.cmdType) && (2001 != message.cmdType))
      {
        consumed = true;
      }
      else
      {
        GiftBroadcastInfo info = (GiftBroadcastInfo)message.body.data;
        // The match ignores case, e.g. a broadcast with roomid "ABC" is not marked consumed here
        // in room "abc".
        if (!info.roomid.equalsIgnoreCase(this.roomId)) {
          consumed = true;
        }
      }
    }
    return consumed;
  }
}
