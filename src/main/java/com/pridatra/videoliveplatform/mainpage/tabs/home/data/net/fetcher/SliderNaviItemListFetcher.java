/*
 * Fetcher for slider navigation categories. It is keyed by a category string that goes straight to
 * RecommendApi.getSliderCategories.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.data.net.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.net.api.RecommendApi;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.SliderNaviItemList;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class SliderNaviItemListFetcher extends BaseRetrofitFetcher<String, SliderNaviItemList> {
    private RecommendApi api;
    public SliderNaviItemListFetcher(AppServices pandaApp) {
        super(pandaApp, false);
        // The proxy is built once from the inherited retrofit instance after super returns.
        api = retrofit.create(RecommendApi.class);
    }

    @Override
    protected rx.Observable<FetcherResponse<SliderNaviItemList>> request(String cate) {
        // The cate string becomes the cate query parameter of the relative ajax_slider_cate path.
        return api.getSliderCategories(cate);
    }
}
