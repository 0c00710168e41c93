/*
 * Loads the PrizeRankList from the ticket list endpoint. request ignores its Void key, and
 * getBaseUrl is overridden so that the base constructor points the client at the pay host.
 */
package tv.panda.pay.fetcher;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.pay.model.PrizeRankList;
import tv.panda.videoliveplatform.AppServices;

public class TicketListFetcher extends BasePayFetcher<Void, PrizeRankList> {
    public TicketListFetcher(AppServices app) {
        super(app);
    }

    @Override
    protected Observable<FetcherResponse<PrizeRankList>> request(Void key) {
        return api.getTicketList();
    }

    @Override
    protected String getBaseUrl() {
        return "https://api.pay.videosite.example";
    }
}
