/*
 * Room extend layout for banana ball rooms. Each time a layout resource is set, it builds one
 * listener that routes refresh and load-more events from the chat and rank views to the extend
 * presenter. Request events from those views do nothing here.
 */
package com.pridatra.videoliveplatform.pgc.bananaball.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.room.contract.ExtendContract;
import com.pridatra.videoliveplatform.room.data.http.request.RoomExtendRequest;
import com.pridatra.videoliveplatform.room.view.extend.RoomExtendLayout2;

public class BananaBallRoomExtendLayout extends RoomExtendLayout2 {

    public BananaBallRoomExtendLayout(Context context) {
        super(context);
    }

    public BananaBallRoomExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BananaBallRoomExtendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BananaBallRoomExtendLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Replaced with a new instance on every setLayoutRes call.
     */
    private RoomExtendEventListener listener;

    @Override
    public void setLayoutRes(@LayoutRes int res) {
        // super runs first because chatRoomLayout and rankLayout are used right after it, so the
        // base call must have set them up.
        super.setLayoutRes(res);
        listener = new RoomExtendEventListener() {
            @Override
            public void onRefresh(Boolean value) {
                ((ExtendContract.ExtendPresenter)getPresenter()).refresh(value);
            }

            @Override
            public void onLoadMore(Boolean value) {
                ((ExtendContract.ExtendPresenter)getPresenter()).loadMore(value);
            }

            @Override
            public void onRequest(RoomExtendRequest requestInfo) {

            }

        };

        // Both views share one listener, so a refresh from either view reaches the same presenter
        // call.
        chatRoomLayout.setRoomExtendLayoutEventListener(listener);
        rankLayout.setRoomExtendLayoutEventListener(listener);

    }
}
