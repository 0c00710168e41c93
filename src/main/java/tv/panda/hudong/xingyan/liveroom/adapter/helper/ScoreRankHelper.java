/*
 * Builds and fills the general ranking row, which a send-gift prompt can take over. Holders come
 * from the inflated layout, or from a view the caller already has through
 * createViewHolderFromView. Both paths attach a click handler to the prompt that closes the
 * ranking and then asks for the gift dialog. Binding either shows the prompt or fills the rank
 * entry: rank text and color, avatar, name, site level, score and guard badge. The room id and the
 * current user's info come from RoomInfoHelper.
 */
package tv.panda.hudong.xingyan.liveroom.adapter.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.panda.hudong.library.bean.GuardInfo;
import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.biz.card.CardHelper;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.controller.GuardAnchorController;
import tv.panda.hudong.library.eventbus.ChangeGiftChooseDialogShowEvent;
import tv.panda.hudong.library.eventbus.ScoreRankDismissEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.RankInfo;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.hudong.xingyan.R;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class ScoreRankHelper {

    /**
     * rankColors keeps the rank text colors from the layout, so a row can return to them after
     * being tinted.
     */
    private static class ScoreRankViewHolder extends RecyclerView.ViewHolder {

        TextView rank;
        ColorStateList rankColors;
        ImageView avatar;
        TextView nickName;
        ImageView siteLevel;
        TextView score;
        ImageView guard;
        View layout;
        View sendGiftLayout;
        ImageView avatarBg;
        View rootView;

        ScoreRankViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xy_score_rank_item, parent, false);
        return createViewHolderFromView(view);
    }

    /**
     * The view must contain every id looked up here; the rank and send-gift views are used at
     * once, so a missing one throws here.
     */
    public static RecyclerView.ViewHolder createViewHolderFromView(View view) {
        final ScoreRankViewHolder holder = new ScoreRankViewHolder(view);
        holder.rank = (TextView) view.findViewById(R.id.img_rank);
        // Captured before any bind changes the color, so it holds the layout's original colors.
        holder.rankColors = holder.rank.getTextColors();
        holder.avatar = (ImageView) view.findViewById(R.id.img_avatar);
        holder.nickName = (TextView) view.findViewById(R.id.txt_nickName);
        holder.siteLevel = (ImageView) view.findViewById(R.id.img_site_level);
        holder.score = (TextView) view.findViewById(R.id.txt_score);
        holder.guard = (ImageView) view.findViewById(R.id.img_guard);
        holder.avatarBg = (ImageView) view.findViewById(R.id.img_avatar_bg);
        holder.layout = view.findViewById(R.id.score_rank_item_layout);
        holder.sendGiftLayout = view.findViewById(R.id.score_rank_send_gift_layout);
        holder.sendGiftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close the rank list, then open the gift dialog shortly after
                XYEventBus.getEventBus().post(new ScoreRankDismissEvent());
                // The Handler belongs to the thread running the click, which is the main thread.
                // The gift request reads the room id only when the 150 ms delay ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        XYEventBus.getEventBus().post(new ChangeGiftChooseDialogShowEvent(
                                RoomInfoHelper.getInstance().getCurrentXid(), true));
                    }
                }, 150);
                // Hidden at once; the next bind of this row decides again whether to show the
                // prompt.
                holder.sendGiftLayout.setVisibility(View.GONE);
            }
        });
        holder.rootView = view;
        return holder;
    }

    public static void bindViewHolder(final Context context, RecyclerView.ViewHolder viewHolder,
                                      int position, final RankInfo info, PlayerService playerService, final boolean showRankCard) {
        ScoreRankViewHolder holder = (ScoreRankViewHolder) viewHolder;
        // An unranked logged-in user in the first row sees the send-gift prompt instead of a rank entry
        if (info != null && info.ranking == 0 && playerService.isLoggedIn() && position == 0) {
            // Only the two containers switch here, so the entry's other views keep old content
            // while hidden. playerService is only consulted when ranking is 0.
            holder.layout.setVisibility(View.GONE);
            holder.sendGiftLayout.setVisibility(View.VISIBLE);
        } else if (info != null) {
            holder.layout.setVisibility(View.VISIBLE);
            holder.sendGiftLayout.setVisibility(View.GONE);
            ImageHelper.loadCircleImage(holder.avatar, R.drawable.xy_user_info_user_default_avatar
                    , R.drawable.xy_user_info_user_default_avatar, info.avatar);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    CardHelper.get().startUserCardDialog(view.getContext(),
                            RoomInfoHelper.getInstance().getCurrentXid(), info.rid,
                            showRankCard, "2", "zbj0002");

                }
            });

            holder.nickName.setText(info.nickName);

            if (context != null) {
                UserLevelController.loadSiteLevel((AppServices) context.getApplicationContext(), holder.siteLevel, info.sitelevel);
            }
            // Above 100 the text reads "100+". Otherwise the number itself is shown, e.g. 37 shows
            // "37", with the tinted color. A ranking of 0 or less falls back to the 1-based row
            // position, e.g. position 5 shows "6", and the text color is the layout's own color.
            if (info.ranking > 0) {
                if (info.ranking > 100) {
                    holder.rank.setText("100+");
                } else {
                    holder.rank.setText(String.valueOf(info.ranking));
                }
                holder.rank.setTextColor(0xE6FF6E8B);
            } else {
                holder.rank.setText(position + 1 + "");
                holder.rank.setTextColor(holder.rankColors);
            }
            // A null or empty score is shown as "0" inside the live_rank_score format.
            String score = "0";
            if (!TextUtils.isEmpty(info.score)) {
                score = info.score;
            }
            holder.score.setText(String.format(holder.score.getContext().getString(R.string.live_rank_score), score));

            // Sizes the guard view for the row's guard type before either branch below sets its
            // visibility.
            GuardAnchorController.setGuardIconSizeByType(context, holder.guard, info.guard);
            // Beyond the top ten the guard badge comes from the current user's own info
            if (info.ranking > 10) {
                MyInfo myInfo = RoomInfoHelper.getInstance().getMineInfo();
                // Missing user info or guard info ends the bind early without changing the guard
                // view's visibility.
                if (myInfo == null) return;
                GuardInfo guardInfo = myInfo.getGuard();
                if (guardInfo == null) return;
                // Same mapping as the top-ten branch, but applied to the current user's guard
                // value rather than the row's own.
                if ("guarduser1".equals(guardInfo.getGuard())) {
                    holder.guard.setVisibility(View.VISIBLE);
                    holder.guard.setBackgroundResource(R.drawable.xy_guard_head_month);
                } else if ("guarduser2".equals(guardInfo.getGuard())) {
                    holder.guard.setVisibility(View.VISIBLE);
                    holder.guard.setBackgroundResource(R.drawable.xy_guard_head_year);
                } else {
                    holder.guard.setVisibility(View.GONE);
                }
            } else {
                // guarduser1 shows the month badge and guarduser2 the year badge; any other value,
                // including null, hides it.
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
    }
}
