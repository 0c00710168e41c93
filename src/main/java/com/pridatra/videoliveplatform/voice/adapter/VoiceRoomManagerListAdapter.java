/*
 * Shows room managers in a list, one row per VoiceQueueItem, with portrait, level badge and
 * nickname. A tap on a row reports the manager's rid and list index to the ViewClickListener with
 * action type 7.
 */
package com.pridatra.videoliveplatform.voice.adapter;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceQueueList;
import com.pridatra.videoliveplatform.voice.listener.ViewClickListener;

import java.util.List;

import tv.panda.videoliveplatform.AppServices;

public class VoiceRoomManagerListAdapter extends BaseQuickAdapter<VoiceQueueList.VoiceQueueItem, BaseViewHolder> {

    /**
     * Supplies the image service that loads each portrait.
     */
    private final AppServices pandaApp;

    private ViewClickListener listener;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, VoiceQueueList.VoiceQueueItem voiceQueueItem) {
        bindManager(baseViewHolder, voiceQueueItem);
    }

    public VoiceRoomManagerListAdapter(int layoutResId, @Nullable List<VoiceQueueList.VoiceQueueItem> data, AppServices iPandaApp) {
        super(layoutResId, data);
        pandaApp = iPandaApp;
    }

    protected void bindManager(BaseViewHolder helper, VoiceQueueList.VoiceQueueItem managerInfo) {
        FrameLayout root = (FrameLayout) helper.getView(R.id.fl_manager_root);
        ImageView portrait = (ImageView) helper.getView(R.id.iv_voice_manager_portrait);
        ImageView level = (ImageView) helper.getView(R.id.iv_voice_manager_level);
        TextView name = (TextView) helper.getView(R.id.tv_voice_manager_name);
        pandaApp.getImageService().loadImage(portrait, R.drawable.ic_avatar_default, managerInfo.image, true);
        // Badges are indexed from zero, so a level of 1 picks badge 0.
        Bitmap bitmap = ConfigManager.getAccountBadge(managerInfo.level - 1);
        level.setImageBitmap(bitmap);
        name.setText(managerInfo.nickName);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index comes from indexOf on the current data, so it gives the item's place
                // at click time, or -1 if it has been removed.
                listener.onClick(root, managerInfo.rid, getData().indexOf(managerInfo), 7);
            }
        });
    }

    /**
     * Must be set before any row is tapped, because the click handler calls the listener without
     * checking it for null.
     */
    public void setOnManagerActionListener(ViewClickListener listener) {
        this.listener = listener;
    }
}
