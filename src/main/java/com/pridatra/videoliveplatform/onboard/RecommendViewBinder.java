/*
 * Creates and fills the rows in which a user picks recommended categories. createViewHolder
 * inflates the row layout into a RecommendViewHolder. bindViewHolder loads the icon and name, sets
 * the select marker from isDefault and sets the cover from both selected and isDefault. Taps go to
 * the caller's listener, which decides what changes.
 */
package com.pridatra.videoliveplatform.onboard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.MultiTypeRecyclerAdapter;
import tv.panda.uikit.viewholder.ViewHolders.SimpleViewHolder;
import tv.panda.videoliveplatform.AppServices;

public class RecommendViewBinder {
    public static SimpleViewHolder createViewHolder(Context context, ViewGroup parent, LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.row_onboard_recommend, parent, false);
        return new RecommendViewHolder(v);
    }

    /**
     * Expects item to be a RecommendItem and holder to come from createViewHolder; other types
     * fail the casts.
     */
    public static <T> void bindViewHolder(final Context context, AppServices app, RecyclerView.ViewHolder holder, final int position, T item, final MultiTypeRecyclerAdapter.OnItemClickListener2 listener) {
        final RecommendInfo.RecommendItem model = (RecommendInfo.RecommendItem) item;
        final RecommendViewHolder viewHolder = (RecommendViewHolder) holder;
        app.getImageService().loadImage(viewHolder.icon, R.drawable.nav_default_icon, model.img, false);
        viewHolder.nameView.setText(model.cname);

        updateSelectBackground(model, viewHolder);
        updateCover(model, viewHolder.coverView);

        // A new listener is set on each bind so the captured position and model match the current
        // data.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                  // Passes the select marker view, not the tapped root, along with the bound
                  // position.
                  listener.onItemClick(viewHolder.selectView, position, model);
                }
            }
        });


    }

    private static void updateCover(RecommendInfo.RecommendItem model, View cover) {
        // The cover shows only for an item that is selected but not default: selected with
        // isDefault "0" shows it, selected and default hides it.
        if (model.selected) {
            if (model.isDefault()) {
                cover.setVisibility(View.GONE);
            } else {
                cover.setVisibility(View.VISIBLE);
            }
        } else {
            cover.setVisibility(View.GONE);
        }
    }

    private static void updateSelectBackground(RecommendInfo.RecommendItem model, RecommendViewHolder viewHolder) {
        // A green background marks default items; all others use the unselected background.
        if (model.isDefault()) {
            viewHolder.selectView.setBackgroundResource(R.drawable.select_green_bg);
        } else {
            viewHolder.selectView.setBackgroundResource(R.drawable.unselect_bg);
        }
    }

    public static class RecommendViewHolder extends SimpleViewHolder {
        View root;
        ImageView icon;
        View selectView;
        TextView nameView;
        View coverView;

        /**
         * Looks up the child views once so later binds reuse them.
         */
        public RecommendViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            selectView = itemView.findViewById(R.id.tv_select);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            coverView = itemView.findViewById(R.id.cover);
        }
    }

}
