/*
 * Shows the weekly star ranking as a list of up to ten rows, where each filled row links to that
 * host's live room. setRankInfo takes the ranking and the current host from a WeekStarRankInfo,
 * drops the host's entry when it leads the list, and refreshes. getCount then reports itemLimit
 * rows whenever a list is set. getView fills rows that have an item with rank, avatar frame,
 * badge, name and score and makes the avatar open the room, and fills the remaining rows with
 * numbered placeholders. currentRoomId, compared with each item's rid, keeps a tap on the current
 * host from doing anything.
 */
package com.pridatra.videoliveplatform.gift;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.config.RankIconRes;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.model.room.WeekStarRankInfo;
import com.pridatra.videoliveplatform.model.room.WeekStarRankItem;
import com.pridatra.videoliveplatform.receiver.EnterRoomReceiver;

import java.util.List;

import tv.panda.videoliveplatform.api.ImageService;

public class WeekStarRankAdapter extends BaseAdapter {
    /**
     * Host id from the last ranking that carried hostInfo; a tap on an item whose rid equals it is
     * ignored.
     */
    private int currentRoomId;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Rows reported by getCount: 10, or 9 once the host's own entry has been removed.
     */
    private int itemLimit;
    private ImageService mImageService;
    private List<WeekStarRankItem> rankItems;

    class WeekStarRankViewHolder {
        public RelativeLayout avatarContainer;
        public ImageView avatarImage;
        public ImageView levelImage;
        public TextView nicknameText;
        public TextView indexText;
        public TextView scoreText;
    }

    public WeekStarRankAdapter(Context context, ImageService imageService) {
        this.context = context;
        this.mImageService = imageService;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * A null rankInfo is ignored and the previous data stays. The list is the one held by
     * rankInfo, so removing the host's entry removes it there too.
     */
    public void setRankInfo(WeekStarRankInfo rankInfo) {
        if (rankInfo != null) {
            this.rankItems = rankInfo.weekStarRankItems;
            this.itemLimit = 10;
            if (rankInfo.hostInfo != null) {
                this.currentRoomId = rankInfo.hostInfo.anchroid;
            }
            // The host's own entry is dropped from the list, leaving one slot fewer
            if (this.rankItems != null && this.rankItems.size() > 0 && this.rankItems.get(0).rid == rankInfo.hostInfo.anchroid) {
                // E.g. ten items whose first rid equals the host id leave nine items shown in nine
                // rows.
                this.rankItems.remove(0);
                this.itemLimit = 9;
            }
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        // The row count comes from itemLimit, not the list size, so a short list is padded with
        // placeholder rows in getView.
        return this.rankItems == null ? 0 : this.itemLimit;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        WeekStarRankViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new WeekStarRankViewHolder();
            convertView = this.inflater.inflate(R.layout.room_weekstar_rank_item, null);
            viewHolder.indexText = (TextView) convertView.findViewById(R.id.tv_index);
            viewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.avatarContainer = (RelativeLayout) convertView.findViewById(R.id.rl_avatar);
            viewHolder.levelImage = (ImageView) convertView.findViewById(R.id.iv_level);
            viewHolder.nicknameText = (TextView) convertView.findViewById(R.id.tv_nickname);
            viewHolder.scoreText = (TextView) convertView.findViewById(R.id.tv_score);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WeekStarRankViewHolder) convertView.getTag();
        }
        if (position < this.rankItems.size()) {
            final WeekStarRankItem weekStarRankItem = this.rankItems.get(position);
            // rankid is one-based while the icon lookup takes a zero-based index. A result of 0 or
            // less means no special icon for that rank, so the row uses the plain index background
            // with grey text.
            int indexIcon = RankIconRes.getWeekStarIndexIcon(weekStarRankItem.rankid - 1);
            if (indexIcon > 0) {
                viewHolder.indexText.setTextColor(this.context.getResources().getColor(R.color.white));
                viewHolder.indexText.setBackgroundResource(indexIcon);
            } else {
                viewHolder.indexText.setTextColor(this.context.getResources().getColor(R.color.color_bfbebc));
                viewHolder.indexText.setBackgroundResource(R.drawable.rank_weekstar_index4);
            }
            viewHolder.indexText.setText("" + weekStarRankItem.rankid);
            // Same one-based to zero-based shift for the avatar frame.
            viewHolder.avatarContainer.setBackgroundResource(RankIconRes.getWeekStarAvatarIcon(weekStarRankItem.rankid - 1));
            this.mImageService.loadImage(viewHolder.avatarImage, R.drawable.ic_avatar_default, weekStarRankItem.avatar, true);
            // A new listener is attached on every bind and captures this row's item, so a recycled
            // container always opens the room of the item it now shows.
            viewHolder.avatarContainer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (weekStarRankItem.rid != WeekStarRankAdapter.this.currentRoomId) {
                        // Items with no style_type are opened by a local broadcast to
                        // EnterRoomReceiver carrying the room id under "idRoom"; items with a
                        // style_type go straight through LiveRoomNavigator with that style.
                        if (TextUtils.isEmpty(weekStarRankItem.style_type)) {
                            Intent intent = new Intent();
                            intent.setClass(WeekStarRankAdapter.this.context, EnterRoomReceiver.class);
                            intent.setAction("room");
                            intent.putExtra("idRoom", weekStarRankItem.roomid);
                            LocalBroadcastManager.getInstance(WeekStarRankAdapter.this.context).sendBroadcast(intent);
                            return;
                        }
                        LiveRoomNavigator.startLiveRoom(WeekStarRankAdapter.this.context, weekStarRankItem.roomid, weekStarRankItem.style_type, "2", null, 67108864);
                    }
                }
            });
            // 0 is View.VISIBLE, undoing the INVISIBLE set when this row was last a placeholder.
            viewHolder.levelImage.setVisibility(0);
            viewHolder.levelImage.setImageBitmap(ConfigManager.getLevelBadge(this.context, String.valueOf(weekStarRankItem.level)));
            viewHolder.nicknameText.setTextColor(this.context.getResources().getColor(R.color.color_333333));
            viewHolder.nicknameText.setText(weekStarRankItem.nickName);
            viewHolder.scoreText.setText("礼炮数:" + formatScore(weekStarRankItem.count));
        } else {
            viewHolder.indexText.setBackgroundResource(R.drawable.rank_weekstar_index4);
            viewHolder.indexText.setTextColor(this.context.getResources().getColor(R.color.color_bfbebc));
            // Placeholder numbers continue after the listed items, and ranks start at 2 when the
            // host was removed. E.g. with six items, position 6 shows 7 when itemLimit is 10 and 8
            // when it is 9.
            if (this.itemLimit == 10) {
                viewHolder.indexText.setText(String.valueOf(position + 1));
            } else {
                viewHolder.indexText.setText(String.valueOf(position + 2));
            }
            // Clearing the frame and listener stops a recycled row from keeping a previous item's
            // frame and room link; 4 is View.INVISIBLE, which keeps the badge's space so the row
            // layout does not shift.
            viewHolder.avatarContainer.setBackgroundResource(0);
            viewHolder.avatarContainer.setOnClickListener(null);
            viewHolder.levelImage.setVisibility(4);
            viewHolder.avatarImage.setImageResource(R.drawable.ic_avatar_default);
            viewHolder.nicknameText.setTextColor(this.context.getResources().getColor(R.color.grey_c5));
            viewHolder.nicknameText.setText(this.context.getString(R.string.rank_empty));
            viewHolder.scoreText.setText(this.context.getString(R.string.rank_star_score_empty));
        }
        return convertView;
    }

    // Scores of ten thousand and above are shown in units of 万 (ten thousand)
    private String formatScore(long score) {
        // Division truncates, so 25999 shows as 2万, and anything under 10000 is printed as is.
        if (score < 10000L) {
            return score + "";
        }
        return (score / 10000L) + "万";
    }
}
