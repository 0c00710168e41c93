/*
 * Displays the fullscreen version of the portrait picker as one horizontal row, backed by the same
 * DanmuPortraitAdapter and with the same setters as the grid picker. Tapping a cell marks it
 * selected in the adapter and reports the position through onPropPageChanged. Data, selection and
 * listener come from the owner through the setters, and each setter checks for a null adapter.
 */
package com.pridatra.videoliveplatform.pgc.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.adapter.DanmuPortraitAdapter;
import com.pridatra.videoliveplatform.pgc.common.model.PriceListData;
import com.pridatra.videoliveplatform.pgc.common.listener.PropPanelListener;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.listener.ItemClickListener;
import tv.panda.uikit.views.decoration.SpaceItemDecoration2;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;

public class PGCTeamDanmuSelectPortraitLayout_H extends FrameLayout {
    private RecyclerView portraitList;
    private DanmuPortraitAdapter adapter;

    private AppServices appContext;
    private PropPanelListener eventListener;
    private PriceListData topMessageConfig;

    public PGCTeamDanmuSelectPortraitLayout_H(Context context) {
        super(context);
        this.initView();
    }

    public PGCTeamDanmuSelectPortraitLayout_H(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public PGCTeamDanmuSelectPortraitLayout_H(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    @TargetApi(21)
    public PGCTeamDanmuSelectPortraitLayout_H(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initView();
    }


    private void initView() {
        // The application context must implement AppServices or this cast throws.
        appContext = (AppServices) getContext().getApplicationContext();
        // Inflates the horizontal layout with this view as its root.
        this.inflate(this.getContext(), R.layout.room_layout_pgc_team_danmu_portrait_h, this);
        // Gives the row the fullscreen gift-bar background.
        this.setBackgroundResource(R.drawable.bg_gift_bottom_full);
        this.portraitList = (RecyclerView) this.findViewById(R.id.list);
        // A single horizontal row that scrolls sideways, not the six-column grid.
        this.portraitList.setLayoutManager(new LinearLayoutManager(this.getContext(), RecyclerView.HORIZONTAL, false));
        // Adds a 10 dp gap between items, converted to pixels by DisplayUtils.
        this.portraitList.addItemDecoration(new SpaceItemDecoration2(DisplayUtils.dip2px(getContext(), 10.0F)));


        this.portraitList.addOnItemTouchListener(new ItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // The tapped cell is highlighted locally first; with no listener set, only the
                // highlight changes.
                PGCTeamDanmuSelectPortraitLayout_H.this.adapter.setSelectedIndex(position);
                if (eventListener != null) {
                    eventListener.onPropPageChanged(position);
                }
            }
        });
        adapter = new DanmuPortraitAdapter(getContext(), appContext);
        this.portraitList.setAdapter(adapter);

        if (topMessageConfig != null) {
            adapter.setData(topMessageConfig.list);
        }
    }

    public void setSelectIndex(int selectIndex) {
        if (adapter != null) {
            adapter.setSelectedIndex(selectIndex);
        }
    }

    public void setDefaultPortraitResId(int resId) {
        // Passes a drawable resource to the adapter as its default portrait.
        if (adapter != null) {
            adapter.setDefaultPortrait(resId);
        }
    }

    public void setTeamDanmuLiveRoomEventListener(PropPanelListener l) {
        // Read only when a cell is tapped, so the listener can be set at any time.
        eventListener = l;
    }

    public void setRoomTopMessageConfig(PriceListData topMessageConfig) {
        this.topMessageConfig = topMessageConfig;

        // A null config keeps the adapter's current list instead of clearing it.
        if (adapter != null && this.topMessageConfig != null) {
            adapter.setData(this.topMessageConfig.list);
        }
    }
}
