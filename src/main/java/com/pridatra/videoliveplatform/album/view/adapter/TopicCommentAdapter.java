/*
 * Binds Comment items into RowTopicCommentLayout rows and hides the floor label. The avatar and
 * name views are registered so their taps reach the adapter's child-click listener apart from row
 * taps.
 */
package com.pridatra.videoliveplatform.album.view.adapter;

import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.data.model.Comment;
import com.pridatra.videoliveplatform.group.view.layout.row.RowTopicCommentLayout;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.BaseViewHolder2;
import tv.panda.videoliveplatform.AppServices;

public class TopicCommentAdapter extends BaseRecyclerAdapter<Comment, BaseViewHolder2> {

    public TopicCommentAdapter(AppServices application, int layoutResId) {
        // The adapter starts with no data.
        super(layoutResId, null);
    }

    @Override
    protected void convert(BaseViewHolder2 helper, Comment item) {
        RowTopicCommentLayout itemView = (RowTopicCommentLayout) helper.getView(R.id.layout_topic_comment);
        itemView.bind(item);
        helper.getView(R.id.tv_cmt_floor).setVisibility(View.GONE);
        helper.addOnClickListener(R.id.iv_cmt_avatar).addOnClickListener(R.id.tv_cmt_name);
    }
}
