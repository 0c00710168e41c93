/*
 * A list presenter that holds coordinates and sends them, with the page offset, in every
 * NearbyRequest. NearbyListFetcher then picks the located or recommended endpoint.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.fun.presenter;

import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageData;
import com.pridatra.videoliveplatform.mainpage.tabs.fun.data.remote.fetcher.NearbyListFetcher;
import com.pridatra.videoliveplatform.mainpage.tabs.fun.data.remote.request.NearbyRequest;

import rx.Observable;

import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.view.list.ListView2;
import tv.panda.videoliveplatform.AppServices;

public class NearbyPresenter extends ListPresenter<MainPageData, ListView2<MainPageData>> {
    public NearbyListFetcher fetcher;
    public String lat;
    public String lng;

    /**
     * Takes lat before lng, the reverse of NearbyRequest.
     */
    public NearbyPresenter(AppServices mPandaApp, String lat, String lng) {
        fetcher = new NearbyListFetcher(mPandaApp);
        this.lat = lat;
        this.lng = lng;
    }

    @Override protected Observable<DataItem<MainPageData>> loadData(int offset, int loadEvent) {
        // lat and lng are public and are read on each load, so changing them affects the next page
        // fetched.
        return fetcher.fetchItem(new NearbyRequest(lng, lat, offset));
    }
}
