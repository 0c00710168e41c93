/*
 * A cache backed by SharedPreferences that keys entries by string and hands its TypeToken to
 * SharedPreferencesCache, so values of type V can be stored and read back.
 */
package com.pridatra.videoliveplatform.mainpage.base.data.repository;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;

import tv.panda.core.data.cache.SharedPreferencesCache;

public class TypedPrefsCache<V> extends SharedPreferencesCache<Object, V> {
    protected TypeToken<V> typeToken;

    @Override
    protected String getKey(Object object) {
        // Keys must be Strings; any other key type throws ClassCastException here. readValue then
        // maps the key, and by default it returns the key unchanged.
        return readValue((String) object);
    }

    public TypedPrefsCache(@NonNull SharedPreferences sharedPreferences, TypeToken<V> token) {
        super(sharedPreferences);
        this.typeToken = token;
    }

    protected String readValue(String key) {
        return key;
    }

    @Override
    protected TypeToken<V> getTypeToken() {
        return typeToken;
    }

    @Override public void clear() {
        // Removes every entry in the SharedPreferences file, not only the entries this cache
        // wrote.
        preferences.edit().clear().apply();
    }
}
