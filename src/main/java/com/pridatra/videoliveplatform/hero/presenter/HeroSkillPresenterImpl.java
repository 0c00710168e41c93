/*
 * Handles three independent hero-skill requests: skill books, a single skill's info, and a cost
 * list. Each request is pushed into its own PublishSubject, and bindSubscriptions turns it into a
 * repository fetch whose result goes to the attached view. Skill books and skill info choose
 * between a cached read (get) and a remote read (fetchRemote) through RepoProvider. The cost list
 * uses a HeroCostListFetcher on the io scheduler and delivers on the main thread. Every handler
 * checks isViewAttached before calling the view.
 */
package com.pridatra.videoliveplatform.hero.presenter;

import com.pridatra.videoliveplatform.config3.RepoProvider;
import com.pridatra.videoliveplatform.hero.contract.HeroSkillContract.HeroSkillPresenter;
import com.pridatra.videoliveplatform.hero.data.model.HeroCostListData;
import com.pridatra.videoliveplatform.hero.data.model.HeroProfile;
import com.pridatra.videoliveplatform.hero.data.model.HeroSkillInfo;
import com.pridatra.videoliveplatform.hero.data.fetcher.HeroCostListFetcher;
import com.pridatra.videoliveplatform.hero.data.params.HeroCostListParams;
import com.pridatra.videoliveplatform.hero.data.params.HeroSkillParams;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Subscriber;

import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class HeroSkillPresenterImpl extends HeroSkillPresenter {

    /**
     * Carries only the cache flag for skill books. The repository key is fixed, so no other params
     * are needed.
     */
    private rx.subjects.PublishSubject<Boolean> cacheSubject = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<HeroSkillParams> skillInfoSubject = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<HeroCostListParams> costListSubject = rx.subjects.PublishSubject.create();
    private HeroCostListFetcher skillRepository;
    /**
     * Kept so that each skill-books and skill-info fetch can ask RepoProvider for its repository
     * at call time.
     */
    private AppServices app;

    public HeroSkillPresenterImpl(AppServices mApp) {
        this.app = mApp;
        this.skillRepository = new HeroCostListFetcher(mApp);
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        // This pipeline and the skill-info one have no subscribeOn or observeOn, so the view is
        // called on whichever thread the repository observable emits on.
        cs.add(cacheSubject.flatMap(new Func1<Boolean, rx.Observable<DataItem<HeroProfile>>>() {
            @Override
            public rx.Observable<DataItem<HeroProfile>> call(Boolean cache) {
                return fetchSkillBooks(cache);
            }

            private rx.Observable<DataItem<HeroProfile>> fetchSkillBooks(Boolean cache) {
                // true reads through get and false through fetchRemote, both on the fixed key
                // key_cache_skillbooks. The flag is boxed from a primitive in requestSkillBooks,
                // so unboxing it here never meets null.
                return cache ? RepoProvider.provideHeroRepo(app).get("key_cache_skillbooks")
                    : RepoProvider.provideHeroRepo(app).fetchRemote("key_cache_skillbooks");
            }
        }).subscribe(new Subscriber<DataItem<HeroProfile>>() {
            @Override
            public void onCompleted() {

            }

            // A stream error shows the empty state and, under Rx rules, ends this subscription, so
            // later skill-book requests are not delivered.
            @Override
            public void onError(Throwable e) {
                if (isViewAttached()) {
                    getView().showSkillBooksEmpty();
                }
            }

            @Override
            public void onNext(DataItem<HeroProfile> skillBooksInfoDataItem) {
                handleSkillBooks(skillBooksInfoDataItem);
            }

            private void handleSkillBooks(DataItem<HeroProfile> skillBooksInfoDataItem) {
                // Gives the same outcome as checking attachment first: data goes to
                // showSkillBooks, and anything else goes to the empty state.
                if (skillBooksInfoDataItem.data != null) {
                    if (isViewAttached()) {
                        getView().showSkillBooks(skillBooksInfoDataItem.data);
                    }
                } else {
                    if (isViewAttached()) {
                        getView().showSkillBooksEmpty();
                    }
                }
            }
        }));
        cs.add(skillInfoSubject.flatMap(new Func1<HeroSkillParams, rx.Observable<DataItem<HeroSkillInfo>>>() {
            @Override
            public rx.Observable<DataItem<HeroSkillInfo>> call(HeroSkillParams request) {
                return fetchSkillInfo(request);
            }

            private rx.Observable<DataItem<HeroSkillInfo>> fetchSkillInfo(HeroSkillParams heroSkillInfoRequest) {
                // The choice between a cached and a remote read comes from the request's own cache
                // field, not from a separate subject.
                return heroSkillInfoRequest.cache ? RepoProvider.provideHeroLocal(app).get(heroSkillInfoRequest)
                    : RepoProvider.provideHeroLocal(app).fetchRemote(heroSkillInfoRequest);
            }
        }).subscribe(new Subscriber<DataItem<HeroSkillInfo>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (isViewAttached()) {
                    getView().showSkillInfoEmpty();
                }
            }

            @Override
            public void onNext(DataItem<HeroSkillInfo> heroSkillInfoDataDataItem) {
                handleSkillInfo(heroSkillInfoDataDataItem);
            }

            private void handleSkillInfo(DataItem<HeroSkillInfo> heroSkillInfoDataDataItem) {
                if (isViewAttached()) {
                    if (heroSkillInfoDataDataItem.data != null) {
                        getView().showSkillInfo(heroSkillInfoDataDataItem.data);
                    } else {
                        getView().showSkillInfoEmpty();
                    }
                }
            }
        }));
        cs.add(costListSubject.flatMap(new Func1<HeroCostListParams, rx.Observable<DataItem<HeroCostListData>>>() {
            @Override
            public rx.Observable<DataItem<HeroCostListData>> call(HeroCostListParams request) {
                return fetchCostList(request);
            }

            private rx.Observable<DataItem<HeroCostListData>> fetchCostList(HeroCostListParams request) {
                // Same shape as the pay fetches: the io scheduler for the request, the main thread
                // for delivery, and no cancelling of earlier requests in flatMap.
                return skillRepository.fetchItem(request).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DataItem<HeroCostListData>>() {

            @Override
            public void onCompleted() {

            }

            // Errors here go to showCostError, unlike the other two pipelines, which show an empty
            // state. The subscription ends after this call.
            @Override
            public void onError(Throwable e) {
                if (isViewAttached()) {
                    getView().showCostError(e);
                }
            }

            @Override
            public void onNext(DataItem<HeroCostListData> heroCostListData) {
                handleCostList(heroCostListData);
            }

            private void handleCostList(DataItem<HeroCostListData> heroCostListData) {
                if (isViewAttached()) {
                    if (heroCostListData.data != null) {
                        getView().showCostList(heroCostListData.data);
                    } else {
                        // A reply without data is reported with its own error field.
                        getView().showCostError(heroCostListData.error);
                    }
                }
            }
        }));
    }

    @Override
    public void requestSkillBooks(boolean cache) {
        // Only emits into the subject; nothing happens unless bindSubscriptions has already
        // subscribed.
        cacheSubject.onNext(cache);
    }

    @Override
    public void requestSkillInfo(HeroSkillParams heroSkillInfoRequest) {
        skillInfoSubject.onNext(heroSkillInfoRequest);
    }

    @Override
    public void requestCostList(HeroCostListParams costListRequest) {
        costListSubject.onNext(costListRequest);
    }
}
