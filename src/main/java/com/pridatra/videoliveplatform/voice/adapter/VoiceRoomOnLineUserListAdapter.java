/*
 * Lists online voice room members with portrait, level badge, nickname and a role tag, and reports
 * row taps to a ViewClickListener with action type 2. The role tag marks the host. For other
 * members it hides when pos is -1 and otherwise shows the member's mic number.
 */
package com.pridatra.videoliveplatform.voice.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceMemberList;
import com.pridatra.videoliveplatform.voice.listener.ViewClickListener;

import java.util.List;

import tv.panda.videoliveplatform.AppServices;

public class VoiceRoomOnLineUserListAdapter extends BaseQuickAdapter<VoiceMemberList.VoiceMember, BaseViewHolder> {

    private final AppServices pandaApp;

    private ViewClickListener listener;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, VoiceMemberList.VoiceMember voiceRoomMember) {
        bindUser(baseViewHolder, voiceRoomMember);
    }

    public VoiceRoomOnLineUserListAdapter(int layoutResId, @Nullable List<VoiceMemberList.VoiceMember> data, AppServices iPandaApp) {
        super(layoutResId, data);
        pandaApp = iPandaApp;
    }

    protected void bindUser(BaseViewHolder helper, VoiceMemberList.VoiceMember item) {
        // Final copy so the click handler can capture it.
        final VoiceMemberList.VoiceMember user = item;
        FrameLayout root = (FrameLayout) helper.getView(R.id.fl_user_list_root);
        ImageView portrait = (ImageView) helper.getView(R.id.iv_voice_user_list_portrait);
        ImageView level = (ImageView) helper.getView(R.id.iv_voice_user_list_level);
        TextView name = (TextView) helper.getView(R.id.tv_voice_user_list_name);
        TextView role = (TextView) helper.getView(R.id.tv_voice_user_list_role);
        pandaApp.getImageService().loadImage(portrait, R.drawable.ic_avatar_default, item.image, true);
        // The badge index is level minus 1, so level 1 maps to badge 0.
        Bitmap bitmap = ConfigManager.getAccountBadge(item.level - 1);
        level.setImageBitmap(bitmap);
        name.setText(item.nickName);
        // The host check comes first, so a host keeps the host tag whatever pos holds.
        if (item.flag == 1) {
            role.setVisibility(View.VISIBLE);
            role.setText("房主");
            role.setTextColor(Color.parseColor("#5B66FF"));
            role.setBackgroundResource(R.drawable.bg_voice_user_role_host);
        } else if (item.pos == -1) {
            // GONE removes the tag from the layout rather than leaving a blank space.
            role.setVisibility(View.GONE);
        } else {
            role.setVisibility(View.VISIBLE);
            // Example: pos 3 shows "3号麦" on the grey user background.
            role.setText(item.pos + "号麦");
            role.setTextColor(Color.parseColor("#7C7D90"));
            role.setBackgroundResource(R.drawable.bg_voice_user_role_user);
        }
        // Taps do nothing until setOnUserActionListener has set a listener. The index passed is
        // the member's current place in the data, or -1 if the member is no longer there.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onClick(root, user.rid, getData().indexOf(user), 2);
                }
            }
        });
    }

    public void setOnUserActionListener(ViewClickListener listener) {
        this.listener = listener;
    }
}
