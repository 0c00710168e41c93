/*
 * Shows sub-category items that a user can add and draws each row as either added or addable.
 * convert sets the name and state, and its click handler asks the optional listener whether the
 * tap may select the item. When allowed, the item's isSelected flag is set and the row is redrawn.
 * A tap never clears isSelected, and without a listener every tap selects.
 */
package com.pridatra.videoliveplatform.onboard;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.list.GameCateItemInfo;
import com.pridatra.videoliveplatform.view.AutoFitTextView;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.BaseViewHolder2;
import tv.panda.videoliveplatform.AppServices;

public class SubCategoryAdapter extends BaseRecyclerAdapter<GameCateItemInfo.ChildData, BaseViewHolder2>{

    private Context context;
    private AppServices pandaApp;
    private OnSubItemClickListener listener;

    public SubCategoryAdapter(Context context, AppServices pandaApp, OnSubItemClickListener listener) {
        super(R.layout.layout_all_category_sub_item, null);
        this.context = context;
        this.pandaApp = pandaApp;
        this.listener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder2 helper, final GameCateItemInfo.ChildData item) {
        if(item != null){
            helper.setText(R.id.tv_name, item.cname);
            bindSelectedState(helper, item);
            ((AutoFitTextView)helper.getView(R.id.tv_name)).setDefTextSize(12);
            // Captured at bind time after subtracting header rows; with one header, a row at
            // layout position 3 reports position 2.
            final int position = helper.getLayoutPosition() - getHeaderLayoutCount();
            helper.convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Defaults to true so taps still select when no listener is given.
                    boolean canSelect = true;
                    if (listener != null) {
                        canSelect = listener.onItemClick(v, position, item);
                    }
                    if (canSelect) {
                        item.isSelected = true;
                    }
                    // Runs even when the listener refuses, redrawing the row from its unchanged
                    // flag.
                    bindSelectedState(helper, item);
                }
            });
        }
    }

    private void bindSelectedState(BaseViewHolder2 helper, GameCateItemInfo.ChildData item) {
        // Selected items get grey name text and a grey marker; unselected ones use darker text and
        // the add marker.
        if (item.isSelected) {
            helper.setBackgroundRes(R.id.ll_name, R.drawable.bg_corner8_gray_f8);
            helper.setTextColor(R.id.tv_name, Color.parseColor("#cccccc"));
            helper.setBackgroundRes(R.id.tv_select, R.drawable.select_grey_bg);
        } else {
            helper.setBackgroundRes(R.id.ll_name, R.drawable.bg_corner8_gray_ee);
            helper.setTextColor(R.id.tv_name, Color.parseColor("#666666"));
            helper.setBackgroundRes(R.id.tv_select, R.drawable.add_bg);
        }
    }

    public interface OnSubItemClickListener {
        boolean onItemClick(View view, int position, GameCateItemInfo.ChildData item);
    }
}
