/*
 * Builds and fills the second row of a ranking list, which has its own layout. It works like
 * FirstRankHelper and differs only in the layout and view ids. createViewHolder caches the views
 * in a private holder that bindViewHolder casts back to. Binding sets the avatar, a tap on the row
 * that opens the user's card, the name, site level and score, and then the guard badge.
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

public class SecondRankHelper {
    /**
     * Caches the row's views so that binding does not call findViewById again.
     */
    private static class SecondRankViewHolder extends RecyclerView.ViewHolder{
        TextView rank;
        ImageView avatar;
        TextView nickName;
        ImageView siteLevel;
        TextView score;
        ImageView guard;

        View rootView;

        SecondRankViewHolder(View view) {
            super(view);
        }
    }

    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xy_score_rank_item_second, parent, false);
        SecondRankViewHolder holder = new SecondRankViewHolder(view);
        holder.rank = (TextView) view.findViewById(R.id.img_rank_second);
        holder.avatar = (ImageView) view.findViewById(R.id.img_avatar_second);
        holder.nickName = (TextView) view.findViewById(R.id.txt_nickName_second);
        holder.siteLevel = (ImageView) view.findViewById(R.id.img_site_level_second);
        holder.score = (TextView) view.findViewById(R.id.txt_score_second);
        holder.guard = (ImageView) view.findViewById(R.id.img_guard_second);
        holder.rootView = view;
        return holder;
    }

    public static void bindViewHolder(final Context context, RecyclerView.ViewHolder viewHolder,
                                      int position, final RankInfo info, PlayerService playerService
            , final boolean showRankCard) {

        // The holder must come from createViewHolder, and info must be non-null because its fields
        // are read without a check.
        SecondRankViewHolder holder = (SecondRankViewHolder) viewHolder;
        ImageHelper.loadCircleImage(holder.avatar, R.drawable.xy_user_info_user_default_avatar
                , R.drawable.xy_user_info_user_default_avatar, info.avatar);

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The room id is read from RoomInfoHelper when the row is tapped, not when it is
                // bound.
                CardHelper.get().startUserCardDialog(view.getContext(),
                        RoomInfoHelper.getInstance().getCurrentXid(), info.rid,
                        showRankCard, "2", "zbj0002");

            }
        });

        holder.nickName.setText(info.nickName);

        if (context != null) {
            // The application context must implement AppServices, or this cast throws.
            UserLevelController.loadSiteLevel((AppServices) context.getApplicationContext(), holder.siteLevel, info.sitelevel);
        }

        // A null or empty score is shown as "0" inside the live_rank_score format.
        String score = "0";
        if (!TextUtils.isEmpty(info.score)) {
            score = info.score;
        }

        holder.score.setText(String.format(holder.score.getContext().getString(R.string.live_rank_score), score));

        // Sizes the guard view for the given guard type before its visibility is chosen below.
        GuardAnchorController.setGuardIconSizeByType(context, holder.guard, info.guard);


        // guarduser1 shows the month badge and guarduser2 the year badge. Any other value sets
        // GONE, which clears a badge left from a recycled row.
        if ("guarduser1".equals(info.guard)) {
            holder.guard.setVisibility(View.VISIBLE);
            holder.guard.setBackgroundResource(R.drawable.xy_guard_head_month);
        } else if ("guarduser2".equals(info.guard)) {
            holder.guard.setVisibility(View.VISIBLE);
            holder.guard.setBackgroundResource(R.drawable.xy_guard_head_year);
        } else {
            holder.guard.setVisibility(View.GONE);
        }
    }
}
