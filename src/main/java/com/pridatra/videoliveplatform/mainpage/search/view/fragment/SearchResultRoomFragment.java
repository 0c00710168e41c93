package com.pridatra.videoliveplatform.mainpage.search.view.fragment;

import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.search.contract.SearchSuggestContract;
import com.pridatra.videoliveplatform.mainpage.search.data.remote.request.ResultRequest;
import com.pridatra.videoliveplatform.mainpage.search.loader.RoomResultLoader;

/**
 * The rooms tab: rooms whose id, name or host's nickname matches the keyword.
 */
public class SearchResultRoomFragment extends SearchResultBaseFragment {

    public static SearchResultRoomFragment newInstance(String keyword, Category category) {
        return withArguments(new SearchResultRoomFragment(), keyword, category);
    }

    @Override
    protected SearchSuggestContract.SearchSuggestPresenter createLoader() {
        return new RoomResultLoader(appContext);
    }

    /** RoomResultFetcher sends type as the room id, scope as the name and sort as the nickname. */
    @Override
    protected ResultRequest createRequest(String keyword) {
        ResultRequest request = new ResultRequest();
        request.type = keyword;
        request.scope = keyword;
        request.sort = keyword;
        return request;
    }
}
