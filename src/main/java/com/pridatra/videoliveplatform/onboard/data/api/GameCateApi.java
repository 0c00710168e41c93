package com.pridatra.videoliveplatform.onboard.data.api;

import com.pridatra.videoliveplatform.model.list.GameCateItemInfo;

import retrofit2.b.f;
import rx.b_2;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface GameCateApi {
    @f(a = "/index.php?method=category.alllist")
    b_2<FetcherResponse<GameCateItemInfo>> fetchAllCates();
}
