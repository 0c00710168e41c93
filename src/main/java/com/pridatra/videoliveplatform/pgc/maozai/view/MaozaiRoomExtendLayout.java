/*
 * Extends the room extend layout by wiring one ExtendEventListener into both the chat and rank
 * layouts after inflation. The listener casts the presenter to ToolbarContract.PresenterBase and
 * forwards three events: a play request goes to requestPropList, a fetch to setMuted, and a cancel
 * to setLocked. The settings and update events do nothing.
 */
package com.pridatra.videoliveplatform.pgc.maozai.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.room.contract.ToolbarContract;
import com.pridatra.videoliveplatform.room.data.http.request.AnchorRequest;
import com.pridatra.videoliveplatform.room.data.http.request.CateDetailRequest;
import com.pridatra.videoliveplatform.room.data.http.request.RoomRequest;
import com.pridatra.videoliveplatform.room.view.extend.RoomExtendLayout2;

public class MaozaiRoomExtendLayout extends RoomExtendLayout2 {

    private ExtendEventListener listener;

    public MaozaiRoomExtendLayout(Context context) {
        super(context);
    }

    public MaozaiRoomExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaozaiRoomExtendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MaozaiRoomExtendLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void inflateLayout(@LayoutRes int res){
        super.inflateLayout(res);
        // Runs after super.inflateLayout; each call builds a new listener and hands it to both
        // layouts. The presenter is fetched and cast when an event fires, so it must implement
        // ToolbarContract.PresenterBase by then, or the cast throws.
        listener = new ExtendEventListener() {
            @Override
            public void onPlayRequested(RoomRequest rq) {
                ((ToolbarContract.PresenterBase) getPresenter()).requestPropList(rq);
            }

            @Override
            public void onSettingsRequested(AnchorRequest rq) {

            }

            @Override
            public void onFetchRequested(Boolean value) {
                ((ToolbarContract.PresenterBase) getPresenter()).setMuted(value);
            }

            @Override
            public void onCancelFetch(Boolean value) {
                ((ToolbarContract.PresenterBase) getPresenter()).setLocked(value);
            }

            @Override
            public void onRequestUpdated(CateDetailRequest rq) {

            }
        };
        // The chat and rank layouts share this one listener instance, so their events reach the
        // same presenter calls.
        chatLayout.setRoomExtendLayoutEventListener(listener);
        rankLayout.setRoomExtendLayoutEventListener(listener);
    }

}
