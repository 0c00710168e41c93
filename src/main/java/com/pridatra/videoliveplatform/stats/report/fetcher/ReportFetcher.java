/*
 * Sends report requests through Retrofit using ReportApi. Its HTTP client is a copy of the app's
 * shared client with ReportParamsInterceptor added, so every report carries the common device and
 * account parameters while the shared client is left unchanged. request picks the POST or GET
 * endpoint from the request's method.
 */
package com.pridatra.videoliveplatform.stats.report.fetcher;

import com.google.gson.JsonElement;
import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.stats.report.api.ReportApi;
import com.pridatra.videoliveplatform.stats.report.interceptor.ReportParamsInterceptor;
import com.pridatra.videoliveplatform.stats.report.request.ReportRequest;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

/**
 * 埋点汇报
 *
 *
 */

public class ReportFetcher extends BaseRetrofitFetcher<ReportRequest, JsonElement> {

    private ReportApi api;

    public ReportFetcher(AppServices pandaApp) {
        super(pandaApp.getNetService().getHttpClient(pandaApp.getApplication())
                .newBuilder().addInterceptor(new ReportParamsInterceptor(pandaApp))
                .build(), pandaApp.getAccountService());

        // retrofit is a base-class field, read only after super has run with the client built
        // above.
        api = retrofit.create(ReportApi.class);
    }

    @Override
    protected String baseUrl() {
        return "https://dot.gate.panda.tv";
    }

    @Override
    protected Observable<FetcherResponse<JsonElement>> request(ReportRequest req) {
        // The comparison ignores case, so "post" also posts; any other value, including null,
        // falls back to GET.
        return "POST".equalsIgnoreCase(req.getMethod())
                ? api.postReport(req.getQueryEncoded(), req.getQueryUnencoded())
                : api.getReport(req.getQueryEncoded(), req.getQueryUnencoded())
                ;
    }
}
