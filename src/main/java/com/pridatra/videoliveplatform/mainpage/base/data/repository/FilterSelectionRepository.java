/*
 * Keeps the user's filter choices as one string map stored under a single key, backed by an
 * expiring cache and a preferences cache. loadSelected pulls the saved map into memory.
 * putSelected updates that map and writes the whole of it back, and getSelected reads the
 * in-memory copy.
 */
package com.pridatra.videoliveplatform.mainpage.base.data.repository;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.panda.core.data.cache.ExpiringCache;
import tv.panda.core.data.repository.CacheRepository;
import tv.panda.core.data.repository.DataItem;

public class FilterSelectionRepository extends CacheRepository<String, Map> {
    private Map<String, String> selectedMap;
    private static String SELECTED_KEY = "filter_selected_map";

    public FilterSelectionRepository(@NonNull SharedPreferences sharedPreferences) {
        super(new ExpiringCache(), new com.pridatra.videoliveplatform.data.store.PrefsTypedCache<Map>(sharedPreferences, new TypeToken<Map>() {
        }));
    }

    public void loadSelected() {
        // The map is set only when the cache returns data. Until then, getSelected returns an
        // empty map, and putSelected starts a new map and writes it under SELECTED_KEY.
        this.get(SELECTED_KEY).subscribe(new rx.functions.Action1<DataItem<Map>>() {
            @Override public void call(DataItem<Map> mapDataItem) {
                onSelectedLoaded(mapDataItem);
            }

            public void onSelectedLoaded(DataItem<Map> mapDataItem) {
                if (mapDataItem != null && mapDataItem.data != null) {
                    selectedMap = mapDataItem.data;
                }
            }
        });
    }

    public void putSelected(String key, String value) {
        if (selectedMap == null) {
            // A map created here is a ConcurrentHashMap, which throws NullPointerException for a
            // null key or value.
            selectedMap = new ConcurrentHashMap<>();
        }
        selectedMap.put(key, value);
        // The whole map is written back on every change, not just the changed entry.
        this.put(SELECTED_KEY, selectedMap);
    }

    public Map<String, String> getSelected() {
        // With nothing loaded, a new empty map is returned on each call, so entries put into it
        // are neither kept nor stored.
        return selectedMap != null ? selectedMap : new ConcurrentHashMap<String, String>();
    }
}
