/*
 * Fills the three top slots of a ranking header from the first entries of a ranked list. onCreate
 * inflates the header and caches every slot's views in one holder. onBind then fills slots one,
 * two and three from indices 0, 1 and 2, but only as far as the list reaches. Each filled slot
 * gets an avatar, a nickname, a resized site-level icon, a guard badge through setGuardIcon, and a
 * CardClickListener that opens the user card for that entry's rid.
 */
package tv.panda.hudong.library.adapter.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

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
 * 周星榜、月星榜前3item
 */
public class TotalRankHeaderItem {
    /**
     * One holder carries all three slots: fields without a suffix belong to the first slot, and
     * those ending in 2 and 3 belong to the second and third.
     */
    private static class FirstViewHolder extends RecyclerView.ViewHolder {

        View firstLayout;
        View firstNameLayout;
        ImageView imgAvatar;
        TextView txtNickname;
        ImageView imgLevel;
        ImageView imgGuard;

        View secondLayout;
        ImageView imgAvatar2;
        TextView txtNickname2;
        ImageView imgLevel2;
        ImageView imgGuard2;

        View thirdLayout;
        ImageView imgAvatar3;
        TextView txtNickname3;
        ImageView imgLevel3;
        ImageView imgGuard3;

        FirstViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * Looks up each slot's views once by id so onBind can fill them without searching the view
     * tree.
     */
    public static RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xy_total_rank_item_header, parent, false);
        FirstViewHolder holder = new FirstViewHolder(view);
        holder.firstLayout = view.findViewById(R.id.first_layout);
        holder.firstNameLayout = view.findViewById(R.id.first_name_layout);
        holder.imgAvatar = (ImageView) view.findViewById(R.id.img_avatar_first);
        holder.txtNickname = (TextView) view.findViewById(R.id.txt_nickName_first);
        holder.imgLevel = (ImageView) view.findViewById(R.id.img_level_first);
        holder.imgGuard = (ImageView) view.findViewById(R.id.img_guard_first);

        holder.secondLayout = view.findViewById(R.id.second_layout);
        holder.imgAvatar2 = (ImageView) view.findViewById(R.id.img_avatar_second);
        holder.txtNickname2 = (TextView) view.findViewById(R.id.txt_nickName_second);
        holder.imgLevel2 = (ImageView) view.findViewById(R.id.img_level_second);
        holder.imgGuard2 = (ImageView) view.findViewById(R.id.img_guard_second);

        holder.thirdLayout = view.findViewById(R.id.third_layout);
        holder.imgAvatar3 = (ImageView) view.findViewById(R.id.img_avatar_third);
        holder.txtNickname3 = (TextView) view.findViewById(R.id.txt_nickName_third);
        holder.imgLevel3 = (ImageView) view.findViewById(R.id.img_level_third);
        holder.imgGuard3 = (ImageView) view.findViewById(R.id.img_guard_third);
        return holder;
    }

    /**
     * items must not be null, since its size is read first; a list of length 1 fills only the
     * first slot, and entries past index 2 are ignored.
     */
    public static void onBind(final Context context,final RecyclerView.ViewHolder holder, final List<RankInfo> items, final AppServices appService, final boolean isXingYan, final boolean isAnchor) {
        final FirstViewHolder firstViewHolder = (FirstViewHolder) holder;

        if (items.size() > 0) {
            final RankInfo firtRankInfo = items.get(0);
            ImageHelper.loadCircleImage(firstViewHolder.imgAvatar, R.drawable.xy_user_info_user_default_avatar, R.drawable.xy_user_info_user_default_avatar, firtRankInfo.avatar);
            firstViewHolder.txtNickname.setText(firtRankInfo.nickName);
            // The cast assumes the level icon sits in a LinearLayout; width and height are set to
            // 46 and 13, converted through Utils.d2p, on the existing params object.
            LinearLayout.LayoutParams levelLp = (LinearLayout.LayoutParams) firstViewHolder.imgLevel.getLayoutParams();
            levelLp.width = Utils.d2p(context, 46);
            levelLp.height = Utils.d2p(context, 13);
            // Clearing the image first drops any level icon left from an earlier bind before
            // loadSiteLevel sets the new one.
            firstViewHolder.imgLevel.setImageResource(0);
            UserLevelController.loadSiteLevel(appService, firstViewHolder.imgLevel, firtRankInfo.sitelevel);
            // Reapplying the changed params makes the view request a new layout with the new size.
            firstViewHolder.imgLevel.setLayoutParams(levelLp);

            setGuardIcon(context, isXingYan, firstViewHolder.imgGuard, firtRankInfo);

            // This read must come after setGuardIcon, because it uses the visibility that call
            // just set; with the badge shown, the nickname may be 85 wide, otherwise 100, both
            // converted by Utils.d2p.
            boolean isImageGuardVisible = firstViewHolder.imgGuard.getVisibility() == View.VISIBLE;
            firstViewHolder.txtNickname.setMaxWidth(Utils.d2p(context, isImageGuardVisible ? 85 : 100));

            // rid, isXingYan and isAnchor are fixed into the listener now, while the room id is
            // looked up only when the slot is tapped.
            firstViewHolder.firstLayout.setOnClickListener(new CardClickListener(context, firtRankInfo.rid, isXingYan, isAnchor));
        }

        if (items.size() > 1) {
            RankInfo secondRankInfo = items.get(1);
            ImageHelper.loadCircleImage(firstViewHolder.imgAvatar2, R.drawable.xy_user_info_user_default_avatar, R.drawable.xy_user_info_user_default_avatar, secondRankInfo.avatar);
            firstViewHolder.txtNickname2.setText(secondRankInfo.nickName);

            LinearLayout.LayoutParams levelLp = (LinearLayout.LayoutParams) firstViewHolder.imgLevel2.getLayoutParams();
            levelLp.width = Utils.d2p(context, 46);
            levelLp.height = Utils.d2p(context, 13);
            firstViewHolder.imgLevel2.setImageResource(0);
            UserLevelController.loadSiteLevel(appService, firstViewHolder.imgLevel2, secondRankInfo.sitelevel);
            firstViewHolder.imgLevel2.setLayoutParams(levelLp);

            setGuardIcon(context, isXingYan, firstViewHolder.imgGuard2, secondRankInfo);

            firstViewHolder.secondLayout.setOnClickListener(new CardClickListener(context, secondRankInfo.rid, isXingYan, isAnchor));
        }

        if (items.size() > 2) {
            RankInfo secondRankInfo = items.get(2);
            ImageHelper.loadCircleImage(firstViewHolder.imgAvatar3, R.drawable.xy_user_info_user_default_avatar, R.drawable.xy_user_info_user_default_avatar, secondRankInfo.avatar);
            firstViewHolder.txtNickname3.setText(secondRankInfo.nickName);

            LinearLayout.LayoutParams levelLp = (LinearLayout.LayoutParams) firstViewHolder.imgLevel3.getLayoutParams();
            levelLp.width = Utils.d2p(context, 46);
            levelLp.height = Utils.d2p(context, 13);
            firstViewHolder.imgLevel3.setImageResource(0);
            UserLevelController.loadSiteLevel(appService, firstViewHolder.imgLevel3, secondRankInfo.sitelevel);
            firstViewHolder.imgLevel3.setLayoutParams(levelLp);

            setGuardIcon(context, isXingYan, firstViewHolder.imgGuard3, secondRankInfo);
            firstViewHolder.thirdLayout.setOnClickListener(new CardClickListener(context, secondRankInfo.rid, isXingYan, isAnchor));
        }
    }

    /**
     * Acts only when isXingYan is true: it sizes the view for the guard type, shows it with the
     * month or year background for guarduser1 or guarduser2, and hides it for any other value,
     * including null, since the comparisons are made on the literals.
     */
    private static void setGuardIcon(Context context, boolean isXingYan, ImageView imgView, RankInfo rankInfo) {
        if (isXingYan) {
            GuardAnchorController.setGuardIconSizeByType(context, imgView, rankInfo.guard);
            if ("guarduser1".equals(rankInfo.guard)) {
                imgView.setVisibility(View.VISIBLE);
                imgView.setBackgroundResource(R.drawable.xy_guard_head_month);
            } else if ("guarduser2".equals(rankInfo.guard)) {
                imgView.setVisibility(View.VISIBLE);
                imgView.setBackgroundResource(R.drawable.xy_guard_head_year);
            } else {
                imgView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the user card for one ranked entry; a separate instance is made per slot, so each slot
     * keeps its own rid.
     */
    private static class CardClickListener implements View.OnClickListener {
        private Context mContext;
        String rid;
        boolean isXingYan;
        boolean isAnchor;

        public CardClickListener(Context context, String rid, boolean isXingYan, boolean isAnchor) {
            this.mContext = context;
            this.rid = rid;
            this.isXingYan = isXingYan;
            this.isAnchor = isAnchor;
        }
        @Override
        public void onClick(View v) {
            // The current room id comes from RoomInfoHelper at click time; the XingYan branch
            // passes "2" and an extra "zbj0002" argument, while the other passes "1" and no extra
            // argument.
            if (isXingYan) {
                CardHelper.get().startUserCardDialog(mContext, RoomInfoHelper.getInstance().getCurrentXid(), rid, isAnchor, "2", "zbj0002");
            } else {
                CardHelper.get().startUserCardDialog(mContext, RoomInfoHelper.getInstance().getCurrentXid(), rid, isAnchor, "1");
            }
        }
    }
}
