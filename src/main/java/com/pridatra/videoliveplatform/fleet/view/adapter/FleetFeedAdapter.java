/*
 * Shows a mixed fleet feed in one list, choosing each row's layout from the item's type code and
 * binding it by the same code. Types 1 to 5 and 11 share a common feed layout bound by its custom
 * view. Type 6 is a row with a title and a button. Types 7 to 10 are topic rows that differ only
 * in image layout. onTopicUpdated lets outside code push a topic change into the matching row
 * without reloading the list.
 */
package com.pridatra.videoliveplatform.fleet.view.adapter;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.feed.FleetFeedItemInfo;
import com.pridatra.videoliveplatform.fleet.view.layout.FleetFeedCommonItemLayoutInternal;
import com.pridatra.videoliveplatform.fleet.view.layout.topic.FleetRowTopicCommonLayout;
import com.pridatra.videoliveplatform.group.data.model.UpdateTopicItemEvent;

public class FleetFeedAdapter extends BaseMultiItemQuickAdapter<FleetFeedItemInfo, BaseViewHolder> {
    private Fragment fragment;

    public FleetFeedAdapter(Fragment fragment) {
        super(null);
        this.fragment = fragment;
        // Each type code registered here must match a case in bindItem, which looks up a view id
        // that exists only in that layout.
        addItemType(6, R.layout.fleet_feed_item_add_layout);
        addItemType(1, R.layout.layout_item_fleet_feed_common);
        addItemType(2, R.layout.layout_item_fleet_feed_common);
        addItemType(3, R.layout.layout_item_fleet_feed_common);
        addItemType(4, R.layout.layout_item_fleet_feed_common);
        addItemType(5, R.layout.layout_item_fleet_feed_common);
        addItemType(11, R.layout.layout_item_fleet_feed_common);
        addItemType(7, R.layout.row_fleet_topic_text_only);
        addItemType(8, R.layout.row_fleet_topic_single_img);
        addItemType(9, R.layout.row_fleet_topic_two_column_img);
        addItemType(10, R.layout.row_fleet_topic_three_column_img);
    }

    @Override
    protected void convert(BaseViewHolder helper, FleetFeedItemInfo item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, FleetFeedItemInfo item) {
        switch (item.getItemType()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 11:
                // The common layout binds the item's content, and the four clicks registered here
                // go to the adapter's item-child-click listener.
                FleetFeedCommonItemLayoutInternal layout = (FleetFeedCommonItemLayoutInternal) helper.getView(R.id.item_fleet_feed_common);
                helper.addOnClickListener(R.id.tv_action)
                        .addOnClickListener(R.id.tv_checkroom)
                        .addOnClickListener(R.id.iv_avatar)
                        .addOnClickListener(R.id.tv_name);
                layout.bindItem(fragment, item);
                break;
            case 6:
                helper.addOnClickListener(R.id.btn_time_fleet_top_feed_item_layout);
                TextView mTvTitle = (TextView) helper.getView(R.id.tv_title_fleet_feed_item_add_layout);
                mTvTitle.setText(item.title);
                break;
            case 7:
            case 8:
            case 9:
            case 10:
                // The inner switch picks the root view id present in the layout registered for the
                // type, so type 8 looks up row_topic_single_image.
                FleetRowTopicCommonLayout row = null;
                switch (item.getItemType()) {
                    case 7:
                        row = helper.getView(R.id.row_topic_text_only);
                        break;

                    case 8:
                        row = helper.getView(R.id.row_topic_single_image);
                        break;

                    case 9:
                        row = helper.getView(R.id.row_topic_two_column_image);
                        break;

                    case 10:
                        row = helper.getView(R.id.row_topic_three_column_image);
                        break;
                }
                // The same topic click targets are registered for all four topic layouts.
                addTopicClicks(helper);
                if (row != null) {
                    row.bindTopic(item.topic, null);
                }
        }
    }

    private void addTopicClicks(BaseViewHolder helper) {
        helper.addOnClickListener(R.id.tv_topic_like_num)
                .addOnClickListener(R.id.iv_topic_avatar)
                .addOnClickListener(R.id.ll_topic_header_info)
                .addOnClickListener(R.id.iv_op);
    }

    /**
     * Finds the first row whose topicid equals event.topicId by a linear scan. index ends equal to
     * the list size when nothing matches, which skips the update. For example, with three rows and
     * a match at the second, index is 1 and merge is applied to that row's topic. Row 1 is redrawn
     * only if merge returns true.
     */
    public void onTopicUpdated(UpdateTopicItemEvent event) {
        if (mData != null && mData.size() > 0) {
            int index = 0;
            for (FleetFeedItemInfo item : mData) {
                if (item.topicid.equals(event.topicId)) {
                    break;
                }
                ++index;
            }
            if (index < mData.size()) {
                FleetFeedItemInfo item = mData.get(index);
                boolean needUpdate = item.topic.merge(event);
                if (needUpdate) {
                    notifyItemChanged(index);
                }
            }
        }
    }

}
