/*
 * Turns pay-order and pay-result requests into background fetches and delivers their outcomes to
 * the attached view on the main thread. Each request method pushes its params into a
 * PublishSubject. bindSubscriptions wires each subject through flatMap to a fetcher running on the
 * io scheduler, then switches to the main thread before calling the view. The two pipelines are
 * independent and share only the view, which each handler checks with isViewAttached before use.
 */
package com.pridatra.videoliveplatform.hero.presenter;

import com.pridatra.videoliveplatform.hero.contract.HeroPayContract.HeroPayPresenter;
import com.pridatra.videoliveplatform.hero.data.model.PayOrderInfo;
import com.pridatra.videoliveplatform.hero.data.model.PayStateInfo;
import com.pridatra.videoliveplatform.hero.data.fetcher.HeroPayFetcher;
import com.pridatra.videoliveplatform.hero.data.fetcher.HeroQueryFetcher;
import com.pridatra.videoliveplatform.hero.data.params.HeroPayParams;
import com.pridatra.videoliveplatform.hero.data.params.HeroQueryParams;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Subscriber;

import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class HeroPayPresenterImpl extends HeroPayPresenter {
    /**
     * PublishSubjects replay nothing, so a request pushed before bindSubscriptions has subscribed
     * to them is dropped.
     */
    private rx.subjects.PublishSubject<HeroPayParams> payIdSubject = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<HeroQueryParams> payResultSubject = rx.subjects.PublishSubject.create();
    private HeroPayFetcher payIdRepository;
    private HeroQueryFetcher payResultRepository;

    public HeroPayPresenterImpl(AppServices iPandaApp) {
        this.payIdRepository = new HeroPayFetcher(iPandaApp);
        this.payResultRepository = new HeroQueryFetcher(iPandaApp);
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        // flatMap lets several fetches run at once without cancelling earlier ones, so overlapping
        // requests can reach the view out of request order.
        cs.add(payIdSubject.flatMap(new Func1<HeroPayParams, rx.Observable<DataItem<PayOrderInfo>>>() {
            @Override
            public rx.Observable<DataItem<PayOrderInfo>> call(HeroPayParams request) {
                return fetchPayId(request);
            }

            private rx.Observable<DataItem<PayOrderInfo>> fetchPayId(HeroPayParams request) {
                // subscribeOn moves the fetch onto the io scheduler, keeping network work off the
                // caller's thread.
                return payIdRepository.fetchItem(request).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DataItem<PayOrderInfo>>() {
            @Override
            public void onCompleted() {

            }

            // Under Rx rules an error ends this subscription, so requestPayId calls made after
            // this point are no longer delivered.
            @Override
            public void onError(Throwable e) {
                if (isViewAttached()) {
                    getView().showPayError(e);
                }
            }

            @Override
            public void onNext(DataItem<PayOrderInfo> heroPayIdInfoDataItem) {
                handlePayIdInfo(heroPayIdInfoDataItem);
            }

            private void handlePayIdInfo(DataItem<PayOrderInfo> heroPayIdInfoDataItem) {
                if (isViewAttached()) {
                    // A DataItem without data counts as a failure, and its error field goes to the
                    // view as it is.
                    if (heroPayIdInfoDataItem.data != null) {
                        getView().showPayIdInfo(heroPayIdInfoDataItem.data);
                    } else {
                        getView().showPayError(heroPayIdInfoDataItem.error);
                    }
                }
            }
        }));
        cs.add(payResultSubject.flatMap(new Func1<HeroQueryParams, rx.Observable<DataItem<PayStateInfo>>>() {
            @Override
            public rx.Observable<DataItem<PayStateInfo>> call(HeroQueryParams request) {
                return fetchPayResult(request);
            }

            private rx.Observable<DataItem<PayStateInfo>> fetchPayResult(HeroQueryParams request) {
                return payResultRepository.fetchItem(request).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DataItem<PayStateInfo>>() {
            @Override
            public void onCompleted() {

            }

            // A stream error is reported here as an empty result, not as an error, the same as a
            // reply without data. It also ends this subscription.
            @Override
            public void onError(Throwable e) {
                if (isViewAttached()) {
                    getView().showPayResultEmpty();
                }
            }

            @Override
            public void onNext(DataItem<PayStateInfo> heroPayResultInfoDataItem) {
                handlePayResult(heroPayResultInfoDataItem);
            }

            private void handlePayResult(DataItem<PayStateInfo> heroPayResultInfoDataItem) {
                if (isViewAttached()) {
                    if (heroPayResultInfoDataItem.data != null) {
                        getView().showPayResult(heroPayResultInfoDataItem.data);
                    } else {
                        getView().showPayResultEmpty();
                    }
                }
            }
        }));
    }

    @Override
    public void requestPayId(HeroPayParams payIdRequest) {
        // Only emits into the subject; the outcome arrives later through the view.
        payIdSubject.onNext(payIdRequest);
    }

    @Override
    public void requestPayResult(HeroQueryParams payResultRequest) {
        payResultSubject.onNext(payResultRequest);
    }
}
