/*
 * Shows a ranked list of hero users in a RecyclerView as a count header row, one row per user and,
 * once the list holds 50 or more users, a trailing footer row. setData replaces the list and
 * setHeroCount updates the header total, and each of them triggers a refresh. getItemViewType
 * picks the row kind from the position, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it. Rows map to list entries by subtracting one for the header, and taps
 * on user rows go to the listener set by setOnItemClickListener.
 */
package tv.panda.hudong.library.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.bean.HeroUser;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;

public class HeroListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_NORMAL = 0;

    private Context mContext;
    /**
     * Users in display order; index k is shown at adapter position k + 1 because position 0 is the
     * header.
     */
    private ArrayList<HeroUser> mDatas = new ArrayList<>();
    private OnItemClickListener mListener;
    /**
     * Fixed at construction; chooses between the two layout and string sets for every row kind.
     */
    private boolean isXingXiuLiveRoom;
    private int mHeroCount;


    public HeroListAdapter(Context context, boolean isXingXiuLiveRoom) {
        this.mContext = context;
        this.isXingXiuLiveRoom = isXingXiuLiveRoom;
    }

    /**
     * Copies the given entries into the adapter's own list, so later changes to the caller's list
     * do not show until setData is called again; data must not be null, since addAll rejects null.
     */
    public void setData(List<HeroUser> data) {
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * The hero total shown in the header; it is kept so a rebound header shows it again.
     */
    public void setHeroCount(int count) {
        mHeroCount = count;
        // Position 0 is always the header, so only that row is rebound.
        notifyItemChanged(0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(mContext).inflate(isXingXiuLiveRoom ? R.layout.hd_item_hero_header_layout_xx : R.layout.hd_item_hero_header_layout, viewGroup, false);
            // The header count starts at 0 here and is filled in on bind. The root of the header layout must be
            // a TextView because it is cast below.
            String rankNumDescription = mContext.getString(isXingXiuLiveRoom ? R.string.hero_list_num_xx : R.string.hero_list_num, String.valueOf(0));
            Spanned spannedDescription = Html.fromHtml(rankNumDescription);
            ((TextView) view).setText(spannedDescription);
            holder = new HeadFooterHolder(view);
            return holder;
        } else if (viewType == TYPE_FOOTER) {
            // The footer reuses the header layout with a fixed text, so it relies on the same
            // TextView root.
            View view = LayoutInflater.from(mContext).inflate(isXingXiuLiveRoom ? R.layout.hd_item_hero_header_layout_xx : R.layout.hd_item_hero_header_layout, viewGroup, false);
            ((TextView) view).setText("榜单仅显示英雄前50名");
            holder = new HeadFooterHolder(view);
            return holder;
        } else {
            View root = LayoutInflater.from(mContext).inflate(isXingXiuLiveRoom ? R.layout.hd_item_hero_xx_live_room_layout : R.layout.hd_item_hero_layout, viewGroup, false);
            holder = new HeroHolder(root);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        switch (getItemViewType(i)) {
            case TYPE_HEADER:
                // Rebuilt from mHeroCount on every bind, replacing the 0 placed at creation; the
                // string is read as HTML so its markup can style the number.
                String headerDescription = mContext.getString(isXingXiuLiveRoom ? R.string.hero_list_num_xx : R.string.hero_list_num, String.valueOf(mHeroCount));
                ((TextView) viewHolder.itemView).setText(Html.fromHtml(headerDescription));
                break;
            case TYPE_NORMAL:
                HeroHolder holder = (HeroHolder) viewHolder;
                // Position 1 holds the first user, so the header offset is removed here.
                HeroUser heroUser = mDatas.get(i - 1);
                if (heroUser != null) {
                    ImageHelper.loadCircleImage(holder.heroAvatar, R.drawable.xy_user_info_user_default_avatar, R.drawable.xy_user_info_user_default_avatar, heroUser.getHead());
                    holder.heroName.setText(heroUser.getNick());
                    if (heroUser.getHero() != null) {
                        UserLevelController.loadHeroLevel((AppServices) mContext.getApplicationContext(), holder.heroType, heroUser.getHero().getLevel(), heroUser.getHero().getCate());
                        // The listener gets the position captured at bind time together with the
                        // user; a row only becomes clickable when the user has hero info.
                        viewHolder.itemView.setOnClickListener(v -> {
                            if (mListener != null) {
                                mListener.onItemClick(i, heroUser);
                            }
                        });
                    } else {
                        // Clears a listener left from an earlier bind when this holder is reused
                        // for a user without hero info.
                        viewHolder.itemView.setOnClickListener(null);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position >= mDatas.size() + 1) { //判断是否是尾布局的位置
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // Fewer than 50 users give the header plus the users, e.g. 20 users give 21 rows and no
        // footer; 50 or more add the footer, e.g. 60 users give 62 rows.
        return mDatas.size() >= 50 ? mDatas.size() + 2 : mDatas.size() + 1;
    }

    public static class HeroHolder extends RecyclerView.ViewHolder {

        private ImageView heroAvatar;
        private ImageView heroType;
        private TextView heroName;

        public HeroHolder(@NonNull View itemView) {
            super(itemView);
            heroAvatar = itemView.findViewById(R.id.hero_avatar_img);
            heroType = itemView.findViewById(R.id.hero_type_img);
            heroName = itemView.findViewById(R.id.hero_name_tv);
        }
    }

    public static class HeadFooterHolder extends RecyclerView.ViewHolder {

        public HeadFooterHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, HeroUser user);
    }
}
