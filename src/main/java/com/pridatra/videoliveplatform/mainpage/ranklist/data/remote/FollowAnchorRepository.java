/*
 * Sends a follow or unfollow call for a room and turns the server's Boolean reply into a
 * FollowResult. followAnchor passes the request to fetchItem, which calls request below to pick
 * the endpoint. It then maps each DataItem so the result carries the room id and method from the
 * original request.
 */
package com.pridatra.videoliveplatform.mainpage.ranklist.data.remote;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.mainpage.ranklist.data.model.FollowResult;
import com.pridatra.videoliveplatform.mainpage.ranklist.data.remote.api.FollowAnchorRequest;
import com.pridatra.videoliveplatform.mainpage.ranklist.data.remote.api.FollowApi;

import rx.Observable;
import rx.functions.Func1;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

/**
 * 关注主播
 */

public class FollowAnchorRepository extends BaseRetrofitFetcher<FollowAnchorRequest, Boolean> {

    /**
     * 关注主播的api
     */
    FollowApi followApi = retrofit.create(FollowApi.class);

    public FollowAnchorRepository(AppServices mPandaApp) {
        super(mPandaApp);
    }

    /**
     * 关注或取消关注主播
     * 
     * @param request 请求参数
     * @return Observable
     */
    public Observable<DataItem<FollowResult>> followAnchor(final FollowAnchorRequest request) {
        Observable<DataItem<Boolean>> r = fetchItem(request);
        return r.map(new Func1<DataItem<Boolean>, DataItem<FollowResult>>() {
            @Override
            public DataItem<FollowResult> call(DataItem<Boolean> item) {
                return toFollowResult(item, request);
            }
        });
    }

    /**
     * 将Boolean转换为FollowResult
     * 
     * @param item 接口返回的数据
     * @param request 请求参数
     * @return DataItem<FollowResult>
     */
    private DataItem<FollowResult> toFollowResult(DataItem<Boolean> item, FollowAnchorRequest request) {
        // A non-null Boolean becomes a FollowResult tagged with the request's room id and method;
        // otherwise the fetch error is passed on with no data. Both branches build the DataItem
        // with the same leading value, 2, and differ only in data or error.
        if (item.data != null) {
            FollowResult r = new FollowResult(item.data.booleanValue(), request.roomId, request.method);
            return new DataItem<FollowResult>(2, r, null);
        }

        return new DataItem<FollowResult>(2, null, item.error);
    }

    @Override
    protected Observable<FetcherResponse<Boolean>> request(FollowAnchorRequest request) {
        // Only the exact string "follow" reaches the follow endpoint; any other method, null
        // included, calls unfollow.
        if ("follow".equals(request.method)) {
            return followApi.follow(request.roomId);
        } else {
            return followApi.unfollow(request.roomId);
        }
    }
}
