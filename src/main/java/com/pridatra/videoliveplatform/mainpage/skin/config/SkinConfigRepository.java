/*
 * Keeps the skin config, a SkinInfo, in two caches and refreshes it from the network. The
 * constructor pairs an in-memory expiring cache with a store backed by SharedPreferences.
 * refreshConfig fetches through SkinInfoFetcher on the io scheduler. Back on the main thread, it
 * puts a successful result under the key app_skin_conf, the same key that SkinManager.load reads.
 */
package com.pridatra.videoliveplatform.mainpage.skin.config;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.pridatra.videoliveplatform.data.store.PrefsTypedCache;
import com.pridatra.videoliveplatform.mainpage.skin.fetch.SkinInfoFetcher;
import com.pridatra.videoliveplatform.mainpage.skin.model.SkinInfo;
import com.pridatra.videoliveplatform.util.TimeFormatter;

import tv.panda.core.data.cache.MemoryCache;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.CacheRepository;
import tv.panda.videoliveplatform.AppServices;

/**
 * Skin feature, Config repository
 */
public class SkinConfigRepository extends CacheRepository<String, SkinInfo> {

    private static AppServices app;
    private SkinInfoFetcher fetcher;

    public SkinConfigRepository(AppServices app, SkinInfoFetcher fetcher, @NonNull SharedPreferences sp) {
        // The first argument works out to 0 (MILLIS_PER_MINUTE * 0). The second cache keeps the
        // SkinInfo in the given SharedPreferences, so a stored config outlives the process.
        super(new tv.panda.core.data.cache.ExpiringCache<String, SkinInfo>(TimeFormatter.MILLIS_PER_MINUTE * 0L),
                new PrefsTypedCache<>(sp, new TypeToken<SkinInfo>() {
                }));
        this.app = app;
        this.fetcher = fetcher;
    }

    /**
     * The returned Subscription is not kept, so nothing here can cancel the request, and callers
     * get no signal when it completes.
     */
    public void refreshConfig() {
        fetcher.fetchSkin()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<FetcherResponse<SkinInfo>>() {
                    @Override
                    public void call(FetcherResponse<SkinInfo> response) {
                        // Only errno 0 counts as success; a null response or any other errno
                        // leaves the cached config unchanged.
                        if (response != null && response.errno == 0) {
                            // The key must stay in step with the one SkinManager.load passes to
                            // get.
                            SkinConfigRepository.this.put("app_skin_conf", response.data);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed request keeps the previously stored config.
                    }
                });
    }
}
