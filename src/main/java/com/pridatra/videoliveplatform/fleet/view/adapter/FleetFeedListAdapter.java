/*
 * Binds one feed item per row of a quick-adapter list: convert casts each item to FleetFeedItem,
 * and bindItem fills a title, a text line and an avatar, then shows either an action button or a
 * time label. The numeric feed type, parsed from the item's string field, picks which of the two
 * shows and whether the text line reads the target or the content. Clicks on the action button are
 * registered as child clicks, so the adapter's owner handles them.
 */
package com.pridatra.videoliveplatform.fleet.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.feed.FleetFeedItem;

import tv.panda.videoliveplatform.image.ImageLoader;

/**
 * 车队Feed流Item Adapter
 */
public class FleetFeedListAdapter extends BaseQuickAdapter {
    private ImageLoader imageLoader;

    protected FleetFeedListAdapter(ImageLoader imageLoader) {
        super(0);
        this.imageLoader = imageLoader;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item in the data list must be a FleetFeedItem, or this cast throws
        // ClassCastException.
        bindItem(helper, (FleetFeedItem) item);
    }

    protected void bindItem(BaseViewHolder helper, FleetFeedItem mItem) {
        TextView feedTitle = (TextView) helper.getView(R.id.tv_title_fleet_feed_item_layout);
        TextView feedTips = (TextView) helper.getView(R.id.tv_content_fleet_feed_item_layout);
        TextView feedTimeLabel = (TextView) helper.getView(R.id.tv_time_fleet_feed_item_layout);
        Button operation = (Button) helper.getView(R.id.btn_time_fleet_feed_item_layout);
        ImageView feedHead = (ImageView) helper.getView(R.id.iv_head_fleet_feed_item_layout);
        feedTitle.setText(!TextUtils.isEmpty(mItem.title) ? mItem.title : "");

        helper.addOnClickListener(R.id.btn_time_fleet_feed_item_layout);

        String groupHeadImgUrl = mItem.ext != null && !TextUtils
                .isEmpty(mItem.ext.group_avatar) ? mItem.ext.group_avatar : "";
        // When the avatar url is missing no image is loaded, so a recycled row keeps whatever
        // image its last binding set.
        if (!TextUtils.isEmpty(groupHeadImgUrl)) {
            imageLoader.loadImage(feedHead, R.drawable.car_level_default_bg, mItem.ext.group_avatar, true);
        }

        // An empty or non-numeric ftype becomes -1 and falls into the time-label branch; for
        // example "5" gives 5 and shows the button, while "abc" gives -1 and shows the time.
        int feedType = parseFeedType(mItem.ftype);
        // feed types 1, 5 and 6 show the action button instead of the time
        if (feedType == 1
                || feedType == 5
                || feedType == 6) {
            operation.setVisibility(View.VISIBLE);
            feedTimeLabel.setVisibility(View.GONE);

            feedTips.setText(!TextUtils.isEmpty(mItem.target) ? mItem.target : "");
        } else {
            operation.setVisibility(View.GONE);
            feedTimeLabel.setVisibility(View.VISIBLE);

            feedTips.setText(!TextUtils.isEmpty(mItem.content) ? mItem.content : "");
        }

    }

    /**
     * Returns -1 for null, empty or unparsable input instead of throwing; the parse error is only
     * printed.
     */
    private static int parseFeedType(String feedType) {
        int type = -1;
        if (!TextUtils.isEmpty(feedType)) {
            try {
                type = Integer.parseInt(feedType);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return type;
    }

}
