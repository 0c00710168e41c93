/*
 * Binds UserModel rows of a contributor ranking: avatar, rank, name, level icon, hero level badge
 * and contribution score. The first three positions show a rank image and hide the score, and
 * later positions show the number and the score. The divider and name colors depend on the hosting
 * activity type, and for ScreenRecordDanmuActivity they change only when the horizontal
 * screen-record setting is off. The adapter registers itself as the item click listener, and that
 * handler does nothing.
 */
package tv.panda.live.panda.giftrank;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import tv.panda.live.biz2.model.UserModel;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;
import tv.panda.live.panda.hero.HeroIconCache;
import tv.panda.live.panda.screenrecord.activity.ScreenRecordDanmuActivity;
import tv.panda.live.panda.utils.BaseListAdapter;
import tv.panda.live.panda.utils.BaseViewHolder2;
import tv.panda.live.res.LevelIconHelper;
import tv.panda.live.util.DigitUtils;
import tv.panda.live.util.LiveNumberUtil;
import tv.panda.live.util.SettingPrefs;

/**
 * Used as its own item click listener, so a tap on a row reaches the empty onItemClickListener
 * below.
 */
public class GiftRankAdapter extends BaseListAdapter<UserModel> implements BaseListAdapter.OnItemClickListener2 {

    private Context mContext;

    public GiftRankAdapter(Context context, List<UserModel> mData, int itemLayoutId) {
        super(context, mData, itemLayoutId);
        mContext = context;
        // Registers this adapter as the item click listener, which the row click handler in
        // bindData calls.
        setOnItemClickListener(this);
    }

    @Override
    protected void bindData(final BaseViewHolder2 holder, final UserModel data, final int position) {
        // The holder is marked not recyclable, and the click handler captures the position given
        // at bind time.
        holder.setIsRecyclable(false);
        // A tap on the row root forwards the row view and the bound position to
        // mOnItemClickListener, if one is set.
        holder.getView(R.id.rl_rank_item_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClickListener(holder.getItemView(), position);
                }
            }
        });

        SimpleDraweeView ivRankPosition = (SimpleDraweeView) holder.getView(R.id.iv_rank_rank);
        TextView tvRankPosition = (TextView) holder.getView(R.id.tv_rank_rank);
        SimpleDraweeView sdvUserAvator = (SimpleDraweeView) holder.getView(R.id.iv_rank_avatar);
        TextView tvUserName = (TextView) holder.getView(R.id.tv_rank_name);
        SimpleDraweeView sdvUserLevelIcon = (SimpleDraweeView) holder.getView(R.id.iv_rank_level);
        ImageView ivUserHeroLevelIcon = (ImageView) holder.getView(R.id.iv_rank_hero_level);
        TextView tvUserContributeValue = (TextView) holder.getView(R.id.tv_rank_value);
        View divider = holder.getView(R.id.view_gift_rank_item_divider);
        // 设置分割线颜色
        Activity activity = (Activity) mContext;
        // mContext must be an Activity, because the cast just above throws ClassCastException
        // otherwise. Other activity types keep the divider color from the layout.
        if (activity instanceof GiftListBoardActivity) {
            divider.setBackgroundColor(Color.parseColor("#EEEEEE"));
        } else if (activity instanceof ScreenRecordDanmuActivity) {
            if (!SettingPrefs.getScreenRecordHorizontal()) {
                divider.setBackgroundColor(Color.parseColor("#E0E0E0"));
            }
        }
        // 加载用户头像
        ImageLoader.getInstance().loadImage(sdvUserAvator,
                R.dimen.pl_libutil_common_dimen_32dp,
                R.dimen.pl_libutil_common_dimen_32dp,
                data.avatar);

        // 设置排行名次
        if (position < 3) {
            // Positions 0, 1 and 2 get the image from GiftRankUtils.getIndexImg, sized 17dp by
            // 25dp, and their score is hidden.
            ImageLoader.getInstance().loadIndexImage(ivRankPosition,
                    R.dimen.pl_libutil_common_dimen_17dp,
                    R.dimen.pl_libutil_common_dimen_25dp,
                    GiftRankUtils.getIndexImg(position));
            ivRankPosition.setVisibility(View.VISIBLE);
            tvRankPosition.setVisibility(View.GONE);
            tvUserContributeValue.setVisibility(View.GONE);
        } else {
            ivRankPosition.setVisibility(View.GONE);
            tvRankPosition.setVisibility(View.VISIBLE);
            // Positions are zero-based, so position 3 is shown as "4" and its score is made
            // visible.
            tvRankPosition.setText(String.valueOf(position + 1));
            tvUserContributeValue.setVisibility(View.VISIBLE);
        }
        tvUserName.setText(data.nickName);

        // The same host check as for the divider: other activity types keep the layout's text
        // color.
        if (activity instanceof GiftListBoardActivity) {
            tvUserName.setTextColor(Color.parseColor("#333333"));
        } else if (activity instanceof ScreenRecordDanmuActivity) {
            if (!SettingPrefs.getScreenRecordHorizontal()) {
                tvUserName.setTextColor(Color.parseColor("#30302C"));
            }
        }
        // 设置用户等级
        LevelIconHelper.showLevelIcon(sdvUserLevelIcon, data.level, mContext);
        // cate is text and is parsed to a number to look up the hero level badge cached for that
        // category and catelevel.
        Bitmap levelBitmap = HeroIconCache.getLevelBitmapByCate(data.catelevel, DigitUtils.parseInt(data.cate));

        // A missing or recycled bitmap hides the badge rather than drawing it.
        if (levelBitmap == null || levelBitmap.isRecycled()) {
            ivUserHeroLevelIcon.setVisibility(View.GONE);
        } else {
            ivUserHeroLevelIcon.setVisibility(View.VISIBLE);
            ivUserHeroLevelIcon.setImageBitmap(levelBitmap);
        }
        // 设置贡献值
        tvUserContributeValue.setText(LiveNumberUtil.formatLiveCount(data.score));
    }

    /**
     * Does nothing, so row taps have no effect.
     */
    @Override
    public void onItemClickListener(View v, int position) {
    }
}
