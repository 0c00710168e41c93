/*
 * Sends a string argument to QuizApi.reviveQuiz and returns the ReviveResult, using BaseFetcher's
 * client and room id.
 */
package com.pridatra.videoliveplatform.hq.data.net.fetcher;

import com.pridatra.videoliveplatform.hq.data.model.ReviveResult;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class StatusFetcher extends BaseFetcher<String, ReviveResult> {


    public StatusFetcher(AppServices app, String roomid) {
        super(app, roomid);
    }

    @Override
    protected rx.Observable<FetcherResponse<ReviveResult>> request(String info) {
        return api.reviveQuiz(info);
    }

}
