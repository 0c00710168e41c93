/*
 * Live room view for anchor-taste rooms that builds an AnchorTastePresenter and filters chat
 * traffic. It loads the JingCai state on attach and the PK gift list on room state changes, then
 * pushes the results down through AnchorTastePandaPlayerContainerLayout to the controls. Chat
 * handling reclassifies gift broadcasts, rewrites combo gift messages that match a PK gift into
 * GiftDataInfo, and toggles JingCai visibility. A JingCai tap in the fullscreen controls comes
 * back here as onBoxingClick, which leaves fullscreen and selects the room tab of type 5.
 */
package com.pridatra.videoliveplatform.pgc.anchortaste.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;
import com.pridatra.videoliveplatform.model.gift.GiftDataInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.TabInfoList;
import com.pridatra.videoliveplatform.chat.data.model.ChatMessage;
import com.pridatra.videoliveplatform.pgc.anchortaste.contract.AnchorTasteContract;
import com.pridatra.videoliveplatform.pgc.anchortaste.presenter.AnchorTastePresenter;
import com.pridatra.videoliveplatform.pgc.common.danmu.content.ComboGiftContent;
import com.pridatra.videoliveplatform.pgc.common.data.model.JingCaiState;
import com.pridatra.videoliveplatform.pgc.common.data.model.PgcGiftInfo;
import com.pridatra.videoliveplatform.pgc.common.data.model.PkGiftInfo;
import com.pridatra.videoliveplatform.pgc.common.view.PGCDefaultApiLiveRoomLayout;
import com.pridatra.videoliveplatform.room.contract.LiveRoomContract;
import tv.panda.core.mvp.presenter.MvpPresenter;

public class AnchorTasteRoomLayout extends PGCDefaultApiLiveRoomLayout implements AnchorTasteContract.View {

    /**
     * The latest PK gift list. Null means it is not loaded yet, and each room state change then
     * requests it again.
     */
    private PkGiftInfo pkGiftList;

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        // Delegates to buildPresenter, so both entry points produce the same AnchorTastePresenter.
        return buildPresenter();
    }

    public AnchorTasteRoomLayout(Context context) {
        super(context);
        initDefaults();
    }

    public AnchorTasteRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    public AnchorTasteRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
    }

    /**
     * Each constructor calls this after super, so these flags hold whichever constructor the
     * inflater uses.
     */
    private void initDefaults() {
        pgcLayoutEnabled = true;
        defaultLayoutEnabled = false;
        extendLayoutEnabled = true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_liveroom_anchor_taste;
    }


    @Override
    public void inflateLayout(@LayoutRes int resource) {
        super.inflateLayout(resource);
        // Wired once, after the base inflation. It reaches the controls only when playerContainer
        // is an AnchorTastePandaPlayerContainerLayout.
        setBoxingLiveRoomEventListener(new RoomEventListener() {
            @Override
            public void onBoxingClick() {
                // Uses the first tab of type 5. Without tab data, or without such a tab, the tap
                // does nothing.
                if (null != roomTabData) {
                    // 切换到类型为 5 的标签页
                    for (TabInfoList.TabInfo tabInfo : roomTabData.tabList) {
                        if (tabInfo.type == 5) {
                            setFullscreen(false);
                            roomTabLayout.selectTab(tabInfo.tabIndex);
                            break;
                        }
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public LiveRoomContract.PresenterContract buildPresenter() {
        // The presenter gets the application context rather than this view's context.
        return new AnchorTastePresenter(getContext().getApplicationContext(), roomParams);
    }

    @Override
    public AnchorTastePresenter getPresenter() {
        // The cast relies on the base holding the presenter that createPresenter produced.
        return (AnchorTastePresenter) super.getPresenter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, using roomId as it stands at that moment.
        getPresenter().loadJingCaiState(roomId);
    }

    @Override
    public void onRoomStateChanged(EnterRoomState mEnterRoomState, boolean isOnCreated, boolean onlyInfoChanged) {
        super.onRoomStateChanged(mEnterRoomState, isOnCreated, onlyInfoChanged);
        // Loads only while no list is stored. Once setPKGiftList saves a non-null list, later room
        // state changes skip the request.
        if (null == pkGiftList) {
            getPresenter().loadPkGiftList(roomId);
        }
    }

    @Override
    public boolean handleChatMessage(ChatMessage chatMessage) {
        // Starts from the base result and overrides it by type and subtype. The flag returned is
        // the final decision for the message.
        boolean handled = super.handleChatMessage(chatMessage);

        // Type 4, subtypes 2020 and 2001: forced to handled only when the broadcast's room id
        // differs from this room, compared case-insensitively. Otherwise they keep the base
        // result. Subtype 310 is forced to unhandled. Every other type-4 subtype is forced to
        // handled.
        if (4 == chatMessage.type) {
            if (2020 == chatMessage.subType || 2001 == chatMessage.subType) {
                GiftBroadcastInfo giftBroadcastInfo = (GiftBroadcastInfo) chatMessage.data.content;
                if (!giftBroadcastInfo.roomid.equalsIgnoreCase(roomId)) {
                    handled = true;
                }
            } else if (310 == chatMessage.subType) {
                handled = false;
            } else {
                handled = true;
            }
        } else if (5 == chatMessage.type) {
            if (2003 == chatMessage.subType) {
                // A 2003 message whose content is not a ComboGiftContent, or that matches no PK
                // gift, keeps the base result.
                if (chatMessage.data.content instanceof ComboGiftContent) {
                    ComboGiftContent giftPropMessage = (ComboGiftContent) chatMessage.data.content;

                    // Needs a loaded, non-empty PK list. Gift ids are compared exactly, and the
                    // first match wins.
                    if (null != pkGiftList && !pkGiftList.giftList.isEmpty() && giftPropMessage != null) {
                        for(PgcGiftInfo.PgcGiftItem pgcPropData : pkGiftList.giftList){
                            if (!TextUtils.isEmpty(pgcPropData.gid) && pgcPropData.gid.equals
                                    (giftPropMessage.id)) {
                                //打榜礼物的gid和服务器传递过来的要想等，取打榜的gid图片信息.
                                GiftDataInfo giftDataInfo = new GiftDataInfo();
                                // Merges the PK gift item with the combo message. The content is
                                // then swapped for the GiftDataInfo, so later processing of this
                                // message sees that type. The immediate false return skips the
                                // remaining checks.
                                giftDataInfo.copyFrom(pgcPropData, giftPropMessage);

                                if (null != giftDataInfo) {
                                    //防止后台不给主播名称
                                    if (TextUtils.isEmpty(giftDataInfo.hostname)) {
                                        giftDataInfo.hostname = "选手";
                                    }
                                    // From here on the message carries a GiftDataInfo instead of a
                                    // ComboGiftContent.
                                    chatMessage.data.content = giftDataInfo;
                                    //打榜需要解析礼物消息
                                    return false;
                                }

                            }
                        }

                    }

                }

            } else if (2008 == chatMessage.subType) {
                // Content equal to the string "1" shows the JingCai button; anything else,
                // including null, hides it. The message is always marked handled.
                if (null != playerContainer && playerContainer instanceof AnchorTastePandaPlayerContainerLayout) {
                    ((AnchorTastePandaPlayerContainerLayout) playerContainer)
                            .setJingCaiVisible("1".equals(chatMessage.data.content));
                }
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public boolean isRoomSupported() {
        return true;
    }

    /**
     * 最新的pk礼物列表
     *
     * @param pkGiftInfo
     */
    @Override
    public void setPKGiftList(PkGiftInfo pkGiftInfo) {
        // Stored before forwarding, so onRoomStateChanged stops reloading. The container then
        // passes it to the activities control's star-rating layout.
        pkGiftList = pkGiftInfo;
        if (playerContainer instanceof AnchorTastePandaPlayerContainerLayout) {
            ((AnchorTastePandaPlayerContainerLayout) playerContainer).setPKGiftList(pkGiftInfo);
        }

    }

    private void setBoxingLiveRoomEventListener(RoomEventListener listener){
        if (playerContainer instanceof AnchorTastePandaPlayerContainerLayout) {
            ((AnchorTastePandaPlayerContainerLayout)playerContainer).setAnchorTasteRoomEventListener(listener);
        }
    }

    @Override
    public void onJingCaiStateChanged(JingCaiState jingCaiInfo) {
        // A null state is ignored and leaves the current visibility. showStatus "1" shows the
        // button; any other value hides it.
        if (null != jingCaiInfo ) {

            if(null != playerContainer && playerContainer instanceof AnchorTastePandaPlayerContainerLayout){
                ((AnchorTastePandaPlayerContainerLayout) playerContainer)
                        .setJingCaiVisible("1".equals(jingCaiInfo.showStatus));
            }
        }
    }

    /**
     * Implemented in inflateLayout above. AnchorTasteFullscreenControlLayout calls it when its
     * JingCai layout is tapped.
     */
    public interface RoomEventListener {
        void onBoxingClick();
    }


}
