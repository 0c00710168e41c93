/*
 * Room extension panel for this variant. It builds its presenter from the app and the hosting
 * Activity, sets the rank title from a string resource after the base init, and routes the first
 * and second list requests to the presenter's matching loaders.
 */
package com.pridatra.videoliveplatform.pgc.pandago.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.view.PGCRoomExtendLayout2;
import com.pridatra.videoliveplatform.pgc.pandago.presenter.PandaGoRoomExtendPresenter;
import com.pridatra.videoliveplatform.room.contract.RoomExtendContract;
import com.pridatra.videoliveplatform.room.view.extend.RoomExtendLayout2;

public class PandaGoRoomExtendLayout extends PGCRoomExtendLayout2{

    @Override
    public RoomExtendContract.IPresenter createPresenter() {
        // Throws ClassCastException unless the view's context is an Activity.
        return new PandaGoRoomExtendPresenter(app, (Activity) getContext());
    }

    public PandaGoRoomExtendLayout(Context context) {
        super(context);
    }

    public PandaGoRoomExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PandaGoRoomExtendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PandaGoRoomExtendLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void init(@LayoutRes int layoutResId) {
        super.init(layoutResId);

        setRankTitle(getContext().getResources().getString(R.string.gift_rank_stage));

        // The fetch flag is passed unchanged to the presenter's loaders.
        setRoomExtendLayoutEventListener(new RoomExtendLayout2.RoomExtendLayoutEventListener() {
            @Override
            public void onFirstListRequested(Boolean fetch) {
                getPresenter().loadFirstList(fetch);
            }

            @Override
            public void onSecondListRequested(Boolean fetch) {
                getPresenter().loadSecondList(fetch);
            }
        });
    }
}
