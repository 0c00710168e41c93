/*
 * Shows a full-screen popup of all available filters in a four-column grid, passing the currently
 * applied filters to the adapter. show inflates the view and builds ItemFilterAdapter from the
 * CategoryInfo, then displays the popup centered over the activity content. When the adapter picks
 * a filter it calls applyFilter, which hands it to the CommonFilterLayout given to show.
 */
package com.pridatra.videoliveplatform.mainpage.base.view.layout;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.base.data.model.CategoryNode;
import com.pridatra.videoliveplatform.mainpage.base.data.model.CategoryInfo;
import com.pridatra.videoliveplatform.mainpage.base.view.adapter.ItemFilterAdapter;
import com.pridatra.videoliveplatform.room.view.extend.chat.MaxHeightRecyclerView;

public class MoreFilterPopup extends PopupWindow {

    /**
     * Cast to Activity in show, so it must be an Activity context.
     */
    private Context context;

    /**
     * Assigned only in show. applyFilter needs show to have run first.
     */
    private CommonFilterLayout filterLayout;
    private MaxHeightRecyclerView filterList;
    private ItemFilterAdapter adapter;
    private ImageView closeButton;

    public MoreFilterPopup(Context context) {
        this.context = context;
    }

    /**
     * Inflates a new content view on each show. Both the close icon and a tap on the root view
     * dismiss the popup.
     */
    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_more_filter, null);
        filterList = (MaxHeightRecyclerView) contentView.findViewById(R.id.filter_parent);
        closeButton = (ImageView) contentView.findViewById(R.id.filter_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Focusable makes the popup take touches and the back key. With clipping disabled, the
        // MATCH_PARENT window can extend beyond the screen bounds.
        setFocusable(true);
        setClippingEnabled(false);
        setContentView(contentView);
    }

    public void show(CommonFilterLayout commonFilterLayout, CategoryInfo filterMachine) {
        this.filterLayout = commonFilterLayout;
        initView();
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // The adapter receives the full filter list plus the currently applied ones.
        adapter = new ItemFilterAdapter(this, filterMachine.allFilters, filterMachine.filters);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        filterList.setLayoutManager(layoutManager);
        adapter.setSpanSizeLookup(new FilterSpanSizeLookup());
        filterList.setAdapter(adapter);
        filterList.setMaxHeight(375);
        // Unlike the hero popup, this one is shown even when the filter lists are empty, as long
        // as the activity is not finishing.
        if (context != null && !((Activity) context).isFinishing()) {
            showAtLocation(((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).getChildAt(0), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Forwards the chosen node to the owning filter layout.
     */
    public void applyFilter(CategoryNode filter) {
        filterLayout.onFilterSelected(filter);
    }

    public class FilterSpanSizeLookup implements BaseQuickAdapter.SpanSizeLookup {

        @Override
        public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
            // Items of type 2 take the whole row
            if (((CategoryNode) adapter.getItem(i)).getItemType() == 2) {
                return gridLayoutManager.getSpanCount();
            }
            return 1;
        }
    }

}
