/*
 * Loads the RedBagConfig. request ignores its Void key and calls getRedBagConfig. getBaseUrl is
 * overridden so that the base constructor points the client at the pay host instead of the default
 * one.
 */
package tv.panda.pay.fetcher;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.pay.model.RedBagConfig;
import tv.panda.videoliveplatform.AppServices;

public class RedBagConfigFetcher extends BasePayFetcher<Void, RedBagConfig> {
    public RedBagConfigFetcher(AppServices app) {
        super(app);
    }

    @Override
    protected Observable<FetcherResponse<RedBagConfig>> request(Void key) {
        return api.getRedBagConfig();
    }

    @Override
    protected String getBaseUrl() {
        return "https://api.pay.videosite.example";
    }
}
