/*
 * Live room layout for banana ball rooms. Every constructor sets the PGC style flags, and the
 * layout uses its own resource and a BananaBallPresenter built from the application context and
 * roomInfo. It also reports the banana ball feature as enabled. shouldConsumeMessage changes the
 * base decision only for type 4 messages: it returns true for most subtypes, lets subtype 310
 * through, and filters gift broadcasts by room.
 */
package com.pridatra.videoliveplatform.pgc.bananaball.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.data.model.ChatMessage;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;
import com.pridatra.videoliveplatform.pgc.bananaball.presenter.BananaBallPresenter;
import com.pridatra.videoliveplatform.pgc.common.view.PGCLiveRoomLayout;
import com.pridatra.videoliveplatform.room.contract.LiveRoomContract;

import tv.panda.core.mvp.presenter.MvpPresenter;

public class BananaBallLiveRoomLayout extends PGCLiveRoomLayout {

    @Override
    @NonNull
    public MvpPresenter createPresenter() {
        return createLiveRoomPresenter();
    }

    /**
     * The three flags are assigned after super returns, so any use of them inside the base
     * constructor sees their earlier values.
     */
    public BananaBallLiveRoomLayout(Context context) {
        super(context);
        pgcStyle = true;
        customChat = true;
        defaultGiftBar = false;
    }

    public BananaBallLiveRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pgcStyle = true;
        customChat = true;
        defaultGiftBar = false;
    }

    public BananaBallLiveRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pgcStyle = true;
        customChat = true;
        defaultGiftBar = false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_liveroom_bananaball;
    }

    @Override
    @NonNull
    public LiveRoomContract.PresenterContract createLiveRoomPresenter() {
        // roomInfo is read at the moment the presenter is built; if it is still null then, the
        // presenter is given null.
        return new BananaBallPresenter(getContext().getApplicationContext(), roomInfo);
    }

    @Override
    public BananaBallPresenter getPresenter() {
        // The cast matches because createPresenter returns the presenter from
        // createLiveRoomPresenter.
        return (BananaBallPresenter)super.getPresenter();
    }

    @Override
    protected boolean isBananaBallEnabled(){
        return true;
    }

    @Override
    public boolean shouldConsumeMessage(ChatMessage message){
        // A true result means the message is consumed; the base result is kept for every message
        // type other than 4.
        boolean flag = super.shouldConsumeMessage(message);
        if(4 == message.type){
            switch (message.subType) {
                // Example: a subtype 2001 broadcast whose roomid is abc, arriving while roomId is
                // xyz, returns true. One whose roomid matches, with case ignored, keeps the base
                // result.
                case 311:
                case 2001:
                case 3304: {
                    // 过滤不是本房间的礼物
                    GiftBroadcastInfo info = (GiftBroadcastInfo)message.data.content;
                    if (!info.roomid.equalsIgnoreCase(roomId)) {
                        flag = true;
                    }
                    break;
                }
                // Subtype 310 is never consumed, whatever the base decided.
                case 310: {
                    flag = false;
                    break;
                }
                // Every other type 4 subtype is consumed.
                default: {
                    flag = true;
                    break;
                }
            }
        }

        return flag;

    }
}
