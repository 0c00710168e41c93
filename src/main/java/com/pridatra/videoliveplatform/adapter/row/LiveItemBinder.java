/*
 * Binds live-room rows whose view is a LiveItemLayout2 and opens the room when a row is tapped.
 * The bind method hands the item to the layout to draw, then attaches a click listener that
 * carries the item and the list's view type. The view type only decides which statistics event, if
 * any, is reported before navigation.
 */
package com.pridatra.videoliveplatform.adapter.row;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.list.LiveItemInfo;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.view.layout.LiveItemLayout2;
import tv.panda.uikit.viewholder.ViewHolders;
import tv.panda.videoliveplatform.AppServices;

public class LiveItemBinder {

    public static class LiveItemHolder extends ViewHolders.SimpleViewHolder {
        LiveItemLayout2 itemLayout;

        public LiveItemHolder(View convertView) {
            super(convertView);
        }
    }

    public static ViewHolders.SimpleViewHolder createLiveItemViewHolder(Context context, ViewGroup parent, LayoutInflater inflater) {
        View convertView = inflater.inflate(R.layout.row_live_item2, parent, false);
        LiveItemHolder holder = new LiveItemHolder(convertView);
        // The layout is found by id rather than taken as the root, so row_live_item2 must contain
        // a view with id liveItemLayout.
        holder.itemLayout = (LiveItemLayout2) convertView.findViewById(R.id.liveItemLayout);
        return holder;
    }

    public static <T> void bindLiveItemViewHolder(final int mViewType, final Context context, final AppServices app, RecyclerView.ViewHolder holder,
                                                  int position, T model) {
        LiveItemInfo item = (LiveItemInfo) model;
        LiveItemHolder liveItemHolder = (LiveItemHolder) holder;
        liveItemHolder.itemLayout.bindItem(app, item);
        liveItemHolder.itemLayout.setOnClickListener(new LiveItemClickListener(context, app, item, mViewType));
    }

    /**
     * 点击事件
     */
    public static class LiveItemClickListener implements View.OnClickListener {
        /**
         * Starts at -1, but the constructor always overwrites it with the caller's value.
         */
        private int viewType = -1;
        private Context context;
        private AppServices app;
        private LiveItemInfo item;

        public LiveItemClickListener(Context context, AppServices app, LiveItemInfo item, int mViewType) {
            this.context = context;
            this.app = app;
            this.item = item;
            this.viewType = mViewType;
        }

        @Override
        public void onClick(View v) {
            // 101 and 102 each report their own event. Any other view type reports nothing and
            // goes straight to the room.
            if (viewType == 101) {
                // 关注
                app.getStatisticService().reportEvent(app, RbiCode.Action_MyTab_To_MyFocus, RbiCode.ACTION);
            } else if (viewType == 102) {
                // 历史
                app.getStatisticService().reportEvent(app, RbiCode.Action_MyTab_To_History, RbiCode.ACTION);
            }
            // Sends empty strings under the room URL, image URL and stream address keys, alongside
            // the item's id, style type and display type.
            Bundle bundle = new Bundle();
            bundle.putString("urlRoom", "");
            bundle.putString("urlImage", "");
            bundle.putString("addrStream", "");
            LiveRoomNavigator.startLiveRoom(context, item.id, item.style_type, item.display_type, bundle, 0);
        }
    }

}
