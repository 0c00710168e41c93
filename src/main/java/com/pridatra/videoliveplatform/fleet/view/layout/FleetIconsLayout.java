/*
 * Shows eight fixed fleet icons in a 4-column grid that does not scroll, with a single selection.
 * selectIcon rebuilds the item list from the drawable table and marks the icon whose 1-based
 * number matches. A tap reports that same 1-based number to the listener, moves the selected flag
 * to the tapped item and refreshes the adapter. The OnIconSelectListener interface declared here
 * is also used by the gift and level layouts, which pass 0-based positions instead.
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
import com.pridatra.videoliveplatform.fleet.data.model.FleetSelectableItem;
import com.pridatra.videoliveplatform.fleet.view.NonScrollableGridLayoutManager;
import com.pridatra.videoliveplatform.fleet.view.adapter.FleetIconAdapter;

import java.util.ArrayList;
import java.util.List;

public class FleetIconsLayout extends FrameLayout {

    private RecyclerView recyclerView;
    /**
     * Rebuilt from scratch on every selectIcon call, so flags from an earlier selection are
     * dropped.
     */
    private List<FleetSelectableItem> icons;
    private BaseQuickAdapter adapter;
    private OnIconSelectListener listener;

    public FleetIconsLayout(@NonNull Context context) {
        this(context, null);
    }

    public FleetIconsLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FleetIconsLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Example: selectIcon(3) marks the item built from arr[2], which sits at adapter position 2. A
     * value of 0, or one above 8, matches no j, so every icon comes out unselected.
     */
    public void selectIcon(int i) {
        int[] arr = new int[]{R.drawable.icon_fleet_1, R.drawable.icon_fleet_2, R.drawable.icon_fleet_3, R.drawable.icon_fleet_4,
                R.drawable.icon_fleet_5, R.drawable.icon_fleet_6, R.drawable.icon_fleet_7, R.drawable.icon_fleet_8
        };
        icons = new ArrayList<>(arr.length);
        // selection is 1-based
        for (int j = 1; j <= arr.length; j++) {
            FleetSelectableItem fleetIcon = new FleetSelectableItem();
            fleetIcon.setResId(arr[j - 1]);
            if (j == i) {
                fleetIcon.setSelected(true);
            } else {
                fleetIcon.setSelected(false);
            }
            icons.add(fleetIcon);
        }
        adapter.setNewData(icons);
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.layout_fleeticons, this);
        recyclerView = (RecyclerView) findViewById(R.id.rl_fleet_iconlist);
        // Four columns over eight icons give two full rows.
        NonScrollableGridLayoutManager gridLayoutManager = new NonScrollableGridLayoutManager(getContext(), 4);
        gridLayoutManager.setScrollEnabled(false);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new FleetIconAdapter(R.layout.layout_item_fleeticon, getContext());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    // Adds 1 so the reported number uses the numbering selectIcon accepts. Tapping
                    // position 2 reports 3, and selectIcon(3) marks that same item.
                    listener.onIconSelected(position + 1);
                }
                for (int i = 0; i < icons.size(); i++) {
                    if (position == i) {
                        icons.get(i).setSelected(true);
                    } else {
                        icons.get(i).setSelected(false);
                    }
                }
                // A full refresh lets both the old and the new selection redraw.
                FleetIconsLayout.this.adapter.notifyDataSetChanged();
            }
        });
    }

    public void setOnSelectListener(OnIconSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Shared callback for the fleet selection layouts, but the int means different things: a
     * 1-based number from FleetIconsLayout, and a 0-based adapter position from FleetGiftLayout
     * and FleetLevelLayout.
     */
    public interface OnIconSelectListener{
        void onIconSelected(int position);
    }
}
