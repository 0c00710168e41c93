/*
 * Loads the personal-center data for one rid through PersonalCenterApi and returns it as an
 * Observable. Each successful response is handed to the base class's onResponse when isCacheable()
 * allows. Any error from the API call reaches subscribers as one ordinary fallback item followed
 * by completion. The typed request hook takes no part in this path; fetchPersonalCenter calls the
 * API directly.
 */
package com.pridatra.videoliveplatform.mainpage.user.data.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.mainpage.user.data.api.PersonalCenterApi;
import com.pridatra.videoliveplatform.mainpage.user.data.model.PersonalCenterEntity;

import rx.functions.Func1;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

/**
 * 个人中心
 */
public class PersonalCenterFetcher extends BaseRetrofitFetcher<Void,Void> {

    private final PersonalCenterApi api = retrofit.create(PersonalCenterApi.class);

    public PersonalCenterFetcher(AppServices app) {
        super(app);
    }

    @Override
    protected String baseUrl() {
        return "https://ares.gate.video.example";
    }

    @Override
    protected Observable<FetcherResponse<Void>> request(Void aVoid) {
        return null;
    }

    public Observable<FetcherResponse<PersonalCenterEntity>> fetchPersonalCenter(String rid) {
        // Because doOnNext sits upstream of onErrorReturn, the fallback item never passes through
        // deliver, so only real responses reach onResponse.
        return api.getPersonalCenter(rid).doOnNext(new rx.functions.Action1<FetcherResponse<PersonalCenterEntity>>() {
            @Override
            public void call(FetcherResponse<PersonalCenterEntity> response) {
                deliver(response);
            }

            void deliver(FetcherResponse<PersonalCenterEntity> response) {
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

            // The throwable is not used, so subscribers cannot learn the cause of the failure from
            // the fallback item.
            FetcherResponse<PersonalCenterEntity> toEmptyResponse(Throwable throwable) {
                return new FetcherResponse<PersonalCenterEntity>();
            }
        });
    }
}
