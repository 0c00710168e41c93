/*
 * Fills one row of a gift fan ranking. An occupied slot shows the fan's avatar, level badge and
 * nickname, while a slot whose uid is zero or negative shows placeholder images and an empty-rank
 * text. The rank icon depends only on the row position, so empty slots still show their place.
 * createViewHolder inflates the row and looks up the four views once; bindViewHolder then fills
 * them per position and needs a Context that is an Activity for the avatar load.
 */
package com.pridatra.videoliveplatform.adapter.row;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.config.RankIconRes;
import com.pridatra.videoliveplatform.model.room.GiftRankItem;
import tv.panda.uikit.viewholder.ViewHolders;
import tv.panda.videoliveplatform.AppServices;

/**
 * 礼物粉丝榜
 */

public class GiftRankBinder {

    public static <T> void bindViewHolder(final Context context, final AppServices app, RecyclerView.ViewHolder holder,
                                          int position, T model) {
        GiftRankHolder viewHolder = (GiftRankHolder) holder;
        GiftRankItem giftRankItem = (GiftRankItem) model;
        Resources r = context.getResources();
        // A uid above zero marks a real fan; any other value is treated as an empty slot.
        if (giftRankItem.uid > 0) {
            app.getImageService().loadImage((Activity) context, viewHolder.avatarView, R.drawable.ic_avatar_default, giftRankItem.avatar, true);
            // The badge is looked up with level minus one, so a level 1 fan reads badge index 0.
            viewHolder.levelView.setImageBitmap(ConfigManager.getAccountBadge(giftRankItem.level - 1));
            viewHolder.nameView.setTextColor(r.getColor(R.color.white));
            viewHolder.nameView.setText(giftRankItem.nickname);
        } else {
            viewHolder.levelView.setImageResource(R.drawable.ic_rank_level_empty);
            viewHolder.avatarView.setImageResource(R.drawable.ic_rank_avatar_empty);
            viewHolder.nameView.setTextColor(r.getColor(R.color.rank_empty_text));
            viewHolder.nameView.setText(R.string.rank_empty);
        }
        // Set after both branches, so a recycled row always gets the icon for its current
        // position.
        viewHolder.rankView.setImageResource(RankIconRes.getGiftRankIcon(position));
    }


    static class GiftRankHolder extends ViewHolders.SimpleViewHolder {
        ImageView avatarView;
        ImageView rankView;
        ImageView levelView;
        TextView nameView;

        public GiftRankHolder(View convertView) {
            super(convertView);

        }
    }

    public static ViewHolders.SimpleViewHolder createViewHolder(Context context, ViewGroup parent, LayoutInflater inflater) {
        View convertView = inflater.inflate(R.layout.row_gift_rank, parent, false);
        GiftRankHolder holder = new GiftRankHolder(convertView);
        holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
        holder.rankView = (ImageView) convertView.findViewById(R.id.iv_rank);
        holder.levelView = (ImageView) convertView.findViewById(R.id.iv_level);
        holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
        return holder;
    }
}
