/*
 * Turns DiscoveryApi calls into the Observable types the presenters consume. The two list methods
 * turn every outcome into a DataItem with a first argument of 2. It carries data on success, and
 * null data plus an error when errno is non-zero, data is absent or the request throws.
 * fetchSliderNavi only turns stream errors into an empty FetcherResponse. The api proxy is created
 * once from the retrofit instance the base class provides.
 */
package com.pridatra.videoliveplatform.discovery.data.repository;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.discovery.data.model.LiveItemList;
import com.pridatra.videoliveplatform.discovery.data.api.DiscoveryApi;
import com.pridatra.videoliveplatform.model.list.SliderNaviItemInfo;

import rx.functions.Func1;
import rx.Observable;

import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class DiscoveryRepository extends BaseRetrofitFetcher<Void, LiveItemList> {

    private final DiscoveryApi api;

    public DiscoveryRepository(AppServices pandaApp) {
        super(pandaApp);
        api = retrofit.create(DiscoveryApi.class);
    }

    @Override
    protected Observable<FetcherResponse<LiveItemList>> request(Void id) {
        return null;
    }

    /**
     * 按分类加载发现页列表
     */
    public Observable<DataItem<LiveItemList>> fetchCate(String cate) {
        // Asks for up to 100 items in one response with no paging parameter, so repeated calls
        // fetch the same batch.
        return api.fetchLikes(cate, 100).map(new Func1<FetcherResponse<LiveItemList>, DataItem<LiveItemList>>() {
            @Override
            public DataItem<LiveItemList> call(FetcherResponse<LiveItemList> response) {
                // A response counts as success only if it is non-null, its errno is 0 and its data
                // is present. Anything else becomes a CONTENT FetcherException carried as a value,
                // not delivered through onError.
                return response != null && response.errno == 0 && response.data != null
                        ? new DataItem<>(2, response.data, null)
                        : new DataItem<>(2, null, new FetcherException(FetcherException.Type.CONTENT, 0, ""));
            }
        }).onErrorReturn(new Func1<Throwable, DataItem<LiveItemList>>() {
            @Override
            public DataItem<LiveItemList> call(Throwable error) {
                // Network or parse failures become an error DataItem, so the stream completes
                // normally instead of terminating with onError.
                return new DataItem<>(2, null, error);
            }
        });
    }

    /**
     * 加载更多数据
     */
    public Observable<DataItem<LiveItemList>> fetchPage(String cate, int pageno, int pagenum) {
        // pageno and pagenum pass through unchanged, so the caller decides what pageno means.
        return api.fetchNewList(cate, pageno, pagenum).map(new Func1<FetcherResponse<LiveItemList>, DataItem<LiveItemList>>() {
            @Override
            public DataItem<LiveItemList> call(FetcherResponse<LiveItemList> response) {
                return response != null && response.errno == 0 && response.data != null
                        ? new DataItem<>(2, response.data, null)
                        : new DataItem<>(2, null, new FetcherException(FetcherException.Type.CONTENT, 0, ""));
            }
        }).onErrorReturn(new Func1<Throwable, DataItem<LiveItemList>>() {
            @Override
            public DataItem<LiveItemList> call(Throwable error) {
                return new DataItem<>(2, null, error);
            }
        });
    }

    /**
     * 加载幻灯片和导航数据
     */
    public Observable<FetcherResponse<SliderNaviItemInfo.DataList>> fetchSliderNavi(String cate) {
        // A failed request yields a FetcherResponse built with its no-argument constructor, so
        // subscribers never see onError from this stream.
        return api.fetchSlider(cate).onErrorReturn(new Func1<Throwable, FetcherResponse<SliderNaviItemInfo.DataList>>() {
            @Override
            public FetcherResponse<SliderNaviItemInfo.DataList> call(Throwable error) {
                return new FetcherResponse<>();
            }
        });
    }

}
