/*
 * A live room layout built on PGCLiveRoomLayout. It uses its own layout resource, builds a
 * MaozaiPresenter from the application context, and reports live mode. Every constructor turns on
 * isSimpleMode and isPunished. Danmu handling first takes the superclass result, then forces it to
 * true for system messages other than gift broadcasts for this room.
 */
package com.pridatra.videoliveplatform.pgc.maozai.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;
import com.pridatra.videoliveplatform.pgc.common.view.PGCLiveRoomLayout;
import com.pridatra.videoliveplatform.pgc.maozai.presenter.MaozaiPresenter;
import com.pridatra.videoliveplatform.room.contract.RoomMainContract2;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.dm.logic.entity.DMMessage;

public class MaozaiLiveRoomLayout extends PGCLiveRoomLayout {

    @NonNull
    @Override
    public RoomMainContract2.PresenterBase createPresenter() {
        return createRoomPresenter();
    }

    public MaozaiLiveRoomLayout(Context context) {
        super(context);
        // Both flags are set after super returns, so anything the superclass constructor does runs
        // with their earlier values.
        isSimpleMode = true;
        isPunished = true;
    }

    public MaozaiLiveRoomLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        isSimpleMode = true;
        isPunished = true;
    }
    public MaozaiLiveRoomLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        isSimpleMode = true;
        isPunished = true;
    }
    @Override
    public int getLayoutResId(){
        return R.layout.room_layout_liveroom_maozai;
    }

    @NonNull
    @Override
    public RoomMainContract2.PresenterBase createRoomPresenter() {
        // Passes the application context rather than the view's own context.
        return new MaozaiPresenter(getContext().getApplicationContext(), appContext);
    }

    @Override
    public MaozaiPresenter getPresenter(){
        return (MaozaiPresenter) super.getPresenter();
    }

    @Override
    protected boolean isLiveMode() {
        return true;
    }

    @Override
    public boolean handleDanmuMessage(DMMessage message) {
        // The superclass result is kept unchanged for every message whose basicType is not 4.
        boolean continueLoop = super.handleDanmuMessage(message);

        // 系统消息中只保留本房间的礼物广播（311、2001）
        if (4 == message.basicType) {
            if (311 == message.type ||
                    2001 == message.type) {

                // For types 311 and 2001 the content is cast to GiftBroadcastInfo, and its roomid
                // must be non-null. Example: roomid "ABC" with roomId "abc" matches ignoring case
                // and keeps the superclass result, while another room's id forces true.
                GiftBroadcastInfo info = (GiftBroadcastInfo) message.data.content;
                if (!info.roomid.equalsIgnoreCase(roomId)) {
                    continueLoop = true;
                }
            } else {
                // Any other system message type forces true.
                continueLoop = true;
            }
        }

        return continueLoop;
    }
}
