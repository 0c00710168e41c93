/*
 * Serves two gift requests against the gateway host. request maps a RidEnameRequest to a gift-list
 * call, while fetchPresentsWall loads the tab list directly. The tab-list path forwards each
 * successful response to onResponse when isCacheable() is true and replaces any error with one
 * fallback item that ends the stream normally; the gift-list Observable is returned as the API
 * gives it.
 */
package com.pridatra.videoliveplatform.mainpage.user.data.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.mainpage.user.data.api.PersonalCenterApi;
import com.pridatra.videoliveplatform.mainpage.user.data.model.PresentsItemList;
import com.pridatra.videoliveplatform.mainpage.user.data.model.PresentsWallTabList;
import com.pridatra.videoliveplatform.mainpage.user.data.request.RidEnameRequest;

import rx.functions.Func1;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

/**
 * 个人中心
 */
public class PresentsFetcher extends BaseRetrofitFetcher<RidEnameRequest,PresentsItemList>{

    /**
     * Created after the super constructor returns, so it depends on retrofit having been set
     * there.
     */
    private final PersonalCenterApi api = retrofit.create(PersonalCenterApi.class);

    public PresentsFetcher(AppServices app) {
        super(app );
    }

    @Override
    protected String baseUrl() {
        return "https://ares.gate.video.example";
    }

    /**
     * Only rid and ename are passed; a null request throws NullPointerException at call time
     * rather than inside the Observable.
     */
    @Override
    protected Observable<FetcherResponse<PresentsItemList>> request(RidEnameRequest request) {
        return api.getGiftList(request.rid,request.ename);
    }

    public Observable<FetcherResponse<PresentsWallTabList>> fetchPresentsWall() {
        // The fallback from onErrorReturn is emitted downstream of this callback, so it is never
        // passed to onResponse.
        return api.getTagList().doOnNext(new rx.functions.Action1<FetcherResponse<PresentsWallTabList>>() {
            @Override
            public void call(FetcherResponse<PresentsWallTabList> response) {
                deliver(response);
            }

            void deliver(FetcherResponse<PresentsWallTabList> response) {
                if (isCacheable()) {
                    onResponse(response);
                }
            }
        }).onErrorReturn(new Func1() {
            // On error an empty response is emitted instead.
            @Override
            public Object call(Object throwable) {
                return toEmptyResponse((Throwable) throwable);
            }

            // The throwable is dropped, so subscribers get no cause for the failure.
            FetcherResponse<PresentsWallTabList> toEmptyResponse(Throwable throwable) {
                return new FetcherResponse<PresentsWallTabList>();
            }
        });
    }
}
