/*
 * Specialises the PGC room extend panel for boxing rooms. It builds a boxing presenter from the
 * room info and the host Activity, and swaps in a BoxingChatRoomLayout as the chat area. After
 * inflation it titles the panel and sends pull-to-refresh and load-more events to the presenter.
 * The three setters at the end pass values on to that chat layout, and do nothing while chatLayout
 * is null or of another type.
 */
package com.pridatra.videoliveplatform.pgc.boxing.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.boxing.data.model.BoxingTopMessageConfig;
import com.pridatra.videoliveplatform.pgc.boxing.presenter.BoxingRoomExtendPresenter;
import com.pridatra.videoliveplatform.pgc.common.view.PGCRoomExtendLayout2;
import com.pridatra.videoliveplatform.room.contract.RoomChatContract;
import com.pridatra.videoliveplatform.room.contract.RoomExtendContract;
import com.pridatra.videoliveplatform.room.view.extend.RoomExtendLayout2;

/**
 * 拳击房间的扩展布局
 */
public class BoxingRoomExtendLayout extends PGCRoomExtendLayout2 {

    public BoxingRoomExtendLayout(Context context) {
        super(context);
    }

    public BoxingRoomExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoxingRoomExtendLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BoxingRoomExtendLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public RoomExtendContract.RoomExtendPresenterFactory createPresenter() {
        // The context is cast to Activity, so this view must be created with an Activity context
        // or the cast throws a ClassCastException.
        return new BoxingRoomExtendPresenter(roomInfo, (Activity) getContext());
    }

    @NonNull
    @Override
    protected RoomChatContract.ChatLayout createChatLayout() {
        return new BoxingChatRoomLayout(getContext());
    }

    @Override
    public void inflateViews(@LayoutRes int layoutId) {
        super.inflateViews(layoutId);
        // The title is read from the gift_rank_stage string through the view context's resources,
        // and is set once the base inflation has run.
        setTitle(getContext().getResources().getString(R.string.gift_rank_stage));
        setRoomExtendLayoutEventListener(new RoomExtendLayout2.RoomExtendLayoutEventListener() {
            @Override
            public void onRefresh(Boolean manual) {
                // getPresenter() is looked up on each event rather than captured, so the listener
                // always reaches whatever presenter the layout holds at that moment.
                getPresenter().refresh(manual);
            }

            @Override
            public void onLoadMore(Boolean manual) {
                getPresenter().loadMore(manual);
            }
        });
    }

    /**
     * Forwards to BoxingChatRoomLayout.setSelectIndex; with any other chat layout the index is
     * silently dropped.
     */
    public void setChatIndex(int index){
        if(chatLayout instanceof  BoxingChatRoomLayout) {
            ((BoxingChatRoomLayout) chatLayout).setSelectIndex(index);
        }
    }

    public void setBoxingLiveRoomEventListener(BoxingLiveRoomLayout.BoxingLiveRoomListener listener) {
        if(chatLayout instanceof BoxingChatRoomLayout){
            ((BoxingChatRoomLayout) chatLayout).setBoxingLiveRoomEventListener(listener);
        }
    }

    public void setTopMessageConfig(BoxingTopMessageConfig topMessageConfig) {
        if(chatLayout instanceof BoxingChatRoomLayout){
            ((BoxingChatRoomLayout) chatLayout).setTopMessageConfig(topMessageConfig);
        }
    }
}
