/*
 * Feeds the drawer's view with three kinds of data: a package count tip, the activity list and
 * hero skill info. requestPackage and requestHeroSkill only push values into two PublishSubjects.
 * The chains built in bindSubscriptions turn each value into a repository call and send the answer
 * to the view. The activity list comes from the shared ActivityInfoManager: it is either read at
 * bind time or delivered later through showActivityInfo while this presenter is registered as a
 * listener. Each view call is guarded by isViewAttached, so results that arrive after detach are
 * dropped.
 */
package com.pridatra.videoliveplatform.view.drawer;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.hero.data.model.HeroSkillInfo;
import com.pridatra.videoliveplatform.hero.data.params.HeroSkillParams;
import com.pridatra.videoliveplatform.giftdisplay.ActivityInfoManager;
import com.pridatra.videoliveplatform.model.others.ActicityListInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsState;
import com.pridatra.videoliveplatform.config3.RepoProvider;
import com.pridatra.videoliveplatform.room.data.http.api.PackageGoodsStateFetcher;

import rx.functions.Func1;
import rx.Subscriber;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

/**
 * 侧边栏页面
 * 1、乱斗英雄技能
 * 2、活动列表
 */
public class DrawerPresenter extends DrawerContract.Presenter implements ActivityInfoManager.ActivityInfoListener {
    private AppServices app;
    private PackageGoodsStateFetcher repository;
    /**
     * PublishSubject replays nothing, so a request pushed before bindSubscriptions has subscribed
     * is lost.
     */
    protected final rx.subjects.PublishSubject<Void> packageSubject = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<HeroSkillParams> heroSkillSubject = rx.subjects.PublishSubject.create();

    public DrawerPresenter(AppServices app) {
        this.app = app;
        this.repository = new PackageGoodsStateFetcher(app);
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        //背包总数查询
        cs.add(packageSubject
                .flatMap(new Func1<Void, rx.Observable<FetcherResponse<PackageGoodsState>>>() {
                    @Override
                    public rx.Observable<FetcherResponse<PackageGoodsState>> call(Void aVoid) {
                        // The fetch runs on the io scheduler; the observeOn that follows moves the
                        // result back to the main thread before the view is touched.
                        return repository.fetchPackageGoodsState().subscribeOn(rx.schedulers.Schedulers.io());

                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<FetcherResponse<PackageGoodsState>>() {
                    @Override
                    public void call(FetcherResponse<PackageGoodsState> packageGoodsStateFetcherResponse) {
                        PackageGoodsState data = packageGoodsStateFetcherResponse.data;
                        if (data != null && data.use != null) {
                            if (isViewAttached()) {
                                String msg = app.getApplication().getString(R.string.profile_mypackage_tip);
                                // A count of "0" keeps the generic package tip; any other value,
                                // such as "5", is formatted into profile_package_num. Null data or
                                // a null count shows nothing at all.
                                if (!"0".equalsIgnoreCase(data.use)) {
                                    msg = String.format(app.getApplication().getString(R.string.profile_package_num), data.use);
                                }
                                getView().showPackageTip(msg);
                            }
                        }
                    }
                }));


        // The list may already be cached; otherwise this presenter waits as a listener, removed
        // again in detachView.
        ActicityListInfo info = ActivityInfoManager.getInstance().getActivityListInfo();
        if (info != null) {
            //数据已获取
            showActivityInfo(info);
        } else {
            //没有数据，添加个监听
            ActivityInfoManager.getInstance().addListener(this);
        }

        //乱斗英雄技能
        cs.add(heroSkillSubject
                .flatMap(new Func1<HeroSkillParams, rx.Observable<DataItem<HeroSkillInfo>>>() {
                    @Override
                    public rx.Observable<DataItem<HeroSkillInfo>> call(HeroSkillParams heroSkillInfoRequest) {
                        // A cached request reads the repository's caches first; otherwise it asks
                        // the server.
                        if (heroSkillInfoRequest.cache) {
                            return RepoProvider.provideHeroLocal(app).get(heroSkillInfoRequest);
                        } else {
                            return RepoProvider.provideHeroLocal(app).fetchRemote(heroSkillInfoRequest);
                        }
                    }
                })
                .subscribe(new Subscriber<DataItem<HeroSkillInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Under Rx rules an error ends this subscription, so later
                        // requestHeroSkill calls reach no subscriber until bindSubscriptions runs
                        // again.
                        if (isViewAttached()) {
                            getView().showError();
                        }
                    }

                    @Override
                    public void onNext(DataItem<HeroSkillInfo> heroSkillInfoDataDataItem) {
                        if (isViewAttached()) {
                            // A response without data counts as a failure, the same as onError.
                            if (heroSkillInfoDataDataItem.data != null) {
                                getView().showHeroSkillInfo(heroSkillInfoDataDataItem.data);
                            } else {
                                getView().showError();
                            }
                        }
                    }
                }));
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        ActivityInfoManager.getInstance().removeListener(this);
    }

    @Override
    void requestPackage() {
        // The emitted value carries no payload; it only triggers one package fetch.
        packageSubject.onNext(null);
    }

    @Override
    void requestHeroSkill(HeroSkillParams request) {
        heroSkillSubject.onNext(request);
    }

    /**
     * 成功获取活动列表
     */
    @Override
    public void showActivityInfo(ActicityListInfo info) {
        // ActivityInfoManager also calls this as the listener callback; a null list or a detached
        // view is ignored.
        if (info != null && isViewAttached()) {
            getView().showActivityList(info);
        }
    }
}
