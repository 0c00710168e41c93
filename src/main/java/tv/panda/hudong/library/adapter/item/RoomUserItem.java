/*
 * Builds and fills one viewer row in a room's viewer list through two static hooks that an adapter
 * calls in order. onCreate inflates the row and caches its child views in the holder, and onBind
 * later writes a RoomUser into those cached views. Binding sets the avatar, nickname, guard badge,
 * site level and bottom divider, and makes the whole row open that user's card dialog when tapped.
 */
package tv.panda.hudong.library.adapter.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.card.CardHelper;
import tv.panda.hudong.library.controller.GuardAnchorController;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.model.RoomUser;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;

/**
 * 房间观众列表列表item
 */
public class RoomUserItem {

    /**
     * Holds the row's child views so binding avoids repeated lookups; the fields stay null until
     * onCreate fills them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public View divider_line_bottom;
        public View xy_room_user_item_layout;
        public ImageView xy_img_avatar;
        public TextView xy_user_nickName;
        public ImageView xy_img_guard;
        public ImageView img_site_level;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xy_room_user_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.divider_line_bottom = view.findViewById(R.id.divider_line_bottom);
        holder.xy_room_user_item_layout = view.findViewById(R.id.xy_room_user_item_layout);
        holder.xy_img_avatar = (ImageView) view.findViewById(R.id.xy_img_avatar);
        holder.xy_user_nickName = (TextView) view.findViewById(R.id.xy_user_nickName);
        holder.xy_img_guard = (ImageView) view.findViewById(R.id.xy_img_guard);
        holder.img_site_level = (ImageView) view.findViewById(R.id.img_site_level);

        return holder;
    }

    /**
     * The holder must come from this class's onCreate, since it is cast to ViewHolder, and the
     * application context must be an AppServices for the site-level load to work.
     */
    public static void onBind(final Context context, final RecyclerView.ViewHolder holder, int position, final RoomUser user, final String xid, final boolean isAnchor, final boolean isXingYan, boolean isShowDivider) {
        HDLogger.e("onBind position: " + position);
        // A null user stops binding at once and leaves the row's views as they were.
        if (user == null) {
            return;
        }

        final ViewHolder viewHolder = (ViewHolder) holder;

        // The listener is set again on each bind so a reused row opens the card of its current
        // user; isXingYan true passes "1" and false passes "2".
        if (viewHolder.xy_room_user_item_layout != null) {
            viewHolder.xy_room_user_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CardHelper.get().startUserCardDialog(v.getContext(), xid, user.getRid(), isAnchor, isXingYan ? "1" : "2", "zbj0004");
                    DotUtil.dot(viewHolder.xy_room_user_item_layout.getContext(),"gbxy1008");
                }
            });
        }
        ImageHelper.loadCircleImage(viewHolder.xy_img_avatar, R.drawable.xy_user_info_user_default_avatar, R.drawable.xy_user_info_user_default_avatar, user.getHead());
        viewHolder.xy_user_nickName.setText(user.getNick());
        // An empty or null special value hides the badge; any other value shows it and sizes it by
        // type before the image is picked.
        if (user.getSpecial() != null && !"".equals(user.getSpecial())) { //守护图标类型
            viewHolder.xy_img_guard.setVisibility(View.VISIBLE);
            GuardAnchorController.setGuardIconSizeByType(context, viewHolder.xy_img_guard, user.getSpecial());
            if (user.getSpecial().equals("guard_badge_1")) { //月
                viewHolder.xy_img_guard.setImageResource(R.drawable.xy_guard_head_month);
            } else if (user.getSpecial().equals("guard_badge_2")) { //年
                viewHolder.xy_img_guard.setImageResource(R.drawable.xy_guard_head_year);
            }
        } else {
            viewHolder.xy_img_guard.setVisibility(View.GONE);
        }
        UserLevelController.loadSiteLevel((AppServices) context.getApplicationContext(), viewHolder.img_site_level, user.getSitelevel());

        // Visibility is set in both branches so a reused row never keeps the previous row's
        // divider state.
        if (isShowDivider) {
            viewHolder.divider_line_bottom.setVisibility(View.VISIBLE);
        } else {
            viewHolder.divider_line_bottom.setVisibility(View.GONE);
        }
    }
}
