package tv.panda.pay.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.b_2;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.pay.model.GiftBagList;
import tv.panda.pay.model.PayConfig;
import tv.panda.pay.model.PrizeRankList;
import tv.panda.pay.model.RedBagConfig;

/**
 * Paths resolve against the base URL of whichever fetcher built the proxy.
 */
public interface PayApi {
    @GET("/firstcharge/config")
    b_2<FetcherResponse<PayConfig>> getFirstChargeConfig();

    @GET("/charge/ticketlist")
    b_2<FetcherResponse<PrizeRankList>> getTicketList();

    @GET("/redbag/config")
    b_2<FetcherResponse<RedBagConfig>> getRedBagConfig();

    /**
     * The single parameter is bound under the name orderid.
     */
    @GET("/redbag/sucshare")
    b_2<FetcherResponse<Object>> getRedBagShare(@Query("orderid") String key);

    /**
     * Only ShouchongConfigFetcher calls this, against its own host.
     */
    @GET("/cmsconfig/shouchong.json")
    b_2<FetcherResponse<GiftBagList>> getShouchongConfig();
}
