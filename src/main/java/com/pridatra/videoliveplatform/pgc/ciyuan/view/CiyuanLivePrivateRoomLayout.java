/*
 * Private-room variant of the live room layout. It inflates its own layout, marks the extend
 * layout as private, and keeps requesting host info for the room until some is stored. Host info
 * and PK gift lists go to the player container only when it is a
 * CiyuanPrivatePandaPlayerContainerLayout.
 */
package com.pridatra.videoliveplatform.pgc.ciyuan.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.ciyuan.data.model.HostInfo;
import com.pridatra.videoliveplatform.pgc.ciyuan.data.model.PkGiftList;

public class CiyuanLivePrivateRoomLayout extends CiyuanLiveRoomLayout {

    public CiyuanLivePrivateRoomLayout(Context context) {
        super(context);
    }

    public CiyuanLivePrivateRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CiyuanLivePrivateRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_live_private_room_ciyuan;
    }

    @Override
    public void inflateLayout(@LayoutRes int res) {
        // The cast requires extendLayout to be a CiyuanRoomExtendLayout.
        super.inflateLayout(res);
        ((CiyuanRoomExtendLayout)extendLayout).setPrivateRoom(true);
    }

    @Override
    public void updateRoomState(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        super.updateRoomState(roomInfo, firstLoad, stateOnly);
        // Until setHostInfo stores a non-null value, every room-state update sends another host
        // info request, after first telling the presenter this is a private room. The base class
        // has already requested the PK gift list in the same way.
        if(hostInfo==null){
            getPresenter().setPrivateRoom(true);
            getPresenter().requestHostInfo(roomId);
        }
    }

    private HostInfo  hostInfo = null;

    @Override
    public void setHostInfo(HostInfo hostInfo){
        this.hostInfo = hostInfo;
        if(playerContainer instanceof CiyuanPrivatePandaPlayerContainerLayout) {
            ((CiyuanPrivatePandaPlayerContainerLayout)playerContainer).setHostInfo(hostInfo);
        }
    }

    @Override
    public void setPKGiftList(PkGiftList pkEnergyList){
        // Stored in the inherited field so that the base updateRoomState stops requesting the PK
        // list.
        pkGiftList = pkEnergyList;
        if(playerContainer instanceof CiyuanPrivatePandaPlayerContainerLayout) {
            ((CiyuanPrivatePandaPlayerContainerLayout)playerContainer).setPKGiftList(pkEnergyList);
        }
    }

}
