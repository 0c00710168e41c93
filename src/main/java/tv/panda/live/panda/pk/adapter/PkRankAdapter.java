/*
 * Binds PK ranking rows in a list built on BaseListAdapter: each row shows a rank badge, avatar,
 * nickname, level icon and win count taken from a PkBiz.PkTopInfo.TopItem. Full binds and partial
 * payload updates both end in bindRankItem, so a row looks the same whichever path refreshed it. A
 * partial update expects a Bundle whose "payload" key holds the parcelled item.
 */
package tv.panda.live.panda.pk.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import tv.panda.live.biz.pk.PkBiz;
import tv.panda.live.detail.api.LevelIcons;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;
import tv.panda.live.panda.utils.BaseListAdapter;
import tv.panda.live.panda.utils.BaseViewHolder2;

/**
 * des:PK排行
 */
public class PkRankAdapter extends BaseListAdapter {

    public PkRankAdapter(Context context, List dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, int position, List payloads) {
        // With no payloads the base class's full bind runs; otherwise only the first payload is
        // read and any later ones are ignored. A Bundle without the "payload" key, or with a null
        // item, leaves the row untouched.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Bundle payload = (Bundle) payloads.get(0);
            if (payload.containsKey("payload")) {
                PkBiz.PkTopInfo.TopItem data = payload.getParcelable("payload");
                if (data != null)
                    bindRankItem(holder, data, position);
            }
        }
    }

    @Override
    protected void bindData(BaseViewHolder2 holder, Object data, int position) {
        // The list is untyped, so every element must be a TopItem or this cast throws
        // ClassCastException.
        PkBiz.PkTopInfo.TopItem item = (PkBiz.PkTopInfo.TopItem) data;
        bindRankItem(holder, item, position);
    }

    /**
     * Looks up each view through the holder on every call, then sets each from data; position is
     * not used.
     */
    protected void bindRankItem(BaseViewHolder2 holder, PkBiz.PkTopInfo.TopItem data, int position) {
        SimpleDraweeView mSignIv = (SimpleDraweeView) holder.getView(R.id.iv_pk_rank_sign);
        TextView mSignTv = (TextView) holder.getView(R.id.tv_pk_rank_sign);
        SimpleDraweeView mPortraitIv = (SimpleDraweeView) holder.getView(R.id.img_pk_rank_portrait);
        TextView mNameTv = (TextView) holder.getView(R.id.tv_pk_rank_name);
        SimpleDraweeView mLevelIv = (SimpleDraweeView) holder.getView(R.id.iv_pk_rank_level);
        TextView mSuccessNumberTv = (TextView) holder.getView(R.id.tv_pk_rank_win_rate);

        mSignIv.setTag(data.top);
        // Ranks 1, 2 and 3 get their own medal drawable and hide the text; any other rank hides
        // the image and prints the number, e.g. top 7 shows "7".
        if (data.top == (int) mSignIv.getTag()) {
            if (data.top == 1) {
                ImageLoader.getInstance().loadResourceWithSize(mSignIv,
                        R.dimen.pl_libutil_common_dimen_17dp,
                        R.dimen.pl_libutil_common_dimen_25dp,
                        R.drawable.pl_libpanda_ic_pk_rank_one);
                mSignIv.setVisibility(View.VISIBLE);
                mSignTv.setVisibility(View.GONE);
            } else if (data.top == 2) {
                ImageLoader.getInstance().loadResourceWithSize(mSignIv, R.dimen.pl_libutil_common_dimen_17dp,
                        R.dimen.pl_libutil_common_dimen_25dp,
                        R.drawable.pl_libpanda_ic_pk_rank_two);
                mSignIv.setVisibility(View.VISIBLE);
                mSignTv.setVisibility(View.GONE);
            } else if (data.top == 3) {
                ImageLoader.getInstance().loadResourceWithSize(mSignIv,
                        R.dimen.pl_libutil_common_dimen_17dp,
                        R.dimen.pl_libutil_common_dimen_25dp,
                        R.drawable.pl_libpanda_ic_pk_rank_three);
                mSignIv.setVisibility(View.VISIBLE);
                mSignTv.setVisibility(View.GONE);
            } else {
                mSignIv.setVisibility(View.GONE);
                mSignTv.setVisibility(View.VISIBLE);
                mSignTv.setText(String.valueOf(data.top));
            }
        }

        // An empty or null avatar or nickname loads nothing, so that view keeps whatever it held
        // before.
        if (!TextUtils.isEmpty(data.avatar) && !TextUtils.equals("", data.avatar)) {
            ImageLoader.getInstance().loadUrl(mPortraitIv,
                    R.dimen.pl_libutil_common_dimen_32dp,
                    R.dimen.pl_libutil_common_dimen_32dp,
                    data.avatar);
        }
        if (!TextUtils.isEmpty(data.nickName) && !TextUtils.equals("", data.nickName)) {
            mNameTv.setText(data.nickName);
        }
        // Only levels 0 through 21 get an icon from LevelIcons; any other value, such as -1 or 22,
        // hides the level view.
        if (data.level >= 0 && data.level <= 21) {
            ImageLoader.getInstance().loadResourceWithSize(mLevelIv,
                    R.dimen.pl_libpanda_anchor_level_width,
                    R.dimen.pl_libpanda_anchor_level_height,
                    LevelIcons.getLevelIcon(data.level));
            mLevelIv.setVisibility(View.VISIBLE);
        } else {
            mLevelIv.setVisibility(View.GONE);
        }
        // The win count is shown with the suffix, e.g. win 12 shows "12胜".
        mSuccessNumberTv.setText(data.win + "胜");
    }
}
