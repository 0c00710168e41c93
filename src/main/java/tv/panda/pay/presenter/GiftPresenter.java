package tv.panda.pay.presenter;

import rx.f.b_2;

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

public class GiftPresenter extends PayContract.BasePresenter2 {
    private FirstChargeConfigFetcher giftService;
    private ShouchongConfigFetcher shareService;
    private RedBagConfigFetcher propService;
    private TicketListFetcher bannerService;
    private RedBagShareFetcher searchService;
    private AppServices app;

    /**
     * Each subject is a trigger. The matching chain built in bindSubscriptions does the actual
     * fetch.
     */
    private final b_2<Void> giftLoadSubject = b_2.h();
    private final b_2<Void> shareLoadSubject = b_2.h();
    private final b_2<Void> propLoadSubject = b_2.h();
    private final b_2<Void> bannerLoadSubject = b_2.h();
    private final b_2<String> giftSearchSubject = b_2.h();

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
        // Only pushes a null signal. The load runs in the chain that bindSubscriptions attaches to
        // giftLoadSubject.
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

    /**
     * The order id is pushed unchanged into giftSearchSubject, which hands it to
     * searchService.fetch.
     */
    @Override
    public void searchGift(String oriderId) {
        giftSearchSubject.onNext(oriderId);
    }

    /**
     * Field names do not match the fetcher types. giftLoadSubject pairs FirstChargeConfigFetcher
     * with showPayConfig. shareLoadSubject pairs ShouchongConfigFetcher with showGiftBagList.
     * propLoadSubject pairs RedBagConfigFetcher with showRedBagConfig. bannerLoadSubject pairs
     * TicketListFetcher with showPrizeRankList.
     */
    @Override
    protected void bindSubscriptions(rx.g.b_2 cs) {
        cs.a(
                this.giftLoadSubject.d(new rx.a.f<Void, rx.b_2<DataItem<PayConfig>>>() {
                    @Override
                    public rx.b_2<DataItem<PayConfig>> call(Void aVoid) {
                        // The null from the trigger is passed straight to fetch as its argument.
                        return giftService.fetch(aVoid).b(rx.e.a_2.c());
                    }
                }).a(rx.android.b.a_2.a()).b(new rx.a.b_2<DataItem<PayConfig>>() {
                    @Override
                    public void call(DataItem<PayConfig> payGiftConfDataItem) {
                        // A result that arrives after the view is detached, or that carries null
                        // data, is dropped without touching the view. The same check guards every
                        // chain below.
                        if (isViewAttached() && payGiftConfDataItem.data != null) {
                            getView().showPayConfig(payGiftConfDataItem.data);
                        }
                    }
                })
        );
        cs.a(
                this.shareLoadSubject.d(new rx.a.f<Void, rx.b_2<DataItem<GiftBagList>>>() {
                    @Override
                    public rx.b_2<DataItem<GiftBagList>> call(Void aVoid) {
                        return shareService.fetch(aVoid).b(rx.e.a_2.c());
                    }
                }).a(rx.android.b.a_2.a()).b(new rx.a.b_2<DataItem<GiftBagList>>() {
                    @Override
                    public void call(DataItem<GiftBagList> payGiftConfDataItem) {
                        if (isViewAttached() && payGiftConfDataItem.data != null) {
                            getView().showGiftBagList(payGiftConfDataItem.data);
                        }
                    }
                })
        );
        cs.a(
                this.propLoadSubject.d(new rx.a.f<Void, rx.b_2<DataItem<RedBagConfig>>>() {
                    @Override
                    public rx.b_2<DataItem<RedBagConfig>> call(Void aVoid) {
                        return propService.fetch(aVoid).b(rx.e.a_2.c());
                    }
                }).a(rx.android.b.a_2.a()).b(new rx.a.b_2<DataItem<RedBagConfig>>() {
                    @Override
                    public void call(DataItem<RedBagConfig> payShareConfDataItem) {
                        if (isViewAttached() && payShareConfDataItem.data != null) {
                            getView().showRedBagConfig(payShareConfDataItem.data);
                        }
                    }
                })
        );
        cs.a(
                this.bannerLoadSubject.d(new rx.a.f<Void, rx.b_2<DataItem<PrizeRankList>>>() {
                    @Override
                    public rx.b_2<DataItem<PrizeRankList>> call(Void aVoid) {
                        return bannerService.fetch(aVoid).b(rx.e.a_2.c());
                    }
                }).a(rx.android.b.a_2.a()).b(new rx.a.b_2<DataItem<PrizeRankList>>() {
                    @Override
                    public void call(DataItem<PrizeRankList> payShareConfDataItem) {
                        if (isViewAttached() && payShareConfDataItem.data != null) {
                            getView().showPrizeRankList(payShareConfDataItem.data);
                        }
                    }
                })
        );
        cs.a(
            this.giftSearchSubject.d(new rx.a.f<String, rx.b_2<DataItem<Object>>>() {
                @Override
                public rx.b_2<DataItem<Object>> call(String oderId) {
                    // The fetch still runs for each order id, but the handler below is empty, so
                    // its result is never used.
                    return searchService.fetch(oderId).b(rx.e.a_2.c());
                }
            }).a(rx.android.b.a_2.a()).b(new rx.a.b_2<DataItem>() {
                @Override
                public void call(DataItem payShareConfDataItem) {
                }
            })
        );
    }
}
