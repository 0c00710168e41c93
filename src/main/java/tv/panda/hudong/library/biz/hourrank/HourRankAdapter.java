/*
 * Fills a RecyclerView with an hourly rank list held in list, and draws placeholder rows where the
 * list is shorter than getItemCount. setData replaces the list together with the current anchor's
 * rank, the room xid and the anchor flag, then refreshes. setType and setRoomType should be called
 * before rows are created and bound, since they decide the level column width, hot-value
 * visibility, the gap text and whether rows get a click listener. The row at currentAnchorRank is
 * highlighted and, in type 0, shows its score gap.
 */
package tv.panda.hudong.library.biz.hourrank;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;

public class HourRankAdapter extends RecyclerView.Adapter<HourRankAdapter.HourRankItemViewHolder> {

    /**
     * This is a 1-based rank. -1 or 1..99 give 99 rows, and any other value gives 100 rows.
     */
    private int currentAnchorRank;  // 当前主播排名
    private Context mContext;
    /**
     * setData stores the caller's list itself, not a copy. That list must not be null, because
     * binding calls list.size().
     */
    private List<HourNewModel.ItemsBean> list = new ArrayList<>();
    /**
     * Type 0 shows anchor levels, the gap text and room links. Type 1 hides the hot value and uses
     * site levels.
     */
    private int mType;
    private String xid; //当前房间Xid
    private boolean isAnchor; //是否是主播
    private RoomType mRoomType;

    HourRankAdapter(Context context) {
        this.mContext = context;
    }

    public void setType(int type) {
        mType = type;
    }

    @NonNull
    @Override
    public HourRankAdapter.HourRankItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.hd_hour_rank_list_item, parent, false);
        HourRankItemViewHolder itemViewHolder = new HourRankItemViewHolder(itemView);
        // Width is fixed when the holder is created, so a later setType does not resize holders
        // that already exist.
        itemViewHolder.tv_hour_rank_level.getLayoutParams().width = mType == 0 ? PxUtil.dip2px(mContext, 27) : PxUtil.dip2px(mContext, 42);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull HourRankAdapter.HourRankItemViewHolder holder, final int position) {
        // Only type 1 hides the value here. The current anchor's row turns it back on below.
        if (mType == 1) {//隐藏热值
            holder.tv_hour_rank_hot_value.setVisibility(View.GONE);
        }
        if (position < list.size()) {
            holder.rl_item_layout.setVisibility(View.VISIBLE);
            final HourNewModel.ItemsBean dataBean = list.get(position);
            // Adding 1 to position matches the 1-based currentAnchorRank.
            if (currentAnchorRank == position + 1) {
                holder.current_anchor_bg.setVisibility(View.VISIBLE);

                holder.tv_hour_rank_nickname.setTextColor(mContext.getResources().getColor(R.color.purple10));
                holder.tv_hour_rank_hot_value.setTextColor(mContext.getResources().getColor(R.color.purple10));
                holder.tv_hour_rank_hot_value.setVisibility(View.VISIBLE);
                holder.tv_hour_rank_gap.setVisibility(View.VISIBLE);
                if (mType == 0) {//只在主播排行中显示与前一名的差距
                    String text = "";
                    if (currentAnchorRank == 1) {
                        // Rank 1 shows its lead over the second entry, or its whole score if it is
                        // alone. For example, 500 against 320 gives "领先第2名180热值".
                        int value = list.size() > 1 ? dataBean.getScore() - list.get(1).getScore() : dataBean.getScore();
                        text = "领先第2名" + value + "热值";
                    } else if ((currentAnchorRank <= 99) && (currentAnchorRank >= 1)) {
                        if (list.size() > currentAnchorRank - 1 && currentAnchorRank - 2 >= 0) {
                            // This is the score above minus own score plus 1. For example, 500
                            // above and 320 here gives 181, and equal scores give 1. The size
                            // check keeps index currentAnchorRank-1 inside the list.
                            int value = list.get(currentAnchorRank - 2).getScore() - list.get(currentAnchorRank - 1).getScore() + 1;
                            text = value == 0 ? ("距上一名差1热值") : ("距上一名差" + value + "热值");
                        }
                    } else {
                        if (list.size() > 1) {
                            // This is the last listed score minus own score plus 1. For example,
                            // last 200 and own 150 gives 51. While fewer than 99 entries are
                            // listed, the text always says 1.
                            int value = list.get(list.size() - 1).getScore() - dataBean.getScore() + 1;
                            //榜单未满时差值按1显示
                            text = list.size() < 99 ? "距离进榜还差1热值" : (value == 0 ? "距离进榜还差1热值" : ("距离进榜还差" + value + "热值"));
                        } else {
                            text = "距离进榜还差1热值";
                        }
                    }
                    holder.tv_hour_rank_gap.setText(text);
                    holder.tv_hour_rank_gap.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_hour_rank_gap.setVisibility(View.GONE);
                }
                holder.rl_item_layout.setBackgroundResource(R.color.white1);
            } else {
                // Holders are recycled, so every color, visibility and background the highlight
                // branch changes is reset here.
                holder.current_anchor_bg.setVisibility(View.GONE);

                holder.tv_hour_rank_nickname.setTextColor(mContext.getResources().getColor(R.color.black2));
                holder.tv_hour_rank_hot_value.setTextColor(mContext.getResources().getColor(R.color.grey53));
                holder.tv_hour_rank_gap.setVisibility(View.GONE);
                holder.rl_item_layout.setBackgroundResource(R.color.white);

            }
            // The level icon is hidden when level is empty or xtype is null. Site levels cast the
            // application context to AppServices, which throws ClassCastException if the
            // application does not implement it.
            if (TextUtils.isEmpty(dataBean.getLevel())) {
                holder.tv_hour_rank_level.setVisibility(View.GONE);
            } else if (dataBean.getXtype() != null) {
                holder.tv_hour_rank_level.setVisibility(View.VISIBLE);
                if (mType == 0) {
                    UserLevelController.loadAnchorLevel(holder.tv_hour_rank_level, dataBean.getLevelicon(), dataBean.getLevel());
                } else {
                    UserLevelController.loadSiteLevel((AppServices) mContext.getApplicationContext(), holder.tv_hour_rank_level, dataBean.getSitelevel());
                }

            } else {
                holder.tv_hour_rank_level.setVisibility(View.GONE);
            }

            ImageHelper.loadCircleImage(holder.iv_hour_rank_icon, R.drawable.xy_user_info_user_default_avatar, R.drawable.xy_user_info_user_default_avatar, dataBean.getAvatar());
            holder.tv_hour_rank_nickname.setText(getNickName(dataBean.getNickName()));
            int hotValue = dataBean.getScore();

            // Scores above 10000 are integer-divided by 1000 before dividing by 10.0, so the
            // decimal is truncated. For example, 123456 becomes "12.3万热值", while exactly 10000
            // stays "10000热值".
            String hotText = (hotValue > 10000) ? (hotValue / 1000 / 10.0f + "万热值") : (hotValue + "热值");
            holder.tv_hour_rank_hot_value.setText(hotText);

            // Rows link to rooms only in type 0 and only inside the two listed room types.
            if (mType == 0 && (mRoomType == RoomType.XINGYAN_LIVE_ROOM || mRoomType == RoomType.XINGXIU_LIVE_ROOM)) {
                holder.rl_item_layout.setOnClickListener(lItem -> gotoRoom(mContext, dataBean.getXid(), dataBean.getXtype()));
            }
        } else if (position == 99) {
            holder.rl_item_layout.setVisibility(View.GONE);
        } else {
            // This is a placeholder for an empty slot beyond the list. It gets the default
            // styling, a fixed name, 0 hot value and the default avatar.
            holder.rl_item_layout.setVisibility(View.VISIBLE);

            holder.current_anchor_bg.setVisibility(View.GONE);
            holder.tv_hour_rank_nickname.setTextColor(mContext.getResources().getColor(R.color.black2));
            holder.tv_hour_rank_hot_value.setTextColor(mContext.getResources().getColor(R.color.grey53));
            holder.tv_hour_rank_gap.setVisibility(View.GONE);
            holder.rl_item_layout.setBackgroundResource(R.color.white);
            holder.tv_hour_rank_nickname.setText("虚位以待");
            holder.tv_hour_rank_hot_value.setText("0热值");
            holder.tv_hour_rank_level.setVisibility(View.GONE);
            ImageHelper.loadCircleImage(holder.iv_hour_rank_icon, R.drawable.xy_user_info_user_default_avatar, R.drawable.xy_user_info_user_default_avatar, "");
            holder.rl_item_layout.setClickable(false);
        }

        // The top three rows use medal drawables with empty text, and positions 99 and above read
        // "99+". For example, position 4 shows "5".
        if (position == 0) {
            holder.tv_hour_rank_rank.setText("");
            holder.tv_hour_rank_rank.setBackgroundResource(R.drawable.hd_hour_rank_rank_one);
        } else if (position == 1) {
            holder.tv_hour_rank_rank.setText("");
            holder.tv_hour_rank_rank.setBackgroundResource(R.drawable.hd_hour_rank_rank_two);
        } else if (position == 2) {
            holder.tv_hour_rank_rank.setText("");
            holder.tv_hour_rank_rank.setBackgroundResource(R.drawable.hd_hour_rank_rank_three);
        } else if (position >= 99) {
            holder.tv_hour_rank_rank.setText("99+");
            holder.tv_hour_rank_rank.setBackgroundResource(0);
        } else {
            holder.tv_hour_rank_rank.setText((position + 1) + "");
            holder.tv_hour_rank_rank.setBackgroundResource(0);
        }
    }

    /**
     * Null or empty names become "". Names longer than 7 chars keep their first 7 chars plus
     * "...", so a 9-char name shows 7 chars and then "...". Length counts UTF-16 units.
     */
    private String getNickName(String nickName) {
        if (TextUtils.isEmpty(nickName)) {
            nickName = "";
        } else if (nickName.length() > 7) {
            nickName = nickName.substring(0, 7) + "...";
        }
        return nickName;
    }

    @Override
    public int getItemCount() {
        // Holds 99 rows for no rank or ranks 1..99, and 100 otherwise, which leaves room for a row
        // beyond the 99th.
        return (currentAnchorRank == -1 || (currentAnchorRank <= 99 && currentAnchorRank >= 1)) ? 99 : 100;
    }

    /**
     * All four values are replaced together before notifyDataSetChanged, so the highlight and gap
     * text never mix an old rank with new data.
     */
    public void setData(List<HourNewModel.ItemsBean> data, int currentAnchorRank, String xid, boolean isAnchor) {
        this.list = data;
        this.currentAnchorRank = currentAnchorRank;
        this.xid = xid;
        this.isAnchor = isAnchor;
        notifyDataSetChanged();
    }

    public void setRoomType(RoomType roomType) {
        this.mRoomType = roomType;
    }


    public class HourRankItemViewHolder extends RecyclerView.ViewHolder {

        View current_anchor_bg;
        TextView tv_hour_rank_rank;
        ImageView iv_hour_rank_icon;
        TextView tv_hour_rank_nickname;
        TextView tv_hour_rank_hot_value;
        TextView tv_hour_rank_gap;
        RelativeLayout rl_item_layout;
        ImageView tv_hour_rank_level;
        HourRankItemViewHolder(View itemView) {
            super(itemView);
            current_anchor_bg = itemView.findViewById(R.id.current_anchor_bg);
            tv_hour_rank_rank = (TextView) itemView.findViewById(R.id.tv_hour_rank_rank);
            iv_hour_rank_icon = (ImageView) itemView.findViewById(R.id.iv_hour_rank_icon);
            tv_hour_rank_nickname = (TextView) itemView.findViewById(R.id.tv_hour_rank_nickname);
            tv_hour_rank_hot_value = (TextView) itemView.findViewById(R.id.tv_hour_rank_hot_value);
            tv_hour_rank_gap = (TextView) itemView.findViewById(R.id.tv_hour_rank_gap);
            rl_item_layout = (RelativeLayout) itemView.findViewById(R.id.rl_item_layout);
            tv_hour_rank_level = (ImageView) itemView.findViewById(R.id.tv_hour_rank_level);
        }
    }

    /**
     * Only a viewer who clicks a non-null xid other than the current room moves anywhere. xtype
     * "1" opens goXingxiuRoom and "2" opens goRoom with the isToXingYanList flag. Any other xtype
     * does nothing.
     */
    private void gotoRoom(Context context, String xid, String xtype) {
        if (!isAnchor && xid != null && !xid.equals(this.xid)) {
            boolean isToXingYanList = RoomInfoHelper.getInstance().isToXingYanList();
            if ("1".equals(xtype)) // 星秀
                GotoUtil.goXingxiuRoom(context, xid);
            else if ("2".equals(xtype))// 星颜
                GotoUtil.goRoom(context, xid, isToXingYanList);
        }
    }

}
