package com.pridatra.videoliveplatform.mainpage.search.view.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.search.adapter.SearchResultXingYanRecyclerViewAdapter;
import com.pridatra.videoliveplatform.mainpage.search.data.remote.request.ResultRequest;
import com.pridatra.videoliveplatform.mainpage.search.loader.ResultLoader;
import com.pridatra.videoliveplatform.mainpage.search.loader.XingYanResultLoader;

/**
 * The star-show page of the search results.
 */
public class SearchResultXingYanFragment extends SearchResultBaseFragment {

    public static SearchResultXingYanFragment newInstance(String keyword, Category category) {
        return withArguments(new SearchResultXingYanFragment(), keyword, category);
    }

    @Override
    protected ResultLoader createLoader() {
        return new XingYanResultLoader(appContext);
    }

    /** The star-show search matches the keyword as id (type), name (scope) and nickname (sort). */
    @Override
    protected ResultRequest createRequest(String keyword) {
        ResultRequest request = new ResultRequest(keyword);
        request.type = keyword;
        request.scope = keyword;
        request.sort = keyword;
        request.size = PAGE_SIZE;
        return request;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new SearchResultXingYanRecyclerViewAdapter(appContext, resultListener);
    }
}
