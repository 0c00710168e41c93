/*
 * Tabbed container for match categories: it inflates a tab strip and a pager. setup builds one
 * MATCH-type fragment page per data entry and attaches the strip. Unlike HomeContentLayout, tabs
 * use the strip's default views, and an out-of-range default page falls back to page 0 explicitly.
 */
package com.pridatra.videoliveplatform.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.FragmentCategoryAdapter;
import com.pridatra.videoliveplatform.adapter.FragmentDefine;
import com.pridatra.videoliveplatform.model.list.ColumnLiveItemInfoNew;

import java.util.List;

import com.pridatra.videoliveplatform.view.FixedViewPager;
import tv.panda.uikit.views.smarttab.SmartTabLayout;

/**
 * 赛事分类布局
 */
public class MatchContentLayout extends LinearLayout {

    private SmartTabLayout tabLayout;
    private FixedViewPager viewPager;

    private FragmentCategoryAdapter adapter;

    public MatchContentLayout(Context context) {
        super(context);
        initViews();
    }

    public MatchContentLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MatchContentLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MatchContentLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Every constructor runs this, so the tab strip and pager exist before setup.
     */
    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.layout_match_content_internal, this);
        tabLayout= (SmartTabLayout) findViewById(R.id.match_tabs);
        viewPager= (FixedViewPager) findViewById(R.id.match_pager);
    }

    /**
     * Null or empty lists are ignored, so a previous adapter stays. E.g. with 5 categories, a
     * default page of 7 selects page 0, while 2 selects page 2.
     */
    public void setup(FragmentManager fm,List<ColumnLiveItemInfoNew.Data> list) {
        if(list!=null&&list.size()>0){
            adapter= new FragmentCategoryAdapter(fm, list, FragmentDefine.FRAGMENT_TYPE.MATCH);
            viewPager.setAdapter(adapter);
            tabLayout.setViewPager(viewPager);
            int defaultPage = ColumnLiveItemInfoNew.getDefaultPage(list, 0);
            if (defaultPage < adapter.getCount()) {
                viewPager.setCurrentItem(defaultPage);
            }else{
                viewPager.setCurrentItem(0);
            }
        }
    }
}
