/*
 * Binds PgcDataList entries into one fixed room-tile layout, showing each entry's title, subtitle,
 * a picture with rounded top corners and an optional label icon, and routing a tap to the entry's
 * scheme URL.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.pgc.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.entity.PgcDataList;
import com.pridatra.videoliveplatform.util.UriRouter;

import tv.panda.videoliveplatform.api.ImageService;
import tv.panda.videoliveplatform.model.CornerType;

/**
 * Unlike the card adapter, this one reports no click statistics and always uses the normal
 * placeholder.
 */
public class PgcSubListAdapter extends BaseQuickAdapter<PgcDataList.DataItemInfo, BaseViewHolder> {

    private ImageService imageService;

    public PgcSubListAdapter(ImageService image) {
        super(R.layout.layout_pgc_sub_live_room_item, null);
        this.imageService = image;
    }

    @Override
    protected void convert(BaseViewHolder helper, final PgcDataList.DataItemInfo item) {
        bindItem(helper, item);
    }

    /**
     * A null entry leaves the recycled view's old content in place.
     */
    protected void bindItem(BaseViewHolder helper, final PgcDataList.DataItemInfo itemInfo) {
        if (itemInfo != null) {
            helper.setText(R.id.tv_title, itemInfo.title)
                    .setText(R.id.tv_desc, itemInfo.subtitle);
            // A missing picture URL shows the placeholder right away, so no image is left over
            // from a recycled view.
            if (!TextUtils.isEmpty(itemInfo.img)) {
                imageService.loadRoundedImage(mContext, (ImageView) helper.getView(R.id.iv_pic), R.drawable.ic_placeholder_live, itemInfo.img,
                        mContext.getResources().getDimensionPixelSize(R.dimen.pgc_live_item_radius),
                        CornerType.TOP);
            } else {
                helper.setImageResource(R.id.iv_pic, R.drawable.ic_placeholder_live);
            }
            if (!TextUtils.isEmpty(itemInfo.icon)) {
                imageService.loadImage((ImageView) helper.getView(R.id.iv_label), 0, itemInfo.icon, false);
            } else {
                // Resource 0 clears any label left over from a previous entry.
                helper.setImageResource(R.id.iv_label, 0);
            }
            helper.setOnClickListener(R.id.live_item_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on a non-scheme URL do nothing, and failures while parsing or routing
                    // are swallowed.
                    if (UriRouter.isSchemeUrl(itemInfo.url)) {
                        try {
                            Uri uri = Uri.parse(itemInfo.url);
                            UriRouter.routeUri(mContext, uri);
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }
}
