/*
 * Requests anchor activity data as OpenLiveInfo for an integer key through the base fetcher's
 * request hook. It keeps the inherited base URL.
 */
package com.pridatra.videoliveplatform.mainpage.main.data.remote.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.mainpage.main.data.remote.api.MainPageApi;
import com.pridatra.videoliveplatform.mainpage.main.data.model.OpenLiveInfo;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class RoomInfoFetcher extends BaseRetrofitFetcher<Integer, OpenLiveInfo> {

    private final MainPageApi api = retrofit.create(MainPageApi.class);

    public RoomInfoFetcher(AppServices pandaApp) {
        super(pandaApp);
    }

    @Override
    protected Observable<FetcherResponse<OpenLiveInfo>> request(Integer integer) {
        // intValue() unboxes the key, so a null Integer throws NullPointerException before any
        // request is made.
        return api.getAnchorActivity(integer.intValue());
    }
}
