/*
 * Shows a host's gift ranking in two steps on a GiftListContract view. loadGifts stores the host
 * id, marks the all ranking as pending and pushes the id into stageRankSubject. When that request
 * answers or fails, requestPendingAllRank pushes the same id into allRankSubject, whose rows are
 * appended. Both streams fetch on the io scheduler and handle replies on the main thread, and ids
 * pushed before bindSubscriptions runs are lost.
 */
package com.pridatra.videoliveplatform.pgc.common.presenter;

import android.text.TextUtils;

import com.pridatra.videoliveplatform.pgc.common.contract.GiftListContract;
import com.pridatra.videoliveplatform.pgc.common.fetcher.RankFetcher;
import com.pridatra.videoliveplatform.pgc.common.model.RankUser;

import java.util.List;

import rx.Subscriber;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.util.Logger;
import tv.panda.videoliveplatform.AppServices;

public class GiftRankPresenter extends GiftListContract.GiftListPresenter {
    private RankFetcher rankFetcher;
    /**
     * Starts empty; loadGifts stores only non-empty ids here, and the pending all request uses
     * this value.
     */
    private String currentHostId = "";
    /**
     * Two quick loadGifts calls send two stage requests but only one all request, because only the
     * first stage reply finds this flag set.
     */
    private boolean allRankPending;
    protected AppServices app;

    /**
     * app is assigned first because the default createRankFetcher, and any override, reads it.
     */
    public GiftRankPresenter(AppServices app) {
        this.app = app;
        rankFetcher = createRankFetcher();
    }

    protected RankFetcher createRankFetcher() {
        return new RankFetcher(app);
    }

    private final rx.subjects.PublishSubject<String> stageRankSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<String> allRankSubject = rx.subjects.PublishSubject.create();

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription mSubscription) {
        mSubscription.add(stageRankSubject.flatMap(new rx.functions.Func1<String, rx.Observable<FetcherResponse<List<RankUser>>>>() {
            @Override
            public rx.Observable<FetcherResponse<List<RankUser>>> call(String roomid) {
                return rankFetcher.fetchRankList(roomid).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<FetcherResponse<List<RankUser>>>() {

            @Override
            public void onNext(FetcherResponse<List<RankUser>> rankItemList) {
                handleRankResponse(rankItemList);
                requestPendingAllRank();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.error("GiftRankPresenter", e.toString());
                // A failed stage request still sends the pending all request before the empty
                // state is shown.
                requestPendingAllRank();
                if (isViewAttached()) {
                    getView().showEmpty();
                }
            }

            public void handleRankResponse(FetcherResponse<List<RankUser>> rankItemList) {
                // A nonzero errno or null data counts as no ranking and shows the empty state.
                if (rankItemList.errno != 0 || rankItemList.data == null) {
                    if (isViewAttached()) {
                        getView().showEmpty();
                    }
                    return;
                }
                if (isViewAttached()) {
                    getView().showGiftList(rankItemList.data);
                }
            }
        }));

        mSubscription.add(allRankSubject.flatMap(new rx.functions.Func1<String, rx.Observable<FetcherResponse<List<RankUser>>>>() {
            @Override
            public rx.Observable<FetcherResponse<List<RankUser>>> call(String roomid) {
                return rankFetcher.fetchRankListAlt(roomid).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<FetcherResponse<List<RankUser>>>() {

            @Override
            public void onNext(FetcherResponse<List<RankUser>> rankItemList) {
                handleRankResponse(rankItemList);
            }

            @Override
            public void onCompleted() {
            }

            // Failures in the all stream only hide the loading indicator; rows already shown stay.
            @Override
            public void onError(Throwable e) {
                Logger.error("GiftRankPresenter", e.toString());
                if (isViewAttached()) {
                    getView().hideLoading();
                }
            }

            public void handleRankResponse(FetcherResponse<List<RankUser>> rankItemList) {
                if (rankItemList.errno != 0 || rankItemList.data == null) {
                    if (isViewAttached()) {
                        getView().hideLoading();
                    }
                    return;
                }
                if (isViewAttached()) {
                    getView().appendGiftList(rankItemList.data);
                }
            }
        }));
    }

    @Override
    public void loadGifts(String hostId) {
        // Null or empty ids are ignored and leave the pending flag untouched.
        if (TextUtils.isEmpty(hostId)) {
            return;
        }
        if (!hostId.equals(currentHostId)) {
            currentHostId = hostId;
        }
        // The all ranking is requested once the stage ranking has answered, and both pass the
        // host id as roomid.
        allRankPending = true;
        loadMoreGifts(currentHostId);
    }

    @Override
    public void loadMoreGifts(String roomid) {
        // Sends only the stage request and does not set allRankPending, but a flag left set by
        // loadGifts is consumed by this reply.
        stageRankSubject.onNext(roomid);
    }

    @Override
    public void refreshGifts(String roomid) {
        allRankSubject.onNext(roomid);
    }

    /**
     * Clearing the flag before refreshGifts keeps later stage replies from sending another all
     * request.
     */
    private void requestPendingAllRank() {
        if (allRankPending) {
            allRankPending = false;
            refreshGifts(currentHostId);
        }
    }
}
