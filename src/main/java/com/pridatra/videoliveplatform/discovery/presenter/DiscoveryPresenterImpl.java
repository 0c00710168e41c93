package com.pridatra.videoliveplatform.discovery.presenter;

import com.pridatra.videoliveplatform.discovery.contract.DiscoveryContract;
import com.pridatra.videoliveplatform.discovery.data.model.LiveItemList;
import com.pridatra.videoliveplatform.discovery.data.repository.DiscoveryRepository;
import com.pridatra.videoliveplatform.model.list.SliderNaviItemInfo;

import rx.a.f;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class DiscoveryPresenterImpl extends DiscoveryContract.DiscoveryPresenter {

    private AppServices app;
    private DiscoveryRepository repository;
    private final rx.f.b_2<Void> refreshSubject = rx.f.b_2.h();

    public DiscoveryPresenterImpl(AppServices app) {
        this.app = app;
        repository = new DiscoveryRepository(app);
    }

    @Override
    protected void bindSubscriptions(rx.g.b_2 cs) {
        super.bindSubscriptions(cs);
        // refresh subscribe
        cs.a(refreshSubject.g(new f<Void, rx.b_2<FetcherResponse<SliderNaviItemInfo.DataList>>>() {
            @Override
            public rx.b_2<FetcherResponse<SliderNaviItemInfo.DataList>> call(Void aVoid) {
                return repository.fetchSliderNavi("find").b(rx.e.a_2.c());
            }
        }).a(rx.android.b.a_2.a()).b(new rx.a.b_2<FetcherResponse<SliderNaviItemInfo.DataList>>() {
            @Override
            public void call(FetcherResponse<SliderNaviItemInfo.DataList> resp) {
                // The response can arrive after the view detaches, so it is dropped then.
                if (isViewAttached()) {
                    getView().showSliderData(resp);
                }
            }
        }));
    }

    @Override
    public void refresh() {
        // The value carries nothing; the emission itself is the trigger.
        refreshSubject.onNext(null);
    }

    @Override
    protected rx.b_2<DataItem<LiveItemList>> loadPage(int offset, boolean isPullToRefresh) {
        return repository.fetchCate("find");
    }
}
