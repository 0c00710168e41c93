/*
 * Displays the portrait picker for the chat input as a six-column grid RecyclerView backed by
 * DanmuPortraitAdapter. Tapping a cell marks it selected in the adapter and reports the position
 * through onPropPageChanged. It does not update the owning input layout's index itself. The owner
 * pushes data, selection and listener through the setters.
 */
package com.pridatra.videoliveplatform.pgc.common.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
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
import tv.panda.uikit.views.decoration.GridSpacingDecoration;
import tv.panda.utils.ScreenUtils;
import tv.panda.videoliveplatform.AppServices;

public class PGCTeamDanmuSelectPortraitLayout extends FrameLayout {


    /**
     * Shared by the grid layout manager and the spacing decoration so that the spacing matches the
     * column count.
     */
    private final int spanCount = 6;
    private RecyclerView portraitList;
    private DanmuPortraitAdapter adapter;

    private AppServices appContext;
    private PropPanelListener eventListener;
    private PriceListData topMessageConfig;

    public PGCTeamDanmuSelectPortraitLayout(Context context) {
        super(context);
        this.initView();
    }

    public PGCTeamDanmuSelectPortraitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public PGCTeamDanmuSelectPortraitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    @TargetApi(21)
    public PGCTeamDanmuSelectPortraitLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initView();
    }


    private void initView() {
        // The application context must implement AppServices or this cast throws.
        appContext = (AppServices) getContext().getApplicationContext();
        // Inflating with this view as the root attaches the grid layout directly inside the
        // FrameLayout.
        this.inflate(this.getContext(), R.layout.room_layout_pgc_team_danmu_portrait_v, this);
        this.portraitList = (RecyclerView) this.findViewById(R.id.list);
        this.portraitList.setLayoutManager(new GridLayoutManager(this.getContext(), spanCount));
        // Turns off the over-scroll effect on the grid.
        this.portraitList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The context is cast to Activity to read the screen rect, so the picker must live in an
        // Activity.
        Rect rc = ScreenUtils.getScreenRect((Activity) getContext());
        // The decoration receives the column count, the screen width and the maximum item width
        // from resources.
        this.portraitList.addItemDecoration(new GridSpacingDecoration(spanCount, rc.width(), getContext().getResources().getDimensionPixelSize(R.dimen.pgc_team_danmu_portrait_item_max_width)));

        this.portraitList.addOnItemTouchListener(new ItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // The tapped cell is highlighted locally first; with no listener set, only the
                // highlight changes.
                PGCTeamDanmuSelectPortraitLayout.this.adapter.setSelectedIndex(position);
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

    /**
     * Passes a drawable resource to the adapter as its default portrait.
     */
    public void setDefaultPortraitResId(int resId) {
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
