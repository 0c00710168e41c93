/*
 * Binds each row of layout_digtreasure_record_item to an item's rname and giftname on top of
 * BaseRecyclerAdapter, which starts with null data and gets its pages through setNewData and
 * addData from DigTreasureRecordLayout.
 */
package com.pridatra.videoliveplatform.room.view.topShow.digtreasure;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.DigTreasureRecordList;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.BaseViewHolder2;

/**
 * 挖宝 记录列表 adapter
 */
public class DigTreasureRecordAdapter<T extends DigTreasureRecordList.DigTreasureRecordItem> extends BaseRecyclerAdapter<T, BaseViewHolder2> {

    public DigTreasureRecordAdapter() {
        super(R.layout.layout_digtreasure_record_item, null);
        setPreLoadNumber(8);
    }

    @Override
    protected void convert(BaseViewHolder2 vh, T item) {

        // Null items leave the row's text as it was.
        if (item != null) {
            vh.setText(R.id.txt_record_nickname, item.rname);
            vh.setText(R.id.txt_record_gift, item.giftname);
        }
    }
}
