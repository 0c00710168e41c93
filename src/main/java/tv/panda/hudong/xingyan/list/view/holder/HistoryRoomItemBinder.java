/*
 * Builds and fills RecyclerView rows for rooms in the history list. createHistoryRoomViewHolder
 * inflates the row layout and caches its child views in a HistoryRoomViewHolder, and
 * bindHistoryRoomItem writes one ListItemModel into them on each bind. The binding steps match the
 * followed-room row except that there is no selection icon: a tap always opens the room. A null
 * model leaves the recycled row's views unchanged.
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

public class HistoryRoomItemBinder {

    /**
     * Caches the row's child views once per inflated row so that binds only update them.
     */
    public static class HistoryRoomViewHolder extends RecyclerView.ViewHolder {
        ImageView roomImage;
        View coverView;
        TextView roomNameText;
        TextView nicknameText;
        ImageView levelIcon;
        TextView countText;
        ImageView tagIcon;

        HistoryRoomViewHolder(View itemView) {
            super(itemView);
            roomImage = (ImageView) itemView.findViewById(R.id.iv_room_img);
            coverView = itemView.findViewById(R.id.v_cover);
            roomNameText = (TextView) itemView.findViewById(R.id.tv_room_name);
            nicknameText = (TextView) itemView.findViewById(R.id.tv_nickname);
            levelIcon = (ImageView) itemView.findViewById(R.id.iv_icon_level);
            countText = (TextView) itemView.findViewById(R.id.tv_count);
            tagIcon = (ImageView) itemView.findViewById(R.id.iv_icon_tag);
        }
    }

    public static RecyclerView.ViewHolder createHistoryRoomViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed so the
        // layout root gets proper LayoutParams.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xylist_view_history_room_item, parent, false);
        HistoryRoomViewHolder holder = new HistoryRoomViewHolder(view);
        return holder;
    }

    public static void bindHistoryRoomItem(final HistoryRoomViewHolder holder, final ListItemModel model) {

        if (model != null) {
            //房间首图
            GlideUtil.loadImage(holder.roomImage, R.drawable.hd_list_pic_item_default, R.drawable.hd_list_pic_item_default, model.s_photo);

            //房间名称
            holder.roomNameText.setText(model.name);

            //等级
            if (!TextUtils.isEmpty(model.level) && !TextUtils.isEmpty(model.levelicon)) {
                // Runs only when both level and levelicon are non-empty; otherwise the badge is
                // hidden, which also removes one left on a recycled row.
                holder.levelIcon.setVisibility(View.VISIBLE);
                UserLevelController.loadAnchorLevel(holder.levelIcon, model.levelicon, model.level);
            } else {
                holder.levelIcon.setVisibility(View.GONE);
            }

            //人数
            if (TextUtils.isEmpty(model.personnum)) {
                holder.countText.setVisibility(View.GONE);
            } else {
                // A value that Long.parseLong rejects, such as "3k" or one larger than
                // Long.MAX_VALUE, lands in the catch, which hides and clears the count.
                try {
                    holder.countText.setVisibility(View.VISIBLE);
                    long count = Long.parseLong(model.personnum);
                    String countText = Utils.numberToText(count, "#.0") + "人";
                    holder.countText.setText(countText);
                } catch (Exception e) {
                    holder.countText.setVisibility(View.GONE);
                    holder.countText.setText("");
                    e.printStackTrace();
                }
            }

            //昵称
            int countTextWidth = Utils.getTextWidth(holder.countText.getPaint(), holder.countText.getText().toString());
            // The nickname width is limited to half the screen minus Utils.d2p of 47 and the
            // count's text width. For example, 540 - 141 - 90 = 309 pixels, so a 400-pixel name is
            // cut to 309 and a 200-pixel name keeps its own width. The count text is measured
            // after it is set above, so that order matters.
            int maxNicknameWidth = Utils.getScreenWidth(holder.nicknameText.getContext()) / 2 - Utils.d2p(holder.nicknameText.getContext(), 47.0F) - countTextWidth;
            int currentWidth = Utils.getTextWidth(holder.nicknameText.getPaint(), model.nickName);
            // The cast requires a RelativeLayout parent; writing an exact width each time replaces
            // the width from the row's previous item.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.nicknameText.getLayoutParams();
            if (currentWidth > maxNicknameWidth) {
                layoutParams.width = maxNicknameWidth;
            } else {
                layoutParams.width = currentWidth;
            }
            holder.nicknameText.setLayoutParams(layoutParams);
            holder.nicknameText.setText(model.nickName);

            //直播状态
            if (!TextUtils.isEmpty(model.playstatus) && model.playstatus.equals("1")) {
                // Only "1" selects the live tag and hides the cover; any other value, null or
                // empty, shows the rest tag with the cover visible.
                holder.tagIcon.setImageResource(R.drawable.xylist_icon_live);
                holder.coverView.setVisibility(View.GONE);
            } else {
                holder.tagIcon.setImageResource(R.drawable.xylist_icon_rest);
                holder.coverView.setVisibility(View.VISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GotoUtil.goRoom(v.getContext(), model.xid, false);
                    ListStatsReporter.reportLiveRoomExit("0");
                }
            });

        }

    }

}
