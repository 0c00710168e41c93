package com.pridatra.videoliveplatform.ufo.view.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.ufo.data.model.RoomCardList;
import com.pridatra.videoliveplatform.ufo.view.layout.UfoQueueAvatarItemLayout;

import java.util.ArrayList;
import java.util.List;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.videoliveplatform.AppServices;

/**
 * The avatars of the players in the claw machine's line, in the header strip.
 */
public class HeaderAdapter extends BaseRecyclerAdapter<RoomCardList.QueueItemData, BaseViewHolder> {

    private final AppServices app;
    private final int style;

    public HeaderAdapter(AppServices app, int style) {
        super(new ArrayList<RoomCardList.QueueItemData>());
        this.app = app;
        this.style = style;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(android.view.ViewGroup parent, int viewType) {
        return createBaseViewHolder(new UfoQueueAvatarItemLayout(parent.getContext()));
    }

    @Override
    protected void convert(BaseViewHolder helper, RoomCardList.QueueItemData item) {
        ((UfoQueueAvatarItemLayout) helper.itemView).bindItem(item);
    }

    public void setCards(List<RoomCardList.QueueItemData> cards) {
        setNewData(cards != null ? new ArrayList<>(cards) : new ArrayList<RoomCardList.QueueItemData>());
    }
}
