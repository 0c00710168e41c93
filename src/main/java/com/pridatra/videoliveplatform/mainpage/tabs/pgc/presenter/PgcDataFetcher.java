/*
 * Loads every data item of one card for ItemPresenter. loadData requests the cardId given at
 * construction through this presenter's own PgcRepository. It wraps the result in a DataItem
 * holding either the PgcDataList or a CONTENT FetcherException.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.pgc.presenter;

import com.pridatra.videoliveplatform.mainpage.tabs.pgc.contract.PgcItemContract.ItemPresenter;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.entity.PgcDataList;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.remote.repository.PgcRepository;

import rx.Observable;
import rx.functions.Func1;

import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class PgcDataFetcher extends ItemPresenter {

    private PgcRepository repository;
    private String cardId = "";

    public PgcDataFetcher(AppServices mPandaApp, String cardId) {
        this.repository = new PgcRepository(mPandaApp);
        this.cardId =cardId;
    }

    @Override
    protected Observable<DataItem<PgcDataList>> loadData(int pull_type, int request_type) {
        // Both arguments are ignored; each call sends the same request for cardId.
        return repository.getDataList(cardId).map(new Func1() {
            @Override
            public Object call(Object o) {
                return toDataItem((FetcherResponse<PgcDataList>)o);
            }

            public DataItem<PgcDataList> toDataItem(FetcherResponse<PgcDataList> fetcherResponse) {
                // Data passes only if the response is non-null with errno 0 and non-null data. A
                // nonzero errno, say 1, gives the exception item even when data was parsed.
                return fetcherResponse != null && fetcherResponse.errno == 0
                        && fetcherResponse.data != null ? new DataItem<PgcDataList>(2, fetcherResponse.data, null)
                        : new DataItem<PgcDataList>(2, null, new FetcherException(FetcherException.Type.CONTENT, 0, ""));
            }
        });
    }
}
