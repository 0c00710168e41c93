package com.pridatra.videoliveplatform.pgc.common.presenter;

import android.text.TextUtils;

import com.pridatra.videoliveplatform.pgc.common.contract.GiftListContract;
import com.pridatra.videoliveplatform.pgc.common.fetcher.RankFetcher;
import com.pridatra.videoliveplatform.pgc.common.model.RankUser;

import java.util.List;

import rx.h;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.util.Logger;
import tv.panda.videoliveplatform.AppServices;

/**
 * Loads two room rankings: the stage list replaces the view's list, and the all list is appended
 * to it.
 */
public class GiftRankPresenter extends GiftListContract.GiftListPresenter {
    private RankFetcher rankFetcher;
    /**
     * Starts empty. Because loadGifts ignores empty ids, it holds a non-empty id after any load.
     */
    private String currentHostId = "";
    protected AppServices app;

    public GiftRankPresenter(AppServices app) {
        this.app = app;
        // Called from the constructor; app is assigned just before so overrides of
        // createRankFetcher can use it.
        rankFetcher = createRankFetcher();
    }

    protected RankFetcher createRankFetcher() {
        return new RankFetcher(app);
    }

    /**
     * Though declared after the constructor, these are initialized before its body runs, because
     * field initializers run first.
     */
    private final rx.f.b_2<String> stageRankSubject = rx.f.b_2.h();
    private final rx.f.b_2<String> allRankSubject = rx.f.b_2.h();

    @Override
    protected void initSubscriptions(rx.g.b_2 mSubscription) {
        mSubscription.a(stageRankSubject.d(new rx.a.f<String, rx.b_2<FetcherResponse<List<RankUser>>>>() {
            @Override
            public rx.b_2<FetcherResponse<List<RankUser>>> call(String roomid) {
                return rankFetcher.fetchRankList(roomid).b(rx.e.a_2.c());
            }
        }).a(rx.android.b.a_2.a()).b(new h<FetcherResponse<List<RankUser>>>() {

            @Override
            public void onNext(FetcherResponse<List<RankUser>> rankItemList) {
                handleRankResponse(rankItemList);
            }

            @Override
            public void onCompleted() {
            }

            // A failure on the stage list shows the empty state.
            @Override
            public void onError(Throwable e) {
                Logger.error("GiftRankPresenter", e.toString());
                if (isViewAttached()) {
                    getView().showEmpty();
                }
            }

            public void handleRankResponse(FetcherResponse<List<RankUser>> rankItemList) {
                // A non-zero errno or a null body counts as no data.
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

        mSubscription.a(allRankSubject.d(new rx.a.f<String, rx.b_2<FetcherResponse<List<RankUser>>>>() {
            @Override
            public rx.b_2<FetcherResponse<List<RankUser>>> call(String roomid) {
                return rankFetcher.fetchRankListAlt(roomid).b(rx.e.a_2.c());
            }
        }).a(rx.android.b.a_2.a()).b(new h<FetcherResponse<List<RankUser>>>() {

            @Override
            public void onNext(FetcherResponse<List<RankUser>> rankItemList) {
                handleRankResponse(rankItemList);
            }

            @Override
            public void onCompleted() {
            }

            // A failure on the all list only hides loading and leaves shown items in place.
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
        // Null or empty ids are ignored.
        if (TextUtils.isEmpty(hostId)) {
            return;
        }
        // After this check currentHostId always equals hostId.
        if (!hostId.equals(currentHostId)) {
            currentHostId = hostId;
        }
        // The stage ranking is requested before the all ranking, and both pass the host id as
        // roomid.
        loadMoreGifts(currentHostId);
        refreshGifts(currentHostId);
    }

    @Override
    public void loadMoreGifts(String roomid) {
        // Requests the stage ranking, whose result replaces the list.
        stageRankSubject.onNext(roomid);
    }

    @Override
    public void refreshGifts(String roomid) {
        // Requests the all ranking, whose result is appended.
        allRankSubject.onNext(roomid);
    }
}
