/*
 * Caches VideoInfo per room id and fills the cache ahead of time. The static preload helpers
 * gather room ids from live, follow, recommendation and slider lists and leave out the two
 * LiveRoomNavigator style types. They pass the batch to the repository returned by
 * RepoProvider.provideHostRepo. preloadStreams fetches stream info for the whole batch on the io
 * scheduler and stores every returned entry under its room id. get reads entries back from memory
 * on the Android main thread.
 */
package com.pridatra.videoliveplatform.data.store;

import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.config3.RepoProvider;
import com.pridatra.videoliveplatform.api.fetcher.DetailFetcher;
import com.pridatra.videoliveplatform.api.request.RoomIdBatch;
import com.pridatra.videoliveplatform.config3.cache.MemoryCache;
import com.pridatra.videoliveplatform.config3.model.VideoInfoMap;
import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageData;
import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageItem;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model.OnlineFollowListItem;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.BaseRecLiveItemList;
import com.pridatra.videoliveplatform.model.list.SliderNaviItemInfo;
import com.pridatra.videoliveplatform.model.room.VideoInfo;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.util.TimeFormatter;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import tv.panda.core.data.repository.CacheRepository;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class VideoInfoRepository extends CacheRepository<String, VideoInfo> {
    /**
     * Takes a RoomIdBatch and emits a VideoInfoMap for it.
     */
    private DetailFetcher fetcher;

    public VideoInfoRepository( DetailFetcher fetcher) {
        // The first memory tier gets MILLIS_PER_MINUTE times the configured area count, so 3 areas
        // give three minutes in milliseconds, and also the value 200. The second tier is the core
        // library MemoryCache.
        super(new MemoryCache<String, VideoInfo>(TimeFormatter.MILLIS_PER_MINUTE * ConfigManager.getAreaCount(), 200),
                new tv.panda.core.data.cache.MemoryCache<String, VideoInfo>());
        this.fetcher = fetcher;
    }

    // Fetches stream info for the given rooms and stores each entry in the cache.
    public void preloadStreams(RoomIdBatch request) {
        // An empty batch issues no request, so callers may pass a batch whose ids were all
        // filtered out.
        if (request.roomIds.size() > 0) {
            fetcher.fetchItem(request)
                    .subscribeOn(Schedulers.io())
                    .doOnNext(new Action1<DataItem<VideoInfoMap>>() {
                        @Override
                        public void call(DataItem<VideoInfoMap> streamPreloadListDataItem) {
                            if (streamPreloadListDataItem != null && streamPreloadListDataItem.data != null) {
                                // Keys of videoInfos become cache keys, so get must be called with
                                // the same room id string the server returned.
                                for (Map.Entry<String, VideoInfo> item : streamPreloadListDataItem.data.videoInfos.entrySet()) {
                                    put(item.getKey(), item.getValue());
                                }
                            }
                        }
                    })
                    .subscribe();
        }
    }


    @Override
    public Observable<DataItem<VideoInfo>> get(String key) {
        // Only readMemory is consulted and the fetcher is not called, so a key absent from memory
        // is not loaded here. Results are delivered on the main thread.
        return readMemory(key).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A null list does nothing. Otherwise ids from items and banners are batched together, with
     * banners contributing their id field.
     */
    public static void preloadLiveList(AppServices pandaApp, MainPageData liveItemList) {
        if (liveItemList != null) {
            RoomIdBatch req = new RoomIdBatch();
            if (liveItemList.items != null && liveItemList.items.size() > 0) {
                for (MainPageItem item : liveItemList.items) {
                    // Rooms of the two excluded styles are not preloaded. RoomIdBatch.add also
                    // drops empty ids.
                    if (!LiveRoomNavigator.styleXingyan.equals(item.style_type) &&
                            !LiveRoomNavigator.styleXingxiu.equals(item.style_type)) {
                        req.add(item.roomid);
                    }
                }
            }
            if (liveItemList.banners != null && liveItemList.banners.size() > 0) {
                for (MainPageItem.BannerItem item : liveItemList.banners) {
                    if (!LiveRoomNavigator.styleXingyan.equals(item.styleType) &&
                            !LiveRoomNavigator.styleXingxiu.equals(item.styleType)) {
                        req.add(item.id);
                    }
                }
            }

            // The method is static, so it reaches the cache through the provided host repository
            // rather than through an instance.
            RepoProvider.provideHostRepo(pandaApp).preloadStreams(req);
        }
    }

    public static void preloadFollowList(AppServices pandaApp, List<OnlineFollowListItem> followItemList) {
        if (followItemList != null && followItemList.size() > 0) {
            RoomIdBatch req = new RoomIdBatch();
            for (OnlineFollowListItem item : followItemList) {
                if (!LiveRoomNavigator.styleXingyan.equals(item.style_type) &&
                        !LiveRoomNavigator.styleXingxiu.equals(item.style_type) &&
                        "2".equals(item.status)) {
                    req.add(item.id);
                }
            }
            RepoProvider.provideHostRepo(pandaApp).preloadStreams(req);
        }
    }

    public static void preloadRecList(AppServices pandaApp, BaseRecLiveItemList liveItemList) {
        // liveItemList itself is dereferenced without a null check, so callers must pass a
        // non-null list.
        if (liveItemList.items != null && liveItemList.items.size() > 0) {
            RoomIdBatch req = new RoomIdBatch();
            for (MainPageItem item : liveItemList.items) {
                if (!LiveRoomNavigator.styleXingyan.equals(item.style_type) &&
                        !LiveRoomNavigator.styleXingxiu.equals(item.style_type)) {
                    req.add(item.roomid);
                }
            }
            RepoProvider.provideHostRepo(pandaApp).preloadStreams(req);
        }
    }

    public static void preloadSliderList(AppServices pandaApp, List<SliderNaviItemInfo> list) {
        // Applies the same style filtering as preloadLiveList to slider entries. A null or empty
        // list sends nothing.
        if (list != null && list.size() > 0) {
            RoomIdBatch req = new RoomIdBatch();
            for (SliderNaviItemInfo item : list) {
                if (!LiveRoomNavigator.styleXingyan.equals(item.style_type) &&
                        !LiveRoomNavigator.styleXingxiu.equals(item.style_type)) {
                    req.add(item.roomid);
                }
            }

            RepoProvider.provideHostRepo(pandaApp).preloadStreams(req);
        }
    }
}
