/*
 * SharedPreferences-backed cache that carries the Gson TypeToken for its value type and hands it
 * to SharedPreferencesCache through getTypeToken. Keys pass through getKey, which casts them to
 * String and routes them through the overridable readValue hook.
 */
package com.pridatra.videoliveplatform.data.store;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;

import tv.panda.core.data.cache.SharedPreferencesCache;

public class PrefsTypedCache<V> extends SharedPreferencesCache {

    protected TypeToken<V> typeToken;

    @Override
    protected String getKey(Object key) {
        return readValue((String) key);
    }

    public PrefsTypedCache(@NonNull SharedPreferences sharedPreferences, TypeToken<V> token) {
        super(sharedPreferences);
        typeToken = token;
    }

    /**
     * Identity mapping by default; subclasses can rewrite the stored key here.
     */
    protected String readValue(String id) {
        return id;
    }

    @Override
    public void clear() {
        // Wipes every entry in the preferences file, not only the ones this cache wrote. apply
        // updates memory at once and writes to disk in the background.
        preferences.edit().clear().apply();
    }

    @Override
    protected TypeToken<V> getTypeToken() {
        return typeToken;
    }
}
