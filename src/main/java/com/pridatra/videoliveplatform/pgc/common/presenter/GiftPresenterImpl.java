/*
 * A PgcRankPresenter whose only change is the rank source: createRankRepository builds a
 * PgcApiFetcher from the app services and hands it back as a RankFetcher.
 */
package com.pridatra.videoliveplatform.pgc.common.presenter;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.pridatra.videoliveplatform.pgc.common.fetcher.PgcApiFetcher;
import com.pridatra.videoliveplatform.pgc.common.fetcher.RankFetcher;

import tv.panda.videoliveplatform.AppServices;

/**
 * 礼物排行
 */
public class GiftPresenterImpl extends PgcRankPresenter {


    public GiftPresenterImpl(AppServices app, Activity act) {
        super(app, act);
    }

    @Nullable
    @Override
    public RankFetcher createRankRepository(AppServices app) {
        // A new fetcher is built on each call, and the result is never null despite the
        // annotation.
        return new PgcApiFetcher(app);
    }
}
