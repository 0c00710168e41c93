/*
 * Drives the discovery page through two paths. List pages come from fetchCate("find") through the
 * base list presenter. Slider and navigation data come through a separate refresh pipeline. Each
 * refresh() pushes onto a PublishSubject whose subscriber is attached in bindSubscriptions. A
 * PublishSubject does not replay, so refresh() calls made before that binding are lost.
 */
package com.pridatra.videoliveplatform.discovery.presenter;

import com.pridatra.videoliveplatform.discovery.contract.DiscoveryContract;
import com.pridatra.videoliveplatform.discovery.data.model.LiveItemList;
import com.pridatra.videoliveplatform.discovery.data.repository.DiscoveryRepository;
import com.pridatra.videoliveplatform.model.list.SliderNaviItemInfo;

import rx.functions.Func1;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class DiscoveryPresenterImpl extends DiscoveryContract.DiscoveryPresenter {

    private AppServices app;
    private DiscoveryRepository repository;
    /**
     * Emits one item per refresh() call, and its subscription lives in the CompositeSubscription
     * the base class passes to bindSubscriptions.
     */
    private final rx.subjects.PublishSubject<Void> refreshSubject = rx.subjects.PublishSubject.create();

    public DiscoveryPresenterImpl(AppServices app) {
        this.app = app;
        repository = new DiscoveryRepository(app);
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        super.bindSubscriptions(cs);
        // refresh subscribe
        cs.add(refreshSubject.switchMap(new Func1<Void, rx.Observable<FetcherResponse<SliderNaviItemInfo.DataList>>>() {
            @Override
            public rx.Observable<FetcherResponse<SliderNaviItemInfo.DataList>> call(Void aVoid) {
                return repository.fetchSliderNavi("find").subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FetcherResponse<SliderNaviItemInfo.DataList>>() {
            @Override
            public void call(FetcherResponse<SliderNaviItemInfo.DataList> resp) {
                // The view may have detached while the request ran, and in that case the response
                // is dropped.
                if (isViewAttached()) {
                    getView().showSliderData(resp);
                }
            }
        }));
    }

    @Override
    public void refresh() {
        refreshSubject.onNext(null);
    }

    @Override
    protected rx.Observable<DataItem<LiveItemList>> fetchPage(int offset, boolean isPullToRefresh) {
        // offset and isPullToRefresh are ignored, so every page request, load-more included,
        // fetches the same "find" list.
        return repository.fetchCate("find");
    }
}
