package com.pridatra.videoliveplatform.mainpage.search.view.fragment;

import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.search.contract.SearchSuggestContract;
import com.pridatra.videoliveplatform.mainpage.search.data.remote.request.ResultRequest;
import com.pridatra.videoliveplatform.mainpage.search.loader.AllResultLoader;

/**
 * The "all" tab: categories, hosts and rooms of the keyword in one answer.
 */
public class SearchResultAllFragment extends SearchResultBaseFragment {

    public static SearchResultAllFragment newInstance(String keyword, Category category) {
        return withArguments(new SearchResultAllFragment(), keyword, category);
    }

    @Override
    protected SearchSuggestContract.SearchSuggestPresenter createLoader() {
        return new AllResultLoader(appContext);
    }

    @Override
    protected ResultRequest createRequest(String keyword) {
        ResultRequest request = new ResultRequest();
        request.keyword = keyword;
        return request;
    }
}
