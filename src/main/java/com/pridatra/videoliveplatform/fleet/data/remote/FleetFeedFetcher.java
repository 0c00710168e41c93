/*
 * Loads a page of the fleet topic feed through TopicListApi and wraps each reply in a DataItem
 * that holds either the feed list or an exception. The mapping and error handling follow the same
 * DataItem rules as the apply list, so a subscriber gets an item instead of an onError signal.
 */
package com.pridatra.videoliveplatform.fleet.data.remote;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.fleet.data.model.feed.FleetFeedList;
import com.pridatra.videoliveplatform.fleet.data.api.TopicListApi;
import com.pridatra.videoliveplatform.fleet.data.request.TopicListParams;

import rx.Observable;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class FleetFeedFetcher extends BaseRetrofitFetcher<TopicListParams, FleetFeedList> {

    private final TopicListApi api;

    public FleetFeedFetcher(AppServices pandaApp) {
        super(pandaApp);
        api = retrofit.create(TopicListApi.class);
    }

    @Override
    protected String baseUrl() {
        return "https://api.example";
    }

    @Override
    protected Observable<FetcherResponse<FleetFeedList>> request(TopicListParams param) {
        return null;
    }

    public Observable<DataItem<FleetFeedList>> fetchFeedList(TopicListParams params) {
        // All five params fields are passed positionally to getNewTopicList, so their order must
        // match that method's parameters: type, page, pageSize, groupId, biz.
        return api.getNewTopicList(params.type,params.page,params.pageSize,params.groupId,params.biz)
                .map(new Func1<FetcherResponse<FleetFeedList>, DataItem<FleetFeedList>>() {
                    @Override
                    public DataItem<FleetFeedList> call(FetcherResponse<FleetFeedList> FleetFeedItemListFetcherResponse) {
                        return toDataItem(FleetFeedItemListFetcherResponse);
                    }

                    private DataItem<FleetFeedList> toDataItem(FetcherResponse<FleetFeedList> response) {
                        // A reply counts only when it is non-null, has errno 0 and carries data;
                        // for example errno 0 with a null data field still becomes DataItem(2,
                        // null, CONTENT FetcherException).
                        boolean resultOk = response != null && response.errno == 0;
                        if (resultOk && response.data != null) {
                            return new DataItem<>(2, response.data, null);
                        } else {
                            FetcherException exception = new FetcherException(FetcherException.Type.CONTENT, 0, "");
                            return new DataItem<>(2, null, exception);
                        }
                    }
                })
                .onErrorReturn(new Func1<Throwable, DataItem<FleetFeedList>>() {
                    @Override
                    public DataItem<FleetFeedList> call(Throwable throwable) {
                        // Transport and parse errors keep their original Throwable in the
                        // DataItem, so subscribers can tell them apart from the CONTENT exception
                        // made above.
                        return new DataItem<FleetFeedList>(2, null, throwable);
                    }
                });
    }
}
