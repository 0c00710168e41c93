/*
 * Extend layout that uses a GiftPresenterImpl as its toolbar presenter, titles its rank view with
 * the gift-rank string, and routes extend-layout events to that presenter. Play requests ask for
 * the prop list, fetch events set the presenter's muted state, and cancel-fetch events set its
 * locked state. Request updates and settings requests are ignored. The layout always answers true
 * to isRoomNotFullscreen.
 */
package com.pridatra.videoliveplatform.pgc.common.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.room.contract.ToolbarContract;
import com.pridatra.videoliveplatform.room.data.http.request.AnchorRequest;
import com.pridatra.videoliveplatform.room.data.http.request.CateDetailRequest;
import com.pridatra.videoliveplatform.room.data.http.request.RoomRequest;
import com.pridatra.videoliveplatform.room.view.extend.RoomExtendLayout2;
import com.pridatra.videoliveplatform.pgc.common.presenter.GiftPresenterImpl;

import tv.panda.core.mvp.presenter.MvpPresenter;

public class PGCDefaultRoomExtendLayout extends PGCRoomExtendLayout2 {

    public PGCDefaultRoomExtendLayout(Context context) {
        super(context);
    }

    public PGCDefaultRoomExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PGCDefaultRoomExtendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PGCDefaultRoomExtendLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public ToolbarContract.PresenterBase buildPresenter() {
        // The cast requires the view to be hosted with an Activity as its context; any other
        // context throws ClassCastException here.
        return new GiftPresenterImpl(app, (Activity) getContext());
    }

    @Override
    public ToolbarContract.PresenterBase createPresenter() {
        // Both creation paths build the same kind of presenter, and each call returns a new
        // instance.
        return buildPresenter();
    }

    @Override
    public void inflateLayout(@LayoutRes int layoutRes) {
        // The base layout inflates first, and the title and listener are then set after every
        // inflate; each call replaces the previous listener.
        super.inflateLayout(layoutRes);
        setRankTitle(getContext().getResources().getString(R.string.gift_rank_stage));
        setRoomExtendLayoutEventListener(new RoomExtendLayout2.ExtendEventListener() {

            @Override
            public void onRequestUpdated(CateDetailRequest request) {

            }

            @Override
            public void onSettingsRequested(AnchorRequest request) {

            }

            @Override
            public void onPlayRequested(RoomRequest request) {
                // A play request becomes a prop-list request for the same RoomRequest.
                getPresenter().requestPropList(request);
            }

            @Override
            public void onFetchRequested(Boolean fetch) {
                // The fetch flag is passed straight through as the presenter's muted state.
                getPresenter().setMuted(fetch);
            }

            @Override
            public void onCancelFetch(Boolean fetch) {
                // The cancel-fetch flag is passed straight through as the presenter's locked
                // state.
                getPresenter().setLocked(fetch);
            }
        });
    }

    @Override
    protected boolean isRoomNotFullscreen() {
        return true;
    }
}
