/*
 * Turns an HttpRequestSpec into a Retrofit report call, choosing a POST or GET endpoint from the
 * spec's method. Each call passes both the encoded and the unencoded query maps. The client comes
 * from the shared HttpClientFactory through the BaseReportFetcher constructor that takes a ready
 * client. That path never adds the ErrnoResponseInterceptor and passes a null account service.
 */
package tv.panda.venice.statistics.dot.network;

import android.content.Context;

import com.google.gson.JsonElement;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.network.http.HttpClientFactory;
import tv.panda.venice.statistics.dot.log.api.ReportApi;
import tv.panda.venice.statistics.dot.log.request.HttpRequestSpec;
import tv.panda.venice.statistics.report.fetch.BaseReportFetcher;

public class DotNetworkFetcher extends BaseReportFetcher <HttpRequestSpec, JsonElement> {
    private ReportApi api;
    
    public DotNetworkFetcher(Context context) {
        // The super constructor calls the overridden getBaseUrl before this class's fields exist.
        // That works only because the override returns a constant.
        super(HttpClientFactory.getInstance(context).newBuilder().build(), null);
        // retrofit has already been built by the super constructor at this point.
        api = retrofit.create(ReportApi.class);
    }

    @Override
    protected Observable<FetcherResponse<JsonElement>> request(HttpRequestSpec req) {
        // The match ignores case. Any other method, including null, falls through to the GET
        // endpoint.
        if ("POST".equalsIgnoreCase(req.getMethod())) {
            return api.reportPost(req.getEncodedQueryMap(), req.getUnencodedQueryMap());
        } else {
            return api.reportGet(req.getEncodedQueryMap(), req.getUnencodedQueryMap());
        }
    }

    @Override
    protected String getBaseUrl() {
        return "https://dot.gate.livestream.example";
    }
}
