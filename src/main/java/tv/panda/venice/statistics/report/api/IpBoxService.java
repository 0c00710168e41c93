package tv.panda.venice.statistics.report.api;

import retrofit2.b.f;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.venice.statistics.report.json.StringList;

public interface IpBoxService {
    @f(a = "/ip/box")
    Observable<FetcherResponse<StringList>> getIpBox();
}
