/*
 * Loads one page of a campus ranking list. It picks one of four endpoints of a single Retrofit
 * service from the request's which field, then forwards id, pageNum and pageSize unchanged to that
 * endpoint.
 */
package com.pridatra.videoliveplatform.group.data.http.repository;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.group.data.http.api.CampusRankListService;
import com.pridatra.videoliveplatform.group.data.http.request.ListPageRequest;
import com.pridatra.videoliveplatform.group.data.model.CampusSchoolInfo;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class CampusRankListFetcher extends BaseRetrofitFetcher<ListPageRequest, CampusSchoolInfo> {
    private CampusRankListService campusSchoolApi;

    public CampusRankListFetcher(AppServices app) {
        super(app);
        // One proxy per fetcher instance, built from the inherited retrofit and shared by all four
        // ranking calls.
        campusSchoolApi = retrofit.create(CampusRankListService.class);
    }

    @Override
    protected Observable<FetcherResponse<CampusSchoolInfo>> request(ListPageRequest id) {
        // The request type selects which ranking list is loaded
        switch (id.which) {
            // Values 1 to 4 each map to one endpoint. Any other which value matches no case and
            // reaches the null return below.
            case 1:
                return campusSchoolApi.getRqRank(id.id,  id.pageNum, id.pageSize);
            case 2:
                return campusSchoolApi.getCoinRank(id.id,  id.pageNum, id.pageSize);
            case 3:
                return campusSchoolApi.getWashGoldRank(id.id,  id.pageNum, id.pageSize);
            case 4:
                return campusSchoolApi.getAnchorGiftRank(id.id,  id.pageNum, id.pageSize);

        }

        return null;
    }

    @Override
    protected String baseUrl() {
        return "https://api.m.livestream.example/tavern/";
    }
}
