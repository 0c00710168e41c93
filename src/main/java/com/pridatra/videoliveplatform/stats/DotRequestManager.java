/*
 * Funnels report requests through one PublishSubject so callers can fire and forget. sendRequest
 * pushes a request into the subject. The subscription made in the constructor turns each request
 * into a ReportFetcher call that runs on the RxJava io scheduler.
 */
package com.pridatra.videoliveplatform.stats;

import com.google.gson.JsonElement;

import com.pridatra.videoliveplatform.stats.report.ReportFetcherProvider;
import com.pridatra.videoliveplatform.stats.report.fetcher.ReportFetcher;
import com.pridatra.videoliveplatform.stats.report.request.ReportRequest;

import rx.functions.Func1;

import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class DotRequestManager  {
    private static DotRequestManager instance;

    protected rx.subscriptions.CompositeSubscription compositeSubscription = new rx.subscriptions.CompositeSubscription();
    protected rx.subjects.PublishSubject<ReportRequest> requestSubject = rx.subjects.PublishSubject.create();
    protected ReportFetcher dotService;

    protected DotRequestManager(AppServices appService) {
        dotService = ReportFetcherProvider.getInstance(appService);
        subscribeRequests(compositeSubscription);
    }

    /**
     * Created lazily on the first call. The AppServices of that call sets up the fetcher, and the
     * argument of any later call is ignored.
     */
    public static DotRequestManager getInstance(AppServices appServices) {
        if (null == instance) {
            instance = new DotRequestManager(appServices);
        }
        return instance;
    }

    protected void subscribeRequests(rx.subscriptions.CompositeSubscription cs) {
        // flatMap subscribes to each request's fetch as it arrives, so fetches can overlap on io
        // threads and sendRequest returns without waiting. Results are not used.
        cs.add(requestSubject.flatMap(new Func1<ReportRequest, rx.Observable<DataItem<JsonElement>>>() {
            @Override
            public rx.Observable<DataItem<JsonElement>> call(ReportRequest dotRequest) {
                return send(dotRequest);
            }

            public rx.Observable<DataItem<JsonElement>> send(ReportRequest dotRequest) {
                return dotService.fetchItem(dotRequest).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).subscribe());
    }

    public void sendRequest(ReportRequest request) {
        // Because the subject is subscribed in the constructor, every request pushed here reaches
        // the fetcher.
        requestSubject.onNext(request);
    }
}
