/*
 * Binds highlight video items into rows showing the title, the formatted bamboo count, the
 * duration and a cover image loaded through the app's image service. Every item uses one fixed
 * view type.
 */
package com.pridatra.videoliveplatform.shortvideo.view.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.shortvideo.model.VideoItem;
import com.pridatra.videoliveplatform.shortvideo.view.BambooView;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.BaseViewHolder2;
import tv.panda.videoliveplatform.AppServices;

/**
 * Desc:集锦列表
 */

public class VideoHighlightsAdapter<T extends VideoItem> extends BaseRecyclerAdapter<T, BaseViewHolder2> {
    private AppServices app;

    public VideoHighlightsAdapter(AppServices app) {
        super(R.layout.layout_video_highlights_item, null);
        this.app = app;
        // Passes 8 to the base adapter's preload setting.
        setPreLoadNumber(8);
    }

    @Override
    protected void convert(BaseViewHolder2 baseViewHolder, T liveItemInfo) {
        if (liveItemInfo != null) {

            baseViewHolder.setText(R.id.tv_title, liveItemInfo.title).setText(R.id.tv_bamboo_count, BambooView.formatBamboo(liveItemInfo.bamboo))
                    .setText(R.id.txt_video_time, liveItemInfo.duration);

            // Without a cover URL, the default background drawable is set so a recycled row does
            // not keep another item's image.
            if (liveItemInfo.pic_url != null && !TextUtils.isEmpty(liveItemInfo.pic_url)) {
                app.getImageService().loadImage((ImageView) baseViewHolder.getView(R.id.iv_pic), R.drawable.home_list_item_bg,
                        liveItemInfo.pic_url, false);
            } else {
                baseViewHolder.setImageResource(R.id.iv_pic, R.drawable.home_list_item_bg);
            }
        }
    }

    @Override
    protected int getDefItemViewType(int type) {
        // The same constant is returned whatever type is passed in, so all data rows share one
        // view type.
        return 65536;
    }
}
