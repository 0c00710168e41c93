/*
 * Takes no input and returns api.getCmsImage() as a CaiScheduleInfo response; the Void argument is
 * never read, so callers may pass null.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.fetchers;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiScheduleInfo;

public class ConfigFetcher extends BaseFetcher<Void, CaiScheduleInfo> {

    public ConfigFetcher(AppServices pandaApp, String roomid) {
        super(pandaApp, roomid);
    }

    @Override
    protected rx.Observable<FetcherResponse<CaiScheduleInfo>> request(Void data) {
        return api.getCmsImage();
    }
}
