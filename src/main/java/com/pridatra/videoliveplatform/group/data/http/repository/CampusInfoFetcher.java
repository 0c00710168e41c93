/*
 * Fetcher that sends a CampusActionParam to CampusRoleDeleteService.deleteRole. It returns an
 * Observable of FetcherResponse of CampusActionResult, using the AppServices-based base setup.
 */
package com.pridatra.videoliveplatform.group.data.http.repository;

import com.pridatra.videoliveplatform.group.data.http.api.CampusRoleDeleteService;
import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.model.campus.CampusActionParam;
import tv.panda.videoliveplatform.model.campus.CampusActionResult;

public class CampusInfoFetcher extends BaseRetrofitFetcher<CampusActionParam, CampusActionResult> {

    /**
     * Created after the super constructor has run, since field initialisers follow super(...), so
     * retrofit is available here.
     */
    private CampusRoleDeleteService api = retrofit.create(CampusRoleDeleteService.class);

    public CampusInfoFetcher(AppServices pandaApp) {
        super(pandaApp);
    }

    @Override
    protected rx.Observable<FetcherResponse<CampusActionResult>> request(CampusActionParam request) {
        // The arguments go in the order groupId, rid, role, with no checks, so null or empty
        // values reach deleteRole as given.
        return api.deleteRole(request.groupId, request.rid, request.role);
    }

    @Override
    protected String baseUrl() {
        return "https://api.m.streamhost.example/tavern/";
    }
}
