/*
 * Compound view that inflates its own layout and holds two parts: a CustomedEllipsisCategoryLayout
 * for the custom category and a vertical RecyclerView of main categories fed by a
 * GameCateMainAdapter. All three constructors run the same setup, and the two setters pass data
 * straight to those parts.
 */
package com.pridatra.videoliveplatform.onboard;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.GameCateMainAdapter;
import com.pridatra.videoliveplatform.model.list.GameCateItemInfo;

import java.util.List;

import tv.panda.uikit.views.decoration.SpaceDecoration;
import tv.panda.videoliveplatform.AppServices;

public class AllCategoryLayout extends LinearLayout {

    private AppServices appContext;

    private CustomedEllipsisCategoryLayout customCategoryView;

    private RecyclerView categoryList;
    private GameCateMainAdapter categoryAdapter;

    public AllCategoryLayout(Context context) {
        super(context);
        initView();
    }

    public AllCategoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AllCategoryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void initView() {
        // The application object must implement AppServices, or this cast throws
        // ClassCastException during construction.
        appContext = (AppServices) getContext().getApplicationContext();
        // Inflates into this view itself, so the findViewById calls below must come after it.
        inflate(getContext(), R.layout.layout_all_category, this);

        customCategoryView = (CustomedEllipsisCategoryLayout) findViewById(R.id.layout_customed_category);

        categoryList = (RecyclerView) findViewById(R.id.list);
        categoryList.setLayoutManager(new LinearLayoutManager(getContext()));

        // Adds spacing between items from the home_list_space dimension, converted to pixels.
        categoryList.addItemDecoration(new SpaceDecoration(getContext().getResources()
                .getDimensionPixelSize(R.dimen.home_list_space)));

        // The adapter is created once here; setCategories only replaces its data.
        categoryAdapter = new GameCateMainAdapter(getContext(), appContext, "10086");
        categoryList.setAdapter(categoryAdapter);
    }

    public void setCategories(List<GameCateItemInfo.MainCate> data) {
        categoryAdapter.setData(data);
    }

    public void setCustomCategory(GameCateItemInfo.MainCate data) {
        customCategoryView.setData(data);
    }
}
