package com.pridatra.videoliveplatform.ufo.presenter;

import com.pridatra.videoliveplatform.ufo.data.model.UfoListData;
import com.pridatra.videoliveplatform.ufo.data.net.UfoRepository;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.presenter.PagedPresenter;
import tv.panda.core.mvp.view.load.LoadDataView;
import tv.panda.videoliveplatform.AppServices;

/**
 * Loads the claw machine list of one type page by page.
 */
public class UfoListPresenter extends PagedPresenter<UfoListData, LoadDataView<UfoListData>> {

    private final UfoRepository repository;
    private final String type;

    public UfoListPresenter(AppServices app, String type) {
        this.repository = new UfoRepository(app);
        this.type = type;
    }

    @Override
    protected Observable<DataItem<UfoListData>> loadPage(int page, boolean refresh) {
        // Only errno 0 with data is a page; anything else is a CONTENT error.
        return repository.api.fetchList(type, page)
                .subscribeOn(Schedulers.io())
                .map(new Func1<FetcherResponse<UfoListData>, DataItem<UfoListData>>() {
                    @Override
                    public DataItem<UfoListData> call(FetcherResponse<UfoListData> response) {
                        return response != null && response.errno == 0 && response.data != null
                                ? new DataItem<UfoListData>(DataItem.NETWORK, response.data, null)
                                : new DataItem<UfoListData>(DataItem.NETWORK, null, new FetcherException(FetcherException.Type.CONTENT, 0, ""));
                    }
                });
    }
}
