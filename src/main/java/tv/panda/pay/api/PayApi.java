/*
 * Declares the pay endpoints for Retrofit. Each method issues a GET and emits the parsed
 * FetcherResponse through an RxJava Observable. Each path starts with a slash, so Retrofit
 * resolves it from the host root of the base URL the fetcher supplies.
 */
package tv.panda.pay.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.pay.model.GiftBagList;
import tv.panda.pay.model.PayConfig;
import tv.panda.pay.model.PrizeRankList;
import tv.panda.pay.model.RedBagConfig;

public interface PayApi {
    @GET("/firstcharge/config")
    Observable<FetcherResponse<PayConfig>> getFirstChargeConfig();

    @GET("/charge/ticketlist")
    Observable<FetcherResponse<PrizeRankList>> getTicketList();

    @GET("/redbag/config")
    Observable<FetcherResponse<RedBagConfig>> getRedBagConfig();

    @GET("/redbag/sucshare")
    Observable<FetcherResponse<Object>> getRedBagShare(@Query("orderid") String key);

    @GET("/cmsconfig/shouchong.json")
    Observable<FetcherResponse<GiftBagList>> getShouchongConfig();
}
