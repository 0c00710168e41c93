package com.pridatra.videoliveplatform.mainpage.user.data.api;

import com.pridatra.videoliveplatform.mainpage.user.data.model.CommonFollowList;

import retrofit2.b.f;
import retrofit2.b.t;

import tv.panda.core.data.fetcher.FetcherResponse;

/**
 * 查看关注列表的请求接口
 */

public interface FollowListApi {

    /**
     * rid, page and pagesize are passed through unchecked; the reply parses into CommonFollowList,
     * which drops users without a rid.
     */
    @f(a = "/profile/follow_list")
    rx.Observable<FetcherResponse<CommonFollowList>> getFollowList(@t(a = "rid")String rid, @t(a = "page")int page,@t(a = "pagesize")int pagesize);

}
