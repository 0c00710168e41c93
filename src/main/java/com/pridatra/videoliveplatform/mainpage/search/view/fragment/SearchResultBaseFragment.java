package com.pridatra.videoliveplatform.mainpage.search.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.base.view.CommonListFragment;
import com.pridatra.videoliveplatform.mainpage.search.contract.SearchSuggestContract;
import com.pridatra.videoliveplatform.mainpage.search.data.remote.request.ResultRequest;
import com.pridatra.videoliveplatform.mainpage.search.loader.ResultLoader;
import com.pridatra.videoliveplatform.mainpage.search.view.SearchResultLayout;

import tv.panda.core.mvp.model.ListModel2;

/**
 * One page of the search results: the paged list of one result type for the keyword, loaded by the
 * page's loader. The keyword and the stat category come in the arguments.
 */
public abstract class SearchResultBaseFragment extends CommonListFragment<ListModel2, SearchSuggestContract.SearchSuggestView, ResultLoader>
        implements SearchSuggestContract.SearchSuggestView {

    protected static final String PAGE_SIZE = "20";

    protected String keyword = "";
    protected Category category = new Category();
    protected SearchResultLayout.PageSwitchListener resultListener;

    protected static <F extends SearchResultBaseFragment> F withArguments(F fragment, String keyword, Category category) {
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putSerializable("cate", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read before the presenter is created in super.onCreate.
        Bundle args = getArguments();
        if (args != null) {
            keyword = args.getString("keyword", "");
            Category cate = (Category) args.getSerializable("cate");
            if (cate != null) {
                category = cate;
            }
        }
        super.onCreate(savedInstanceState);
    }

    public void setResultListener(SearchResultLayout.PageSwitchListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public ResultLoader createPresenter() {
        ResultLoader loader = createLoader();
        loader.loadSuggest(createRequest(keyword));
        return loader;
    }

    protected abstract ResultLoader createLoader();

    /** The request the page's fetcher sends; the loader writes the page number into it. */
    protected abstract ResultRequest createRequest(String keyword);

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    /** Loads the first page again, when the page exists. */
    public void refresh() {
        if (recyclerView != null) {
            scrollToTopAndRefresh();
        }
    }
}
