/*
 * Loads the tab navigation list for any ListView2 of PgcTabNavList. loadData calls
 * PgcRepository.getNavList and maps each response into a DataItem. That item holds either the
 * parsed list or a CONTENT FetcherException.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.pgc.presenter;

import com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.entity.PgcTabNavList;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.remote.repository.PgcRepository;

import rx.Observable;
import rx.functions.Func1;

import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.view.list.ListView2;
import tv.panda.videoliveplatform.AppServices;

public class PgcNavFetcher<V extends ListView2<PgcTabNavList>> extends ListPresenter<PgcTabNavList, V> {

    /**
     * Created once per presenter and visible to subclasses.
     */
    protected PgcRepository repository;

    public PgcNavFetcher(AppServices app) {
        this.repository = new PgcRepository(app);
    }

    @Override
    protected Observable<DataItem<PgcTabNavList>> loadData(int pull_type, int request_type) {
        // The pull and request types are ignored. Because getNavList recovers from errors,
        // failures arrive here as responses rather than as onError.
        return repository.getNavList().map(new Func1() {
            @Override
            public Object call(Object o) {
                return toDataItem((FetcherResponse<PgcTabNavList>) o);
            }

            public DataItem<PgcTabNavList> toDataItem(FetcherResponse<PgcTabNavList> fetcherResponse) {
                // Success needs a non-null response, errno 0 and non-null data; anything else
                // becomes the error item.
                return fetcherResponse != null && fetcherResponse.errno == 0
                        && fetcherResponse.data != null ? new DataItem<PgcTabNavList>(2, fetcherResponse.data, null)
                        : new DataItem<PgcTabNavList>(2, null, new FetcherException(FetcherException.Type.CONTENT, 0, ""));
            }
        });
    }
}
