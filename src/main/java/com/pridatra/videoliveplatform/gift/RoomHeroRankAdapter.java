/*
 * Binds hero ranking rows from the item_rank_hero layout for a BaseQuickAdapter. convert() casts
 * each item to HeroRankItem, and bindHeroRankItem() fills in the avatar, level badge and nickname,
 * showing placeholder rows greyed out.
 */
package com.pridatra.videoliveplatform.gift;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.HeroRankItem;

import tv.panda.account.avatar.HeroIconCache;
import tv.panda.account.util.VipCateResolver;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

public class RoomHeroRankAdapter extends BaseQuickAdapter {

    private ImageService imageService;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindHeroRankItem(baseViewHolder, (HeroRankItem) o);
    }

    public RoomHeroRankAdapter(AppServices app) {
        super(R.layout.item_rank_hero);
        imageService = app.getImageService();
    }

    protected void bindHeroRankItem(BaseViewHolder helper, HeroRankItem item) {
        ImageView iv_avatar = helper.getView(R.id.iv_avatar);
        ImageView iv_level = helper.getView(R.id.iv_level);
        TextView tv_nickname = helper.getView(R.id.tv_nickname);
        // Dummy rows hide the level badge and use a default avatar. Real rows set every view back
        // explicitly, because rows are recycled.
        if (item.isDummy) {
            iv_level.setVisibility(View.GONE);
            iv_avatar.setImageResource(R.drawable.gift_rank_default);
            tv_nickname.setTextColor(mContext.getResources().getColor(R.color.grey_c5));
        } else {
            iv_level.setVisibility(View.VISIBLE);
            // The badge bitmap comes from HeroIconCache, keyed by level and by the category that
            // VipCateResolver derives from item.cate.
            iv_level.setImageBitmap(HeroIconCache.getHeroIcon(item.level, VipCateResolver.resolveCate(item.cate)));
            imageService.loadImage(iv_avatar, R.drawable.ic_avatar_default, item.avatar, true);
            tv_nickname.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        }
        tv_nickname.setText(item.nickName);
    }
}
