/*
 * Passes a string argument to QuizApi.fetchAnswerStatus and returns the AnswerStatus, using
 * BaseFetcher's client and room id.
 */
package com.pridatra.videoliveplatform.hq.data.net.fetcher;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

import com.pridatra.videoliveplatform.hq.data.model.AnswerStatus;

public class UserInfoFetcher extends BaseFetcher<String, AnswerStatus> {

    public UserInfoFetcher(AppServices app,String roomid) {
        super(app,roomid);
    }

    @Override
    protected rx.Observable<FetcherResponse<AnswerStatus>> request(String info) {
        return api.fetchAnswerStatus(info);
    }
}
