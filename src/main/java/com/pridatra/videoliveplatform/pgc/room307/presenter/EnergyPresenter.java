/*
 * Fetches energy lists for the room view and delivers them on the main thread. Each requestEnergy
 * call pushes a timestamp into a subject. bindSubscriptions, which must already have subscribed,
 * maps each timestamp to a repository request on the io scheduler. switchMap drops the reply of
 * any earlier request still in flight, so only the newest one reaches setEnergyList.
 */
package com.pridatra.videoliveplatform.pgc.room307.presenter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pridatra.videoliveplatform.pgc.room307.contract.EnergyContract;
import com.pridatra.videoliveplatform.pgc.room307.model.EnergyList;
import com.pridatra.videoliveplatform.pgc.room307.data.repository.EnergyRepository;
import com.pridatra.videoliveplatform.room.presenter.RoomInfoPresenter;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.mvp.view.MvpView;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.AccountService;

/**
 * <p>
 * 主播能量值平台
 */
public class EnergyPresenter extends RoomInfoPresenter {

    protected Context context;
    protected AppServices app;
    protected AccountService accountService;
    /**
     * A PublishSubject does not replay, so timestamps pushed before bindSubscriptions subscribes
     * are lost.
     */
    protected final rx.subjects.PublishSubject<String> timeSubject = rx.subjects.PublishSubject.create();
    private EnergyRepository energyRepository;

    @Nullable
    @Override
    public EnergyContract.EnergyView getView() {
        return getEnergyView();
    }

    public EnergyPresenter(Context context, AppServices app) {
        this.context = context;
        this.app = app;
        accountService = app.getAccountService();
        energyRepository = new EnergyRepository(app);
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription subscription) {
        super.bindSubscriptions(subscription);

        subscription.add(
                timeSubject.switchMap(new Func1<String, Observable<FetcherResponse<EnergyList>>>() {
                    @Override
                    public Observable<FetcherResponse<EnergyList>> call(String ts) {
                        // The repository converts request errors into a plain response, so a
                        // failed fetch does not reach onError and the subscription keeps
                        // listening.
                        return energyRepository.requestEnergy(ts).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<FetcherResponse<EnergyList>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(FetcherResponse<EnergyList> response) {
                        handleResponse(response);
                    }

                    private void handleResponse(FetcherResponse<EnergyList> response) {
                        // Only errno 0 updates the view; a null response or any other code leaves
                        // the last shown list in place.
                        if (response != null && response.errno == 0) {
                            getEnergyView().setEnergyList(response.data);
                        }
                    }
                }
                )
        );

    }

    @Nullable
    public EnergyContract.EnergyView getEnergyView() {
        // The attached view must implement EnergyView for this cast to succeed.
        return (EnergyContract.EnergyView) super.getView();
    }

    public void requestEnergy(String ts) {
        // An empty or null ts makes the repository send the request without a time parameter.
        timeSubject.onNext(ts);
    }

}
