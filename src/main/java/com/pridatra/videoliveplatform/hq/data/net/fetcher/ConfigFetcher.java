/*
 * Fetches the quiz MainInfo through the shared QuizApi; the Void argument to request is ignored.
 */
package com.pridatra.videoliveplatform.hq.data.net.fetcher;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

import com.pridatra.videoliveplatform.hq.data.model.MainInfo;

public class ConfigFetcher extends BaseFetcher<Void, MainInfo> {


    public ConfigFetcher(AppServices app, String roomid) {
        super(app, roomid);
    }

    @Override
    protected rx.Observable<FetcherResponse<MainInfo>> request(Void info) {
        return api.fetchMainInfo();
    }
}
