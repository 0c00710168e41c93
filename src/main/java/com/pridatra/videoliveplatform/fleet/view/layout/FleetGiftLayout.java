/*
 * Shows gifts in a horizontal, single-row list through FleetGiftAdapter and keeps one gift marked
 * as selected. Callers hand in the list with setGiftList. A tap then reports the 0-based position
 * to the registered FleetIconsLayout.OnIconSelectListener. It also rewrites the isSelect flag on
 * each element of that same list so only the tapped one is true, and redraws the adapter.
 */
package com.pridatra.videoliveplatform.fleet.view.layout;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.FleetGiftItemList;
import com.pridatra.videoliveplatform.fleet.view.adapter.FleetGiftAdapter;

import java.util.List;

import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;

public class FleetGiftLayout extends FrameLayout {

    private RecyclerView recyclerView;
    private FleetGiftAdapter adapter;
    private Context context;
    /**
     * Same list object the caller passed to setGiftList; the click handler writes isSelect into
     * its elements, so the caller's own gift objects carry the current selection.
     */
    private List<FleetGiftItemList.FleetGift> gifts;
    private FleetIconsLayout.OnIconSelectListener selectListener;
    private AppServices app;

    public FleetGiftLayout(@NonNull Context context) {
        this(context, null);
    }

    public FleetGiftLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FleetGiftLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Replaces the adapter data. Any isSelect flags already on the elements are shown as they are,
     * since nothing here resets them.
     */
    public void setGiftList(List<FleetGiftItemList.FleetGift> giftList) {
        this.gifts = giftList;
        adapter.setNewData(this.gifts);
    }

    private void initViews() {
       app = (AppServices) getContext().getApplicationContext();
        View.inflate(getContext(), R.layout.layout_fleetgift, this);
        // These params only matter when the view is built in code; a parent that adds this view
        // with params of its own, as layout inflation does, replaces them.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        recyclerView = (RecyclerView) findViewById(R.id.rl_gifts);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new FleetGiftAdapter(R.layout.layout_item_fleet_gift, context, app.getImageService());
        recyclerView.setAdapter(adapter);
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, DisplayUtils.dpToPx(getContext(), -37));


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener runs before the flags change and gets the raw 0-based adapter
                // position; FleetIconsLayout turns taps into 1-based numbers, but this view does
                // not.
                if (selectListener != null) {
                    selectListener.onIconSelected(position);
                }
                for (int i = 0; i < gifts.size(); i++) {
                    if (i == position) {
                        gifts.get(i).isSelect = true;
                    } else {
                        gifts.get(i).isSelect = false;
                    }
                }
                // A full refresh is needed so the previously selected gift also redraws as
                // unselected.
                FleetGiftLayout.this.adapter.notifyDataSetChanged();
            }
        });
    }

    public void setOnSelectListener(FleetIconsLayout.OnIconSelectListener listener) {
        this.selectListener = listener;
    }
}
