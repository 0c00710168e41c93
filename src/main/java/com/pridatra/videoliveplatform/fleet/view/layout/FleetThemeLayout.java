/*
 * Shows the eight fleet themes as a fixed four-column grid that does not scroll, with one cell
 * marked as selected. selectTheme builds the item list from a 1-based theme number. A tap marks
 * the tapped cell and reports its 1-based number through the select listener, so both directions
 * use the same numbering. selectTheme has to run before the first tap, because the tap handler
 * updates the list that selectTheme creates.
 */
package com.pridatra.videoliveplatform.fleet.view.layout;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.SelectableResItem;
import com.pridatra.videoliveplatform.fleet.view.NonScrollableGridLayoutManager;
import com.pridatra.videoliveplatform.fleet.view.adapter.FleetThemeAdapter;

import java.util.ArrayList;
import java.util.List;

public class FleetThemeLayout extends FrameLayout {
    private RecyclerView themeRecycler;
    /**
     * Reuses the icon picker's listener type; here the number passed is a theme from 1 to 8.
     */
    private FleetIconsLayout.OnIconSelectListener selectListener;
    private FleetThemeAdapter themeAdapter;
    private List<SelectableResItem> themeItems;
    int[] themeIcons = {
            R.drawable.icon_fleet_theme_1,
            R.drawable.icon_fleet_theme_2,
            R.drawable.icon_fleet_theme_3,
            R.drawable.icon_fleet_theme_4,

            R.drawable.icon_fleet_theme_5,
            R.drawable.icon_fleet_theme_6,
            R.drawable.icon_fleet_theme_7,
            R.drawable.icon_fleet_theme_8

    };

    public FleetThemeLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public FleetThemeLayout(@NonNull Context context) {
        this(context, null);
    }

    public FleetThemeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * index is 1-based: 1 selects the first theme. A value outside 1..8 leaves every item
     * unselected. Each call replaces the whole list and hands it to the adapter.
     */
    public void selectTheme(int index) {
        themeItems = new ArrayList<>(9);
        for (int i = 1; i <= themeIcons.length; i++) {
            if (i == index) {
                themeItems.add(new SelectableResItem(true, themeIcons[i - 1]));
            } else {
                themeItems.add(new SelectableResItem(false, themeIcons[i - 1]));
            }
        }
        themeAdapter.setNewData(themeItems);
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_fleeticons, this);
        themeRecycler = (RecyclerView) this.findViewById(R.id.rl_fleet_iconlist);
        NonScrollableGridLayoutManager gridLayoutManager = new NonScrollableGridLayoutManager(getContext(), 4);
        gridLayoutManager.setScrollEnabled(false);
        themeRecycler.setLayoutManager(gridLayoutManager);
        themeAdapter = new FleetThemeAdapter(R.layout.layout_item_fleet_theme);
        themeRecycler.setAdapter(themeAdapter);
        // The listener is told before the selection marks are updated. It receives position + 1,
        // so a tap on the first cell reports 1, matching selectTheme.
        themeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (selectListener != null) {
                    selectListener.onIconSelected(position + 1);
                }
                // Clears all other marks so exactly one item is selected, then refreshes the whole
                // grid.
                for (int i = 0; i < themeItems.size(); i++) {
                    if (position == i) {
                        themeItems.get(i).setSelected(true);
                    } else {
                        themeItems.get(i).setSelected(false);
                    }
                }
                themeAdapter.notifyDataSetChanged();
            }
        });
    }

    public void setOnSelectListener(FleetIconsLayout.OnIconSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
