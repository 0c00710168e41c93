/*
 * Holds one lazily created instance of each repository in static fields, so every caller in the
 * process shares the same repository once it exists. Each provide method builds its repository on
 * its first call. It uses a fetcher from DataServiceProvider and, for some repositories, a private
 * SharedPreferences file. Later calls return the stored instance and ignore the AppServices they
 * are passed. The two get methods only return what is stored, so they yield null until the
 * matching provide method has run.
 */
package com.pridatra.videoliveplatform.config3;

import android.content.Context;
import android.content.SharedPreferences;

import com.pridatra.videoliveplatform.api.fetcher.DetailFetcher;
import com.pridatra.videoliveplatform.data.store.PreloadResourceRepository;
import com.pridatra.videoliveplatform.data.store.VideoInfoRepository;
import com.pridatra.videoliveplatform.hero.data.repository.HeroCostRepository;
import com.pridatra.videoliveplatform.hero.data.repository.HeroOccupationRepository;
import com.pridatra.videoliveplatform.mainpage.base.data.repository.AutoPlayRepository;
import com.pridatra.videoliveplatform.mainpage.base.data.repository.FilterSelectionRepository;
import com.pridatra.videoliveplatform.mainpage.base.data.repository.MainPageConfigRepository;
import com.pridatra.videoliveplatform.mainpage.skin.config.SkinConfigRepository;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.net.fetcher.AutoPlayVideoInfoFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.ChatInfoFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.EnterRoomFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.GiftRankTypeFetcher;
import com.pridatra.videoliveplatform.room.data.repository.ChatInfoRepository;
import com.pridatra.videoliveplatform.room.data.repository.EnterRoomRepository;
import com.pridatra.videoliveplatform.room.data.repository.GiftRankRepository;
import com.pridatra.videoliveplatform.room.data.repository.UserDanmuSetRepository;
import com.pridatra.videoliveplatform.shortvideo.cache.ShortVideoDataCache;
import com.pridatra.videoliveplatform.shortvideo.data.fetcher.ShortVideoDetailFetcher;

import tv.panda.videoliveplatform.AppServices;

/**
 * 数据池类Provider
 */
public class RepoProvider {

    private static EnterRoomRepository roomRepo;
    private static ChatInfoRepository roomListRepo;
    private static GiftRankRepository roomRecordRepo;
    private static VideoInfoRepository hostRepo;
    private static ShortVideoDataCache shortVideoRepo;
    private static MainPageConfigRepository mainPageRepo;
    private static FilterSelectionRepository mainPageLocal;
    private static AutoPlayRepository homeTabRepo;
    private static HeroOccupationRepository heroRepo;
    private static HeroCostRepository heroLocal;
    private static UserDanmuSetRepository roomInfoRepo;
    private static PreloadResourceRepository preloadRepo;
    private static SkinConfigRepository skinRepo;
    /**
     * Preferences file name used by both provideMainPageRepo and provideMainPageLocal, so
     * MainPageConfigRepository and FilterSelectionRepository read and write the same file;
     * changing it moves both.
     */
    private static String mainPagePrefName = "mainpage_conf_pref";

    /**
     * 用户进房间信息的数据池
     *
     * @param pandaApp application
     * @return
     */
    public static EnterRoomRepository provideRoomRepo(AppServices pandaApp) {
        // Built only on the first call; a later call with a different pandaApp still gets the
        // repository built from the first one.
        if (roomRepo == null) {
            EnterRoomFetcher fetcher = DataServiceProvider.getRoomDataApi(pandaApp);
            roomRepo = new EnterRoomRepository(fetcher);
        }
        return roomRepo;
    }

    /**
     * 用户弹幕信息的数据池
     *
     * @param pandaApp
     * @return
     */
    public static ChatInfoRepository provideRoomListRepo(AppServices pandaApp) {
        if (roomListRepo == null) {
            ChatInfoFetcher fetcher = DataServiceProvider.getRoomInfoApi(pandaApp);
            roomListRepo = new ChatInfoRepository(fetcher);
        }
        return roomListRepo;
    }

    /**
     * 用户礼物榜的数据池
     *
     * @param pandaApp
     * @return
     */
    public static GiftRankRepository provideRoomRecordRepo(AppServices pandaApp) {
        if (roomRecordRepo == null) {
            GiftRankTypeFetcher fetcher = DataServiceProvider.getRoomStatusApi(pandaApp);
            roomRecordRepo = new GiftRankRepository(fetcher);
        }
        return roomRecordRepo;
    }

    /**
     * 用户骑马流的房间信息参数池
     *
     * @param pandaApp
     * @return
     */
    public static VideoInfoRepository provideHostRepo(AppServices pandaApp) {
        if (hostRepo == null) {
            DetailFetcher fetcher = DataServiceProvider.getLiveDataApi(pandaApp);
            hostRepo = new VideoInfoRepository(fetcher);
        }
        return hostRepo;
    }

    /**
     * 用户短视频的弹幕列表
     *
     * @param pandaApp
     * @return
     */
    public static ShortVideoDataCache provideShortVideoRepo(AppServices pandaApp) {
        if (shortVideoRepo == null) {
            ShortVideoDetailFetcher fetcher = DataServiceProvider.getShortVideoApi(pandaApp);
            // This repository gets its own private preferences file, separate from the files used
            // by the main page, preload and skin repositories.
            SharedPreferences preferences = pandaApp.getApplication().getSharedPreferences("short_video_dm_repo", Context.MODE_PRIVATE);
            shortVideoRepo = new ShortVideoDataCache(preferences, fetcher);
        }
        return shortVideoRepo;
    }

    /**
     * 用户主文件的主播信息
     *
     * @param pandaApp
     * @return
     */
    public static AutoPlayRepository provideHomeTabRepo(AppServices pandaApp) {
        if (homeTabRepo == null) {
            AutoPlayVideoInfoFetcher fetcher = DataServiceProvider.getHomeTabApi(pandaApp);
            homeTabRepo = new AutoPlayRepository(fetcher);
        }
        return homeTabRepo;
    }

    /**
     * Never creates the repository: returns null until provideHomeTabRepo has run, which
     * RepoWarmup uses to skip warming it when nothing has asked for it yet.
     */
    public static AutoPlayRepository getHomeTabRepo() {
        return homeTabRepo;
    }

    /**
     * 首页
     *
     * @param pandaApp
     * @return
     */
    public static MainPageConfigRepository provideMainPageRepo(AppServices pandaApp) {
        if (mainPageRepo == null) {
            // Same file name as provideMainPageLocal, so both repositories see each other's stored
            // values.
            SharedPreferences preferences = pandaApp.getApplication().getSharedPreferences(mainPagePrefName, Context.MODE_PRIVATE);
            mainPageRepo = new MainPageConfigRepository(DataServiceProvider.getMainPageBaseApi(pandaApp), preferences);
        }
        return mainPageRepo;
    }

    /**
     * 用户英雄列表的信息
     *
     * @param pandaApp
     * @return
     */
    public static HeroOccupationRepository provideHeroRepo(AppServices pandaApp) {
        if (heroRepo == null) {
            heroRepo = new HeroOccupationRepository(DataServiceProvider.getHeroApi(pandaApp));
        }
        return heroRepo;
    }

    /**
     * Besides its fetcher, this repository also receives pandaApp itself, as the preload and skin
     * repositories do.
     */
    public static HeroCostRepository provideHeroLocal(AppServices pandaApp) {
        if (heroLocal == null) {
            heroLocal = new HeroCostRepository(pandaApp, DataServiceProvider.getHeroDataApi(pandaApp));
        }
        return heroLocal;
    }

    /**
     * 用户信息的参数
     *
     * @param pandaApp
     * @return
     */
    public static UserDanmuSetRepository provideRoomInfoRepo(AppServices pandaApp) {
        if (roomInfoRepo == null) {
            roomInfoRepo = new UserDanmuSetRepository(DataServiceProvider.getRoomVideoApi(pandaApp));
        }
        return roomInfoRepo;
    }

    /**
     * Despite the name, returns the UserDanmuSetRepository held in roomInfoRepo, not the
     * EnterRoomRepository from provideRoomRepo; it is null until provideRoomInfoRepo has been
     * called.
     */
    public static UserDanmuSetRepository getRoomRepo() {
        return roomInfoRepo;
    }

    /**
     * 预下载资源
     *
     * @return
     */
    public static PreloadResourceRepository providePreloadRepo(AppServices pandaApp) {
        if (preloadRepo == null) {
            // Receives pandaApp, its fetcher and a private preferences file of its own, in that
            // order.
            preloadRepo = new PreloadResourceRepository(pandaApp, DataServiceProvider.getRecommendApi(pandaApp), pandaApp.getApplication().getSharedPreferences("preload_res_conf_pref", Context.MODE_PRIVATE));
        }
        return preloadRepo;
    }

    /**
     * 皮肤仓库
     *
     * @param pandaApp
     * @return
     */
    public static SkinConfigRepository provideSkinRepo(AppServices pandaApp) {
        if (skinRepo == null) {
            // Built like the preload repository, with pandaApp, a fetcher and its own preferences
            // file.
            skinRepo = new SkinConfigRepository(pandaApp, DataServiceProvider.getSkinApi(pandaApp), pandaApp.getApplication().getSharedPreferences("app_skin_conf_pref", Context.MODE_PRIVATE));
        }
        return skinRepo;
    }

    public static FilterSelectionRepository provideMainPageLocal(AppServices pandaApp) {
        if (mainPageLocal == null) {
            // Unlike the other repositories, this one is built from preferences alone, with no
            // fetcher.
            mainPageLocal = new FilterSelectionRepository(pandaApp.getApplication().getSharedPreferences(mainPagePrefName, Context.MODE_PRIVATE));
        }
        return mainPageLocal;
    }
}
