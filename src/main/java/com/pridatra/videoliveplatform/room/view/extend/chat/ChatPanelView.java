/*
 * Declares the contract for a live-room chat panel. It covers visibility and emptiness queries,
 * show and hide callbacks, and registration of a chat-room listener and a live-room listener. Its
 * show methods push room data into the panel: experience power, sent and stuck props, package send
 * results, prop lists and package goods.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat;

import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.model.room.RoomExpPowerInfo;
import com.pridatra.videoliveplatform.model.room.SendPropInfo;
import com.pridatra.videoliveplatform.model.room.StickPropInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsSendResponse;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;

import java.util.List;

public interface ChatPanelView {
    boolean isPanelEmpty();
    void clearPanel();
    int getVisibility();
    void onPanelHidden();
    void onPanelShown();
    void hidePanel();
    boolean isPanelShowing();
    void setVisibility(int visibility);
    void setChatRoomEventListener(ChatRoomEventListener listener);
    void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener);
    void showExpPower(RoomExpPowerInfo expPowerInfo);
    void showSendProp(SendPropInfo sendPropInfo);
    void showStickProp(StickPropInfo stickPropInfo);
    void showPackageSendResult(PackageGoodsSendResponse response);
    void showPropList(List<PropInfo.PropData> list);
    void showPackageGoods(List<PackageGoodsInfo.PackageGoods> goods);
}
