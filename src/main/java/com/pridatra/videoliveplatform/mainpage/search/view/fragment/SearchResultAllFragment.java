package com.pridatra.videoliveplatform.mainpage.search.view.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.search.adapter.SearchResultRecyclerViewAdapter;
import com.pridatra.videoliveplatform.mainpage.search.data.remote.request.ResultRequest;
import com.pridatra.videoliveplatform.mainpage.search.loader.AllResultLoader;
import com.pridatra.videoliveplatform.mainpage.search.loader.ResultLoader;

/**
 * The "all" page of the search results: categories, hosts and rooms for the keyword together.
 */
public class SearchResultAllFragment extends SearchResultBaseFragment {

    public static SearchResultAllFragment newInstance(String keyword, Category category) {
        return withArguments(new SearchResultAllFragment(), keyword, category);
    }

    @Override
    protected ResultLoader createLoader() {
        return new AllResultLoader(appContext);
    }

    @Override
    protected ResultRequest createRequest(String keyword) {
        return new ResultRequest(keyword);
    }

    /** The combined search answers in one page (its call takes no page): there is no next page. */
    @Override
    public void onLoadMoreRequested() {
        adapter.loadMoreEnd();
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new SearchResultRecyclerViewAdapter(getActivity(), category, resultListener);
    }
}
