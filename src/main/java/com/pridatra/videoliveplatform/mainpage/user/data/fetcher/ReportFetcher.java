/*
 * Sends a report about one chat message to the report host and returns the outcome as an
 * Observable with no payload. The request's reportRid, roomId and msgContent become the API
 * arguments. A successful reply reaches onResponse when isCacheable() allows, and an error is
 * replaced by one fallback item so the stream completes normally.
 */
package com.pridatra.videoliveplatform.mainpage.user.data.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.mainpage.user.data.api.ReportApi;
import com.pridatra.videoliveplatform.mainpage.user.data.request.ReportMsgRequest;

import rx.functions.Func1;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class ReportFetcher extends BaseRetrofitFetcher<Void, Void> {

    private final ReportApi api = retrofit.create(ReportApi.class);

    public ReportFetcher(AppServices appServices) {
        super(appServices);
    }

    @Override
    protected String baseUrl() {
        return "https://api.report.video.example";
    }

    public Observable<FetcherResponse<Void>> report(ReportMsgRequest requsest) {
        // The request fields are read when report is called, so a null request throws
        // NullPointerException immediately instead of reaching the fallback.
        return api.reportMessage(requsest.reportRid,requsest.roomId,requsest. msgContent).doOnNext(new rx.functions.Action1<FetcherResponse<Void>>() {
            @Override
            public void call(FetcherResponse<Void> response) {
                deliver(response);
            }

            void deliver(FetcherResponse<Void> response) {
                if (isCacheable()) {
                    onResponse(response);
                }
            }
        }).onErrorReturn(new Func1() {
            // On error an empty response is emitted instead.
            @Override
            public Object call(final Object throwable) {
                return toEmptyResponse((Throwable) throwable);
            }

            // The cause is discarded, so a failed report gives the subscriber no reason.
            FetcherResponse<Void> toEmptyResponse(Throwable throwable) {
                return new FetcherResponse<>();
            }
        });
    }

    @Override
    protected Observable<FetcherResponse<Void>> request(Void id) {
        return null;
    }

}
