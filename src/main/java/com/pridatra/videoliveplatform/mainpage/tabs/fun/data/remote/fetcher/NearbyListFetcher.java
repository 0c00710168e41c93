/*
 * Turns a NearbyRequest into a call to one of two FunListApi endpoints, choosing per request by
 * whether coordinates are present.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.fun.data.remote.fetcher;

import android.text.TextUtils;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageData;
import com.pridatra.videoliveplatform.mainpage.tabs.fun.data.remote.api.FunListApi;
import com.pridatra.videoliveplatform.mainpage.tabs.fun.data.remote.request.NearbyRequest;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class NearbyListFetcher extends BaseRetrofitFetcher<NearbyRequest, MainPageData> {
    public FunListApi listApi;
    public NearbyListFetcher(AppServices pandaApp) {
        super(pandaApp, false);
        listApi = retrofit.create(FunListApi.class);
    }

    /**
     * Both coordinates must be non-empty for the located list. For example, with lat "30.5" and
     * lng empty, the call goes to getRecNearbyList and the coordinates are dropped.
     */
    @Override protected Observable<FetcherResponse<MainPageData>> request(NearbyRequest param) {
        // without a location fall back to the recommended nearby list
        if(!TextUtils.isEmpty(param.lat) && !TextUtils.isEmpty(param.lng))
            return listApi.getNearbyList(param.lng, param.lat, param.pageNo, param.pageNum);
        else return listApi.getRecNearbyList(param.pageNo, param.pageNum);
    }
}
