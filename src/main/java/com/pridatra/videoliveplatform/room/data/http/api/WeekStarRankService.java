/*
 * Loads week-star rank data for a host and category through WeekStarRankApi. fetchWeekStarRank
 * goes through the base class's fetchItem, which reaches the API via the request hook and
 * requestWeekStarRank. It then copies the request's isDetail flag onto the returned data. The
 * constructor hands AppServices straight to the base class and adds no interceptors of its own.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.model.room.WeekStarRankInfo;
import com.pridatra.videoliveplatform.room.data.http.api2.WeekStarRankApi;
import com.pridatra.videoliveplatform.room.data.http.request.CateDetailRequest;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class WeekStarRankService
        extends BaseRetrofitFetcher<CateDetailRequest, WeekStarRankInfo> {
    /**
     * Created after super(pandaApp) returns, because field initializers run after the super call.
     */
    private WeekStarRankApi weekStarRankApi = retrofit.create(WeekStarRankApi.class);

    @Override protected rx.Observable<FetcherResponse<WeekStarRankInfo>> request(
            CateDetailRequest id) {
        return requestWeekStarRank(id);
    }

    public WeekStarRankService(AppServices pandaApp) {
        super(pandaApp);
    }

    public rx.Observable<DataItem<WeekStarRankInfo>> fetchWeekStarRank(final CateDetailRequest request) {
        // subscribeOn moves the upstream work onto the io scheduler. map then stamps the request's
        // isDetail on the result. For example, isDetail true gives data.is_detail true, while an
        // item with null data passes through unchanged.
        return fetchItem(request).subscribeOn(rx.schedulers.Schedulers.io())
                .map(new rx.functions.Func1<DataItem<WeekStarRankInfo>, DataItem<WeekStarRankInfo>>() {
                    @Override
                    public DataItem<WeekStarRankInfo> call(DataItem<WeekStarRankInfo> dataItem) {
                        if (dataItem.data != null) {
                            dataItem.data.is_detail = request.isDetail;
                        }
                        return dataItem;
                    }
                });
    }

    /**
     * hostId, cate and isDetail are all sent, so the same flag both shapes the query and is later
     * copied onto the result.
     */
    protected rx.Observable<FetcherResponse<WeekStarRankInfo>> requestWeekStarRank(CateDetailRequest id) {
        return weekStarRankApi.getWeekStarGameRank(id.hostId, id.cate, id.isDetail);
    }
}
