/*
 * Backs a list view with a fixed ten-row gift ranking. setRankData stores the list and refreshes,
 * after which getCount reports ten rows whatever the list length. getView reuses rows through a
 * view holder kept in each row's tag and draws the rank icon for every position. It then fills a
 * row from the item at that index or, past the end of the list, shows a grey placeholder with the
 * default avatar and a hidden level badge.
 */
package com.pridatra.videoliveplatform.gift;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.config.RankIconRes;
import com.pridatra.videoliveplatform.model.room.GiftRankItem;

import java.util.List;

import tv.panda.imagelib.ImageHelper;

public class GiftRankAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<GiftRankItem> rankItems;

    class GiftRankViewHolder {
        public ImageView indexImage;
        public ImageView levelImage;
        public TextView nicknameText;
        public ImageView tendencyImage;
        public ImageView avatarImage;
    }

    public GiftRankAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The caller's list is kept by reference, so later changes to it show on the next redraw;
     * passing null makes getCount return zero.
     */
    public void setRankData(List<GiftRankItem> rankData) {
        this.rankItems = rankData;
        notifyDataSetChanged();
    }

    // Always shows ten slots once data is set; missing entries are rendered as empty placeholders
    public int getCount() {
        return this.rankItems != null ? 10 : 0;
    }

    /**
     * Returns null for placeholder positions beyond the list, e.g. position 7 when only five users
     * are ranked.
     */
    public Object getItem(int position) {
        return this.rankItems != null && position < this.rankItems.size() ? this.rankItems.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        GiftRankViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new GiftRankViewHolder();
            // Inflated with no parent, so the root's layout params from the XML are not applied.
            convertView = this.inflater.inflate(R.layout.room_gift_rank_item, null);
            viewHolder.indexImage = (ImageView) convertView.findViewById(R.id.index_img);
            viewHolder.levelImage = (ImageView) convertView.findViewById(R.id.level_img);
            viewHolder.nicknameText = (TextView) convertView.findViewById(R.id.username);
            viewHolder.tendencyImage = (ImageView) convertView.findViewById(R.id.tendency_img);
            viewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.user_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GiftRankViewHolder) convertView.getTag();
        }
        // The rank icon is set for every row, filled or empty, so a recycled row never keeps an
        // old index.
        viewHolder.indexImage.setImageResource(RankIconRes.getGiftRankIcon(position));
        // Each branch resets text colour, badge visibility and avatar, because a recycled row may
        // last have been drawn by the other branch.
        if (position < this.rankItems.size()) {
            viewHolder.nicknameText.setTextColor(this.context.getResources().getColor(R.color.color_2b2b2b));
            viewHolder.levelImage.setVisibility(0);
            viewHolder.nicknameText.setText(this.rankItems.get(position).nickname);
            // Badges are looked up zero-based, so a user at level 1 gets badge 0 from
            // ConfigManager.
            viewHolder.levelImage.setImageBitmap(ConfigManager.getAccountBadge(this.rankItems.get(position).level - 1));
            // A null or empty avatar url shows the default user icon directly instead of starting
            // a load.
            if (TextUtils.isEmpty(this.rankItems.get(position).avatar)) {
                viewHolder.avatarImage.setImageResource(R.drawable.liveroom_icon_user);
            } else {
                ImageHelper.loadCircleImage(viewHolder.avatarImage, R.drawable.liveroom_icon_user, R.drawable.liveroom_icon_user, this.rankItems.get(position).avatar);
            }
        } else {
            // 8 is View.GONE, so the badge gives up its space on placeholder rows; the filled
            // branch restores it with 0, View.VISIBLE.
            viewHolder.levelImage.setVisibility(8);
            viewHolder.avatarImage.setImageResource(R.drawable.gift_rank_default);
            viewHolder.nicknameText.setText(this.context.getString(R.string.rank_empty));
            viewHolder.nicknameText.setTextColor(this.context.getResources().getColor(R.color.grey_c5));
        }
        return convertView;
    }
}
