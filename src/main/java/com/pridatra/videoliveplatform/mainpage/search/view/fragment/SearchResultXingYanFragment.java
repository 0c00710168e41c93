package com.pridatra.videoliveplatform.mainpage.search.view.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.search.adapter.SearchResultXingYanRecyclerViewAdapter;
import com.pridatra.videoliveplatform.mainpage.search.contract.SearchSuggestContract;
import com.pridatra.videoliveplatform.mainpage.search.data.remote.request.ResultRequest;
import com.pridatra.videoliveplatform.mainpage.search.loader.XingYanResultLoader;

/**
 * The star-show tab: star-show hosts whose name or nickname matches the keyword.
 */
public class SearchResultXingYanFragment extends SearchResultBaseFragment {

    public static SearchResultXingYanFragment newInstance(String keyword, Category category) {
        return withArguments(new SearchResultXingYanFragment(), keyword, category);
    }

    @Override
    protected SearchSuggestContract.SearchSuggestPresenter createLoader() {
        return new XingYanResultLoader(appContext);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new SearchResultXingYanRecyclerViewAdapter(appContext, resultListener);
    }

    /**
     * XingYanResultFetcher sends type as the viewer's id, scope as the name and sort as the
     * nickname.
     */
    @Override
    protected ResultRequest createRequest(String keyword) {
        ResultRequest request = new ResultRequest();
        request.type = accountService != null && accountService.isLoggedIn() && accountService.getUserInfo() != null
                ? String.valueOf(accountService.getUserInfo().rid) : "";
        request.scope = keyword;
        request.sort = keyword;
        return request;
    }
}
