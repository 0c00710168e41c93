/*
 * Shows broadcast entrance items in a popup pinned to the bottom of the activity window. The
 * content is built once in the constructor: a shadow image above a white grid whose column count
 * equals the item count, so all items sit in one row. show() applies the window settings and then
 * displays the popup. Each cell binds a BroadcastEntranceItemView and sets a label chosen by the
 * item's index.
 */
package com.pridatra.videoliveplatform.view.broadcast;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.view.broadcast.model.BroadcastEntranceInfo;

import java.util.Collections;
import java.util.List;

/**
 * 直播popup弹出层
 */
class BroadcastPopup extends PopupWindow {
    private Activity activity;
    private List<BroadcastEntranceInfo> items;

    /**
     * The fields must be assigned before setContentView, because buildContentView reads both
     * activity and items; items must be non-null.
     */
    BroadcastPopup(Activity activity, List<BroadcastEntranceInfo> items) {
        super(activity);
        this.activity = activity;
        this.items = items;
        setContentView(buildContentView());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public BroadcastPopup show() {
        // A null or finishing activity returns without showing, but still returns this so calls
        // can chain.
        if (activity == null || activity.isFinishing()) {
            return this;
        }
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(false);
        setFocusable(true);
        setAnimationStyle(R.style.Panda_PopupWindow_anim_style);
        // Anchoring to the decor view with Gravity.BOTTOM and zero offsets places the popup at the
        // bottom edge of the window.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        return this;
    }

    private View buildContentView() {
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(activity);
        imageView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.main_bottom_shadow));
        LinearLayout.LayoutParams params_line = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(imageView, params_line);
        RecyclerView recyclerView = new RecyclerView(activity);
        // The span count equals the item count, falling back to 2 when the list is empty because
        // the grid needs at least one column. Example: 3 items give 3 columns in one row.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, items.size() <= 0 ? 2 : items.size()));
        EntranceAdapter entranceAdapter = new EntranceAdapter(items);
        recyclerView.setAdapter(entranceAdapter);
        recyclerView.setBackgroundColor(Color.WHITE);
        // More than two items use the smaller side paddings so the wider row still fits.
        if (items.size() > 2) {
            recyclerView.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.broadcast_entrance_item_container_padding_left_small), 0, activity.getResources().getDimensionPixelSize(R.dimen.broadcast_entrance_item_container_padding_right_small), 0);
        } else {
            recyclerView.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.broadcast_entrance_item_container_padding_left), 0, activity.getResources().getDimensionPixelSize(R.dimen.broadcast_entrance_item_container_padding_right), 0);
        }
        LinearLayout.LayoutParams params_rv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(recyclerView, params_rv);
        return linearLayout;
    }

    /**
     * Inner, not static, so it can inflate cells and bind them with the outer activity.
     */
    private class EntranceAdapter extends RecyclerView.Adapter<EntranceAdapter.EntranceViewHolder> {

        private final List<BroadcastEntranceInfo> items;

        EntranceAdapter(@NonNull List<BroadcastEntranceInfo> items) {
            // Wraps the list in a read-only view, so the adapter cannot change what it shows.
            this.items = Collections.unmodifiableList(items);
        }

        @Override
        public EntranceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EntranceViewHolder(
                    LayoutInflater.from(activity).inflate(R.layout.layout_broadcast_entrance_item, parent, false));
        }

        @Override
        public void onBindViewHolder(EntranceViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class EntranceViewHolder extends RecyclerView.ViewHolder {
            BroadcastEntranceItemView entranceView;
            TextView nameView;

            EntranceViewHolder(View itemView) {
                super(itemView);
                entranceView = (BroadcastEntranceItemView) itemView.findViewById(R.id.broadcast_entrance_item);
                nameView = (TextView) itemView.findViewById(R.id.broadcast_entrance_item_name);
            }

            /**
             * Labels come only from info.index. Indexes 4 and 3 match the mobile-game and camera
             * types of startByType, while 5, 6, 10000 and 10001 have their own labels. Any other
             * index, such as 1 or 2, sets no text.
             */
            void bind(BroadcastEntranceInfo info) {
                entranceView.setBroadcastEntranceInfo(activity, info);
                entranceView.setVisibility(View.VISIBLE);
                switch (info.index) {
                    case 4:
                        nameView.setText("手游直播");
                        break;
                    case 3:
                        nameView.setText("摄像头直播");
                        break;
                    case 5:
                        nameView.setText("星颜星秀");
                        break;
                    case 10000:
                        nameView.setText("星颜直播");
                        break;
                    case 10001:
                        nameView.setText("星秀直播");
                        break;
                    case 6:
                        nameView.setText("发布主播动态");
                        break;
                }
            }
        }
    }
}
