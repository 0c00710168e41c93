/*
 * Shows a full-screen popup listing the child options of one hero filter node in a four-column
 * grid, with the option saved earlier marked as selected. show builds the view, reads the saved
 * choice from the main-page local repository and hands it to ItemHeroFilterAdapter. The adapter
 * reports a pick back through onFilterSelected, which forwards it to the CommonFilterLayout passed
 * to show. show must therefore run before any selection callback.
 */
package com.pridatra.videoliveplatform.mainpage.base.view.layout;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config3.RepoProvider;
import com.pridatra.videoliveplatform.mainpage.base.data.model.CategoryNode;
import com.pridatra.videoliveplatform.mainpage.base.view.adapter.ItemHeroFilterAdapter;
import com.pridatra.videoliveplatform.room.view.extend.chat.MaxHeightRecyclerView;

import java.util.Map;

import tv.panda.videoliveplatform.AppServices;

public class HeroFilterPopup extends PopupWindow {

    /**
     * Must be an Activity, because show casts it to Activity to check whether it is finishing and
     * to find the content root.
     */
    private Context context;
    private ItemHeroFilterAdapter adapter;
    private MaxHeightRecyclerView filterList;
    private ImageView closeButton;
    /**
     * Set only in show. onFilterSelected dereferences it, so it depends on show having run first.
     */
    private CommonFilterLayout filterLayout;

    public HeroFilterPopup(Context context){
        this.context = context;
    }

    /**
     * Runs on every show call and inflates a new content view each time, so filterList and
     * closeButton always point at the latest inflation. Tapping the close icon or the root view
     * dismisses the popup.
     */
    private void initView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_more_filter, null);
        filterList = (MaxHeightRecyclerView) rootView.findViewById(R.id.filter_parent);
        closeButton = (ImageView) rootView.findViewById(R.id.filter_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeroFilterPopup.this.dismiss();
            }
        });
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeroFilterPopup.this.dismiss();
            }
        });
        // Focusable lets the popup receive touches and the back key. Turning clipping off lets the
        // MATCH_PARENT window extend past the screen bounds.
        this.setFocusable(true);
        this.setClippingEnabled(false);
        this.setContentView(rootView);
    }

    public void show(CommonFilterLayout filterLayout, CategoryNode heroFilter) {
        this.filterLayout = filterLayout;
        initView();
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        Map<String, String> filterMap = RepoProvider.provideMainPageLocal((AppServices) context.getApplicationContext()).getSelected();
        // The saved choice is looked up under a key built from this hero filter. If nothing is
        // stored, the adapter receives an empty string rather than null.
        String selectNode = filterMap.get(ItemHeroFilterAdapter.buildSelectedKey(heroFilter));
        if(TextUtils.isEmpty(selectNode)){
            selectNode = "";
        }
        adapter = new ItemHeroFilterAdapter(this, heroFilter, selectNode);
        // Uses four columns, and FilterSpanSizeLookup widens type-2 items to the full row. For
        // example, a type-2 item followed by five ordinary items lays out as one full row, then a
        // row of four, then a row of one.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        filterList.setLayoutManager(layoutManager);
        FilterSpanSizeLookup spanSizeLookup = new FilterSpanSizeLookup();
        adapter.setSpanSizeLookup(spanSizeLookup);
        filterList.setAdapter(adapter);
        filterList.setMaxHeight(375);
        // The popup is displayed only while the activity is not finishing and the hero filter has
        // children. Otherwise it is built but never shown. It is centered over the first child of
        // the activity's content view.
        if (context != null && !((Activity)context).isFinishing() && !heroFilter.children.isEmpty()) {
            this.showAtLocation(((ViewGroup) ((Activity)context).findViewById(android.R.id.content)).getChildAt(0), Gravity.CENTER, 0, 0);
        }
    }
    /**
     * Called by the adapter when an option is picked, and passes both the parent node and the
     * chosen node to the owning filter layout.
     */
    public void onFilterSelected(CategoryNode heroFilter, CategoryNode filter) {
        filterLayout.selectHeroFilter(heroFilter, filter);
    }

    /* 类型为 2 的项占满一整行 */
    public class FilterSpanSizeLookup implements BaseQuickAdapter.SpanSizeLookup{

        /**
         * Reads the item type from the adapter field, so the lookup only works after show has
         * created the adapter.
         */
        @Override
        public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
            int viewType = ((CategoryNode) adapter.getItem(position)).getItemType();
            if(viewType == 2){
                return gridLayoutManager.getSpanCount();
            }else{
                return 1;
            }
        }
    }
}
