package com.pridatra.videoliveplatform.mainpage.tabs.home.data.net.api;

import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.HotRecLiveItemList;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.PrivateRecLiveItemList;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.SliderNaviItemList;

import retrofit2.b.f;
import retrofit2.b.t;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface RecommendApi {
    /**
     * The fixed query in the path stays first; Retrofit appends parameter values after it.
     */
    @f(a = "/ajax_card_newlist?cate=index")
    rx.Observable<FetcherResponse<HotRecLiveItemList>> getNewList();

    @f(a = "/ajax_recommend_like_list?cate=find")
    rx.Observable<FetcherResponse<PrivateRecLiveItemList>> getRecommendLikeList(@t(a = "num") int num, @t(a = "pageno") int pageNo);

    /**
     * No leading "/", so unlike the paths above this one is resolved against the base URL's path.
     * Adding a slash would change the requested URL.
     */
    @f(a = "ajax_slider_cate")
    rx.Observable<FetcherResponse<SliderNaviItemList>> getSliderCategories(@t(a = "cate") String from);
}
