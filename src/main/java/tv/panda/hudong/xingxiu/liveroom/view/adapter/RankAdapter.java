/*
 * Shows a fixed ten-row rank list for a room, filling rows from the latest RankData items and
 * showing placeholders for the rest. Rank data is cached per room id so that refreshRankData can
 * reapply a room's last ranking. Neither setter notifies the adapter, so changes appear only once
 * rows are rebound. Each filled row gets a RankItemClickListener, which calls back into the
 * holder, which hands the click to the adapter's OnItemClickListener.
 */
package tv.panda.hudong.xingxiu.liveroom.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.panda.hudong.library.biz.card.OnItemClickListener;
import tv.panda.hudong.library.model.RankData;
import tv.panda.hudong.library.model.RankInfo;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.view.emoticon.AccountBadgeLoader;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;

public class RankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rank badge drawables in rank order, with index 0 for first place. Its ten entries match the
     * fixed item count, so every position has a badge.
     */
    private List<Integer> rankNumResIds;
    private OnItemClickListener<RankInfo> listener;

    /**
     * The last RankData received for each room id. Entries are replaced but never removed.
     */
    private Map<String, RankData> rankDataMap = new HashMap<>();
    /**
     * Items of the room set most recently. When null, every row shows as a placeholder.
     */
    private List<RankInfo> items;

    public RankAdapter() {

        rankNumResIds = new ArrayList<>();
        rankNumResIds.add(R.drawable.xx_rank_num1);
        rankNumResIds.add(R.drawable.xx_rank_num2);
        rankNumResIds.add(R.drawable.xx_rank_num3);
        rankNumResIds.add(R.drawable.xx_rank_num4);
        rankNumResIds.add(R.drawable.xx_rank_num5);
        rankNumResIds.add(R.drawable.xx_rank_num6);
        rankNumResIds.add(R.drawable.xx_rank_num7);
        rankNumResIds.add(R.drawable.xx_rank_num8);
        rankNumResIds.add(R.drawable.xx_rank_num9);
        rankNumResIds.add(R.drawable.xx_rank_num10);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xx_item_rank_tab, parent, false);
        return new RankViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions past the end of items, or all positions when items is null, bind as
        // placeholders. The badge always comes from the position, so ten ranked rows are always
        // shown.
        boolean hasData = items != null && position < items.size();
        ((RankViewHolder) holder).bind(hasData ? items.get(position) : null, position, rankNumResIds.get(position), listener);
    }

    public void setOnItemClickListener(OnItemClickListener<RankInfo> l) {
        this.listener = l;
    }

    @Override
    public int getItemCount() {
        // Fixed at ten no matter how many items exist. This must not exceed the size of
        // rankNumResIds, which onBindViewHolder indexes by position.
        return 10;
    }

    /**
     * Caches and shows rankData for the room. A null room id or null data clears the shown items
     * but leaves the cache untouched.
     */
    public void setRankData(String roomId, RankData rankData) {
        if (rankData != null && roomId != null) {
            rankDataMap.put(roomId, rankData);
            this.items = rankData.getItems();
        } else {
            this.items = null;
        }
    }

    /**
     * Reapplies the cached ranking for the room. A room with nothing cached gets null from the
     * map, which clears the shown items. A null room id is ignored.
     */
    public void refreshRankData(String roomId) {
        if (roomId != null) {
            setRankData(roomId, rankDataMap.get(roomId));
        }
    }

    public static class RankViewHolder extends RecyclerView.ViewHolder {

        AppServices app;

        ImageView rankNumView;
        ImageView avatarView;
        ImageView levelView;

        TextView nameView;
        TextView starValueView;

        public RankViewHolder(View itemView) {
            super(itemView);
            // The application context is cast to AppServices and later passed to the badge loader
            // in bind.
            app = (AppServices) itemView.getContext().getApplicationContext();

            rankNumView = (ImageView) itemView.findViewById(R.id.rank_num_iv);
            avatarView = (ImageView) itemView.findViewById(R.id.rank_avatar_iv);
            levelView = (ImageView) itemView.findViewById(R.id.rank_level_iv);
            nameView = (TextView) itemView.findViewById(R.id.rank_name_tv);
            starValueView = (TextView) itemView.findViewById(R.id.rank_star_value_tv);
        }

        /**
         * Binds one row. rankNumResId sets the badge for both filled and placeholder rows.
         */
        void bind(RankInfo rankInfo, final int position, int rankNumResId, final OnItemClickListener<RankInfo> listener) {
            rankNumView.setImageResource(rankNumResId);
            if (rankInfo != null) {
                ImageHelper.loadCircleImage(avatarView, R.drawable.xy_user_info_host_default_avatar, R.drawable.xy_user_info_host_default_avatar, rankInfo.avatar);
                // Clears the level icon before the badge loader sets one, so a recycled row does
                // not show the previous user's level.
                levelView.setImageResource(0);
                AccountBadgeLoader.setBadgeImage(app, levelView, rankInfo.sitelevel);
                nameView.setText(rankInfo.nickName);
                String star = rankInfo.score;
                int isStar = R.string.xx_live_room_rank_tab_star_val_nomal;
                try {
                    // Scores of ten thousand and above are shown in units of ten thousand
                    long score = Long.valueOf(rankInfo.score);
                    // A score of "25000" becomes "2" with the ten-thousand string, because integer
                    // division drops the remainder. "9999" stays as it is with the normal string.
                    if (score >= 10000) {
                        star = String.valueOf(score / 10000);
                        isStar = R.string.xx_live_room_rank_tab_star_val_w;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String starValueText = starValueView.getContext().getString(isStar, star);
                starValueView.setText(starValueText);
                // The click listener captures this bind's position and rankInfo.
                itemView.setOnClickListener(RankItemClickListener.create(this, listener, position, rankInfo));
            } else {
                // Empty rows get the default avatar, the default level icon, a placeholder name and
                // a score of 0, and are not clickable.
                avatarView.setImageResource(R.drawable.xy_user_info_host_default_avatar);
                levelView.setImageResource(R.drawable.xx_live_room_rank_tab_site_level_default);
                nameView.setText("虚位以待");
                String starValueText = starValueView.getContext().getString(R.string.xx_live_room_rank_tab_star_val_nomal, "0");
                starValueView.setText(starValueText);
                itemView.setOnClickListener(null);
            }
        }

        /**
         * Passes itemView to the listener, not the clicked view v. Nothing happens when no
         * listener is set.
         */
        void dispatchItemClick(OnItemClickListener listener, int position, RankInfo rankInfo, View v) {
            if (listener != null) {
                listener.onItemClick(itemView, position, rankInfo);
            }
        }
    }

}
