/*
 * Reports a red-bag share against the pay host. request passes its String key to getRedBagShare,
 * which sends it as the orderid query parameter, and the reply body is left untyped as Object.
 */
package tv.panda.pay.fetcher;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class RedBagShareFetcher extends BasePayFetcher<String, Object> {
    public RedBagShareFetcher(AppServices app) {
        super(app);
    }

    @Override
    protected String getBaseUrl() {
        return "https://api.pay.videosite.example";
    }

    @Override
    protected Observable<FetcherResponse<Object>> request(String key) {
        return api.getRedBagShare(key);
    }
}
