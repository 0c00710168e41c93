/*
 * ListView adapter for a gift contribution ranking of type DAY, WEEK or TOTAL. setRankData() joins
 * the top-10 entries with the viewer's own rank entries and records where the latter start, so
 * getView() can show a section header there. getCount() pads the list to ten rows, and getView()
 * draws the padded rows as greyed placeholders numbered by position. A row's rank badge is a
 * dedicated RankIconRes icon when one exists for that rank; otherwise the rank number is drawn on
 * a background sized for two or three digits. The row whose uid equals myUid is highlighted.
 */
package com.pridatra.videoliveplatform.gift;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.config.RankIconRes;
import com.pridatra.videoliveplatform.model.room.GiftRankInfo;
import com.pridatra.videoliveplatform.model.room.GiftRankItem;

import java.util.List;

import tv.panda.imagelib.ImageHelper;

/**
 * Holds one list that mixes top entries and the viewer's own entries; userRankPosition is the only
 * boundary between the two.
 */
public class RoomNewGiftRankAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<GiftRankItem> rankList;
    // index of the first user_rank entry appended after top10, -1 if none
    private int userRankPosition;
    private GiftRankType rankType;

    /**
     * Compared with each item's uid to find the viewer's own row.
     */
    private int myUid = 0;

    public enum GiftRankType {
        DAY,
        WEEK,
        TOTAL
    }

    /**
     * myrid is stored as myUid for that comparison, and rankType picks which set of rank icons
     * getView() uses.
     */
    public RoomNewGiftRankAdapter(Context context, GiftRankType rankType, int myrid) {
        this.userRankPosition = -1;
        this.rankType = GiftRankType.WEEK;
        this.context = context;
        this.rankType = rankType;
        this.myUid = myrid;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Caches a row's child views in the convertView tag, so recycled rows skip the findViewById
     * calls.
     */
    class ViewHolder {
        public ImageView indexImg;
        public TextView indexText;
        public ImageView levelImg;
        public TextView username;
        public ImageView scoreImg;
        public TextView scoreText;
        public ImageView userImg;
        public LinearLayout itemHeader;
        public LinearLayout headImgRing;

        ViewHolder() {
        }
    }

    /**
     * A null argument keeps the current data. rankList is the top10 list object itself, so
     * user_rank entries are appended to it. With 10 top entries and 1 user entry, userRankPosition
     * becomes 10 and getView() puts the header on row 10.
     */
    public void setRankData(GiftRankInfo rank_data) {
        if (rank_data != null) {
            List<GiftRankItem> alist = rank_data.top10;
            this.rankList = alist;
            if (rank_data.user_rank.size() > 0) {
                this.userRankPosition = rank_data.top10.size();
                this.rankList.addAll(rank_data.user_rank);
            } else {
                this.userRankPosition = -1;
            }
            notifyDataSetChanged();
        }
    }

    public List<GiftRankItem> getRankList() {
        return this.rankList;
    }

    /**
     * Values below 10000 are shown as they are; larger values are shown in units of 万 (ten
     * thousand), truncated. So 9999 gives "9999" and 25800 gives "2万".
     */
    private String formatScore(long score) {
        if (score < 10000) {
            return score + "";
        }
        long wRes = score / 10000;
        return wRes + "万";
    }

    // at least 10 rows are shown once data is set; missing ones are empty placeholders
    @Override
    public int getCount() {
        // For example, 3 entries give 10 rows, 7 of them placeholders, while 12 entries give 12
        // rows. Before any data is set, the count is 0.
        return this.rankList == null ? 0 : this.rankList.size() >= 10 ? this.rankList.size() : 10;
    }

    @Override
    public Object getItem(int i) {
        // Padded positions return null, which separates placeholders from entries.
        if (this.rankList != null && i >= 0 && i < this.rankList.size()) {
            return this.rankList.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated only for new rows. Recycled rows reuse the holder, and each branch
        // below sets every visibility it depends on.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.room_new_gift_rank_item, null);
            viewHolder.itemHeader = (LinearLayout) convertView.findViewById(R.id.linear_item_header);
            viewHolder.headImgRing = (LinearLayout) convertView.findViewById(R.id.head_img_ring);
            viewHolder.indexImg = (ImageView) convertView.findViewById(R.id.index_img);
            viewHolder.indexText = (TextView) convertView.findViewById(R.id.index_text);
            viewHolder.levelImg = (ImageView) convertView.findViewById(R.id.level_img);
            viewHolder.username = (TextView) convertView.findViewById(R.id.username);
            viewHolder.scoreImg = (ImageView) convertView.findViewById(R.id.score_img);
            viewHolder.scoreText = (TextView) convertView.findViewById(R.id.score_text);
            viewHolder.userImg = (ImageView) convertView.findViewById(R.id.user_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Positions below the list size are real entries; the rest are placeholders.
        if (position < rankList.size()) {
            GiftRankItem item = rankList.get(position);
            // The viewer's row gets a green name and the head ring. In both branches, spec 1
            // replaces the level badge with the mystery icon; for other users, spec also decides
            // the name colour.
            if (myUid == item.uid) {
                if (item.spec == 1) {
                    viewHolder.levelImg.setImageResource(R.drawable.icon_level_mystery);
                } else {
                    // The badge is looked up with the level minus one.
                    viewHolder.levelImg.setImageBitmap(ConfigManager.getAccountBadge(item.level - 1));
                }
                viewHolder.username.setTextColor(context.getResources().getColor(R.color.green_1c));
                viewHolder.headImgRing.setVisibility(View.VISIBLE);
            } else {
                if (item.spec == 1) {
                    viewHolder.levelImg.setImageResource(R.drawable.icon_level_mystery);
                    viewHolder.username.setTextColor(context.getResources().getColor(R.color.color_a27a37));
                } else {
                    viewHolder.levelImg.setImageBitmap(ConfigManager.getAccountBadge(item.level - 1));
                    viewHolder.username.setTextColor(context.getResources().getColor(R.color.color_2b2b2b));
                }
                viewHolder.headImgRing.setVisibility(View.GONE);
            }

            viewHolder.levelImg.setVisibility(View.VISIBLE);

            viewHolder.username.setText(item.nickname);
            if (!TextUtils.isEmpty(item.avatar)) {
                ImageHelper.loadCircleImage(viewHolder.userImg, R.drawable.liveroom_icon_user, R.drawable.liveroom_icon_user, item.avatar);
            } else {
                viewHolder.userImg.setImageResource(R.drawable.liveroom_icon_user);
            }

            // The three rank types differ only in which RankIconRes lookup supplies the dedicated
            // icon; the numbered fallback is the same for all three.
            if (rankType == GiftRankType.WEEK) {

                int res = RankIconRes.getWeekRankIcon(item.pos);
                if (res > 0) {
                    viewHolder.indexImg.setImageResource(res);
                    viewHolder.indexText.setVisibility(View.GONE);
                } else {
                    // pos is zero-based and the label shows pos+1, and the number of digits picks
                    // the background. pos 98 gives 99/100 = 0 and a two-digit badge, while pos 99
                    // gives rank 100 and a three-digit one. The viewer's own row uses the light
                    // variant.
                    int num = (item.pos + 1) / 100;
                    if (num > 0) {
                        if (myUid == item.uid) {
                            viewHolder.indexImg.setImageResource(R.drawable.rank_three_num_light);
                        } else {
                            viewHolder.indexImg.setImageResource(R.drawable.rank_three_num_black);
                        }
                    } else {
                        if (myUid == item.uid) {
                            viewHolder.indexImg.setImageResource(R.drawable.rank_two_num_light);
                        } else {
                            viewHolder.indexImg.setImageResource(R.drawable.rank_two_num_black);
                        }
                    }
                    viewHolder.indexText.setText((item.pos+1) + "");
                    viewHolder.indexText.setVisibility(View.VISIBLE);
                }

            } else if (rankType == GiftRankType.TOTAL) {

                // Same logic as WEEK, using the lookup for total-rank icons.
                int res = RankIconRes.getTotalRankIcon(item.pos);
                if (res > 0) {
                    viewHolder.indexImg.setImageResource(res);
                    viewHolder.indexText.setVisibility(View.GONE);
                } else {
                    int num = (item.pos + 1) / 100;
                    if (num > 0) {
                        if (myUid == item.uid) {
                            viewHolder.indexImg.setImageResource(R.drawable.rank_three_num_light);
                        } else {
                            viewHolder.indexImg.setImageResource(R.drawable.rank_three_num_black);
                        }
                    } else {
                        if (myUid == item.uid) {
                            viewHolder.indexImg.setImageResource(R.drawable.rank_two_num_light);
                        } else {
                            viewHolder.indexImg.setImageResource(R.drawable.rank_two_num_black);
                        }
                    }
                    viewHolder.indexText.setText((item.pos+1) + "");
                    viewHolder.indexText.setVisibility(View.VISIBLE);
                }

            } else if (rankType == GiftRankType.DAY) {

                // Same logic as WEEK, using the lookup for day-rank icons.
                int res = RankIconRes.getDayRankIcon(item.pos);
                if (res > 0) {
                    viewHolder.indexImg.setImageResource(res);
                    viewHolder.indexText.setVisibility(View.GONE);
                } else {
                    int num = (item.pos + 1) / 100;
                    if (num > 0) {
                        if (myUid == item.uid) {
                            viewHolder.indexImg.setImageResource(R.drawable.rank_three_num_light);
                        } else {
                            viewHolder.indexImg.setImageResource(R.drawable.rank_three_num_black);
                        }
                    } else {
                        if (myUid == item.uid) {
                            viewHolder.indexImg.setImageResource(R.drawable.rank_two_num_light);
                        } else {
                            viewHolder.indexImg.setImageResource(R.drawable.rank_two_num_black);
                        }
                    }
                    viewHolder.indexText.setText((item.pos+1) + "");
                    viewHolder.indexText.setVisibility(View.VISIBLE);
                }

            }

            // A dedicated score icon replaces the number when RankIconRes has one for this rank;
            // otherwise formatScore supplies the text.
            int scoreRes = RankIconRes.getRankScoreIcon(item.pos);
            if (scoreRes > 0) {
                viewHolder.scoreImg.setImageResource(scoreRes);
                viewHolder.scoreImg.setVisibility(View.VISIBLE);
                viewHolder.scoreText.setVisibility(View.GONE);
            } else {
                viewHolder.scoreText.setText(formatScore(item.score));
                viewHolder.scoreImg.setVisibility(View.GONE);
                viewHolder.scoreText.setVisibility(View.VISIBLE);
            }

            // Only the first user_rank row shows the section header; a userRankPosition of -1
            // matches no row.
            if (position != this.userRankPosition) {
                viewHolder.itemHeader.setVisibility(View.GONE);
            } else {
                viewHolder.itemHeader.setVisibility(View.VISIBLE);
            }
        } else {
            // Placeholder rows hide everything tied to an entry and are numbered by their list
            // position instead of an item's pos.
            viewHolder.levelImg.setVisibility(View.GONE);
            viewHolder.scoreImg.setVisibility(View.GONE);
            viewHolder.scoreText.setVisibility(View.GONE);
            viewHolder.indexText.setVisibility(View.GONE);
            viewHolder.itemHeader.setVisibility(View.GONE);
            viewHolder.headImgRing.setVisibility(View.GONE);


            if (rankType == GiftRankType.WEEK) {
                int res = RankIconRes.getWeekRankIcon(position);
                if (res > 0) {
                    viewHolder.indexImg.setImageResource(res);
                    viewHolder.indexText.setVisibility(View.GONE);
                } else {
                    // Same digit rule as for real rows, always with the dark variant, since a
                    // placeholder is never the viewer's row.
                    int num = (position + 1) / 100;
                    if (num > 0) {
                        viewHolder.indexImg.setImageResource(R.drawable.rank_three_num_black);
                    } else {
                        viewHolder.indexImg.setImageResource(R.drawable.rank_two_num_black);
                    }
                    viewHolder.indexText.setText((position + 1) + "");
                    viewHolder.indexText.setVisibility(View.VISIBLE);
                }
            } else if (rankType == GiftRankType.TOTAL) {
                int res = RankIconRes.getTotalRankIcon(position);
                if (res > 0) {
                    viewHolder.indexImg.setImageResource(res);
                    viewHolder.indexText.setVisibility(View.GONE);
                } else {
                    int num = (position + 1) / 100;
                    if (num > 0) {
                        viewHolder.indexImg.setImageResource(R.drawable.rank_three_num_black);
                    } else {
                        viewHolder.indexImg.setImageResource(R.drawable.rank_two_num_black);
                    }
                    viewHolder.indexText.setText((position + 1) + "");
                    viewHolder.indexText.setVisibility(View.VISIBLE);
                }
            } else if (rankType == GiftRankType.DAY) {
                int res = RankIconRes.getDayRankIcon(position);
                if (res > 0) {
                    viewHolder.indexImg.setImageResource(res);
                    viewHolder.indexText.setVisibility(View.GONE);
                } else {
                    int num = (position + 1) / 100;
                    if (num > 0) {
                        viewHolder.indexImg.setImageResource(R.drawable.rank_three_num_black);
                    } else {
                        viewHolder.indexImg.setImageResource(R.drawable.rank_two_num_black);
                    }
                    viewHolder.indexText.setText((position + 1) + "");
                    viewHolder.indexText.setVisibility(View.VISIBLE);
                }
            }

            // A default avatar and a grey empty-rank label mark the row as unfilled.
            viewHolder.userImg.setImageResource(R.drawable.gift_rank_default);
            viewHolder.username.setText(context.getString(R.string.rank_empty));
            viewHolder.username.setTextColor(context.getResources().getColor(R.color.grey_c5));
        }

        return convertView;
    }
}
