/*
 * Adapter for the draw record list: each row shows the record's creation time and a summary line
 * built from name, card count and unit.
 */
package com.pridatra.videoliveplatform.room.view.extend.labaoji;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.LabaojiDrawRecordList;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.BaseViewHolder2;
import tv.panda.videoliveplatform.AppServices;

public class RecordAdapter<T extends LabaojiDrawRecordList.LabaojiDrawRecordItem> extends BaseRecyclerAdapter<T, BaseViewHolder2> {
    private AppServices app;

    public RecordAdapter(AppServices app) {
        super(R.layout.layout_labaoji_record_item, null);

        this.app = app;
        setPreLoadNumber(8);
    }

    @Override
    protected void convert(BaseViewHolder2 helper, T info) {
        // A null item sets nothing, so the row's views keep whatever they already held.
        if (info != null) {
            helper.setText(R.id.txt_record_time, info.createtime);
            // For name A, cardnum 2 and unit B this reads "A x2B".
            helper.setText(R.id.txt_record_info, info.name + " x" + info.cardnum + info.unit);
        }
    }
}
