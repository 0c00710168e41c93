/*
 * Abstract fetcher that loads StatusData for a VoteStatusRequest. It picks one of two VoteApi
 * calls by whether the request names an app. Subclasses supply only the host, through baseUrl.
 */
package com.pridatra.videoliveplatform.pgc.common.fetcher;

import android.text.TextUtils;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.pgc.common.model.StatusData;
import com.pridatra.videoliveplatform.pgc.common.data.http.api.VoteApi;
import com.pridatra.videoliveplatform.pgc.common.data.http.request.VoteStatusRequest;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public abstract class BasePgcModuleFetcher extends BaseRetrofitFetcher<VoteStatusRequest, StatusData> {
    private final VoteApi api = retrofit.create(VoteApi.class);

    public BasePgcModuleFetcher(AppServices appServices) {
        super(appServices);
    }

    @Override
    protected Observable<FetcherResponse<StatusData>> request(VoteStatusRequest req) {
        // TextUtils.isEmpty is true for both null and "". With app null and roomId "12" this calls
        // getVoteItem("12"); with app "a" it calls getVoteStatus("a", "12"). req must not be null.
        if (TextUtils.isEmpty(req.app)) {
            return api.getVoteItem(req.roomId);
        }
        return api.getVoteStatus(req.app, req.roomId);
    }

    @Override
    protected abstract String baseUrl();
}
