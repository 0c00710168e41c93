/*
 * Adapter for the picker strip: each Integer in its data is set as a drawable resource id on the
 * row's single image view, for the picker view's vertical list.
 */
package com.pridatra.videoliveplatform.room.view.extend.labaoji;

import com.pridatra.videoliveplatform.R;

import tv.panda.uikit.adapter.BaseViewHolder2;
import tv.panda.uikit.adapter.BaseRecyclerAdapter;

public class PickerAdapter<T extends Integer> extends BaseRecyclerAdapter<T, BaseViewHolder2> {
    public PickerAdapter() {
        super(R.layout.layout_labaoji_picke_item, null);

        setPreLoadNumber(8);
    }

    @Override
    protected void convert(BaseViewHolder2 helper, T pickerGiftImage) {
        helper.setImageResource(R.id.iv_draw_picker_img, pickerGiftImage.intValue());
    }
}
