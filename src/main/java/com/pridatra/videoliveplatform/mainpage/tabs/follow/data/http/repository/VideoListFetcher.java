/*
 * Fetches video pages over Retrofit and picks the endpoint by category: the day category calls the
 * daily endpoint with the chosen day, and any other category calls the category endpoint. request
 * saves each VideoListRequest in a field, and isCacheable reads that saved request to turn caching
 * off for the follow and information categories. The client adds common parameters and the auth
 * token, and calls use a fixed base URL.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.follow.data.http.repository;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.api.VideoListApi;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.request.VideoListRequest;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model.VideoListBean;

import rx.Observable;
import rx.schedulers.Schedulers;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class VideoListFetcher extends BaseRetrofitFetcher<VideoListRequest, VideoListBean> {
    
    VideoListApi api = retrofit.create(VideoListApi.class);
    /**
     * Last request passed to request; null until the first call.
     */
    private VideoListRequest request;

    public VideoListFetcher(AppServices pandaApp) {
        super(
                pandaApp.getNetService()
                        .getHttpClient(pandaApp.getApplication())
                        .newBuilder()
                        .addInterceptor(new CommonParamsInterceptor(pandaApp.getAppMetaInfoService()))
                        .addInterceptor(new AuthTokenInterceptor(pandaApp.getAccountService()))
                        .build(),
                pandaApp.getAccountService()
        );
    }

    @Override
    protected Observable<FetcherResponse<VideoListBean>> request(VideoListRequest videoRequest) {
        Observable<FetcherResponse<VideoListBean>> result = null;
        request = videoRequest;
        // For example, category "day" with a day set sends category, day, page number, page size,
        // sign and time; any other category sends the same values without day.
        if("day".equals(videoRequest.category)){
            result =  api.fetchDailyVideos(videoRequest.category,
                    videoRequest.day,
                    videoRequest.pageNo,
                    videoRequest.pageNum,
                    videoRequest.sign,
                    videoRequest.time).subscribeOn(Schedulers.io());
        }else{
            if("information".equals(videoRequest.category)){
                // Information is sent as follow. The caller's request object is changed, so the
                // saved request also reads follow from here on.
                videoRequest.category = "follow";
            }
            result = api.fetchCategoryVideos(videoRequest.category,
                    videoRequest.pageNo,
                    videoRequest.pageNum,
                    videoRequest.sign,
                    videoRequest.time).subscribeOn(Schedulers.io());
        }
        return result;
    }

    @Override
    protected String baseUrl() {
        return "https://vod.gate.videolive.example";
    }

    // Follow and information lists are never served from cache
    @Override
    protected boolean isCacheable() {
        // Before any request has been saved, the base decides.
        if (request != null && ("information".equals(request.category) || "follow".equals(request.category))) {
            return false;
        }
        return super.isCacheable();
    }
}
