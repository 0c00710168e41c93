/*
 * Fetcher that asks CampusRankService for one page of a group's host ranking. request maps a
 * GroupPageRequest onto getAnchorRank and returns an Observable of FetcherResponse of
 * CampusHostRankInfo.
 */
package com.pridatra.videoliveplatform.group.data.http.repository;

import com.pridatra.videoliveplatform.group.data.http.api.CampusRankService;
import com.pridatra.videoliveplatform.group.data.http.request.GroupPageRequest;
import com.pridatra.videoliveplatform.group.data.model.CampusHostRankInfo;
import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class CampusHostRankFetcher extends BaseRetrofitFetcher<GroupPageRequest, CampusHostRankInfo> {

    /**
     * Field initialisers run after super(pandaApp) returns, so the inherited retrofit must already
     * be set by the base constructor when this line runs.
     */
    private CampusRankService api = retrofit.create(CampusRankService.class);

    public CampusHostRankFetcher(AppServices pandaApp) {
        super(pandaApp);
    }

    @Override
    protected rx.Observable<FetcherResponse<CampusHostRankInfo>> request(GroupPageRequest request) {
        // The page size is fixed at 50 and sent as the string "50". groupId and page are passed
        // through unchanged.
        return api.getAnchorRank(request.groupId, request.page, String.valueOf(50));
    }

    @Override
    protected String baseUrl() {
        // Same service root as the other campus fetchers in this package.
        return "https://api.m.streamhost.example/tavern/";
    }
}
