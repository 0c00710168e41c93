/*
 * Declares what the live room needs from a gift panel, with no implementation shown. Callers can
 * supply the gift list with a room listener and the user's package goods, and show sent or stuck
 * props, send results, messages and a hint. They can also query or set visibility and check
 * whether the panel is expanded or loading.
 */
package com.pridatra.videoliveplatform.room.view.player.internal;

import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.model.room.SendPropInfo;
import com.pridatra.videoliveplatform.model.room.StickPropInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsSendResponse;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;

import java.util.List;

public interface GiftPanel {
    void refresh();

    void showSendProp(SendPropInfo info);

    void showStickProp(StickPropInfo info);

    void showSendResult(LiveRoomLayout.RoomEventListener roomEventListener,
        PackageGoodsSendResponse data);

    void showMessage(String msg);

    void setHint(String s);

    boolean isExpanded();

    boolean isLoading();

    int getVisibility();

    void setPackageData(List<PackageGoodsInfo.PackageGoods> datas);

    void setVisibility(int visible);

    void setupGift(LiveRoomLayout.RoomEventListener listener, List<PropInfo.PropData> gifts);
}
