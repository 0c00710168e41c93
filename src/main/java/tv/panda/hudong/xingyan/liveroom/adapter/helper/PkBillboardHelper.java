/*
 * Builds and fills the rows of a PK billboard list from PKBillBoard.ItemsBean entries.
 * createViewHolder inflates the row and caches its views in a PkBillboardViewHolder, and
 * bindViewHolder casts to that type, so the two must be used together. Binding marks the top three
 * places with medal backgrounds and later places with their 1-based number. It then sets the
 * avatar, name, site level and score, and alternates the row background by position.
 */
package tv.panda.hudong.xingyan.liveroom.adapter.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.panda.hudong.library.bean.PKBillBoard;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.hudong.xingyan.R;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;

public class PkBillboardHelper {

    /**
     * Takes no view type, so every position uses the same row layout.
     */
    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xy_pk_billboard_list_item, parent, false);
        PkBillboardViewHolder holder = new PkBillboardViewHolder(view);
        holder.rankText = (TextView) view.findViewById(R.id.tv_xy_pk_billboard_item_number);
        holder.avatar = (ImageView) view.findViewById(R.id.iv_xy_pk_billboard_item_avatar);
        holder.nickName = (TextView) view.findViewById(R.id.tv_xy_pk_billboard_item_nickName);
        holder.siteLevel = (ImageView) view.findViewById(R.id.xy_pk_billboard_item_site_level);
        holder.scoreText = (TextView) view.findViewById(R.id.tv_xy_pk_billboard_item_star);
        holder.rootLayout = (LinearLayout) view.findViewById(R.id.ll_xy_pk_billboard_item_layout);
        return holder;
    }

    public static void bindViewHolder(RecyclerView.ViewHolder viewHolder, PKBillBoard.ItemsBean data, int position) {

        // A null entry returns before anything is set, so a recycled row keeps its previous
        // content.
        if (data == null) {
            return;
        }

        PkBillboardViewHolder holder = (PkBillboardViewHolder) viewHolder;

        // Positions 0 to 2 clear the text and show a medal drawable. Later positions show the
        // position plus one with no background, so position 3 shows "4". Each case sets both text
        // and background, so a recycled row never mixes a medal with a number.
        switch (position) {
            case 0:
                holder.rankText.setText("");
                holder.rankText.setBackgroundResource(R.drawable.xy_pk_bill_board_gold);
                break;
            case 1:
                holder.rankText.setText("");
                holder.rankText.setBackgroundResource(R.drawable.xy_pk_bill_board_silver);
                break;
            case 2:
                holder.rankText.setText("");
                holder.rankText.setBackgroundResource(R.drawable.xy_pk_bill_board_copper);
                break;
            default:
                holder.rankText.setText(String.valueOf(position + 1));
                holder.rankText.setBackgroundResource(0);
                break;
        }

        // The avatar and nickname are only set when non-empty, so an empty value leaves what a
        // recycled row showed before.
        if (!TextUtils.isEmpty(data.getAvatar())) {
            ImageHelper.loadCircleImage(holder.avatar, R.drawable.xy_user_info_user_default_avatar,
                    R.drawable.xy_user_info_user_default_avatar, data.getAvatar());
        }

        if (!TextUtils.isEmpty(data.getNickname())) {
            holder.nickName.setText(data.getNickname());
        }

        Context context = holder.itemView.getContext();
        if (context != null) {
            // The application context must implement AppServices, or this cast throws.
            UserLevelController.loadSiteLevel((AppServices) context.getApplicationContext(), holder.siteLevel, data.getSitelevel());
        }

        // The score is set as given, with no fallback text for an empty value.
        holder.scoreText.setText(data.getScore());

        // Even positions, which include the first row, use the even color; position 3, for
        // example, gets the odd color.
        if (position % 2 == 0) {
            holder.rootLayout.setBackgroundResource(R.color.xy_pk_bill_board_background_even);
        } else {
            holder.rootLayout.setBackgroundResource(R.color.xy_pk_bill_board_background_odd);
        }
    }

    public static class PkBillboardViewHolder extends RecyclerView.ViewHolder {

        public TextView rankText;
        public ImageView avatar;
        public TextView nickName;
        public ImageView siteLevel;
        public TextView scoreText;
        public LinearLayout rootLayout;

        public PkBillboardViewHolder(View view) {
            super(view);
        }
    }
}
