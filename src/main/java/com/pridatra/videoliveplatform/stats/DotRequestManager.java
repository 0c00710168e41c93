package com.pridatra.videoliveplatform.stats;

import com.google.gson.JsonElement;

import com.pridatra.videoliveplatform.stats.report.ReportFetcherProvider;
import com.pridatra.videoliveplatform.stats.report.fetcher.ReportFetcher;
import com.pridatra.videoliveplatform.stats.report.request.ReportRequest;

import rx.a.f;

import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class DotRequestManager  {
    private static DotRequestManager instance;

    protected rx.g.b_2 compositeSubscription = new rx.g.b_2();
    protected rx.f.b_2<ReportRequest> requestSubject = rx.f.b_2.h();
    protected ReportFetcher dotService;

    protected DotRequestManager(AppServices appService) {
        dotService = ReportFetcherProvider.get(appService);
        subscribeRequests(compositeSubscription);
    }

    public static DotRequestManager getInstance(AppServices appServices) {
        if (null == instance) {
            instance = new DotRequestManager(appServices);
        }
        return instance;
    }

    protected void subscribeRequests(rx.g.b_2 cs) {
        cs.a(requestSubject.d(new f<ReportRequest, rx.b_2<DataItem<JsonElement>>>() {
            @Override
            public rx.b_2<DataItem<JsonElement>> call(ReportRequest dotRequest) {
                return send(dotRequest);
            }

            public rx.b_2<DataItem<JsonElement>> send(ReportRequest dotRequest) {
                return dotService.sendReport(dotRequest).b(rx.e.a_2.c());
            }
        }).g());
    }

    public void sendRequest(ReportRequest request) {
        requestSubject.onNext(request);
    }
}
