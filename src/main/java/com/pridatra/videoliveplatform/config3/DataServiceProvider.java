/*
 * Keeps one lazily created instance of each of fourteen fetcher or service types in static fields
 * and hands it out through a matching getter. Each getter builds its instance on the first call,
 * using the AppServices passed then, and returns that same object on every later call. The
 * instances stay for as long as the class is loaded, and nothing here resets them.
 */
package com.pridatra.videoliveplatform.config3;

import com.pridatra.videoliveplatform.api.fetcher.DetailFetcher;
import com.pridatra.videoliveplatform.api.fetcher.ItemListFetcher;
import com.pridatra.videoliveplatform.group.data.http.repository.PublishTopicFetcher;
import com.pridatra.videoliveplatform.hero.data.fetcher.HeroOccupationInfoFetcher;
import com.pridatra.videoliveplatform.hero.data.fetcher.HeroSkillInfoFetcher;
import com.pridatra.videoliveplatform.mainpage.base.data.fetcher.ConfigFetcher;
import com.pridatra.videoliveplatform.mainpage.skin.fetch.SkinInfoFetcher;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.net.fetcher.AutoPlayVideoInfoFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.ChatInfoFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.EnterRoomFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.FollowRemindFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.GiftRankTypeFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.UserDanmuSetService;
import com.pridatra.videoliveplatform.shortvideo.data.fetcher.ShortVideoDetailFetcher;

import tv.panda.videoliveplatform.AppServices;

/**
 * 各数据通道的懒加载单例
 */
public class DataServiceProvider {

    /**
     * Field names differ from the types they hold, e.g. roomDataApi holds an EnterRoomFetcher, so
     * pair each getter with its field by name rather than by type.
     */
    private static EnterRoomFetcher roomDataApi;
    private static ChatInfoFetcher roomInfoApi;
    private static GiftRankTypeFetcher roomStatusApi;
    private static DetailFetcher liveDataApi;
    private static PublishTopicFetcher groupApi;
    private static ShortVideoDetailFetcher shortVideoApi;
    private static FollowRemindFetcher roomPlayApi;
    private static AutoPlayVideoInfoFetcher homeTabApi;
    private static ConfigFetcher mainPageBaseApi;
    private static HeroOccupationInfoFetcher heroApi;
    private static HeroSkillInfoFetcher heroDataApi;
    private static UserDanmuSetService roomVideoApi;
    private static ItemListFetcher recommendApi;
    private static SkinInfoFetcher skinApi;


    /**
     * The argument is used only while roomDataApi is still null; a later call with a different
     * AppServices still gets the instance built from the first one.
     */
    public static EnterRoomFetcher getRoomDataApi(AppServices pandaApp){
        if(roomDataApi == null){
            roomDataApi = new EnterRoomFetcher(pandaApp);
        }
        return roomDataApi;
    }

    public static ChatInfoFetcher getRoomInfoApi(AppServices pandaApp){
        if(roomInfoApi == null){
            roomInfoApi = new ChatInfoFetcher(pandaApp);
        }
        return roomInfoApi;
    }

    public static GiftRankTypeFetcher getRoomStatusApi(AppServices pandaApp){
        if(roomStatusApi == null){
            roomStatusApi = new GiftRankTypeFetcher(pandaApp);
        }
        return roomStatusApi;
    }

    public static DetailFetcher getLiveDataApi(AppServices pandaApp){
        if(liveDataApi == null){
            liveDataApi = new DetailFetcher(pandaApp);
        }
        return liveDataApi;
    }

    public static PublishTopicFetcher getGroupApi(AppServices pandaApp){
        if(groupApi == null){
            groupApi = new PublishTopicFetcher(pandaApp);
        }
        return groupApi;
    }

    public static ShortVideoDetailFetcher getShortVideoApi(AppServices pandaApp){
        if(shortVideoApi == null){
            shortVideoApi = new ShortVideoDetailFetcher(pandaApp);
        }
        return shortVideoApi;
    }

    public static FollowRemindFetcher getRoomPlayApi(AppServices pandaApp){
        if(roomPlayApi == null){
            roomPlayApi = new FollowRemindFetcher(pandaApp);
        }
        return roomPlayApi;
    }

    public static AutoPlayVideoInfoFetcher getHomeTabApi(AppServices pandaApp){
        if(homeTabApi == null){
            homeTabApi = new AutoPlayVideoInfoFetcher(pandaApp);
        }
        return homeTabApi;
    }


    /**
     * Same null-check pattern with the parameter named app: a first call builds
     * ConfigFetcher(app), and a second returns that object without looking at its argument.
     */
    public static ConfigFetcher getMainPageBaseApi(AppServices app) {
        if (mainPageBaseApi == null) {
            mainPageBaseApi = new ConfigFetcher(app);
        }
        return mainPageBaseApi;
    }

    public static HeroOccupationInfoFetcher getHeroApi(AppServices app) {
        if(heroApi == null){
            heroApi = new HeroOccupationInfoFetcher(app);
        }
        return heroApi;
    }

    public static HeroSkillInfoFetcher getHeroDataApi(AppServices app) {
        if(heroDataApi == null){
            heroDataApi = new HeroSkillInfoFetcher(app);
        }
        return heroDataApi;
    }

    /**
     * UserDanmuSetService is cached in the same way as the fetchers, in roomVideoApi.
     */
    public static UserDanmuSetService getRoomVideoApi(AppServices app) {
        if(roomVideoApi == null){
            roomVideoApi = new UserDanmuSetService(app);
        }
        return roomVideoApi;
    }

    public static ItemListFetcher getRecommendApi(AppServices app) {
        if(recommendApi == null){
            recommendApi = new ItemListFetcher(app);
        }
        return recommendApi;
    }

    /**
     * Adding another cached service takes its own static field and a getter following this
     * null-check pattern.
     */
    public static SkinInfoFetcher getSkinApi(AppServices app) {
        if(skinApi == null){
            skinApi = new SkinInfoFetcher(app);
        }
        return skinApi;
    }
}
