/*
 * Binds a landscape PK leaderboard, one row per item of the board passed to setBoard. The first
 * three rows show a rank drawable from rankNumResIds with empty text. Later rows print their
 * 1-based rank as text with no background. Both bind paths load the circular avatar, the
 * site-level badge, the nickname and a score string that switches to a ten-thousands form at 10000
 * and above.
 */
package tv.panda.hudong.xingxiu.liveroom.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.panda.hudong.library.bean.PKBillBoard;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.hudong.xingxiu.R;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;

public class PkRankLandscapeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PKBillBoard.ItemsBean> items;
    /**
     * Holds exactly three drawables for ranks 1 to 3, indexed by row positions 0 to 2;
     * onBindViewHolder reads it only for positions up to 2.
     */
    private List<Integer> rankNumResIds = new ArrayList<>();

    public PkRankLandscapeAdapter(){
        rankNumResIds.add(R.drawable.xx_pk_rank_landscape_num_first);
        rankNumResIds.add(R.drawable.xx_pk_rank_landscape_num_second);
        rankNumResIds.add(R.drawable.xx_pk_rank_landscape_num_third);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.xx_pk_rank_landscape_item_rank, parent, false);
        return new LandscapeRankViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates LandscapeRankViewHolder
        // instances.
        LandscapeRankViewHolder tabHolder = (LandscapeRankViewHolder) holder;
        PKBillBoard.ItemsBean item = null;
        // Guards the list lookup: item stays null when items is null or shorter than the position,
        // and the bind methods then set only the rank view.
        if (items !=null && position < items.size()) {
            item = items.get(position);
        }

        if (position <= 2) {
            tabHolder.bindTopRank(item, rankNumResIds.get(position));
        } else {
            // Passes the 1-based rank, so position 3 prints 4, even though the parameter is named
            // numIconRes.
            tabHolder.bindOtherRank(item, position + 1);
        }
    }

    @Override
    public int getItemCount() {
        return items == null || items.isEmpty() ? 0 : items.size();
    }

    /**
     * A null board clears the items. Neither path notifies the adapter, so the caller must refresh
     * the list afterwards.
     */
    public void setBoard(PKBillBoard board) {
        if (board == null) {
            items = null;
        } else {
            items = board.getItems();
        }
    }

    public static class LandscapeRankViewHolder extends RecyclerView.ViewHolder {
        AppServices app;
        TextView rankNumView;
        ImageView avatarView;
        ImageView levelView;
        TextView nameView;
        TextView starValueView;

        public LandscapeRankViewHolder(View itemView) {
            super(itemView);
            // Requires the application object to implement AppServices, or this cast throws; app
            // is passed on to UserLevelController for the badge.
            app = (AppServices) itemView.getContext().getApplicationContext();
            rankNumView = itemView.findViewById(R.id.xx_pk_landscape_rank_num_tv);
            avatarView = itemView.findViewById(R.id.xx_pk_landscape_rank_avatar_iv);
            levelView = itemView.findViewById(R.id.xx_pk_landscape_rank_level_iv);
            nameView = itemView.findViewById(R.id.xx_pk_landscape_rank_name_tv);
            starValueView = itemView.findViewById(R.id.xx_pk_landscape_rank_star_value_tv);
        }

        void bindTopRank(PKBillBoard.ItemsBean item, int numIconRes) {
            // Both the background and the empty text are set because a recycled holder may still
            // carry a text rank from bindOtherRank.
            rankNumView.setBackgroundResource(numIconRes);
            rankNumView.setText("");
            if (item != null) {
                ImageHelper.loadCircleImage(avatarView,
                        R.drawable.xy_user_info_host_default_avatar, R.drawable.xy_user_info_host_default_avatar, item.getAvatar());
                // Clears any badge left from a recycled row before loadSiteLevel sets the new one.
                levelView.setImageResource(0);
                UserLevelController.loadSiteLevel(app, levelView, item.getSitelevel() + "");
                nameView.setText(item.getNickname());
                // Starts with the raw score and the plain string resource. A numeric score of
                // 10000 or more is divided by 10000 with truncation and shown with the _w
                // resource, so 123456 shows 12, while 9999 stays 9999.
                String valString = item.getScore();
                int strResId = R.string.xx_live_pk_rank_star_val;
                try {
                    long sval = Long.valueOf(item.getScore());
                    if (sval >= 10000L) {
                        valString = String.valueOf(sval / 10000L);
                        strResId = R.string.xx_live_pk_rank_star_val_w;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String starVal = starValueView.getContext().getString(strResId, valString);
                starValueView.setText(starVal);
            }
        }

        void bindOtherRank(PKBillBoard.ItemsBean item, int numIconRes) {
            // Prints the 1-based rank received as numIconRes and removes any rank drawable a
            // recycled top-rank row may have left.
            rankNumView.setText(String.format(Locale.getDefault(), "%d", numIconRes));
            rankNumView.setBackgroundResource(0);
            if (item != null) {
                ImageHelper.loadCircleImage(avatarView,
                        R.drawable.xy_user_info_host_default_avatar, R.drawable.xy_user_info_host_default_avatar, item.getAvatar());
                levelView.setImageResource(0);
                UserLevelController.loadSiteLevel(app, levelView, item.getSitelevel() + "");
                nameView.setText(item.getNickname());
                String valString = item.getScore();
                int strResId = R.string.xx_live_pk_rank_star_val;
                try {
                    long sval = Long.valueOf(item.getScore());
                    if (sval >= 10000L) {
                        valString = String.valueOf(sval / 10000L);
                        strResId = R.string.xx_live_pk_rank_star_val_w;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String starVal = starValueView.getContext().getString(strResId, valString);
                starValueView.setText(starVal);
            }
        }
    }
}
