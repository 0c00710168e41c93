/*
 * Builds and fills the rows of the weekly and monthly star ranking below the top three. onCreate
 * either inflates the row layout or takes a view the caller already has, and caches its children.
 * onBind writes one RankInfo into them: it sets the rank number, the level icon, the score through
 * setScoreCount and, in XingYan mode, the guard badge. It also makes the whole row open that
 * user's card.
 */
package tv.panda.hudong.library.adapter.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.card.CardHelper;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.controller.GuardAnchorController;
import tv.panda.hudong.library.model.RankInfo;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;

/**
 * 周星榜、月星榜非前3item
 */
public class TotalRankItem {
    private static class ViewHolder extends RecyclerView.ViewHolder{

        View view;
        TextView imgRank;
        ImageView imgAvatar;
        TextView txtNickname;
        ImageView imgLevel;
        TextView txtScore;
        ImageView imgGuard;

        ViewHolder(View itemView) {
            super(itemView);
        }
    }
    public static RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return onCreate(LayoutInflater.from(parent.getContext()).inflate(R.layout.xy_total_rank_item, parent, false));
    }
    /**
     * This overload lets callers supply an already inflated row, and the row itself is kept in
     * view as the click target.
     */
    public static RecyclerView.ViewHolder onCreate(View view) {
        ViewHolder holder = new ViewHolder(view);

        holder.imgRank = (TextView) view.findViewById(R.id.img_rank);
        holder.imgAvatar = (ImageView) view.findViewById(R.id.img_avatar);
        holder.txtNickname = (TextView) view.findViewById(R.id.txt_nickName);
        holder.imgLevel = (ImageView) view.findViewById(R.id.img_level);
        holder.txtScore = (TextView) view.findViewById(R.id.txt_score);
        holder.imgGuard = (ImageView) view.findViewById(R.id.img_guard);

        holder.view = view;
        return holder;
    }

    public static void onBind(final Context context, final RecyclerView.ViewHolder holder, final int position,final RankInfo item, final AppServices appService, final boolean isXingYan, final boolean isAnchor) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // The holder is cast before the null check, so a wrong holder type fails even for a null
        // item; a null item leaves the row unchanged.
        if (item == null) {
            return;
        }
        // The shown rank is position plus 3, so position 0 shows 3 and position 5 shows 8.
        viewHolder.imgRank.setText(String.valueOf(position + 3));
        ImageHelper.loadCircleImage(viewHolder.imgAvatar, R.drawable.xy_user_info_user_default_avatar, R.drawable.xy_user_info_user_default_avatar, item.avatar);
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isXingYan) {
                    CardHelper.get().startUserCardDialog(context, RoomInfoHelper.getInstance().getCurrentXid(), item.rid, isAnchor, "2", "zbj0002");
                } else {
                    CardHelper.get().startUserCardDialog(context, RoomInfoHelper.getInstance().getCurrentXid(), item.rid, isAnchor, "1");
                }
            }
        });
        viewHolder.txtNickname.setText(item.nickName);

        // Uses the same sizing as the header: the params are changed in place, the old image is
        // cleared, the level is loaded, and then the params are reapplied.
        LinearLayout.LayoutParams levelLp = (LinearLayout.LayoutParams) viewHolder.imgLevel.getLayoutParams();
        levelLp.width = Utils.d2p(context, 46);
        levelLp.height = Utils.d2p(context, 13);
        viewHolder.imgLevel.setImageResource(0);
        UserLevelController.loadSiteLevel(appService, viewHolder.imgLevel, item.sitelevel);
        viewHolder.imgLevel.setLayoutParams(levelLp);

        setScoreCount(isXingYan, viewHolder.txtScore, item);
        // The guard values guarduser1 and guarduser2 show the month or year background; any other
        // value, including null, hides the badge.
        if (isXingYan) {
            GuardAnchorController.setGuardIconSizeByType(context, viewHolder.imgGuard, item.guard);
            if ("guarduser1".equals(item.guard)) {
                viewHolder.imgGuard.setVisibility(View.VISIBLE);
                viewHolder.imgGuard.setBackgroundResource(R.drawable.xy_guard_head_month);
            } else if ("guarduser2".equals(item.guard)) {
                viewHolder.imgGuard.setVisibility(View.VISIBLE);
                viewHolder.imgGuard.setBackgroundResource(R.drawable.xy_guard_head_year);
            } else {
                viewHolder.imgGuard.setVisibility(View.GONE);
            }
        }
    }

    private static void setScoreCount(boolean isXingYan, TextView txtScore, RankInfo rankInfo) {
        if (isXingYan) {
            // A null or empty score shows as "0" inside the live_rank_score format.
            String score = TextUtils.isEmpty(rankInfo.score) ? "0" : rankInfo.score;
            txtScore.setText(String.format(txtScore.getContext().getString(R.string.live_rank_score), score));
        } else {
            String score = rankInfo.score;
            int resId = R.string.xx_live_room_rank_tab_star_val_nomal;

            // Scores of 10000 or more are shown in units of 10000 using truncating long division,
            // e.g. 123456 becomes 12 with the xx_live_room_rank_tab_star_val_w text, while 9999
            // stays 9999 with the normal text.
            try {
                long starCount = Long.valueOf(rankInfo.score);
                if (starCount >= 10000) {
                    score = String.valueOf(starCount / 10000);
                    resId = R.string.xx_live_room_rank_tab_star_val_w;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            txtScore.setText(txtScore.getContext().getString(resId, score));
        }
    }
}
