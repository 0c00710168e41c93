/*
 * Builds and fills the rows of a score ranking list for a RecyclerView adapter. createViewHolder
 * inflates one row layout and caches its child views in a private holder, and bindViewHolder then
 * writes one RankInfo into such a holder: avatar, nickname, site level, score and guard badge.
 * Clicking a row opens the ranked user's card for the current room.
 */
package tv.panda.hudong.xingyan.liveroom.adapter.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.panda.hudong.library.biz.card.CardHelper;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.controller.GuardAnchorController;
import tv.panda.hudong.library.model.RankInfo;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.hudong.xingyan.R;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class RankViewHelper {

    /**
     * Caches the row's child views so each bind reuses them instead of searching the layout again.
     */
    private static class ThirdRankViewHolder extends RecyclerView.ViewHolder {

        TextView rankText;
        ImageView avatarView;
        TextView nickNameView;
        ImageView siteLevelView;
        TextView scoreView;
        ImageView guardView;
        /**
         * Set in createViewHolder to the inflated row, the same view handed to super.
         */
        View itemView;


        ThirdRankViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * viewType is not read, so every row uses the same layout; attachToRoot is false because the
     * RecyclerView attaches the row itself.
     */
    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xy_score_rank_item_third, parent, false);
        ThirdRankViewHolder mViewHolder = new ThirdRankViewHolder(view);
        mViewHolder.rankText = view.findViewById(R.id.img_rank_third);
        mViewHolder.avatarView = view.findViewById(R.id.img_avatar_third);
        mViewHolder.nickNameView = view.findViewById(R.id.txt_nickName_third);
        mViewHolder.siteLevelView = view.findViewById(R.id.img_site_level_third);
        mViewHolder.scoreView = view.findViewById(R.id.txt_score_third);
        mViewHolder.guardView = view.findViewById(R.id.img_guard_third);
        mViewHolder.itemView = view;
        return mViewHolder;
    }

    public static void bindViewHolder(final Context context, RecyclerView.ViewHolder holder, int rankNum, final RankInfo rankInfo, PlayerService playerService, final boolean showShare) {
        // The holder must come from createViewHolder, otherwise this cast throws
        // ClassCastException.
        final ThirdRankViewHolder viewHolder = (ThirdRankViewHolder) holder;
        ImageHelper.loadCircleImage(viewHolder.avatarView, R.drawable.xy_user_info_user_default_avatar, R.drawable.xy_user_info_user_default_avatar, rankInfo.avatar);
        // The listener captures rankInfo, so each rebind replaces it with one for the newly bound
        // entry.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomInfoHelper helper = RoomInfoHelper.getInstance();
                CardHelper.get().startUserCardDialog(v.getContext(),
                        helper.getCurrentXid(), rankInfo.rid, showShare, "2", "zbj0002");
            }
        });
        viewHolder.nickNameView.setText(rankInfo.nickName);
        //等级
        if (context != null) {
            // The level is skipped when context is null, and the application context must
            // implement AppServices or this cast fails.
            UserLevelController.loadSiteLevel((AppServices) context.getApplicationContext(), viewHolder.siteLevelView, rankInfo.sitelevel);
        }
        // A null or empty score is shown as "0" rather than an empty placeholder.
        String score = !TextUtils.isEmpty(rankInfo.score) ? rankInfo.score : "0";
        viewHolder.scoreView.setText(String.format(viewHolder.scoreView.getContext().getString(R.string.live_rank_score), score));
        GuardAnchorController.setGuardIconSizeByType(context, viewHolder.guardView, rankInfo.guard);
        // Every branch sets visibility, so a recycled row that showed a badge is hidden again for
        // any other guard value, including null.
        if ("guarduser1".equals(rankInfo.guard)) {
            viewHolder.guardView.setVisibility(View.VISIBLE);
            viewHolder.guardView.setBackgroundResource(R.drawable.xy_guard_head_month);
        } else if ("guarduser2".equals(rankInfo.guard)) {
            viewHolder.guardView.setVisibility(View.VISIBLE);
            viewHolder.guardView.setBackgroundResource(R.drawable.xy_guard_head_year);
        } else {
            viewHolder.guardView.setVisibility(View.GONE);
        }
    }
}
