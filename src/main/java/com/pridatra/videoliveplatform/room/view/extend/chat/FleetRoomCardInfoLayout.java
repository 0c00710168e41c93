/*
 * Shows a closable card listing a room's fleets vertically under a count header. setFleetList sets
 * the header text and replaces the adapter data. FleetRoomItemAdapter renders each row through a
 * FleetRoomItemLayout. Tapping a row opens the fleet's main page for that group's id and name.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemInfo;
import com.pridatra.videoliveplatform.fleet.view.activity.FleetPersonMainActivity;

import tv.panda.uikit.views.decoration.DrawableDivider;
import tv.panda.videoliveplatform.AppServices;

import java.util.List;

public class FleetRoomCardInfoLayout extends FrameLayout{

    private ImageView closeButton;
    private TextView countText;
    private FleetRoomItemAdapter adapter;
    private MaxHeightRecyclerView list;

    private AppServices app;

    public FleetRoomCardInfoLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public FleetRoomCardInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FleetRoomCardInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The hosting application object must implement AppServices. The list grows with its rows up
     * to the cap set by setMaxHeight below.
     */
    private void initViews() {
        app = (AppServices) getContext().getApplicationContext();
        inflate(getContext(), R.layout.room_layout_fleet_internal, this);
        countText=(TextView)findViewById(R.id.tv_fleet_num);
        list=(MaxHeightRecyclerView)findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        list.addItemDecoration(new DrawableDivider(getContext(), 0, 0));
        adapter = new FleetRoomItemAdapter(app);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read from the layout's adapter field at the tapped position and cast
                // to FleetItemInfo, so its group must be non-null.
                FleetItemInfo itemInfo=(FleetItemInfo)FleetRoomCardInfoLayout.this.adapter.getItem(position);
                FleetPersonMainActivity.start(getContext(),itemInfo.group.groupid ,itemInfo.group.name,1);
            }
        });
        list.setAdapter(adapter);
        list.setMaxHeight(120);
        closeButton=(ImageView)findViewById(R.id.close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing only hides the card; its data is kept, so showing it again shows the
                // same list.
                setVisibility(GONE);
            }
        });
    }

    /**
     * The list must be non-null. A non-empty list puts its size into the fleet_num_hint format, so
     * 3 fleets gives that string formatted with 3; an empty list shows the fixed empty hint. The
     * adapter data is replaced in both cases.
     */
    public void setFleetList(List<FleetItemInfo> list){
        if(list.size()>0){
            countText.setText(getResources().getString(R.string.fleet_num_hint,
                    list.size()));
        }else{
            countText.setText(R.string.fleet_num_empty_hint);
        }
        adapter.setNewData(list);
    }

    /**
     * Starts with no data and is filled through setNewData. Each row is a layout_room_fleet_item
     * view, and the row's FleetRoomItemLayout does the binding.
     */
    public static class FleetRoomItemAdapter extends BaseQuickAdapter {
        private AppServices app;
        public FleetRoomItemAdapter(AppServices app) {
            super(R.layout.layout_room_fleet_item, null);
            this.app = app;
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, Object userItemInfo) {
            bindItem(viewHolder, (FleetItemInfo) userItemInfo);
        }

        /**
         * Null items are skipped. Any other item is passed whole to the row's FleetRoomItemLayout.
         */
        protected void bindItem(BaseViewHolder helper, FleetItemInfo item) {
            if (item != null) {
                FleetRoomItemLayout itemLayout = (FleetRoomItemLayout) helper.getView(R.id.layout_fleet_room_item);
                itemLayout.bindItem(item);
            }
        }
    }

}
