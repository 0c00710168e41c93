/*
 * Presents a live room's rank lists and skin images to the toolbar view. Each public trigger
 * method checks hasHostRid, then pushes its argument into one of five PublishSubjects.
 * bindSubscriptions turns every subject into a fetch on the io scheduler and hands the result to
 * the view on the Android main thread. onRoomInfo must run first: it stores the EnterRoomState
 * whose host rid getTitle turns into the gift-rank key, and until then every trigger is dropped.
 * Skin images are loaded by Glide into two weak references, and the skin is applied once both are
 * available.
 */
package com.pridatra.videoliveplatform.room.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.config3.RepoProvider;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.GiftRankInfo;
import com.pridatra.videoliveplatform.model.room.HeroRankInfo;
import com.pridatra.videoliveplatform.model.room.SkinInfo;
import com.pridatra.videoliveplatform.model.room.TabInfoList;
import com.pridatra.videoliveplatform.model.room.WeekStarRankInfo;
import com.pridatra.videoliveplatform.room.contract.ToolbarContract;
import com.pridatra.videoliveplatform.room.data.http.api.GiftRankFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.HeroRankFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.WeekStarRankService;
import com.pridatra.videoliveplatform.room.data.http.request.AnchorRequest;
import com.pridatra.videoliveplatform.room.data.http.request.CateDetailRequest;
import com.pridatra.videoliveplatform.room.data.http.request.GiftRankRequest;
import com.pridatra.videoliveplatform.room.data.http.request.RoomRequest;
import com.pridatra.videoliveplatform.room.data.repository.GiftRankRepository;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class RoomRankPresenter
        extends ToolbarContract.PresenterBase {

    /**
     * Each subject is the entry point of one pipeline built in bindSubscriptions. As
     * PublishSubjects they only forward values emitted after that subscription exists, so a
     * trigger fired before bindSubscriptions runs is lost rather than queued.
     */
    private final rx.subjects.PublishSubject<Boolean> weekRankFetchSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<Boolean> totalRankFetchSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<CateDetailRequest>
            weekStarRequestSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<RoomRequest>
            heroRankRequestSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<AnchorRequest>
            giftRankRequestSubject = rx.subjects.PublishSubject.create();
    /**
     * Used only as the Glide context when loading skin images.
     */
    private Activity activity;
    /**
     * Weak references let the bitmaps be reclaimed, so applySkin re-checks get() before using
     * them.
     */
    private WeakReference<Bitmap> bottomSkinBitmap;
    private WeakReference<Bitmap> topSkinBitmap;
    private EnterRoomState enterRoomState;
    private AppServices app;
    private GiftRankRepository giftRankRepository;
    private WeekStarRankService weekStarApi;
    private HeroRankFetcher heroRankApi;
    private GiftRankFetcher giftRankApi;

    /**
     * Builds the gift-rank repository and the three fetchers from the same AppServices. No request
     * is made until a subject emits.
     */
    public RoomRankPresenter(AppServices app, Activity act) {
        this.app = app;
        this.activity = act;
        giftRankRepository =
                RepoProvider.provideRoomRecordRepo(app);

        weekStarApi = new WeekStarRankService(app);
        heroRankApi = new HeroRankFetcher(app);
        giftRankApi = new GiftRankFetcher(app);
    }

    /**
     * Each pipeline follows the same pattern: flatMap starts one fetch per emission, so
     * overlapping requests run concurrently and their results may arrive out of order. observeOn
     * moves delivery to the main thread for the view calls. An error from any fetch terminates
     * that pipeline's subscriber, so later emissions on the same subject are no longer processed.
     */
    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        // Weekly gift rank, triggered by setMuted with the flag passed through as fromCache.
        cs.add(weekRankFetchSubject
                .flatMap(new rx.functions.Func1<Boolean, rx.Observable<DataItem<GiftRankInfo>>>() {
                    @Override
                    public rx.Observable<DataItem<GiftRankInfo>> call(Boolean fromCache) {
                        return fetchWeekRank(fromCache);
                    }

                    // The request key is getTitle(), the host rid as a string. Emissions only
                    // happen after hasHostRid passed, so the key is non-empty here.
                    private rx.Observable<DataItem<GiftRankInfo>> fetchWeekRank(Boolean fromCache) {
                        return fetchGiftRank(
                                new GiftRankRequest(GiftRankRequest.RankType.WEEK, getTitle()),
                                fromCache);
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<DataItem<GiftRankInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed weekly fetch and a response with null data both lead to
                        // onExitRoom.
                        if (isViewAttached()) {
                            getView().onExitRoom();
                        }

                    }

                    @Override
                    public void onNext(DataItem<GiftRankInfo> rankInfo) {
                        handleWeekRank(rankInfo);
                    }

                    // A DataItem with null data counts as failure. Every view call is guarded
                    // because the view may have detached while the fetch ran.
                    public void handleWeekRank(DataItem<GiftRankInfo> rankInfo) {
                        if (rankInfo.data != null) {
                            if (isViewAttached()) {
                                getView().showGiftRank(rankInfo.data);
                            }
                        } else {
                            if (isViewAttached()) {
                                getView().onExitRoom();
                            }

                        }
                    }
                }));
        // Total gift rank, triggered by setLocked. Success updates the existing list through
        // updateGiftRank, while failure or null data only hides the placeholder.
        cs.add(totalRankFetchSubject
                .flatMap(new rx.functions.Func1<Boolean, rx.Observable<DataItem<GiftRankInfo>>>() {
                    @Override
                    public rx.Observable<DataItem<GiftRankInfo>> call(Boolean fromCache) {
                        return fetchTotalRank(fromCache);
                    }

                    private rx.Observable<DataItem<GiftRankInfo>> fetchTotalRank(Boolean fromCache) {
                        return fetchGiftRank(
                                new GiftRankRequest(GiftRankRequest.RankType.TOTAL, getTitle()),
                                fromCache);
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<DataItem<GiftRankInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            getView().hidePlaceholder();
                        }
                    }

                    @Override
                    public void onNext(DataItem<GiftRankInfo> rankGiftInfo) {
                        handleTotalRank(rankGiftInfo);
                    }

                    public void handleTotalRank(DataItem<GiftRankInfo> rankGiftInfo) {
                        if (rankGiftInfo.data != null) {
                            if (isViewAttached()) {
                                getView().updateGiftRank(rankGiftInfo.data);
                            }

                        } else {
                            if (isViewAttached()) {
                                getView().hidePlaceholder();
                            }
                        }
                    }
                }));

        // Week-star rank, triggered by requestRoomDetail. Failure or null data calls onBackPressed
        // on the view.
        cs.add(weekStarRequestSubject
                .flatMap(new rx.functions.Func1<CateDetailRequest, rx.Observable<DataItem<WeekStarRankInfo>>>() {
                    @Override
                    public rx.Observable<DataItem<WeekStarRankInfo>>
                    call(CateDetailRequest request) {
                        return fetchWeekStar(request);
                    }

                    private rx.Observable<DataItem<WeekStarRankInfo>>
                    fetchWeekStar(CateDetailRequest request) {
                        // Unlike the other fetches, no subscribeOn is added here, so the thread
                        // the request runs on is decided by the service.
                        return weekStarApi.fetchWeekStarRank(request);
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<DataItem<WeekStarRankInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            getView().onBackPressed();
                        }
                    }

                    @Override
                    public void onNext(DataItem<WeekStarRankInfo> weekStarRankInfoDataItem) {
                        handleWeekStar(weekStarRankInfoDataItem);
                    }

                    public void handleWeekStar(DataItem<WeekStarRankInfo> weekStarRankInfoDataItem) {
                        if (weekStarRankInfoDataItem.data != null) {
                            if (isViewAttached()) {
                                getView().showWeekStarRank(weekStarRankInfoDataItem.data);
                            }
                        } else {
                            if (isViewAttached()) {
                                getView().onBackPressed();
                            }
                        }
                    }
                }));

        // Hero rank, triggered by requestPropList. Failure or null data calls onPlayResume on the
        // view.
        cs.add(heroRankRequestSubject
                .flatMap(new rx.functions.Func1<RoomRequest, rx.Observable<DataItem<HeroRankInfo>>>() {
                    @Override
                    public rx.Observable<DataItem<HeroRankInfo>> call(RoomRequest request) {
                        return fetchHero(request);
                    }

                    private rx.Observable<DataItem<HeroRankInfo>> fetchHero(RoomRequest request) {
                        // The fetch runs on the io scheduler, and the outer observeOn brings the
                        // result back to the main thread.
                        return heroRankApi.fetchItem(request)
                                .subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<DataItem<HeroRankInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            getView().onPlayResume();
                        }
                    }

                    @Override
                    public void onNext(DataItem<HeroRankInfo> heroRankInfo) {
                        handleHero(heroRankInfo);
                    }

                    public void handleHero(DataItem<HeroRankInfo> heroRankInfo) {
                        if (heroRankInfo.data != null) {
                            if (isViewAttached()) {
                                getView().showHeroRank(heroRankInfo.data);
                            }
                        } else {
                            if (isViewAttached()) {
                                getView().onPlayResume();
                            }
                        }
                    }
                }));

        // Gift records, triggered by requestGiftRecords. Success appends with addGiftRank, and
        // failure or null data calls onNetworkChanged.
        cs.add(giftRankRequestSubject
                .flatMap(new rx.functions.Func1<AnchorRequest, rx.Observable<DataItem<GiftRankInfo>>>() {
                    @Override
                    public rx.Observable<DataItem<GiftRankInfo>> call(AnchorRequest request) {
                        return fetchGift(request);
                    }

                    private rx.Observable<DataItem<GiftRankInfo>> fetchGift(AnchorRequest request) {
                        return giftRankApi.fetchItem(request)
                                .subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<DataItem<GiftRankInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            getView().onNetworkChanged();
                        }
                    }

                    @Override
                    public void onNext(DataItem<GiftRankInfo> rankInfo) {
                        handleGift(rankInfo);
                    }

                    public void handleGift(DataItem<GiftRankInfo> rankInfo) {
                        if (rankInfo.data != null) {
                            if (isViewAttached()) {
                                getView().addGiftRank(rankInfo.data);
                            }
                        } else {
                            if (isViewAttached()) {
                                getView().onNetworkChanged();
                            }
                        }
                    }
                }));

    }

    /**
     * The room state is stored even when no view is attached, so getTitle and hasHostRid work for
     * later triggers.
     */
    @Override
    public void onRoomInfo(EnterRoomState roomInfo, boolean videoInfoChanged, boolean playerInfoChanged) {
        enterRoomState = roomInfo;
        if (isViewAttached()) {
            // showRoomState runs only when playerInfoChanged is false. For example,
            // (videoInfoChanged=true, playerInfoChanged=true) skips it but still refreshes tabs,
            // skin and panel below.
            if (!playerInfoChanged) {
                getView().showRoomState(roomInfo, videoInfoChanged, playerInfoChanged);
            }
            if (videoInfoChanged) {
                List<TabInfoList.TabInfo> list = roomInfo.mInfoExtend.tabInfoList.tabList;
                // Tabs appear only when the list is non-empty and nothing is playing.
                if (list.size() > 0 && canShowTabs()) {
                    getView().showTabList(list);
                }
                SkinInfo skinInfo = roomInfo.mInfoExtend.skinInfo;
                // The skin is loaded only if both image URLs are non-empty. An empty top or bottom
                // URL skips skin loading entirely.
                if (!TextUtils.isEmpty(skinInfo.imgTop) && !TextUtils.isEmpty(skinInfo.imgBottom)) {
                    loadSkinImages(skinInfo.imgTop, skinInfo.imgBottom, skinInfo.skinType);
                }
                // The panel is shown on every video-info change, whether or not tabs or a skin
                // were shown.
                getView().showPanel();
            }
        }
    }

    /**
     * Calls getView() without a null check, so it must only run while the view is attached, as it
     * does inside onRoomInfo.
     */
    protected boolean canShowTabs() {
        return !getView().isPlaying();
    }

    /**
     * The host rid is turned into a string by concatenation: a rid of 1024 yields "1024". Before
     * any room state arrives, the result is "".
     */
    @Override
    public String getTitle() {
        return enterRoomState != null ?
                "" + enterRoomState.mInfoExtend.hostInfo.rid :
                "";
    }

    /**
     * Each trigger method does nothing until a room with a non-empty host rid has been received.
     */
    @Override
    public void setMuted(Boolean fromCache) {
        if (hasHostRid()) {
            weekRankFetchSubject.onNext(fromCache);
        }
    }

    @Override
    public void setLocked(Boolean fromCache) {
        if (hasHostRid()) {
            totalRankFetchSubject.onNext(fromCache);
        }
    }

    @Override
    public void requestRoomDetail(CateDetailRequest request) {
        if (hasHostRid()) {
            weekStarRequestSubject.onNext(request);
        }
    }

    @Override
    public void requestPropList(RoomRequest request) {
        if (hasHostRid()) {
            heroRankRequestSubject.onNext(request);
        }
    }

    @Override
    public void requestGiftRecords(AnchorRequest request) {
        if (hasHostRid()) {
            giftRankRequestSubject.onNext(request);
        }
    }

    /**
     * Top and bottom are loaded independently and in parallel. Each success stores its bitmap and
     * calls applySkin, so the skin appears after the second of the two arrives.
     */
    public void loadSkinImages(String imgTop, String imgBottom, final String skinType) {
        com.bumptech.glide.Glide.with(activity)
                .load(imgTop)
                .asBitmap()
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                        // The first bitmap to arrive fails the check in applySkin because the
                        // other reference is still null. The second call then finds both and shows
                        // the skin.
                        topSkinBitmap = new WeakReference<>(bitmap);
                        applySkin(skinType);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // preload only warms Glide's cache and does not call this target, so the
                        // skin is not applied from this retry.
                        com.bumptech.glide.Glide.with(activity).load(imgTop).asBitmap().preload();
                    }
                });
        com.bumptech.glide.Glide.with(activity)
                .load(imgBottom)
                .asBitmap()
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                        bottomSkinBitmap = new WeakReference<>(bitmap);
                        applySkin(skinType);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        com.bumptech.glide.Glide.with(activity).load(imgBottom).asBitmap().preload();
                    }
                });
    }

    // The skin is shown only once both the top and the bottom image are loaded.
    private void applySkin(String skinType) {
        // Only skinType "1" is shown: with "2", both bitmaps may load but nothing is displayed.
        // get() is checked because either bitmap may already have been reclaimed.
        if ("1".equals(skinType) && topSkinBitmap != null && bottomSkinBitmap != null && topSkinBitmap.get() != null && bottomSkinBitmap.get() != null) {

            if (isViewAttached()) {
                getView().showShareImage(topSkinBitmap.get(), bottomSkinBitmap.get(), skinType);
            }
        }
    }

    // The repository is always queried with false, whatever the caller passes.
    private rx.Observable<DataItem<GiftRankInfo>>
    fetchGiftRank(GiftRankRequest req, boolean fromCache) {
        // The query runs on the io scheduler, and the calling pipeline's observeOn returns the
        // result to the main thread.
        return giftRankRepository.getWithFlush(req, false)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * True only when getTitle is non-empty: with no room state it is false, and with rid 1024 it
     * is true.
     */
    protected boolean hasHostRid() {
        return !TextUtils.isEmpty(getTitle());
    }

    /**
     * Returns "" when no room state has arrived.
     */
    protected String getRoomId() {
        return enterRoomState != null ?
                enterRoomState.mRoomId :
                "";
    }
}
