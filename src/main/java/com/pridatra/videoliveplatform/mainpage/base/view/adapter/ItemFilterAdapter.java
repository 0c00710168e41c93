/*
 * Binds filter nodes as header rows (type 2) or radio buttons (type 1). A button is checked when
 * the node recorded for its className in selectMap has an equal self. A click records the node,
 * dismisses the popup and then asks it to apply that node.
 */
package com.pridatra.videoliveplatform.mainpage.base.view.adapter;

import android.view.View;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.base.data.model.CategoryNode;
import com.pridatra.videoliveplatform.mainpage.base.view.layout.CommonFilterLayout;
import com.pridatra.videoliveplatform.mainpage.base.view.layout.MoreFilterPopup;

import java.util.HashMap;
import java.util.List;

/**
 * Shows filter choices grouped by className. selectMap holds one chosen node per group and is
 * shared with the caller, so clicks change it in place.
 */
public class ItemFilterAdapter extends BaseMultiItemQuickAdapter {
    private HashMap<String, CategoryNode> selectMap;
    private MoreFilterPopup dialog;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (CategoryNode) item);
    }

    public ItemFilterAdapter(MoreFilterPopup dialog, HashMap<String, CategoryNode> selectMap, List<CategoryNode> data){
        super(data);
        addItemType(1, R.layout.layout_filter_item);
        addItemType(2, R.layout.layout_filter_item_header);
        this.selectMap = selectMap;
        this.dialog = dialog;
    }



    protected void bindItem(BaseViewHolder helper, final CategoryNode item) {
        if(item.getItemType() == 2){
            helper.setText(R.id.filter_header, item.cname);
        } else{
            // Cluster-type nodes show their self node's name instead of their own.
            if (item.rule.equals(CommonFilterLayout.clusterType)) {
                helper.setText(R.id.filter_button, item.self.cname);
            } else {
                helper.setText(R.id.filter_button, item.cname);
            }
            // Both branches set the checked state, because recycled holders would otherwise keep a
            // previous item's check.
            if (selectMap.containsKey(item.className)) {
                // Compares self rather than the node object, so a different node with an equal
                // self still counts as chosen.
                if (selectMap.get(item.className).self.equals(item.self)) {
                    ((RadioButton) helper.getView(R.id.filter_button)).setChecked(true);
                } else {
                    ((RadioButton) helper.getView(R.id.filter_button)).setChecked(false);
                }
            } else {
                ((RadioButton) helper.getView(R.id.filter_button)).setChecked(false);
            }

            helper.getView(R.id.filter_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The map changes before dismiss and applyFilter run, but rows already bound
                    // are not rebound here, so their checks update only on a later bind.
                    selectMap.put(item.className, item);
                    dialog.dismiss();
                    dialog.applyFilter(item);
                }
            });
        }
    }
}
