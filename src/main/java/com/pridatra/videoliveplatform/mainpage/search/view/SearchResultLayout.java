/*
 * Hosts the search results as tabbed pages in a pager, built again for each keyword by
 * showResults. Each call creates a new page adapter from the activity's fragment manager and gives
 * it a page-switch listener and the keyword. It then binds the tabs, tells the activity that the
 * pre-search layout is no longer active, broadcasts the keyword on the EventBus and reports a
 * stat. Pages use the listener to jump to another tab, which is posted to a handler, and to read
 * the current keyword from the activity.
 */
package com.pridatra.videoliveplatform.mainpage.search.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.base.stat.CompoundStat;
import com.pridatra.videoliveplatform.mainpage.base.stat.StatReporter;
import com.pridatra.videoliveplatform.mainpage.search.adapter.SearchResultPageAdapter;
import com.pridatra.videoliveplatform.mainpage.search.view.activity.SearchActivity;

import de.greenrobot.event.EventBus;

import com.pridatra.videoliveplatform.view.FixedViewPager;
import tv.panda.uikit.views.smarttab.SmartTabLayout;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.event.MessageEvent;

public class SearchResultLayout extends LinearLayout {
    private SmartTabLayout tabLayout;
    private FixedViewPager viewPager;

    private PageSwitchListener pageListener;

    private SearchResultPageAdapter pageAdapter;

    private SearchActivity.SearchHighlightListener activityListener;

    /**
     * Created along with the view, so it posts to the looper of the thread that built the view.
     */
    private Handler handler = new Handler();

    private AppServices appContext;

    public SearchResultLayout(Context context) {
        super(context);
        initViews();
    }

    public SearchResultLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SearchResultLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        pageListener = new PageSwitchListener() {
            @Override
            public void selectPage(final int index) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            viewPager.setCurrentItem(index);
                        } catch (Throwable e) {
                            // ignore
                        }
                    }
                });
            }

            @Override
            public String getKeyword() {
                // Reads the keyword from the activity on each call, so setEventListener must have
                // been called first.
                return activityListener.getKeyword();
            }
        };

        appContext = (AppServices) getContext().getApplicationContext();

        inflate(getContext(), R.layout.layout_search_result, this);
        tabLayout = (SmartTabLayout) findViewById(R.id.result_tabs);
        viewPager = (FixedViewPager) findViewById(R.id.result_pager);

    }

    public void setEventListener(SearchActivity.SearchHighlightListener listener) {
        this.activityListener = listener;
    }

    public void showResults(final String keyword) {
        // The context must be a SearchActivity, because its fragment manager is taken from it.
        pageAdapter = new SearchResultPageAdapter(getContext(),
                ((SearchActivity) getContext()).getSupportFragmentManager());
        pageAdapter.setResultListener(pageListener);
        pageAdapter.setKeyword(keyword);
        viewPager.setAdapter(pageAdapter);
        tabLayout.setViewPager(viewPager);

        // activityListener must be set before showResults is called.
        activityListener.setBeforeLayoutActive(false);

        // Other components can subscribe to the "search_select_keyword" message to learn the
        // keyword.
        EventBus.getDefault().post(new MessageEvent("search_select_keyword", keyword));

        // Every search opens on the first tab.
        viewPager.setCurrentItem(0);

        StatReporter.sendEventStat(appContext, "40010", new CompoundStat() {
            @Override
            public String getCompoundStatString() {
                // A null or empty keyword is reported as an empty string.
                return !TextUtils.isEmpty(keyword) ? keyword : "";
            }

            @Override
            public String getH5gid() {
                return null;
            }
        });
    }

    /**
     * Does nothing until showResults has built an adapter.
     */
    public void setEmptyData() {
        if (pageAdapter != null) {
            pageAdapter.refreshFragments();
        }
    }

    public interface PageSwitchListener {
        void selectPage(int index);

        String getKeyword();
    }
}
