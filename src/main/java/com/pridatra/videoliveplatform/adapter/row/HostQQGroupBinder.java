/*
 * Shows one of a host's QQ groups per row, with its description and group number, and hands taps
 * on the row's action view to a listener supplied by the caller. The holder finds its three views
 * in its constructor, so createHostQQGroupViewHolder only inflates the layout. The bind method
 * then casts the model to HostQQGroupInfo.HostQQGroup and fills the holder.
 */
package com.pridatra.videoliveplatform.adapter.row;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.MultiTypeRecyclerAdapter;
import com.pridatra.videoliveplatform.model.room.HostQQGroupInfo;
import tv.panda.uikit.viewholder.ViewHolders;
import tv.panda.videoliveplatform.AppServices;

/**
 * 主播QQ群列表item
 */

public class HostQQGroupBinder {

    public static class HostQQGroupHolder extends ViewHolders.SimpleViewHolder {
        public TextView descView;
        public TextView numView;
        public View actionView;

        public HostQQGroupHolder(View convertView) {
            super(convertView);
            descView = (TextView) convertView.findViewById(R.id.tv_desc);
            numView = (TextView) convertView.findViewById(R.id.tv_num);
            actionView = convertView.findViewById(R.id.tv_action);
        }
    }

    public static ViewHolders.SimpleViewHolder createHostQQGroupViewHolder(Context context, ViewGroup parent, LayoutInflater inflater) {
        View convertView = inflater.inflate(R.layout.row_qq_group_list_item, parent, false);
        HostQQGroupHolder holder = new HostQQGroupHolder(convertView);
        return holder;
    }

    /**
     * The listener may be null, in which case taps on the action view do nothing.
     */
    public static <T> void bindHostQQGroupViewHolder(final Context context, final AppServices app, RecyclerView.ViewHolder holder,
                                                     final int position, T model, final MultiTypeRecyclerAdapter.OnItemClickListener2 listener) {
        final HostQQGroupInfo.HostQQGroup hostQQGroupItem = (HostQQGroupInfo.HostQQGroup) model;
        HostQQGroupHolder HostQQGroupHolder = (HostQQGroupHolder) holder;

        HostQQGroupHolder.descView.setText(hostQQGroupItem.description);
        HostQQGroupHolder.numView.setText(hostQQGroupItem.qq);

        // The position and item are captured when the row is bound. Attaching a new listener on
        // each bind keeps them matched to the item the recycled row currently shows.
        HostQQGroupHolder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(view, position, hostQQGroupItem);
                }
            }
        });

    }
}
