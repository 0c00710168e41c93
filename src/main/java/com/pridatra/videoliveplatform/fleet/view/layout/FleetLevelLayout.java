/*
 * Shows nine fleet levels, numbered 0 to 8, in a 3-column grid with a single selection. Three
 * parallel drawable tables hold a normal icon, a pass icon and a large selected icon for each
 * level. selectLevel turns them into FleetDisplayState items and hands the list, along with the
 * chosen level, to FleetLevelAdapter. A tap reports the 0-based position, marks only that item
 * selected and passes the new selection to the adapter.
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
import com.pridatra.videoliveplatform.fleet.data.model.FleetDisplayState;
import com.pridatra.videoliveplatform.fleet.view.NonScrollableGridLayoutManager;
import com.pridatra.videoliveplatform.fleet.view.adapter.FleetLevelAdapter;

import java.util.ArrayList;
import java.util.List;

public class FleetLevelLayout extends FrameLayout {


    private RecyclerView recyclerView;
    private List<FleetDisplayState> levels;
    private FleetLevelAdapter adapter;

    private FleetIconsLayout.OnIconSelectListener listener;
    /**
     * The array index is the level number. The three arrays must keep the same length and order,
     * because selectLevel walks normalIcons.length and reads the other two at the same index.
     */
    int[] normalIcons = new int[]{R.drawable.icon_all_fleet_level_selected, R.drawable.icon_baiyin_fleet_level_normal, R.drawable.icon_huangjin_fleet_level_normal, R.drawable.icon_bojin_fleet_level_normal,
            R.drawable.icon_zuanshi_fleet_level_normal, R.drawable.icon_zongshi_fleet_level_normal, R.drawable.icon_wangzhe_fleet_level_normal, R.drawable.icon_zhizun_fleet_level_normal, R.drawable.icon_shishi_fleet_level_normal
    };
    int[] passIcons = new int[]{R.drawable.icon_all_fleet_level_normal, R.drawable.icon_baiyin_fleet_level_pass, R.drawable.icon_huangjin_fleet_level_pass, R.drawable.icon_bojin_fleet_level_pass,
            R.drawable.icon_zuanshi_fleet_level_pass, R.drawable.icon_zongshi_fleet_level_pass, R.drawable.icon_wangzhe_fleet_level_pass, R.drawable.icon_zhizun_fleet_level_pass, R.drawable.icon_shishi_fleet_level_pass
    };
    int[] bigSelectedIcons = new int[]{R.drawable.icon_big_all_fleet_level_selected, R.drawable.icon_big_baiyin_fleet_level_selected, R.drawable.icon_big_huangjin_fleet_level_selected,
            R.drawable.icon_big_bojin_fleet_level_selected, R.drawable.icon_big_zuanshi_fleet_level_selected, R.drawable.icon_big_zongshi_fleet_level_selected, R.drawable.icon_big_wangzhe_fleet_level_selected,
            R.drawable.icon_big_zhizun_fleet_level_selected, R.drawable.icon_big_shishi_fleet_level_selected
    };

    public FleetLevelLayout(@NonNull Context context) {
        this(context, null);
    }

    public FleetLevelLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FleetLevelLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Example: selectLevel(3) builds nine items, marks the one with level 3, and also passes 3 to
     * the adapter. A value outside 0 to 8 marks no item but is still passed on.
     */
    public void selectLevel(int level) {
        // A fresh list on each call, so earlier selection flags are discarded; the capacity of 9
        // matches the table size.
        levels = new ArrayList<FleetDisplayState>(9);
        for (int j = 0; j < normalIcons.length; j++) {
            FleetDisplayState fleetLevel = new FleetDisplayState();
            fleetLevel.setLevel(j);
            fleetLevel.setResIdNormal(normalIcons[j]);
            fleetLevel.setResIdPass(passIcons[j]);
            fleetLevel.setResIdSelected(bigSelectedIcons[j]);
            if (level == j) {
                fleetLevel.setSelected(true);
            } else {
                fleetLevel.setSelected(false);
            }
            levels.add(fleetLevel);
        }
        adapter.setLevels(levels, level);
    }

    private void initViews() {
        // Reuses the icon grid layout and RecyclerView id from FleetIconsLayout, with its own
        // column count and adapter.
        View.inflate(getContext(), R.layout.layout_fleeticons, this);
        recyclerView = (RecyclerView) findViewById(R.id.rl_fleet_iconlist);
        // Three columns for nine levels give three full rows.
        NonScrollableGridLayoutManager gridLayoutManager = new NonScrollableGridLayoutManager(getContext(), 3);
        gridLayoutManager.setScrollEnabled(false);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new FleetLevelAdapter(R.layout.layout_item_fleet_level);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    // The position is passed unchanged, so it equals the level set on that item:
                    // position 4 means level 4. FleetIconsLayout adds 1 instead.
                    listener.onIconSelected(position);
                }
                for (int i = 0; i < levels.size(); i++) {
                    if (position == i) {
                        levels.get(i).setSelected(true);
                    } else {
                        levels.get(i).setSelected(false);
                    }
                }
                // Hands the new position to the adapter through setSelection instead of calling
                // notifyDataSetChanged here as the other selection layouts do.
                FleetLevelLayout.this.adapter.setSelection(position);
            }
        });
    }

    public void setOnSelectListener(FleetIconsLayout.OnIconSelectListener listener) {
        this.listener = listener;
    }
}
