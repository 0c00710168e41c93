/*
 * Recycler adapter for comment rows: each row's RowTopicCommentLayout does the binding, and the
 * adapter only adds click handling for the commenter's avatar and name.
 */
package com.pridatra.videoliveplatform.group.view.adapter;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.data.model.Comment;
import com.pridatra.videoliveplatform.group.view.layout.row.RowTopicCommentLayout;
import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.BaseViewHolder2;
import tv.panda.videoliveplatform.AppServices;

public class CommentAdapter extends BaseRecyclerAdapter<Comment, BaseViewHolder2> {

    public CommentAdapter(AppServices app, int layoutResId) {
        super(layoutResId, null);
    }

    @Override
    protected void convert(BaseViewHolder2 helper, final Comment item) {
        // The row layout id given to the constructor must contain a RowTopicCommentLayout under
        // layout_topic_comment.
        RowTopicCommentLayout layout = (RowTopicCommentLayout) helper.getView(R.id.layout_topic_comment);
        layout.bind(item);
        // Marks the avatar and the name as clickable children through the holder; the calls chain
        // because addOnClickListener returns the holder.
        helper.addOnClickListener(R.id.iv_cmt_avatar).addOnClickListener(R.id.tv_cmt_name);
    }
}
