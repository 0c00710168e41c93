/*
 * Lists the comments under a topic. The custom comment layout in each row draws the comment, and
 * the adapter registers clicks on the avatar, the name and the comment icon.
 */
package com.pridatra.videoliveplatform.fleet.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.view.layout.topic.FleetRowTopicCommentLayout;
import com.pridatra.videoliveplatform.group.data.model.Comment;

import tv.panda.videoliveplatform.AppServices;

public class FleetTopicDetailAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

    public FleetTopicDetailAdapter(AppServices app, int layoutResId) {
        // Starts with no data, and comments come later through the base adapter's data methods.
        super(layoutResId, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, Comment item) {
        FleetRowTopicCommentLayout layout = (FleetRowTopicCommentLayout) helper.getView(R.id.layout_topic_comment);
        layout.bindComment(item);
        // These clicks reach whatever item-child-click listener is set on the adapter.
        helper.addOnClickListener(R.id.iv_cmt_avatar)
                .addOnClickListener(R.id.tv_cmt_name)
                .addOnClickListener(R.id.iv_comment);
    }
}
