/*
 * Fetcher that sends a CampusActionParam to CampusRoleSetService.setRole. It returns an Observable
 * of FetcherResponse of CampusActionResult, using the AppServices-based base setup.
 */
package com.pridatra.videoliveplatform.group.data.http.repository;

import com.pridatra.videoliveplatform.group.data.http.api.CampusRoleSetService;
import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.model.campus.CampusActionParam;
import tv.panda.videoliveplatform.model.campus.CampusActionResult;

public class CampusListFetcher extends BaseRetrofitFetcher<CampusActionParam, CampusActionResult> {

    /**
     * Field initialisers run after super(pandaApp), so the inherited retrofit is already available
     * when the service proxy is created.
     */
    private CampusRoleSetService api = retrofit.create(CampusRoleSetService.class);

    public CampusListFetcher(AppServices pandaApp) {
        super(pandaApp);
    }

    @Override
    protected rx.Observable<FetcherResponse<CampusActionResult>> request(CampusActionParam request) {
        // groupId, rid and role are passed in that order with no validation, so null or empty
        // values are sent unchanged.
        return api.setRole(request.groupId, request.rid, request.role);
    }

    @Override
    protected String baseUrl() {
        return "https://api.m.streamhost.example/tavern/";
    }
}
