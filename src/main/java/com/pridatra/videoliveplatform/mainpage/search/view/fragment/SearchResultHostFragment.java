package com.pridatra.videoliveplatform.mainpage.search.view.fragment;

import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.search.contract.SearchSuggestContract;
import com.pridatra.videoliveplatform.mainpage.search.data.remote.request.ResultRequest;
import com.pridatra.videoliveplatform.mainpage.search.loader.HostResultLoader;

/**
 * The hosts tab: hosts whose name holds the keyword.
 */
public class SearchResultHostFragment extends SearchResultBaseFragment {

    public static SearchResultHostFragment newInstance(String keyword, Category category) {
        return withArguments(new SearchResultHostFragment(), keyword, category);
    }

    @Override
    protected SearchSuggestContract.SearchSuggestPresenter createLoader() {
        return new HostResultLoader(appContext);
    }

    /** HostResultFetcher sends sort as the keyword. */
    @Override
    protected ResultRequest createRequest(String keyword) {
        ResultRequest request = new ResultRequest();
        request.sort = keyword;
        return request;
    }
}
