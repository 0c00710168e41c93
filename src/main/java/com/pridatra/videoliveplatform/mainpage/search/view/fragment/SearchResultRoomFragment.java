package com.pridatra.videoliveplatform.mainpage.search.view.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.search.adapter.SearchResultRecyclerViewAdapter;
import com.pridatra.videoliveplatform.mainpage.search.data.remote.request.ResultRequest;
import com.pridatra.videoliveplatform.mainpage.search.loader.ResultLoader;
import com.pridatra.videoliveplatform.mainpage.search.loader.RoomResultLoader;

/**
 * The rooms page of the search results.
 */
public class SearchResultRoomFragment extends SearchResultBaseFragment {

    public static SearchResultRoomFragment newInstance(String keyword, Category category) {
        return withArguments(new SearchResultRoomFragment(), keyword, category);
    }

    @Override
    protected ResultLoader createLoader() {
        return new RoomResultLoader(appContext);
    }

    /** The room search matches the keyword as room id (type), room name (scope) and host name (sort). */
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
        return new SearchResultRecyclerViewAdapter(getActivity(), category, resultListener);
    }
}
