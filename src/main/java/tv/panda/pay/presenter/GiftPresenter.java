/*
 * Turns five request calls into emissions on PublishSubjects, and bindSubscriptions links each
 * subject to a fetcher. Each fetch runs on the io scheduler and its result is delivered on the
 * Android main thread. The four load chains pass the result's data to a view method only when a
 * view is attached and the data is non-null. The request methods have an effect only after
 * bindSubscriptions has subscribed, because a PublishSubject keeps no earlier items.
 */
package tv.panda.pay.presenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

import tv.panda.core.data.repository.DataItem;
import tv.panda.pay.contract.PayContract;
import tv.panda.pay.model.GiftBagList;
import tv.panda.pay.model.PayConfig;
import tv.panda.pay.model.PrizeRankList;
import tv.panda.pay.model.RedBagConfig;
import tv.panda.pay.fetcher.FirstChargeConfigFetcher;
import tv.panda.pay.fetcher.RedBagConfigFetcher;
import tv.panda.pay.fetcher.RedBagShareFetcher;
import tv.panda.pay.fetcher.ShouchongConfigFetcher;
import tv.panda.pay.fetcher.TicketListFetcher;
import tv.panda.videoliveplatform.AppServices;

public class GiftPresenter extends PayContract.BasePresenter {
    private FirstChargeConfigFetcher giftService;
    private ShouchongConfigFetcher shareService;
    private RedBagConfigFetcher propService;
    private TicketListFetcher bannerService;
    private RedBagShareFetcher searchService;
    private AppServices app;

    /**
     * Each subject acts as a trigger: a request method pushes onto it, and the chain set up in
     * bindSubscriptions starts one fetch per push.
     */
    private final PublishSubject<Void> giftLoadSubject = PublishSubject.create();
    private final PublishSubject<Void> shareLoadSubject = PublishSubject.create();
    private final PublishSubject<Void> propLoadSubject = PublishSubject.create();
    private final PublishSubject<Void> bannerLoadSubject = PublishSubject.create();
    /**
     * Carries the order id given to searchGift on to searchService.
     */
    private final PublishSubject<String> giftSearchSubject = PublishSubject.create();

    /**
     * All five fetchers share the same AppServices. Nothing is fetched until bindSubscriptions has
     * subscribed and a request method emits.
     */
    public GiftPresenter(AppServices pandaApp) {
        this.app = pandaApp;
        this.giftService = new FirstChargeConfigFetcher(pandaApp);
        this.shareService = new ShouchongConfigFetcher(pandaApp);
        this.propService = new RedBagConfigFetcher(pandaApp);
        this.bannerService = new TicketListFetcher(pandaApp);
        this.searchService = new RedBagShareFetcher(pandaApp);
    }

    @Override
    public void requestGiftConf() {
        // Void has no values, so null is the only possible signal. flatMap passes it unchanged as
        // the argument to fetchItem.
        giftLoadSubject.onNext(null);
    }

    @Override
    public void requestShareConf() {
        shareLoadSubject.onNext(null);
    }

    @Override
    public void requestPropConf() {
        propLoadSubject.onNext(null);
    }

    @Override
    public void requestBannerConf() {
        bannerLoadSubject.onNext(null);
    }

    @Override
    public void searchGift(String oriderId) {
        // The id is forwarded as given. No check for null or empty is made here.
        giftSearchSubject.onNext(oriderId);
    }

    @Override
    protected void bindSubscriptions(CompositeSubscription cs) {
        cs.add(
                this.giftLoadSubject.flatMap(new Func1<Void, Observable<DataItem<PayConfig>>>() {
                    @Override
                    public Observable<DataItem<PayConfig>> call(Void aVoid) {
                        // subscribeOn is applied to the inner observable, so each fetch runs on
                        // the io scheduler rather than the thread that called the request method.
                        return giftService.fetchItem(aVoid).subscribeOn(Schedulers.io());
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DataItem<PayConfig>>() {
                    @Override
                    public void call(DataItem<PayConfig> payGiftConfDataItem) {
                        // If the view has detached during the fetch, or the item carries no data,
                        // the result is dropped and no retry is made.
                        if (isViewAttached() && payGiftConfDataItem.data != null) {
                            getView().showGiftConfig(payGiftConfDataItem.data);
                        }
                    }
                })
        );
        cs.add(
                this.shareLoadSubject.flatMap(new Func1<Void, Observable<DataItem<GiftBagList>>>() {
                    @Override
                    public Observable<DataItem<GiftBagList>> call(Void aVoid) {
                        return shareService.fetchItem(aVoid).subscribeOn(Schedulers.io());
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DataItem<GiftBagList>>() {
                    @Override
                    public void call(DataItem<GiftBagList> payGiftConfDataItem) {
                        if (isViewAttached() && payGiftConfDataItem.data != null) {
                            getView().showWinnerList(payGiftConfDataItem.data);
                        }
                    }
                })
        );
        cs.add(
                this.propLoadSubject.flatMap(new Func1<Void, Observable<DataItem<RedBagConfig>>>() {
                    @Override
                    public Observable<DataItem<RedBagConfig>> call(Void aVoid) {
                        return propService.fetchItem(aVoid).subscribeOn(Schedulers.io());
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DataItem<RedBagConfig>>() {
                    @Override
                    public void call(DataItem<RedBagConfig> payShareConfDataItem) {
                        if (isViewAttached() && payShareConfDataItem.data != null) {
                            // A RedBagConfig result reaches the view through setShareConfig.
                            getView().setShareConfig(payShareConfDataItem.data);
                        }
                    }
                })
        );
        cs.add(
                this.bannerLoadSubject.flatMap(new Func1<Void, Observable<DataItem<PrizeRankList>>>() {
                    @Override
                    public Observable<DataItem<PrizeRankList>> call(Void aVoid) {
                        return bannerService.fetchItem(aVoid).subscribeOn(Schedulers.io());
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DataItem<PrizeRankList>>() {
                    @Override
                    public void call(DataItem<PrizeRankList> payShareConfDataItem) {
                        if (isViewAttached() && payShareConfDataItem.data != null) {
                            // A PrizeRankList result reaches the view through showPayShareList.
                            getView().showPayShareList(payShareConfDataItem.data);
                        }
                    }
                })
        );
        cs.add(
            this.giftSearchSubject.flatMap(new Func1<String, Observable<DataItem<Object>>>() {
                @Override
                public Observable<DataItem<Object>> call(String oderId) {
                    // The order id from searchGift is the fetch argument, where the other chains
                    // pass null.
                    return searchService.fetchItem(oderId).subscribeOn(Schedulers.io());
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DataItem>() {
                @Override
                public void call(DataItem payShareConfDataItem) {
                }
            })
        );
    }
}
