package com.pridatra.videoliveplatform.mainpage.user.data.api;

import com.pridatra.videoliveplatform.mainpage.user.data.model.PersonalCenterEntity;
import com.pridatra.videoliveplatform.mainpage.user.data.model.PresentsItemList;
import com.pridatra.videoliveplatform.mainpage.user.data.model.PresentsWallTabList;

import retrofit2.b.f;
import retrofit2.b.t;

import tv.panda.core.data.fetcher.FetcherResponse;

/**
 *
 *   查看  有关用户主页信息  的请求接口
 */

public interface PersonalCenterApi {

    /**
     * The reply parses into PersonalCenterEntity; missing sections still come back as non-null
     * objects with default values.
     */
    @f(a = "/profile/index")
    rx.Observable<FetcherResponse<PersonalCenterEntity>> getPersonalCenter(@t(a = "rid")String rid);

    /**
     * The reply holds the gifts under one tag plus that tag's detail.
     */
    @f(a = "/profile/gift_list")
    rx.Observable<FetcherResponse<PresentsItemList>> getGiftList(@t(a = "rid")String rid,@t(a = "tag")String tag);

    /**
     * Tabs lacking cname or ename are dropped while parsing.
     */
    @f(a = "/profile/tag_list")
    rx.Observable<FetcherResponse<PresentsWallTabList>> getTagList();
}
