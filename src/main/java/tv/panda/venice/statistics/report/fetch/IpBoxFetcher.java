package tv.panda.venice.statistics.report.fetch;

import android.content.Context;

import rx.Observable;
import rx.functions.Func1;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.venice.statistics.report.api.IpBoxService;
import tv.panda.venice.statistics.report.json.StringList;

/**
 * Fetches a list of strings from the "/ip/box" endpoint on its own base URL, using a client that
 * includes the ErrnoResponseInterceptor. It comes from the context constructor, which defaults
 * useInterceptor to true. fetchIpBox replaces any failure with an empty FetcherResponse, so
 * subscribers receive one item instead of onError.
 */
public class IpBoxFetcher extends BaseReportFetcher<Void, StringList> {
    private final IpBoxService ipBoxService;

    public IpBoxFetcher(Context context) {
        super(context);
        // The super constructor has already built retrofit with this class's getBaseUrl, so the
        // service targets that host.
        ipBoxService = retrofit.create(IpBoxService.class);
    }

    @Override
    protected String getBaseUrl() {
        return "https://itrack.livestream.example";
    }

    @Override
    protected Observable<FetcherResponse<StringList>> request(Void request) {
        return null;
    }

    public Observable<FetcherResponse<StringList>> fetchIpBox() {
        // onErrorReturn catches any Throwable upstream, such as network or parse failures, and
        // emits a fresh FetcherResponse in its place, after which the stream completes.
        return ipBoxService.getIpBox().onErrorReturn(new Func1() {
            @Override
            public Object call(Object it) {
                return fallbackResponse((Throwable) it);
            }

            public FetcherResponse<StringList> fallbackResponse(Throwable err) {
                return new FetcherResponse<>();
            }
        });
    }
}
