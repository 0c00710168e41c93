/*
 * Loads one category's cards for CardPresenter. loadData asks a PgcRepository that this presenter
 * owns for the cards of the ename given at construction. It then maps each response into a
 * DataItem carrying either the parsed PgcCardList or a CONTENT FetcherException.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.pgc.presenter;

import com.pridatra.videoliveplatform.mainpage.tabs.pgc.contract.PgcCardContract.CardPresenter;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.entity.PgcCardList;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.remote.repository.PgcRepository;

import rx.Observable;
import rx.functions.Func1;

import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class PgcCardListFetcher extends CardPresenter {

    private PgcRepository repository;
    private String ename = "";

    public PgcCardListFetcher(AppServices mPandaApp, String ename) {
        this.repository = new PgcRepository(mPandaApp);
        this.ename =ename;
    }

    @Override
    protected Observable<DataItem<PgcCardList>> loadData(int pull_type, int request_type) {
        // pull_type and request_type are not used, so every load repeats the same request for
        // ename.
        return repository.getCardList(ename).map(new Func1() {
            @Override
            public Object call(Object o) {
                return toDataItem((FetcherResponse<PgcCardList>)o);
            }

            public DataItem<PgcCardList> toDataItem(FetcherResponse<PgcCardList> fetcherResponse) {
                // A response counts as content only when it is non-null, errno is 0 and data is
                // non-null. For example, errno 0 with null data still yields the exception item.
                return fetcherResponse != null && fetcherResponse.errno == 0
                        && fetcherResponse.data != null ? new DataItem<PgcCardList>(2, fetcherResponse.data, null)
                        : new DataItem<PgcCardList>(2, null, new FetcherException(FetcherException.Type.CONTENT, 0, ""));
            }
        });
    }
}
