/*
 * Builds and fills the list rows for dynamic emoticons: createViewHolder inflates a row and wraps
 * it in the nested holder, which looks up the icon and name views once, and bindViewHolder later
 * casts the generic bean and holder back to their concrete types and fills them. The two static
 * methods work as a pair, because binding assumes the holder came from createViewHolder.
 */
package com.pridatra.videoliveplatform.voice.view.dynamicface;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.MultiTypeRecyclerAdapter;
import com.pridatra.videoliveplatform.voice.data.entity.bean.EmoticonPack;

import tv.panda.uikit.viewholder.ViewHolders.SimpleViewHolder;
import tv.panda.videoliveplatform.AppServices;

public class VoiceDynamicFaceBinder {
    public static SimpleViewHolder createViewHolder(
            final Context context, ViewGroup parent, LayoutInflater layoutInflater) {
        View itemLayout = layoutInflater.inflate(R.layout.row_voice_dynamic_face, parent, false);
        VoiceDynamicFaceViewHolder holder = new VoiceDynamicFaceViewHolder(itemLayout);
        return holder;
    }

    /**
     * Expects bean to be an EmoticonPack.EmoticonItem and h to be a VoiceDynamicFaceViewHolder;
     * any other type fails the casts with a ClassCastException.
     */
    public static <T> void bindViewHolder(
            final Context context,
            final AppServices app,
            RecyclerView.ViewHolder h,
            final int position,
            final T bean,
            final MultiTypeRecyclerAdapter.OnItemClickListener2 listener) {
        final EmoticonPack.EmoticonItem item = (EmoticonPack.EmoticonItem) bean;
        final VoiceDynamicFaceViewHolder holder = (VoiceDynamicFaceViewHolder) h;

        holder.nameView.setText(item.emoticonName);
        app.getImageService().loadImage(holder.iconView, R.drawable.ic_dynamic_face_list_default,
                item.icon, false);

        // A new listener is set on every bind, so a recycled row reports the position and item it
        // was last bound with. A null listener makes clicks do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position, item);
                }
            }
        });
    }

    public static class VoiceDynamicFaceViewHolder extends SimpleViewHolder {
        public ImageView iconView;
        public TextView nameView;

        public VoiceDynamicFaceViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
