/*
 * Builds and fills RecyclerView cards for nearby rooms. createNearRoomViewHolder inflates the card
 * and caches four child views, and bindNearRoomItem fills them from one ListItemModel: a
 * top-rounded image, the distance or a fixed fallback label, a width-capped nickname and a level
 * badge. A tap reports the clicked position and then opens the room for model.xid.
 */
package tv.panda.hudong.xingyan.list.view.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.list.model.ListItemModel;
import tv.panda.hudong.xingyan.list.statistics.ListStatsReporter;

public class NearRoomItemBinder {

    public static class NearRoomViewHolder extends RecyclerView.ViewHolder {
        ImageView roomImage;
        TextView locationText;
        TextView nicknameText;
        ImageView levelIcon;

        NearRoomViewHolder(View itemView) {
            super(itemView);
            roomImage = (ImageView) itemView.findViewById(R.id.iv_room_img);
            locationText = (TextView) itemView.findViewById(R.id.tv_location);
            nicknameText = (TextView) itemView.findViewById(R.id.tv_nickname);
            levelIcon = (ImageView) itemView.findViewById(R.id.iv_icon_level);
        }
    }

    public static NearRoomViewHolder createNearRoomViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xylist_view_near_item, parent, false);
        NearRoomViewHolder holder = new NearRoomViewHolder(view);
        return holder;
    }

    /**
     * position is used only for the click report, captured at bind time; model is dereferenced at
     * once, so it must be non-null.
     */
    public static void bindNearRoomItem(final NearRoomViewHolder holder, final ListItemModel model, final int position) {

        //房间首图
        GlideUtil.loadTopRoundImage(holder.roomImage, R.drawable.hd_list_pic_item_default_recommend, R.drawable.hd_list_pic_item_default_recommend, model.s_photo, Utils.d2p(holder.roomImage.getContext(), 8.0F));

        //地区名称
        if (TextUtils.isEmpty(model.distance)) {
            // An empty or null distance shows a fixed fallback label, so a recycled card never
            // keeps the previous item's location.
            holder.locationText.setText("星颜星球");
        } else {
            holder.locationText.setText(model.distance);
        }

        //主播昵称
        int maxNicknameWidth = Utils.d2p(holder.nicknameText.getContext(), 130.0F) - Utils.d2p(holder.nicknameText.getContext(), 31.0F);
        // The cap is Utils.d2p of 130 minus Utils.d2p of 31, with no dependence on screen width.
        // If those return 390 and 93, the cap is 297, so a 350-pixel nickname gets width 297 and a
        // 150-pixel one keeps 150.
        int currentWidth = Utils.getTextWidth(holder.nicknameText.getPaint(), model.nickName);
        // The cast requires the nickname's parent to be a RelativeLayout; setting the width on
        // every bind replaces the one left by a recycled card.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.nicknameText.getLayoutParams();
        if (currentWidth > maxNicknameWidth) {
            layoutParams.width = maxNicknameWidth;
        } else {
            layoutParams.width = currentWidth;
        }
        holder.nicknameText.setLayoutParams(layoutParams);
        holder.nicknameText.setText(model.nickName);

        //主播等级
        if (!TextUtils.isEmpty(model.level) && !TextUtils.isEmpty(model.levelicon)) {
            // Shown only when both level and levelicon are non-empty; otherwise the badge is
            // hidden so a recycled card drops its old badge.
            holder.levelIcon.setVisibility(View.VISIBLE);
            UserLevelController.loadAnchorLevel(holder.levelIcon, model.levelicon, model.level);
        } else {
            holder.levelIcon.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind, so it always uses this bind's model and
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListStatsReporter.reportSearchClick(position);
                GotoUtil.goRoom(v.getContext(), model.xid, false);
            }
        });

    }

}
