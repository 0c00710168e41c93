package com.pridatra.videoliveplatform.mainpage.search.view.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.search.adapter.SearchResultRecyclerViewAdapter;
import com.pridatra.videoliveplatform.mainpage.search.data.remote.request.ResultRequest;
import com.pridatra.videoliveplatform.mainpage.search.loader.HostResultLoader;
import com.pridatra.videoliveplatform.mainpage.search.loader.ResultLoader;

/**
 * The hosts page of the search results.
 */
public class SearchResultHostFragment extends SearchResultBaseFragment {

    public static SearchResultHostFragment newInstance(String keyword, Category category) {
        return withArguments(new SearchResultHostFragment(), keyword, category);
    }

    @Override
    protected ResultLoader createLoader() {
        return new HostResultLoader(appContext);
    }

    /** The host search sends the keyword in sort (its "keyword" query). */
    @Override
    protected ResultRequest createRequest(String keyword) {
        ResultRequest request = new ResultRequest(keyword);
        request.sort = keyword;
        request.size = PAGE_SIZE;
        return request;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new SearchResultRecyclerViewAdapter(getActivity(), category, resultListener);
    }
}
