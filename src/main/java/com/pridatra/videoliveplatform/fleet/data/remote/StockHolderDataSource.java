/*
 * Fetches one page of a group's stock holders from StockApi and unwraps the server envelope into a
 * DataItem, using the same rule as the member list calls. A null envelope, a nonzero errno or null
 * data gives a null payload with an empty-message CONTENT error, while a thrown failure keeps its
 * throwable.
 */
package com.pridatra.videoliveplatform.fleet.data.remote;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.fleet.data.api.StockApi;
import com.pridatra.videoliveplatform.fleet.data.model.stockhelper.StockHolderList;
import com.pridatra.videoliveplatform.fleet.data.request.RoomMemberParams;

import rx.Observable;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class StockHolderDataSource extends BaseRetrofitFetcher{

    /**
     * Retrofit proxy built once from the inherited retrofit field.
     */
    private final StockApi stockHolderApi;
    
    public StockHolderDataSource(AppServices pandaApp) {
        super(pandaApp);
        stockHolderApi = retrofit.create(StockApi.class);
    }
    
    @Override
    protected String baseUrl() {
        return "https://api.m.streamhost.example";
    }

    // Default request of the base fetcher
    @Override
    protected Observable request(Object param) {
        // Any non-null argument other than a RoomMemberParams throws ClassCastException here.
        return requestStockHolderList((RoomMemberParams) param);
    }
    
    protected Observable<FetcherResponse<StockHolderList>> requestStockHolderList(RoomMemberParams id){
        return null;
    }

    /**
     * Passes page, pageSize, groupId and rid, in that order, to getStockList.
     */
    public Observable<DataItem<StockHolderList>> getStockHolderList(RoomMemberParams param){
        return stockHolderApi.getStockList(param.page,param.pageSize,param.groupId,param.rid)
                .map(new Func1<FetcherResponse<StockHolderList>, DataItem<StockHolderList>>() {
                    @Override
                    public DataItem<StockHolderList> call(FetcherResponse<StockHolderList> stockHolderItemListFetcherResponse) {
                        return mapResponse(stockHolderItemListFetcherResponse);
                    }

                    public DataItem<StockHolderList> mapResponse(FetcherResponse<StockHolderList> stockHolderItemListFetcherResponse){
                        // For example, errno 0 with a non-null list yields that list and a null
                        // error, while errno 0 with null data still yields the CONTENT error.
                        if (stockHolderItemListFetcherResponse == null
                                || stockHolderItemListFetcherResponse.errno != 0
                                || stockHolderItemListFetcherResponse.data == null) {
                            return new DataItem<>(2, null,
                                    new FetcherException(FetcherException.Type.CONTENT, 0, ""));
                        }
                        return new DataItem<>(2, stockHolderItemListFetcherResponse.data, null);

                   }
                })
               .onErrorReturn(new Func1<Throwable, DataItem<StockHolderList>>() {
                    @Override
                    public DataItem<StockHolderList> call(Throwable throwable) {
                        return mapError(throwable);
                    }

                    public DataItem<StockHolderList> mapError(Throwable throwable) {
                        // onErrorReturn follows map, so an exception inside mapResponse also lands
                        // here and is kept as the item's error.
                        return new DataItem<>(2, null, throwable);
                    }
                });
    }
}
