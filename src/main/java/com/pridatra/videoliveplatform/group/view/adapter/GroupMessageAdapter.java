/*
 * Recycler adapter for group messages that hands each item, together with the ReadMessagePresenter
 * given at construction, to the row's RowGroupMessageLayout for binding.
 */
package com.pridatra.videoliveplatform.group.view.adapter;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.data.model.GroupMessage;
import com.pridatra.videoliveplatform.group.presenter.ReadMessagePresenter;
import com.pridatra.videoliveplatform.group.view.layout.row.RowGroupMessageLayout;
import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.BaseViewHolder2;

public class GroupMessageAdapter extends BaseRecyclerAdapter<GroupMessage, BaseViewHolder2> {

    /**
     * Shared by every row; each bind receives this same presenter instance.
     */
    private ReadMessagePresenter presenter;

    public GroupMessageAdapter(ReadMessagePresenter presenter, int layoutResId

    ) {
        super(layoutResId, null);
        this.presenter = presenter;
    }

    @Override
    protected void convert(BaseViewHolder2 helper, final GroupMessage item) {
        // The layout id passed to the constructor must contain a RowGroupMessageLayout under
        // layout_group_message.
        RowGroupMessageLayout layout = (RowGroupMessageLayout) helper.getView(R.id.layout_group_message);
        layout.bind(presenter, item);
    }
}
