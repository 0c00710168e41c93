/*
 * Gets UserInfo2 through getFallbackResult, which returns the Retrofit Response from
 * QuizApi.fetchUserInfo; request itself is not used for this.
 */
package com.pridatra.videoliveplatform.hq.data.net.fetcher;

import retrofit2.Response;

import rx.functions.Func1;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

import com.pridatra.videoliveplatform.hq.data.model.UserInfo2;

public class MessageFetcher extends BaseFetcher<Void, UserInfo2> {


    public MessageFetcher(AppServices app, String roomid) {
        super(app,roomid);
    }

    @Override
    protected rx.Observable<FetcherResponse<UserInfo2>> request(Void info) {
        return null;
    }

    /**
     * onErrorReturn turns any failure into one null item followed by completion, so subscribers
     * see a null Response instead of onError.
     */
    public rx.Observable<Response<FetcherResponse<UserInfo2>>> getFallbackResult() {

        // 出错时返回 null
        return api.fetchUserInfo().onErrorReturn(new Func1<Throwable, Response<FetcherResponse<UserInfo2>>>() {
            @Override
            public Response<FetcherResponse<UserInfo2>> call(Throwable throwable) {
                // The null returned here is the item that subscribers receive.
                return null;
            }
        });

    }
}
