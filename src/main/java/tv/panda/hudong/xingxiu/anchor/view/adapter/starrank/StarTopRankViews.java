/*
 * Builds and fills one row of the star-anchor ranking list. createViewHolder inflates the row
 * layout and caches its views in StarTopViewHolder, and bindViewHolder writes one RankInfo into
 * that holder. The rank slot shows a top-rank icon for positions 0 to 2 and the 1-based number as
 * text for later positions. The row also shows the circular avatar, a level badge from sitelevel,
 * the nickname and a formatted score.
 */
package tv.panda.hudong.xingxiu.anchor.view.adapter.starrank;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.panda.hudong.library.model.RankInfo;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.view.emoticon.AccountBadgeLoader;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;

/**
 * 明星主播榜单列表条目视图
 */
public class StarTopRankViews {
    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false, so the parent still supplies layout params while the
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xx_anchor_view_star_top_item, parent, false);
        return new StarTopViewHolder(view);
    }

    public static void bindViewHolder(StarTopViewHolder holder, final int position, final RankInfo rankInfo) {
        // With a null entry or holder, the method returns early and leaves the row's views as they
        // were.
        if(rankInfo == null || holder == null){
            return;
        }
        // Each branch sets the visibility of both rank views. A recycled holder may arrive showing
        // whichever view its last position used.
        if (position == 0) {
            holder.topNumIcon.setVisibility(View.VISIBLE);
            holder.topNumText.setVisibility(View.GONE);
            holder.topNumIcon.setImageResource(R.drawable.xx_icon_top_1);
        } else if (position == 1) {
            holder.topNumIcon.setVisibility(View.VISIBLE);
            holder.topNumText.setVisibility(View.GONE);
            holder.topNumIcon.setImageResource(R.drawable.xx_icon_top_2);
        } else if (position == 2) {
            holder.topNumIcon.setVisibility(View.VISIBLE);
            holder.topNumText.setVisibility(View.GONE);
            holder.topNumIcon.setImageResource(R.drawable.xx_icon_top_3);
        } else {
            // From position 3 on the rank is shown as text; for example, position 3 displays "4".
            holder.topNumIcon.setVisibility(View.GONE);
            holder.topNumText.setVisibility(View.VISIBLE);
            holder.topNumText.setText((position + 1) + "");
        }

        //头像
        ImageHelper.loadCircleImage(holder.headIcon, R.drawable.xy_user_info_host_default_avatar, R.drawable.xy_user_info_host_default_avatar, rankInfo.avatar);
        // Casts the application context to AppServices, so the running Application must implement
        // it or a ClassCastException is thrown.
        AccountBadgeLoader.setBadgeImage((AppServices) holder.itemView.getContext().getApplicationContext(), holder.levelIcon, rankInfo.sitelevel);
        // 昵称
        holder.nicknameText.setText(rankInfo.nickName);

        // 星值
        String juneStar = holder.itemView.getContext().getString(R.string.xx_live_room_rank_tab_star_val,
                rankInfo.score);
        // The text comes from a format resource, with score as its only argument.
        holder.starValueText.setText(juneStar);

    }

    /**
     * Looks up the row's six views once, when the holder is created, so binding does not need to
     * call findViewById.
     */
    public static class StarTopViewHolder extends RecyclerView.ViewHolder {
        private ImageView topNumIcon;
        private TextView topNumText;
        private ImageView headIcon;
        private TextView nicknameText;
        private ImageView levelIcon;
        private TextView starValueText;



        StarTopViewHolder(View itemView) {
            super(itemView);
            this.topNumIcon = (ImageView) itemView.findViewById(R.id.iv_top_num);
            this.topNumText = (TextView) itemView.findViewById(R.id.tv_top_num);
            this.headIcon = (ImageView) itemView.findViewById(R.id.iv_head_icon);
            this.nicknameText = (TextView) itemView.findViewById(R.id.tv_nickname);
            this.levelIcon = (ImageView) itemView.findViewById(R.id.iv_level_icon);
            this.starValueText = (TextView) itemView.findViewById(R.id.tv_star_value);
        }

    }
}
