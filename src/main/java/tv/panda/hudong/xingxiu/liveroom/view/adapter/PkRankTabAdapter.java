/*
 * Binds a ranked PK list for portrait tabs and keeps one board per room id, so switching tabs can
 * reshow a board that was already received. setBoard caches and selects a board, and selectBoard
 * reselects one from the cache. With no items, the adapter still shows ten placeholder rows. Rows
 * 0 to 9 show a rank drawable, later rows show a text rank, and item rows forward taps to the
 * OnItemClickListener with the zero-based position and the item.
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
import java.util.Locale;
import java.util.Map;

import tv.panda.hudong.library.bean.PKBillBoard;
import tv.panda.hudong.library.biz.card.OnItemClickListener;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.view.emoticon.AccountBadgeLoader;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;

public class PkRankTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Points at the selected board's list; null or empty makes getItemCount return ten placeholder
     * rows.
     */
    private List<PKBillBoard.ItemsBean> items;
    private OnItemClickListener<PKBillBoard.ItemsBean> clickListener;
    /**
     * Maps each room id to the last board given to setBoard for it; an entry is replaced for the
     * same id and never removed.
     */
    private Map<String, PKBillBoard> boardCache = new HashMap<>();
    /**
     * Ten drawables for ranks 1 to 10, read by positions 0 to 9.
     */
    private List<Integer> rankNumResIds = new ArrayList<>();

    public PkRankTabAdapter(){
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
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.xx_pk_item_rank_tab, parent, false);
        return new RankTabViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RankTabViewHolder tabHolder = (RankTabViewHolder) holder;
        PKBillBoard.ItemsBean item = null;
        // Item stays null for placeholder rows, for example all ten rows when items is null, or
        // any position past the end of the list.
        if (items !=null && position < items.size()) {
            item = items.get(position);
        }

        // Positions 0 to 9 have a matching drawable; position 10 and above print position + 1, so
        // position 12 prints 13.
        if (position <= 9) {
            tabHolder.bindWithIcon(item, rankNumResIds.get(position), position, clickListener);
        } else {
            tabHolder.bindWithNumber(item, position + 1, clickListener);
        }
    }

    public void setOnItemClickListener(OnItemClickListener<PKBillBoard.ItemsBean> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // An empty or missing board still yields 10 rows, one per rank drawable, and each is bound
        // as a placeholder.
        return items == null || items.isEmpty() ? 10 : items.size();
    }

    /**
     * Caches and selects only when both arguments are non-null; otherwise items becomes null and
     * the cache is left unchanged. Nothing is notified here, so the caller refreshes the view.
     */
    public void setBoard(String roomInfoId, PKBillBoard board) {
        if(board != null && roomInfoId != null) {
            boardCache.put(roomInfoId, board);
            items = board.getItems();
        }else {
            items = null;
        }
    }

    /**
     * A room id with no cached board looks up null, so setBoard clears items and the list falls
     * back to ten placeholder rows; a null id changes nothing.
     */
    public void selectBoard(String roomInfoId) {
        if(roomInfoId != null) {
            setBoard(roomInfoId, boardCache.get(roomInfoId));
        }
    }

    public static class RankTabViewHolder extends RecyclerView.ViewHolder {
        AppServices app;
        TextView rankNumView;
        ImageView rankNumImage;
        ImageView avatarView;
        ImageView levelView;
        TextView nameView;
        TextView starValueView;

        public RankTabViewHolder(View itemView) {
            super(itemView);
            // Requires the application object to implement AppServices; app is passed to
            // AccountBadgeLoader.
            app = (AppServices) itemView.getContext().getApplicationContext();
            rankNumView = itemView.findViewById(R.id.rank_num_tv);
            rankNumImage = itemView.findViewById(R.id.rank_num_iv);
            avatarView = itemView.findViewById(R.id.rank_avatar_iv);
            levelView = itemView.findViewById(R.id.rank_level_iv);
            nameView = itemView.findViewById(R.id.rank_name_tv);
            starValueView = itemView.findViewById(R.id.rank_star_value_tv);
        }

        void bindWithIcon(PKBillBoard.ItemsBean item, int resId, int position, OnItemClickListener<PKBillBoard.ItemsBean> clickListener) {
            // Shows the image rank and hides the text rank. bindWithNumber does the reverse, so
            // each path sets both views for recycled holders.
            rankNumImage.setVisibility(View.VISIBLE);
            rankNumImage.setImageResource(resId);
            rankNumView.setVisibility(View.GONE);
            if (item != null) {
                ImageHelper.loadCircleImage(avatarView,
                        R.drawable.xy_user_info_host_default_avatar, R.drawable.xy_user_info_host_default_avatar, item.getAvatar());
                levelView.setImageResource(0);
                // The site level is turned into a string, so 5 becomes "5", before it reaches
                // AccountBadgeLoader.
                AccountBadgeLoader.setBadgeImage(app, levelView, item.getSitelevel() + "");
                nameView.setText(item.getNickname());
                // Applies the ten-thousands rule: 25000 shows 2 with the _w resource, 800 shows
                // 800 with the plain resource, and a non-numeric score is logged and shown raw.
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
                // The click reports this row's zero-based position and its item.
                itemView.setOnClickListener(v -> onItemClick(clickListener, position, item, v));
            } else {
                // The placeholder branch resets every field a recycled item row may have set. It
                // also removes the click listener so empty rows do not report a stale item.
                avatarView.setImageResource(R.drawable.xy_user_info_host_default_avatar);
                itemView.setOnClickListener(null);
                levelView.setImageResource(R.drawable.xx_live_room_rank_tab_site_level_default);
                nameView.setText("虚位以待");
                String valString = "0";
                String starVal = starValueView.getContext().getString(R.string.xx_live_room_rank_tab_star_val_nomal, valString);
                starValueView.setText(starVal);
            }
        }

        /**
         * A null listener is ignored, so rows can bind before setOnItemClickListener is called;
         * the holder's itemView is reported in place of the tapped view.
         */
        final void onItemClick(OnItemClickListener listener, int position, PKBillBoard.ItemsBean item, View view) {
            if(listener != null) {
                listener.onItemClick(itemView, position, item);
            }
        }

        void bindWithNumber(PKBillBoard.ItemsBean item, int intValue, final OnItemClickListener<PKBillBoard.ItemsBean> clickListener) {
            rankNumView.setVisibility(View.VISIBLE);
            // intValue is the 1-based rank, so position 10 prints 11.
            rankNumView.setText(String.format(Locale.getDefault(), "%d", intValue));
            rankNumImage.setVisibility(View.GONE);
            if (item != null) {
                ImageHelper.loadCircleImage(avatarView,
                        R.drawable.xy_user_info_host_default_avatar, R.drawable.xy_user_info_host_default_avatar, item.getAvatar());
                levelView.setImageResource(0);
                AccountBadgeLoader.setBadgeImage(app, levelView, item.getSitelevel() + "");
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
                // Number rows also pass the zero-based position, one less than the printed rank.
                itemView.setOnClickListener(v -> handleItemClick(clickListener, intValue - 1, item, v));
            } else {
                avatarView.setImageResource(R.drawable.xy_user_info_host_default_avatar);
                itemView.setOnClickListener(null);
                levelView.setImageResource(R.drawable.xx_live_room_rank_tab_site_level_default);
                nameView.setText("虚位以待");
                String valString = "0";
                String starVal = starValueView.getContext().getString(R.string.xx_live_room_rank_tab_star_val_nomal, valString);
                starValueView.setText(starVal);
            }
        }

        /**
         * intValue here is already the zero-based position, which matches what bindWithIcon
         * reports.
         */
        private void handleItemClick(OnItemClickListener listener, int intValue, PKBillBoard.ItemsBean item, View v) {
            if(listener != null) {
                listener.onItemClick(itemView, intValue, item);
            }
        }
    }
}
