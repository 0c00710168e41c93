/*
 * Adapter for a list of live rooms that draws each item with its title, host nickname and rounded
 * cover image, plus a popularity count for rooms that are live. When setShowCategory(true) has
 * been called and an item is a CateLiveItemInfo, its category name is shown as well. The base
 * adapter calls convert for each item it binds, and every position reports the same item view
 * type.
 */
package com.pridatra.videoliveplatform.adapter.row;

import android.text.TextUtils;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.list.BaseLiveItemInfo;
import com.pridatra.videoliveplatform.model.list.CateLiveItemInfo;
import tv.panda.uikit.recycler.BaseRecyclerAdapter;
import tv.panda.uikit.recycler.BaseViewHolder2;
import tv.panda.utils.NumberFormatUtils;
import tv.panda.videoliveplatform.AppServices;

public class HomeFollowAdapter<T extends BaseLiveItemInfo> extends BaseRecyclerAdapter<T, BaseViewHolder2> {
    private AppServices app;
    private int cornerRadius;
    private boolean showCategory = false;

    public HomeFollowAdapter(AppServices app) {
        super( R.layout.layout_home_follow_item2, null);
        this.app = app;
        openLoadAnimation(7);

        // getDimension returns pixels as a float; the cast truncates it to whole pixels for the
        // rounded image loader.
        cornerRadius = (int) app.getApplication().getResources().getDimension(R.dimen.radius_8);
    }

    /**
     * Affects only rows bound after the call; rows already on screen keep their text until they
     * are bound again.
     */
    public void setShowCategory(boolean showCategory) {
        this.showCategory = showCategory;
    }

    @Override
    protected void convert(BaseViewHolder2 baseViewHolder, T liveItemInfo) {
        if (liveItemInfo != null) {
            baseViewHolder.setText(R.id.tv_title, liveItemInfo.name)
                    .setText(R.id.tv_name, "主播：" + getUserNickname(liveItemInfo));
            if (showCategory && liveItemInfo instanceof CateLiveItemInfo) {
                CateLiveItemInfo cate_item = (CateLiveItemInfo) liveItemInfo;
                // A missing classification and a null cname both end up as an empty name, so the
                // label shows only its prefix instead of "null".
                String cate_name = "";
                if (cate_item.classification != null) {
                    cate_name = cate_item.classification.cname;
                }
                if (cate_name == null) {
                    cate_name = "";
                }
                baseViewHolder.setText(R.id.tv_cate, "分类：" + cate_name);
            }

            // With no pictures object or an empty URL, the placeholder is set directly. This
            // replaces any cover left on a recycled view.
            if (liveItemInfo.pictures != null && !TextUtils.isEmpty(liveItemInfo.pictures.img)) {

                app.getImageService().loadRoundedImage((ImageView) baseViewHolder.getView(R.id.iv_pic),
                        R.drawable.ic_placeholder_live_round,
                        liveItemInfo.pictures.img,
                        cornerRadius);

            } else {
                baseViewHolder.setImageResource( R.id.iv_pic, R.drawable.ic_placeholder_live_round);
            }

            // Only status "2" shows the live badge and the count; any other value, including null
            // or empty, hides both.
            if (!TextUtils.isEmpty(liveItemInfo.status) && liveItemInfo.status.equals("2")) {
                baseViewHolder.setVisible(R.id.ll_live_item_is_live_layout, true);// 正在直播
                baseViewHolder.setVisible(R.id.tv_fans_count, true);

                // person_num is formatted by NumberFormatUtils.formatCountWithWan before the
                // prefix is added.
                baseViewHolder.setText(R.id.tv_fans_count, "人气：" + NumberFormatUtils.formatCountWithWan(liveItemInfo.person_num));

            } else {
                baseViewHolder.setVisible( R.id.ll_live_item_is_live_layout, false);// 未开播
                baseViewHolder.setVisible( R.id.tv_fans_count, false);
            }
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        return 65536;
    }

    /**
     * Returns an empty string when userinfo is missing, so the host label never dereferences a
     * null userinfo.
     */
    private String getUserNickname(BaseLiveItemInfo liveItemInfo) {
        return liveItemInfo.userinfo != null ? liveItemInfo.userinfo.nickName : "";
    }
}
