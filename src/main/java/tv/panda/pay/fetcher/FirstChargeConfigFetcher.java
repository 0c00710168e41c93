/*
 * Loads the first-charge PayConfig. request ignores its Void key and calls getFirstChargeConfig.
 * getBaseUrl is overridden so that the base constructor builds the client for the pay host instead
 * of the default one.
 */
package tv.panda.pay.fetcher;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.pay.model.PayConfig;
import tv.panda.videoliveplatform.AppServices;

public class FirstChargeConfigFetcher extends BasePayFetcher<Void, PayConfig> {
    public FirstChargeConfigFetcher(AppServices app) {
        super(app);
    }

    @Override
    protected Observable<FetcherResponse<PayConfig>> request(Void key) {
        return api.getFirstChargeConfig();
    }

    @Override
    protected String getBaseUrl() {
        return "https://api.pay.videosite.example";
    }
}
