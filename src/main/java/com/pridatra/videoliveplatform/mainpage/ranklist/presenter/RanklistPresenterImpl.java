/*
 * Drives the ranking screen. loadRanklist stores the request and triggers one of the base
 * presenter's list loads, which calls loadData to fetch through the ranking repository. Follow
 * requests go through a subject instead: bindSubscriptions chains it to the follow repository on
 * the io scheduler and delivers results to the view on the Android main thread. followAnchor only
 * emits into the subject, so it has effect only after bindSubscriptions has subscribed.
 */
package com.pridatra.videoliveplatform.mainpage.ranklist.presenter;

import com.pridatra.videoliveplatform.mainpage.ranklist.contract.RanklistContract;
import com.pridatra.videoliveplatform.mainpage.ranklist.data.model.FollowResult;
import com.pridatra.videoliveplatform.mainpage.ranklist.data.model.RanklistData;
import com.pridatra.videoliveplatform.mainpage.ranklist.data.remote.FollowAnchorRepository;
import com.pridatra.videoliveplatform.mainpage.ranklist.data.remote.RanklistRepository;
import com.pridatra.videoliveplatform.mainpage.ranklist.data.remote.api.FollowAnchorRequest;
import com.pridatra.videoliveplatform.mainpage.ranklist.data.remote.api.RanklistRequest;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

/**
 * 排行榜逻辑实现类
 */

public class RanklistPresenterImpl extends RanklistContract.RanklistPresenter {

    RanklistRequest request;

    RanklistRepository ranklistRepository;

    FollowAnchorRepository followAnchorRepository;

    public RanklistPresenterImpl(AppServices mPandaApp) {
        ranklistRepository = new RanklistRepository(mPandaApp);

        followAnchorRepository = new FollowAnchorRepository(mPandaApp);
    }

    @Override
    protected void bindSubscriptions(CompositeSubscription subscription) {
        super.bindSubscriptions(subscription);

        // 关注主播请求
        subscription.add(followSubject.flatMap(new Func1<FollowAnchorRequest, Observable<DataItem<FollowResult>>>() {
            // flatMap runs each follow request as its own inner stream, so several can be in
            // flight at once and their results may arrive in any order.
            @Override
            public Observable<DataItem<FollowResult>> call(final FollowAnchorRequest request) {
                return followAnchorRepository.followAnchor(request).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DataItem<FollowResult>>() {
            public void call(DataItem<FollowResult> r) {
                handleFollowAnchorResult(r);
            }
        }));
    }

    @Override
    protected Observable<DataItem<RanklistData>> loadData(int loadType, int sorce) {
        // Uses the request saved by loadRanklist; neither argument affects which data is fetched.
        return ranklistRepository.fetchItem(request);
    }

    @Override
    public void loadRanklist(RanklistRequest req, int action, int page) {
        request = req;
        // Action 0 calls load, 2 calls refresh, and any other value, such as 1, calls loadMore.
        if (action == 0) {
            load(page);
        } else if (action == 2) {
            refresh(page);
        } else {
            loadMore(page);
        }
    }

    /**
     * 处理关注主播的结果
     * 
     * @param r 关注结果
     */
    private void handleFollowAnchorResult(DataItem<FollowResult> r) {
        // The result is dropped if the view has detached by the time the reply arrives.
        if (isViewAttached()) {
            ((RanklistContract.RanklistView) getView()).showFollowAnchorResult(r);
        }
    }

    PublishSubject<FollowAnchorRequest> followSubject = PublishSubject.create();

    /**
     * 关注或取消关注主播
     * 
     * @param r 关注请求
     */
    public void followAnchor(FollowAnchorRequest r) {
        followSubject.onNext(r);
    }
}
