package tv.panda.pay.api;

import retrofit2.b.f;
import retrofit2.b.t;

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
    @f(a = "/firstcharge/config")
    b_2<FetcherResponse<PayConfig>> getFirstChargeConfig();

    @f(a = "/charge/ticketlist")
    b_2<FetcherResponse<PrizeRankList>> getTicketList();

    @f(a = "/redbag/config")
    b_2<FetcherResponse<RedBagConfig>> getRedBagConfig();

    /**
     * The single parameter is bound under the name orderid.
     */
    @f(a = "/redbag/sucshare")
    b_2<FetcherResponse<Object>> getRedBagShare(@t(a = "orderid") String key);

    /**
     * Only ShouchongConfigFetcher calls this, against its own host.
     */
    @f(a = "/cmsconfig/shouchong.json")
    b_2<FetcherResponse<GiftBagList>> getShouchongConfig();
}
