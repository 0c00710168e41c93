/*
 * Builds a portrait live room for the conference variant. Every constructor sets isPortrait.
 * createPresenter hands out the MusicCenturyConferencePresenter built by createRoomPresenter, and
 * getLayoutResId names the layout to inflate. Chat messages pass through filterChatMessage, which
 * starts from the superclass result and overrides it for category 4.
 */
package com.pridatra.videoliveplatform.pgc.musiccentury.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.chat.model.message.ChatMessage;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;
import com.pridatra.videoliveplatform.pgc.common.model.GiftListData;
import com.pridatra.videoliveplatform.pgc.common.view.PGCDefaultApiLiveRoomLayout;
import com.pridatra.videoliveplatform.pgc.musiccentury.presenter.MusicCenturyConferencePresenter;
import com.pridatra.videoliveplatform.room.contract.LiveRoomContract;

import tv.panda.core.mvp.presenter.MvpPresenter;

public class MusicCenturyConferenceLiveRoomLayout extends PGCDefaultApiLiveRoomLayout {
    @Override
    @NonNull
    public MvpPresenter createPresenter() {
        return createRoomPresenter();
    }

    public MusicCenturyConferenceLiveRoomLayout(Context context) {
        super(context);
        initState();
    }

    public MusicCenturyConferenceLiveRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
    }

    public MusicCenturyConferenceLiveRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initState();
    }

    /**
     * Called from all three constructors after super returns, so isPortrait is true whichever
     * constructor the inflater picks.
     */
    private void initState(){
        isPortrait = true;
    }


    @Override
    @NonNull
    public LiveRoomContract.PresenterContract createRoomPresenter() {
        // Passes the application context rather than the view's own context; application is an
        // inherited field.
        return new MusicCenturyConferencePresenter(getContext().getApplicationContext(), application);
    }

    @Override
    public void setPKGiftList(GiftListData giftList) {

    }

    @Override
    public int getLayoutResId(){
        return com.pridatra.videoliveplatform.R.layout.room_layout_liveroom_musiccentury_conference;
    }

    @Override
    public boolean filterChatMessage(ChatMessage msg) {
        // Categories other than 4 keep whatever the superclass decided.
        boolean filter = super.filterChatMessage(msg);
        //过滤礼物
        if (4 == msg.category) {
            // Types 2020 and 2001 set the flag only when the gift's roomid differs from roomId,
            // ignoring case; a null roomId also counts as different, since equalsIgnoreCase(null)
            // is false. Type 310 forces false, and any other category 4 type forces true.
            if (2020 == msg.type
                    || 2001 == msg.type ) {

                GiftBroadcastInfo gift = (GiftBroadcastInfo) msg.content.data;
                if (!gift.roomid.equalsIgnoreCase(roomId)) {
                    filter = true;
                }

            } else if(310 == msg.type){
                filter = false;
            }else{
                filter = true;
            }
        }
        return filter;
    }
}
