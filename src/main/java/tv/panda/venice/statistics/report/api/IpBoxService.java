/*
 * Retrofit interface with a single GET to "/ip/box", whose response wraps a StringList.
 */
package tv.panda.venice.statistics.report.api;

import retrofit2.http.GET;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.venice.statistics.report.json.StringList;

public interface IpBoxService {
    @GET("/ip/box")
    Observable<FetcherResponse<StringList>> getIpBox();
}
