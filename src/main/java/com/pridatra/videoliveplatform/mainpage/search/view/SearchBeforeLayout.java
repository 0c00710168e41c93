/*
 * Shows the screen seen before a search: a two-column grid of hot search words, under a header
 * view that holds the search history. When the view is attached it asks its HotWordLoader
 * presenter to load. The presenter answers through setListData, showEmptyState or showError, which
 * choose between the adapter's empty view, an empty grid under the history, or the hot words, and
 * tell the activity listener that this layout is active. Clicking a hot word reports a stat and
 * routes the word's URL; if routing fails, the word is searched through the listener instead. The
 * history is read through the listener, so setEventListener must run before any load result
 * arrives.
 */
package com.pridatra.videoliveplatform.mainpage.search.view;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.UriRouter;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.base.stat.CardClickTraceStat;
import com.pridatra.videoliveplatform.mainpage.base.stat.StatReporter;
import com.pridatra.videoliveplatform.mainpage.search.contract.SearchHotWordContract;
import com.pridatra.videoliveplatform.mainpage.search.adapter.SearchHotWordRecyclerViewAdapter;
import com.pridatra.videoliveplatform.mainpage.search.data.model.SearchHotWordInfo;
import com.pridatra.videoliveplatform.mainpage.search.loader.HotWordLoader;
import com.pridatra.videoliveplatform.mainpage.search.view.activity.SearchActivity;

import java.util.List;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpFrameLayout;
import tv.panda.uikit.views.decoration.InsetDivider;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;

public class SearchBeforeLayout extends MvpFrameLayout implements SearchHotWordContract.SearchHotWordView {
    private RecyclerView recyclerView;
    private SearchHotWordRecyclerViewAdapter hotWordAdapter;

    private SearchHistoryHeaderView historyHeaderView;
    private AppServices appContext;

    /**
     * Shared with the history header. It supplies the history helper and receives searches and the
     * active-layout flag.
     */
    private SearchActivity.SearchHighlightListener listener;

    /**
     * Holds the last data passed to setListData. Item clicks index into its items, so it has to
     * match what the adapter shows.
     */
    private SearchHotWordInfo hotWordInfo;

    public SearchBeforeLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public SearchBeforeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SearchBeforeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Each attach starts a new hot-word load with event 0, so reattaching the view reloads the
     * list.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((SearchHotWordContract.SearchHotWordPresenter) getPresenter()).load(0);
    }

    private void initViews() {
        // The application object is cast to AppServices, which the stat reporter and the loader
        // need; any other Application class throws ClassCastException here.
        appContext = (AppServices) getContext().getApplicationContext();
        inflate(getContext(), R.layout.layout_search_before, this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_search_before_layout);
        // The history header is added as the adapter's header so that it scrolls with the hot
        // words. getHistoryHeaderView builds it lazily, so this first call creates it.
        hotWordAdapter = new SearchHotWordRecyclerViewAdapter(R.layout.item_search_hot_word);

        // header
        hotWordAdapter.addHeaderView(getHistoryHeaderView());

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2)); // 2 columns of hotwords
        // The 10 dp spacing is converted to pixels for the screen density before it goes to the
        // divider.
        recyclerView.addItemDecoration(new InsetDivider(getContext(), DisplayUtils.dpToPx(getContext(), 10.0F)));

        recyclerView.setAdapter(hotWordAdapter);

        setItemClickListener();
    }

    private void setItemClickListener() {
        hotWordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks are ignored until data has arrived, and positions outside the current
                // hot-word list are dropped.
                if (hotWordInfo != null && hotWordInfo.items != null) {
                    if (position >= 0 && position < hotWordInfo.items.size()) {
                        final SearchHotWordInfo.SearchHotWord hotWord = hotWordInfo.items.get(position);
                        // The click is reported as a card click in the search/search_before
                        // category before any navigation starts.
                        StatReporter.sendStat(appContext, new CardClickTraceStat(
                                new Category("search", "search_before",
                                        "search", ""), hotWord));
                        Uri searchUri = Uri.parse(hotWord.url);
                        // A URL whose host is "mixcate" (any letter case) first finishes the
                        // search activity and then routes to the target. The cast means this view
                        // has to live inside SearchActivity.
                        if (searchUri != null && "mixcate".equalsIgnoreCase(searchUri.getHost())) {
                            ((SearchActivity) getContext()).finish();
                            UriRouter.routeUri(getContext(), searchUri);
                        } else {
                            // For any other URL, if UriRouter reports that it could not route, the
                            // hot word's name is searched in place instead.
                            if (!UriRouter.routeUri(getContext(), searchUri)) {
                                if (listener != null) {
                                    listener.onSearch(hotWord.name);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the header once, on first use. setHistory and setEventListener also go through this
     * method, so both work whichever of them runs first.
     */
    private SearchHistoryHeaderView getHistoryHeaderView() {
        if (historyHeaderView == null) {
            historyHeaderView = new SearchHistoryHeaderView(getContext());
        }
        return historyHeaderView;
    }

    public void setHistory(List<String> historyKeys) {
        getHistoryHeaderView().setHistory(historyKeys);
    }

    @Override
    @NonNull
    public MvpPresenter createPresenter() {
        return createHotWordLoader();
    }

    /**
     * Builds the presenter that createPresenter returns. A subclass can override it to supply a
     * different loader.
     */
    @NonNull
    public HotWordLoader createHotWordLoader() {
        return new HotWordLoader(appContext);
    }

    /**
     * The same listener goes to the header, so taps on history tags and the clear action also use
     * it.
     */
    public void setEventListener(SearchActivity.SearchHighlightListener listener) {
        this.listener = listener;
        getHistoryHeaderView().setEventListener(listener);
    }

    @Override
    public void showLoading(int loadEvent) {

    }

    @Override
    public void showContent() {

    }

    /**
     * With no history, the adapter shows its empty view. With history, the grid is cleared and the
     * empty view turned off so that only the history header stays, and the layout is marked
     * active.
     */
    public void showEmptyState() {
        if (getHistoryList().isEmpty()) {
            hotWordAdapter.isUseEmpty(true);
        } else {
            hotWordAdapter.isUseEmpty(false);
            hotWordAdapter.setNewData(null);

            if (listener != null) {
                listener.setBeforeLayoutActive(true);
            }
        }
    }

    /**
     * A failed load is handled like an empty result, so any existing history stays visible.
     */
    @Override
    public void showError(Throwable e, int loadEvent) {
        if (getHistoryList().isEmpty()) {
            hotWordAdapter.isUseEmpty(true);
        } else {
            hotWordAdapter.isUseEmpty(false);
            hotWordAdapter.setNewData(null);

            if (listener != null) {
                listener.setBeforeLayoutActive(true);
            }
        }
    }

    /**
     * Ignores loadEvent and always reloads with event 0.
     */
    @Override
    public void loadData(int loadEvent) {
        ((SearchHotWordContract.SearchHotWordPresenter) getPresenter()).load(0);
    }

    public void setListData(SearchHotWordInfo data, int loadEvent) {
        hotWordInfo = data;
        // Hot words are shown when the list is non-null and either has entries or there is
        // history. For example, zero hot words with three history keys takes this branch and shows
        // only the history.
        if (data.items != null && (!data.items.isEmpty() || !(getHistoryList().isEmpty()))) {
            // Only a non-empty list changes the hot title, and this file only ever turns it on.
            if (!data.items.isEmpty()) {
                getHistoryHeaderView().setHotTitleVisible(true);
            } else {
                // With no hot words but some history, the empty view is turned off so it does not
                // cover the history header.
                hotWordAdapter.isUseEmpty(false);
            }
            hotWordAdapter.setNewData(data.items);

            if (listener != null) {
                listener.setBeforeLayoutActive(true);
            }
        } else {
            showEmptyState();
        }
    }

    /**
     * Reads the keywords from the listener's history helper, so the listener must be set before
     * this is called.
     */
    private List<String> getHistoryList() {
        return listener.getHistoryHelper().getKeywords();
    }
}
