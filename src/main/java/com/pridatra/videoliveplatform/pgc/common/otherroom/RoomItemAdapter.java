/*
 * Binds a RoomList to list rows that show each room's image, stage title and begin time, and opens
 * the room on tap. setRoomList swaps in new data and triggers a redraw. getView recycles rows
 * through a ViewHolder kept in the view tag. The row click either starts the live room directly
 * when style_type is set, or sends a local broadcast to EnterRoomReceiver.
 */
package com.pridatra.videoliveplatform.pgc.common.otherroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.receiver.EnterRoomReceiver;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import java.lang.ref.WeakReference;

public class RoomItemAdapter extends BaseAdapter {
    private tv.panda.videoliveplatform.AppServices app;
    private Context          context;
    private RoomList roomList;

    public RoomItemAdapter(Context context, tv.panda.videoliveplatform.AppServices app) {
        this.context = context;
        this.app = app;
    }

    /**
     * A null list is ignored, and the previous data stays shown.
     */
    public void setRoomList(RoomList roomList) {
        if (roomList == null) {
            return;
        }

        this.roomList = roomList;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // There are zero rows until a list has been set.
        return roomList == null ? 0 : roomList.roomItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed as items: callers get null here and id 0 below for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated only when there is no view to recycle; the holder stored in its
        // tag saves repeated findViewById calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.row_pgc_stage_item, null);
            viewHolder.rootView = convertView;
            viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.stage = (TextView) convertView.findViewById(R.id.tv_stage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Position is bounded by getCount, so it indexes roomItems directly.
        final RoomItem item = roomList.roomItems.get(position);
        WeakReference<ImageView> stageImage = new WeakReference<>(viewHolder.image);
        ImageView imgView = stageImage.get();

        if (imgView != null) {
            String url = item.m_image;
            // An empty image url shows the placeholder drawable, which also replaces any image
            // left over from a recycled row.
            if (!TextUtils.isEmpty(url)) {
                app.getImageService().loadImage(imgView, R.drawable.home_list_item_bg, url, false);
            } else {
                viewHolder.image.setImageResource(R.drawable.home_list_item_bg);
            }
        }

        // Both texts are always set, blank when missing, so a recycled row never keeps another
        // room's title or time.
        if (!TextUtils.isEmpty(item.stage_title)) {
            viewHolder.title.setText(item.stage_title);
        } else {
            viewHolder.title.setText("");
        }

        if (!TextUtils.isEmpty(item.begin_time)) {
            viewHolder.stage.setText(item.begin_time);
        } else {
            viewHolder.stage.setText("");
        }

        // A fresh listener is set on every bind and captures this row's item, so a tap targets the
        // room now shown.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.style_type)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("urlRoom", "");
                    bundle.putString("urlImage", "");
                    bundle.putString("addrStream", "");
                    LiveRoomNavigator.startLiveRoom(context, item.roomid, item.style_type, item.display_type, bundle, 0);
                } else {
                    // Without style_type the room is opened by broadcasting action "room" with the
                    // room id under idRoom to EnterRoomReceiver through LocalBroadcastManager.
                    Intent it = new Intent();
                    it.setClass(context, EnterRoomReceiver.class);
                    it.setAction("room");
                    it.putExtra("idRoom", item.roomid);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(it);
                }
            }
        });

        return convertView;
    }


    /**
     * 列表元素布局
     */
    class ViewHolder {
        /**
         * 根节点布局
         */
        public View rootView;
        /**
         * 预览图
         */
        public ImageView image;
        /**
         * 直播标题
         */
        public TextView title;
        /**
         * 直播时间
         */
        public TextView stage;
    }
}
