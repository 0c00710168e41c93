/*
 * Room extend panel for host-star rooms. After the base view is built, it sets the rank title to
 * the weekly gift-rank string and installs a listener that sends rank-list and extra-list load
 * requests to the presenter.
 */
package com.pridatra.videoliveplatform.pgc.hoststar.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.view.PGCDefaultRoomExtendLayout;
import com.pridatra.videoliveplatform.room.data.api.request.RoomExtendRequest;
import com.pridatra.videoliveplatform.room.view.extend.RoomExtendLayout2;

public class HostStarExtendLayout extends PGCDefaultRoomExtendLayout {

    public HostStarExtendLayout(Context context) {
        super(context);
    }

    public HostStarExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HostStarExtendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HostStarExtendLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initView(@LayoutRes int layoutResID) {
        // The base initView runs first, so the rank title and listener set below are applied on
        // top of whatever it configures.
        super.initView(layoutResID);
        String rankName = getContext().getResources().getString(R.string.gift_rank_week);
        setRankTitle(rankName);
        // 设置外层监听
        setRoomExtendLayoutEventListener(new RoomExtendLayout2.RoomExtendEventListener() {
            @Override
            public void onLoadRankList(Boolean refresh) {
                // The refresh flag goes to the presenter unchanged, here and for the extra list
                // below.
                getPresenter().loadRankList(refresh);
            }

            @Override
            public void onLoadExtraList(Boolean refresh) {
                getPresenter().loadExtraList(refresh);
            }

            @Override
            public void onRequest(RoomExtendRequest request) {
            }
        });
    }
}
