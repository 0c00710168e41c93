/*
 * Loads the main page config through ConfigFetcher and stores it under "mainpage_conf" in an
 * expiring memory cache backed by a preferences cache. After a successful load it announces the
 * change on EventBus and syncs the index pop-up into AppOperateConfStore.
 */
package com.pridatra.videoliveplatform.mainpage.base.data.repository;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.pridatra.videoliveplatform.config.AppOperateConfStore;
import com.pridatra.videoliveplatform.mainpage.base.data.model.PageConfig;
import com.pridatra.videoliveplatform.mainpage.base.data.fetcher.ConfigFetcher;
import com.pridatra.videoliveplatform.util.TimeFormatter;

import tv.panda.core.data.cache.ExpiringCache;
import tv.panda.core.data.repository.CacheRepository;
import tv.panda.core.data.repository.DataItem;

public class MainPageConfigRepository extends CacheRepository<String, PageConfig> {

    private ConfigFetcher fetcher;

    public MainPageConfigRepository(ConfigFetcher fetcher, @NonNull SharedPreferences sharedPreferences) {
        // Entries in the expiring cache last 5 × TimeFormatter.MILLIS_PER_MINUTE.
        super(new ExpiringCache(TimeFormatter.MILLIS_PER_MINUTE * 5L), new com.pridatra.videoliveplatform.data.store.PrefsTypedCache<PageConfig>(sharedPreferences, new TypeToken<PageConfig>() {
        }));
        this.fetcher = fetcher;
    }

    public void loadConfig(String setup) {
        // There is no observeOn, so the callback, the cache write and the EventBus post all run on
        // the io thread.
        fetcher.fetchItem(setup).subscribeOn(rx.schedulers.Schedulers.io()).doOnNext(new rx.functions.Action1<DataItem<PageConfig>>() {
            @Override public void call(DataItem<PageConfig> conf) {
                onConfigLoaded(conf);
            }

            public void onConfigLoaded(DataItem<PageConfig> mainPageConfigInfo2DataItem) {
                // A response without data changes nothing: the cache, the event and
                // AppOperateConfStore are all left as they were.
                if (mainPageConfigInfo2DataItem.data != null) {
                    put("mainpage_conf", mainPageConfigInfo2DataItem.data);
                    // The config is stored before the event is posted, so subscribers that read
                    // the repository when the event arrives see the new value.
                    de.greenrobot.event.EventBus.getDefault().post(new com.pridatra.videoliveplatform.mainpage.base.data.MainPageConfigEvent());
                    PageConfig.IndexPop indexPop = mainPageConfigInfo2DataItem.data.indexPop;
                    // The pop-up is kept only when id, img and url are all non-empty; if any of
                    // them is missing, the stored pop-up is cleared.
                    if (indexPop != null && !TextUtils.isEmpty(indexPop.id) && !TextUtils.isEmpty(indexPop.img) && !TextUtils.isEmpty(indexPop.url)) {
                        AppOperateConfStore.updateConfig(indexPop);
                    } else {
                        AppOperateConfStore.clearConfig();
                    }
                }
            }
        }).subscribe();
    }


}
