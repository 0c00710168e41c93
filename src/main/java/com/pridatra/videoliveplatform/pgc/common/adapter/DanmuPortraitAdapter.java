/*
 * Binds PriceItem entries as a selectable list of danmu portraits, each showing an image and a
 * name and highlighting the item at selectedIndex. The data position is the layout position minus
 * the header count, so headers never shift which row is selected. setSelectedIndex refreshes the
 * whole list only when the index changes. setDefaultPortrait sets the placeholder used for missing
 * or loading images.
 */
package com.pridatra.videoliveplatform.pgc.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.model.PriceListData;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.BaseViewHolder2;
import tv.panda.videoliveplatform.AppServices;

/**
 * 弹幕头像选择列表适配器
 */
public class DanmuPortraitAdapter extends BaseRecyclerAdapter<PriceListData.PriceItem, BaseViewHolder2> {
    private Context context;
    private AppServices pandaApp;
    private int defaultPortraitRes = 0;//默认头像
    /**
     * This is a data index that excludes headers; with the default 0, the first item starts out
     * selected.
     */
    private int selectedIndex = 0;//选中头像序号

    public DanmuPortraitAdapter(Context context, AppServices pandaApp) {
        super(R.layout.layout_danmu_select_portrait_item, null);
        this.context = context;
        this.pandaApp = pandaApp;
    }

    public void setSelectedIndex(int index) {
        // An unchanged index skips the full refresh.
        if (selectedIndex != index) {
            selectedIndex = index;
            notifyDataSetChanged();
        }
    }

    public void setDefaultPortrait(int resId) {
        // No refresh is triggered, so only rows bound after this call use the new placeholder;
        // until it is called the value stays 0.
        defaultPortraitRes = resId;
    }

    @Override
    protected void convert(BaseViewHolder2 helper, PriceListData.PriceItem item) {
        if (item != null) {
            // For example, with one header, layout position 3 gives data position 2.
            int pos = helper.getLayoutPosition() - getHeaderLayoutCount();
            if (!TextUtils.isEmpty(item.image)) {
                pandaApp.getImageService().displayImage((ImageView)helper.getView(R.id.portrait), defaultPortraitRes, item.image, true);
            } else {
                helper.setImageResource(R.id.portrait, defaultPortraitRes);
            }
            helper.setText(R.id.name, item.name);
            if (pos == selectedIndex){//选择项
                helper.setBackgroundRes(R.id.group_layout, R.drawable.pgc_team_danmu_portrait_bg);
                helper.setTextColor(R.id.name, context.getResources().getColor(R.color.text_green));
            } else {
                // Both the background and the text colour are reset in this branch, because a
                // recycled row may still carry the highlight from an earlier item.
                helper.setBackgroundRes(R.id.group_layout, 0);
                helper.setTextColor(R.id.name, context.getResources().getColor(R.color.pgc_team_damnu_portrait_name_color));
            }
        }
    }
}
