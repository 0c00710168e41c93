/*
 * Lists a filter node's children as header rows (type 2) or radio buttons (type 1), checking the
 * child whose ename matches the name given at construction. A click dismisses the popup and
 * reports both the parent filter and the chosen child to it.
 */
package com.pridatra.videoliveplatform.mainpage.base.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.base.data.model.CategoryNode;
import com.pridatra.videoliveplatform.mainpage.base.view.layout.HeroFilterPopup;

public class ItemHeroFilterAdapter extends BaseMultiItemQuickAdapter {

    private CategoryNode filter;

    private String selectedName;
    private String filterKey;
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (CategoryNode) item);
    }

    private HeroFilterPopup dialog;

    public ItemHeroFilterAdapter(HeroFilterPopup dialog, CategoryNode filter, String selectEname){
        super(filter.children);
        // Key derived from the filter's typeName and ename; see buildSelectedKey.
        filterKey = buildSelectedKey(filter);
        this.filter = filter;
        selectedName = selectEname;
        addItemType(1, R.layout.layout_filter_item);
        addItemType(2, R.layout.layout_filter_item_header);
        this.dialog = dialog;
    }

    protected void bindItem(BaseViewHolder helper, final CategoryNode item) {
        if(item.getItemType() == 2){
            helper.setText(R.id.filter_header, item.cname);
        } else{
            helper.setText(R.id.filter_button, item.cname);

            // item.ename must be non-null. A null or empty selectedName leaves every button
            // unchecked, even a child whose ename is empty.
            if (item.ename.equals(selectedName) && !TextUtils.isEmpty(selectedName)) {
                ((RadioButton) helper.getView(R.id.filter_button)).setChecked(true);
            } else {
                ((RadioButton) helper.getView(R.id.filter_button)).setChecked(false);
            }

            helper.getView(R.id.filter_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectedName is not changed on click, so check marks stay as they were at
                    // construction until the adapter is rebuilt.
                    dialog.dismiss();
                    dialog.onFilterSelected(filter, item);
                }
            });
        }
    }

    /**
     * Joins typeName, ename and a fixed suffix: typeName "live" and ename "hero" give
     * "live_hero_hero_filter_selected".
     */
    static public String buildSelectedKey(CategoryNode filter) {
        return filter.typeName + "_" + filter.ename + "_hero_filter_selected";
    }
}
