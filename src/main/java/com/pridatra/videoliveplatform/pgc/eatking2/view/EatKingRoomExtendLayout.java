/*
 * Room extension panel that builds an EatKingRoomExtendPresenter, retitles the rank tab from a
 * string resource, and routes the panel's rank and stage fetch events to that presenter.
 */
package com.pridatra.videoliveplatform.pgc.eatking2.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.view.PGCRoomExtendLayout2;
import com.pridatra.videoliveplatform.pgc.eatking2.presenter.EatKingRoomExtendPresenter;
import com.pridatra.videoliveplatform.room.contract.RoomExtendContract;
import com.pridatra.videoliveplatform.room.view.extend.RoomExtendLayout2;
import tv.panda.core.mvp.presenter.MvpPresenter;

public class EatKingRoomExtendLayout extends PGCRoomExtendLayout2 {

    @Override
    public MvpPresenter createPresenter() {
        return createRoomExtendPresenter();
    }

    public EatKingRoomExtendLayout(Context context) {
        super(context);
    }

    public EatKingRoomExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EatKingRoomExtendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EatKingRoomExtendLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public RoomExtendContract.RoomExtendPresenterFactory createRoomExtendPresenter() {
        // The view's context is cast to Activity, so calling this with any other kind of context
        // throws ClassCastException.
        return new EatKingRoomExtendPresenter(this.app, (Activity) this.getContext());
    }


    @Override
    public void initLayout(@LayoutRes int layoutId) {
        super.initLayout(layoutId);
        // Runs after the base initLayout, so the rank tab gets this string resource as its title.
        setRankTabTitle(getContext().getResources().getString(R.string.gift_rank_stage));

        // The listener passes the Boolean flags on unchanged. getPresenter is looked up when each
        // event fires, not when the listener is set.
        this.setRoomExtendLayoutEventListener(new RoomExtendLayout2.RoomExtendLayoutEventListener() {

            @Override
            public void onFetchRank(Boolean getRank) {
                getPresenter().fetchRank(getRank);
            }

            @Override
            public void onFetchStage(Boolean getStage) {
                getPresenter().fetchStage(getStage);
            }
        });

    }
}
