/*
 * Loads a personal center entity for a room id and hands it to the view. loadPersonalCenter pushes
 * the id into ridSubject, and bindSubscriptions, which must already have subscribed for the push
 * to be seen, turns it into a fetch on the io scheduler and delivers the result on the main
 * thread.
 */
package com.pridatra.videoliveplatform.mainpage.user.presenter;

import com.pridatra.videoliveplatform.mainpage.user.data.model.PersonalCenterEntity;
import com.pridatra.videoliveplatform.mainpage.user.data.fetcher.PersonalCenterFetcher;
import com.pridatra.videoliveplatform.mainpage.user.contract.PersonalCenterContract;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class PersonalCenterPresenterImpl extends PersonalCenterContract.PersonalCenterPresenter {
    protected final rx.subjects.PublishSubject<String> ridSubject = rx.subjects.PublishSubject.create();
    private final PersonalCenterFetcher personalCenterFetcher;

    public PersonalCenterPresenterImpl(AppServices app) {
        personalCenterFetcher = new PersonalCenterFetcher(app);
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        // switchMap drops an unfinished fetch when a new rid arrives, so the view receives the
        // entity for the latest id only.
        cs.add(ridSubject.switchMap(new Func1() {
            @Override
            public Object call(Object o) {
                return requestPersonalCenter((String) o);
            }

            public Observable<FetcherResponse<PersonalCenterEntity>> requestPersonalCenter(String rid) {
                return personalCenterFetcher.fetchPersonalCenter(rid).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                deliverPersonalCenter((FetcherResponse) o);
            }

            public void deliverPersonalCenter(FetcherResponse<PersonalCenterEntity> response) {
                if (isViewAttached()) {
                    // errno is not checked here; the view gets whatever data the response holds.
                    getView().showPersonalCenter(response.data);

                }
            }
        }));
    }
    @Override
    public void loadPersonalCenter(String rid) {
        ridSubject.onNext(rid);
    }
}
