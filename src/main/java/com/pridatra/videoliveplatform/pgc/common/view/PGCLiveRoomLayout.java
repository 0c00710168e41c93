/*
 * Room screen built on LiveRoomLayout, with a PgcRoomPresenter supplying its data. When attached
 * it forces fullscreen and asks the presenter for the room config, then the room info. It keeps
 * the latest prop list so that combo-gift danmu can be resolved to gift data. Price status reaches
 * the extend and player views only while the room reports an ad as visible.
 */
package com.pridatra.videoliveplatform.pgc.common.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.model.gift.GiftDataInfo;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.pgc.common.contract.ChatContract;
import com.pridatra.videoliveplatform.pgc.common.contract.PriceContract;
import com.pridatra.videoliveplatform.pgc.common.contract.PropContract;
import com.pridatra.videoliveplatform.pgc.common.danmu.content.ComboGiftContent;
import com.pridatra.videoliveplatform.pgc.common.model.PriceStatus;
import com.pridatra.videoliveplatform.pgc.common.model.RoomTabConfig;
import com.pridatra.videoliveplatform.pgc.common.gift.GiftDataFinder;
import com.pridatra.videoliveplatform.pgc.common.presenter.PgcRoomPresenter;
import com.pridatra.videoliveplatform.room.contract.RoomMainContract2;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;

import java.util.List;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.dm.logic.entity.DMMessage;

public class PGCLiveRoomLayout extends LiveRoomLayout implements PropContract.PropView {

    @Override
    @NonNull
    public RoomMainContract2.PresenterBase createPresenter() {
        return createRoomPresenter();
    }

    /**
     * Each constructor sets the same five inherited flags after super returns, replacing whatever
     * the superclass set, so any new constructor must repeat them.
     */
    public PGCLiveRoomLayout(Context context) {
        super(context);
        interactionAllowed = false;
        followCheckAllowed = false;
        playbackMode = true;
        featureBEnabled = false;
        featureCEnabled = false;
    }

    public PGCLiveRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        interactionAllowed = false;
        followCheckAllowed = false;
        playbackMode = true;
        featureBEnabled = false;
        featureCEnabled = false;
    }

    public PGCLiveRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        interactionAllowed = false;
        followCheckAllowed = false;
        playbackMode = true;
        featureBEnabled = false;
        featureCEnabled = false;
    }

    @Override
    public int getLayoutResId() {
        return com.pridatra.videoliveplatform.R.layout.room_layout_liveroom_pgc2;
    }

    @Override
    @NonNull
    public RoomMainContract2.PresenterBase createRoomPresenter() {
        return new PgcRoomPresenter(getContext().getApplicationContext(), appContext);
    }

    /**
     * The cast holds because createRoomPresenter returns a PgcRoomPresenter, and a subclass that
     * overrides it must keep that type.
     */
    @Override
    public PgcRoomPresenter getPresenter() {
        return (PgcRoomPresenter) super.getPresenter();
    }

    @Override
    protected void onAttachedToWindow() {
        // Fullscreen is set before any data is requested. The config request goes through
        // tryEnterMiniVideo, so overriding that method changes or removes it.
        super.onAttachedToWindow();
        setFullscreen(true);
        tryEnterMiniVideo();
        getPresenter().loadRoomInfo(roomId);
    }

    protected void tryEnterMiniVideo() {
        getPresenter().loadRoomConfig(roomId);
    }

    @Override
    public void showMessage(String title, String url) {
        // The danmu hint needs both a title and a url, while the status text is always updated,
        // even with empty values.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
            playerContainer.showDanmuHint(title);
        }
        extendLayout.showStatusText(title, url);
    }

    /**
     * Null until showPropList runs; handleDanmuMessage reads it to match combo gifts.
     */
    private List<PropInfo.PropData> propList;

    @Override
    public void showPropList(List<PropInfo.PropData> propList) {
        super.showPropList(propList);
        this.propList = propList;
    }

    @Override
    public boolean handleDanmuMessage(DMMessage message) {
        boolean consume = super.handleDanmuMessage(message);
        // Messages with basicType 5 and type 2003 carry ComboGiftContent, which is replaced by the
        // matching GiftDataInfo so later handlers see gift data. When no match is found, the
        // message is returned as consumed even if the superclass did not consume it.
        if (5 == message.basicType && 2003 == message.type) {
            ComboGiftContent info = (ComboGiftContent) message.data.content;
            GiftDataInfo dataInfo = GiftDataFinder.findGift(propList, info);
            if (dataInfo != null) {
                message.data.content = dataInfo;
            } else {
                consume = true;
            }
        }
        return consume;
    }

    @Override
    public void showProp(PriceStatus pgcTopMessageConfig) {
        // Nothing is forwarded unless roomEventListener reports the ad as visible, and each target
        // is updated only if it implements the matching view contract.
        if (roomEventListener.isAdVisible()) {
            if (extendLayout instanceof PriceContract.PriceView) {
                ((PriceContract.PriceView) extendLayout).showPrice(pgcTopMessageConfig);
            }
            if (playerContainer instanceof ChatContract.ChatView) {
                ((ChatContract.ChatView) playerContainer).showNotice(pgcTopMessageConfig);
            }
        }
    }

    /**
     * Tab configuration from the presenter is accepted here and ignored.
     */
    @Override
    public void showTabConfig(RoomTabConfig pgcRoomModuleData) {
    }
}
