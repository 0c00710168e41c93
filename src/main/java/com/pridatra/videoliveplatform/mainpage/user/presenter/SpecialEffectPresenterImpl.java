/*
 * Hero info is read through RepoProvider.provideHeroLocal using flatMap, with no scheduler set
 * here, so its results arrive on whatever thread that repository emits on. The effect list and the
 * add request use switchMap, fetch on the io scheduler and return to the main thread. Each of
 * these two reports its own errors and then swallows them, so its stream stays bound for later
 * calls. Failures reach the view as error callbacks for hero info and for the list, and as toasts
 * when adding an effect.
 */
package com.pridatra.videoliveplatform.mainpage.user.presenter;

import android.text.TextUtils;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config3.RepoProvider;
import com.pridatra.videoliveplatform.hero.data.model.HeroSkillInfo;
import com.pridatra.videoliveplatform.hero.data.params.HeroSkillParams;
import com.pridatra.videoliveplatform.mainpage.user.data.model.AddSpecialEffect;
import com.pridatra.videoliveplatform.mainpage.user.data.model.SpecialEffectList;
import com.pridatra.videoliveplatform.mainpage.user.data.fetcher.SpecialEffectFetcher;
import com.pridatra.videoliveplatform.mainpage.user.contract.SpecialEffectContract;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Subscriber;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

/**
 * Serves three independent requests: hero skill info, the special effect list, and adding an
 * effect. Public methods only push a value into the matching subject, and bindSubscriptions does the
 * work.
 */
public class SpecialEffectPresenterImpl extends SpecialEffectContract.SpecialEffectPresenter {

    /**
     * Subjects replay nothing, so a value pushed before bindSubscriptions has subscribed is
     * dropped.
     */
    protected final rx.subjects.PublishSubject<HeroSkillParams> heroInfoSubject = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<Void> specialEffectListSubject = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<String> addEffectSubject = rx.subjects.PublishSubject.create();
    /**
     * Public and created once in the constructor; both the list stream and the add stream use it.
     */
    public SpecialEffectFetcher specialEffectFetcher;
    private AppServices app;

    public SpecialEffectPresenterImpl(AppServices app) {
        this.app = app;
        specialEffectFetcher = new SpecialEffectFetcher(app);
    }

    @Override
    public void loadHeroInfo(HeroSkillParams params) {
        heroInfoSubject.onNext(params);
    }

    @Override
    public void loadSpecialEffectList() {
        // The null is only a trigger; the Void value is not read.
        specialEffectListSubject.onNext(null);
    }

    @Override
    public void addSpecialEffect(String effect) {
        addEffectSubject.onNext(effect);
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {

        // flatMap keeps every hero info request, and results arrive in completion order, with no
        // scheduler switch in this chain.
        cs.add(heroInfoSubject.flatMap(new Func1() {
            @Override
            public Object call(Object o) {
                return requestHeroInfo((HeroSkillParams) o);
            }

            public Observable<DataItem<HeroSkillInfo>> requestHeroInfo(HeroSkillParams heroSkillInfoRequest) {
                // RepoProvider.provideHeroLocal is called again for every request.
                return RepoProvider.provideHeroLocal(app).get(heroSkillInfoRequest);
            }
        }).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            // A stream error gets the same view callback as an item without data.
            @Override
            public void onError(Throwable e) {
                if (isViewAttached()) {
                    getView().updateHeroInfoError();
                }
            }

            @Override
            public void onNext(Object o) {
                handleHeroInfo((DataItem) o);
            }

            public void handleHeroInfo(DataItem<HeroSkillInfo> heroInfoResult) {
                if (isViewAttached()) {
                    if (heroInfoResult.data != null) {
                        getView().updateHeroInfo(heroInfoResult.data);
                    } else {
                        getView().updateHeroInfoError();
                    }
                }
            }
        }));

        // switchMap drops an unfinished list fetch when another load arrives, so only the newest
        // list is shown.
        cs.add(specialEffectListSubject.switchMap(new Func1() {
            @Override
            public Object call(Object o) {
                return requestSpecialEffects((Void) o);
            }

            public Observable<FetcherResponse<SpecialEffectList>> requestSpecialEffects(Void aVoid) {
                // The inner observeOn puts doOnError on the main thread, where the view may be
                // touched.
                return specialEffectFetcher.fetchSpecialEffects().subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                                if (isViewAttached()) {
                                    getView().updateSpecialEffectError();
                                }
                            }
                        })
                        .onErrorResumeNext(Observable.<FetcherResponse<SpecialEffectList>>empty());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (isViewAttached()) {
                    getView().updateSpecialEffectError();
                }
            }

            @Override
            public void onNext(Object o) {
                handleSpecialEffectList((FetcherResponse) o);
            }

            // A response whose data is null gets the same error callback as a failed fetch.
            public void handleSpecialEffectList(FetcherResponse<SpecialEffectList> fetcherResponse) {
                if (isViewAttached()) {
                    if (fetcherResponse.data != null){
                        getView().getSpecialEffectListInfo(fetcherResponse.data);
                    } else {
                        getView().updateSpecialEffectError();
                    }
                }
            }
        }));
        //添加特效
        cs.add(addEffectSubject.switchMap(new Func1() {
            @Override
            public Object call(Object o) {
                return requestAddSpecialEffect((String) o);
            }

            public Observable<FetcherResponse<AddSpecialEffect>> requestAddSpecialEffect(String effect) {
                return specialEffectFetcher.addSpecialEffect(effect).subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(new Action1<Throwable>() {
                            // Same pattern as the list stream: the failure is toasted and then
                            // replaced by an empty stream, so later adds still run.
                            @Override
                            public void call(Throwable e) {
                                if (isViewAttached()) {
                                    // The toast uses the application context from app, not the
                                    // view, but it is still shown only while the view is attached.
                                    ToastUtil.show(app.getApplication().getApplicationContext(), R.string.fail_for_network_error);
                                }
                            }
                        })
                        .onErrorResumeNext(Observable.<FetcherResponse<AddSpecialEffect>>empty());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {


            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (isViewAttached()) {
                    ToastUtil.show(app.getApplication().getApplicationContext(), R.string.fail_for_network_error);
                }
            }

            @Override
            public void onNext(Object o) {
                handleAddSpecialEffect((FetcherResponse) o);
            }

            public void handleAddSpecialEffect(FetcherResponse<AddSpecialEffect> fetcherResponse) {
                // Success needs both data and errno 0. Otherwise the server's errmsg is toasted,
                // or the network error text when errmsg is empty. Example: errno 0 with null data
                // still counts as a failure and toasts errmsg or the fallback text.
                if (isViewAttached()) {
                    if (fetcherResponse.data != null && fetcherResponse.errno == 0){
                        // setSpecialEffect takes no argument; the view learns only that the add
                        // succeeded.
                        getView().setSpecialEffect();
                    } else {
                        if (!TextUtils.isEmpty(fetcherResponse.errmsg)){
                            ToastUtil.show(app.getApplication().getApplicationContext(), fetcherResponse.errmsg);
                        } else {
                            ToastUtil.show(app.getApplication().getApplicationContext(), R.string.fail_for_network_error);
                        }

                    }
                }
            }
        }));
    }
}
