/*
 * Supplies the home recommendation list and its slider navigation. loadData picks the private or
 * the hot recommendation fetcher by loadEvent, then rewraps the typed result as a DataItem of
 * BaseRecLiveItemList, the type the list presenter expects. Slider navigation takes a separate
 * path: loadSliderNavi pushes a rid into cateSubject, and the chain built in bindSubscriptions
 * fetches on the io scheduler, switches to the main thread and hands the result to the view. That
 * chain must be subscribed before loadSliderNavi is called, because a PublishSubject does not
 * replay earlier values.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.presenter;

import com.pridatra.videoliveplatform.mainpage.base.data.request.PageRequest;
import com.pridatra.videoliveplatform.mainpage.tabs.home.contract.RecLiveContract;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.net.fetcher.HotRecLiveItemListFetcher;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.net.fetcher.PrivateRecLiveItemListFetcher;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.net.fetcher.SliderNaviItemListFetcher;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.BaseRecLiveItemList;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.HotRecLiveItemList;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.PrivateRecLiveItemList;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.SliderNaviItemList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class HomeRecLivePresenter extends RecLiveContract.RecLivePresenter {

    /**
     * Each fetcher is created once in the constructor and reused for every load.
     */
    private HotRecLiveItemListFetcher hotRecRepository;
    private PrivateRecLiveItemListFetcher privateRecRepository;
    private SliderNaviItemListFetcher sliderNaviRepository;
    /**
     * Carries each rid from loadSliderNavi into the subscription set up in bindSubscriptions.
     */
    private final rx.subjects.PublishSubject<String> cateSubject = rx.subjects.PublishSubject.create();

    public HomeRecLivePresenter(AppServices app) {
        this.hotRecRepository = new HotRecLiveItemListFetcher(app);
        this.privateRecRepository = new PrivateRecLiveItemListFetcher(app);
        this.sliderNaviRepository = new SliderNaviItemListFetcher(app);
    }

    @Override
    protected void bindSubscriptions(CompositeSubscription cs) {
        // Keeps the subscriptions set up by ListPresenter; the navigation chain is added to the
        // same CompositeSubscription.
        super.bindSubscriptions(cs);
        //使用cateSubject来安排侧边导航的加载
        cs.add(cateSubject.switchMap(new Func1<String, Observable<DataItem<SliderNaviItemList>>>() {
            @Override
            public Observable<DataItem<SliderNaviItemList>> call(String s) {
                // switchMap drops the fetch for an earlier rid once a new rid arrives, so only the
                // latest request's result reaches the view.
                return sliderNaviRepository.fetchItem(s).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DataItem<SliderNaviItemList>>() {
            @Override
            public void call(DataItem<SliderNaviItemList> response) {
                // The fetch can finish after the view has detached, and its result is then
                // discarded.
                if (!isViewAttached()) {
                    return;
                }
                // A null response is skipped, but response.data is passed on even when it is null.
                if (response != null) {
                    getView().onSliderNaviLoaded(response.data);
                }
            }
        }));
    }

    @Override
    protected Observable<DataItem<BaseRecLiveItemList>> loadData(int pageNumber, int loadEvent) {
        Observable<DataItem<BaseRecLiveItemList>> observable;
        // Any value other than 2, including 0, uses the hot list.
        switch (loadEvent) {
            // loadEvent 为 2 时加载私有推荐列表
            case 2:
                // The private list requests 70 items per page, while the hot list requests 20.
                observable = privateRecRepository.fetchItem(new PageRequest(pageNumber, 70))
                        .map(new Func1<DataItem<PrivateRecLiveItemList>, DataItem<BaseRecLiveItemList>>() {
                            @Override
                            public DataItem<BaseRecLiveItemList> call(DataItem<PrivateRecLiveItemList> privateRecLiveItemListDataItem) {
                                BaseRecLiveItemList dataList = privateRecLiveItemListDataItem.data;

                                // A new DataItem is built because generics are invariant: a
                                // DataItem<PrivateRecLiveItemList> cannot be returned as a
                                // DataItem<BaseRecLiveItemList>, even though the list itself can
                                // be assigned. The source is kept and data and error are carried
                                // over, with error set to null when data is present.
                                return dataList != null ?
                                        new DataItem<BaseRecLiveItemList>(privateRecLiveItemListDataItem.source, dataList, null)
                                        : new DataItem<>(privateRecLiveItemListDataItem.source, null, privateRecLiveItemListDataItem.error);
                            }
                        });
                break;
            default:
                observable = hotRecRepository.fetchItem(new PageRequest(pageNumber, 20))
                        .map(new Func1<DataItem<HotRecLiveItemList>, DataItem<BaseRecLiveItemList>>() {
                            @Override
                            public DataItem<BaseRecLiveItemList> call(DataItem<HotRecLiveItemList> hotRecLiveItemListDataItem) {
                                BaseRecLiveItemList dataList = hotRecLiveItemListDataItem.data;
                                // Uses the same rewrap as the private case: the source is kept and
                                // the error is dropped when data is present.
                                return dataList != null ?
                                        new DataItem<BaseRecLiveItemList>(hotRecLiveItemListDataItem.source, dataList, null)
                                        : new DataItem<>(hotRecLiveItemListDataItem.source, null, hotRecLiveItemListDataItem.error);
                            }
                        });
                break;
        }
        return observable;
    }

    @Override
    public void loadSliderNavi(String rid) {
        // Only queues the rid. The fetch and delivery happen in the subscription built in
        // bindSubscriptions.
        cateSubject.onNext(rid);
    }

}
