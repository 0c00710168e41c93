/*
 * Loads the shouchong GiftBagList from a static JSON path. Its getBaseUrl override selects a third
 * host, which differs from both the base default and the pay host that the other fetchers here
 * use.
 */
package tv.panda.pay.fetcher;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.pay.model.GiftBagList;
import tv.panda.videoliveplatform.AppServices;

public class ShouchongConfigFetcher extends BasePayFetcher<Void, GiftBagList> {
    public ShouchongConfigFetcher(AppServices app) {
        super(app);
    }

    @Override
    protected Observable<FetcherResponse<GiftBagList>> request(Void key) {
        return api.getShouchongConfig();
    }

    @Override
    protected String getBaseUrl() {
        return "https://www.videosite.example";
    }
}
