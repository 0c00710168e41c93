/*
 * Fetches two rank lists for the current room and delivers them to an attached price view: one
 * list replaces what is shown, the other is appended to it. setMuted and setLocked ignore their
 * Boolean argument and push getRoomId() into one of two PublishSubjects when it is non-empty.
 * bindSubscriptions adds its streams after the parent's, flatMaps each id into a RankFetcher call
 * on the io scheduler and observes the results on the main thread. A failed or unusable response
 * reaches the view as a null list.
 */
package com.pridatra.videoliveplatform.pgc.common.presenter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.pgc.common.contract.PriceContract;
import com.pridatra.videoliveplatform.pgc.common.model.RankUser;
import com.pridatra.videoliveplatform.pgc.common.fetcher.RankFetcher;
import com.pridatra.videoliveplatform.room.presenter.RoomRankPresenter;

import java.util.List;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.mvp.view.MvpView;
import tv.panda.videoliveplatform.AppServices;

public class PgcRankPresenter extends RoomRankPresenter {
    private final rx.subjects.PublishSubject<String> primaryRankSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<String> secondaryRankSubject = rx.subjects.PublishSubject.create();
    /**
     * Built once in the constructor through createRankRepository, so overriding that method
     * changes which fetcher both streams use.
     */
    private RankFetcher rankRepository;

    @Override
    @Nullable
    public PriceContract.PriceView getView() {
        return getRankView();
    }

    public PgcRankPresenter(AppServices servies, Activity activity) {
        super(servies, activity);
        rankRepository = createRankRepository(servies);
    }

    @Nullable
    public PriceContract.PriceView getRankView() {
        // The cast throws ClassCastException when the attached view is not a
        // PriceContract.PriceView.
        return (PriceContract.PriceView) super.getView();
    }

    @Nullable
    public RankFetcher createRankRepository(AppServices services) {
        return new RankFetcher(services);
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription sub) {
        super.bindSubscriptions(sub);

        sub.add(primaryRankSubject.flatMap(new rx.functions.Func1<String, rx.Observable<FetcherResponse<List<RankUser>>>>() {
            @Override
            public rx.Observable<FetcherResponse<List<RankUser>>> call(String roomid) {
                // primaryRankSubject drives fetchRankList, and its result replaces the shown list
                // through showPriceList.
                return rankRepository.fetchRankList(roomid).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<FetcherResponse<List<RankUser>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A thrown error and a bad response both end in the same showPriceList(null), which shows the error state.
                if (isViewAttached()) {
                    getRankView().showPriceList(null);
                }

            }

            @Override
            public void onNext(FetcherResponse<List<RankUser>> rankItemList) {
                // A response counts as usable only when errno is 0 and data is non-null; for
                // example, errno 0 with null data and errno 1 with data both lead to
                // showPriceList(null).
                if (rankItemList.errno != 0 || rankItemList.data == null) {
                    if (isViewAttached()) {
                        getRankView().showPriceList(null);
                    }
                } else {
                    if (isViewAttached()) {
                        getRankView().showPriceList(rankItemList.data);
                    }
                }
            }

            ;
        }));

        sub.add(secondaryRankSubject.flatMap(new rx.functions.Func1<String, rx.Observable<FetcherResponse<List<RankUser>>>>() {
            @Override
            public rx.Observable<FetcherResponse<List<RankUser>>> call(String roomid) {
                // secondaryRankSubject drives fetchRankListAlt, and its result goes to
                // appendPriceList instead.
                return rankRepository.fetchRankListAlt(roomid).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<FetcherResponse<List<RankUser>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (isViewAttached()) {
                    // As in the primary stream, an error and a bad response both pass null, here
                    // to appendPriceList; after an error this chain has ended, so later setLocked
                    // calls fetch nothing.
                    getRankView().appendPriceList(null);
                }
            }

            @Override
            public void onNext(FetcherResponse<List<RankUser>> rankItemList) {
                if (rankItemList.errno != 0 || rankItemList.data == null) {
                    if (isViewAttached()) {
                        getRankView().appendPriceList(null);
                    }
                } else {
                    if (isViewAttached()) {
                        getRankView().appendPriceList(rankItemList.data);
                    }
                }
            }

            ;
        }));
    }

    @Override
    public void setMuted(Boolean fetch) {
        // The Boolean argument is not read; with a null or empty room id no fetch is queued, so
        // the view gets no callback at all.
        if (!TextUtils.isEmpty(getRoomId())) {
            primaryRankSubject.onNext(getRoomId());
        }
    }

    @Override
    public void setLocked(Boolean fetch) {
        // Uses the same guard as setMuted but routes to the appending stream.
        if (!TextUtils.isEmpty(getRoomId())) {
            secondaryRankSubject.onNext(getRoomId());
        }
    }
}
