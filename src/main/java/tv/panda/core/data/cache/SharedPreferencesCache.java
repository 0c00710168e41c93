/*
 * Abstract CacheStore that saves each value as Gson JSON in SharedPreferences, under a string key
 * the subclass derives from the id. Subclasses supply getKey and the TypeToken used for parsing.
 * get is a one-shot read that deletes the entry, while getAsync reads and keeps it; both do their
 * work lazily when subscribed. A preference listener pushes every changed key into changeSubject.
 */
package tv.panda.core.data.cache;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import tv.panda.core.util.Preconditions;

public abstract class SharedPreferencesCache<K, V> implements CacheStore<K, V> {

  @NonNull
  protected final SharedPreferences preferences;
  @NonNull
  private final Gson gson;
  @NonNull
  private final PublishSubject<String> changeSubject;
  /**
   * Held in a field because SharedPreferences keeps its change listeners only by weak reference,
   * so an unreferenced listener could be collected and stop firing.
   */
  @NonNull
  private final SharedPreferences.OnSharedPreferenceChangeListener changeListener;

  public SharedPreferencesCache(@NonNull SharedPreferences sharedPreferences) {
    gson = new Gson();
    changeSubject = PublishSubject.create();
    changeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
      @Override public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
          String key) {
        changeSubject.onNext(key);
      }
    };
    Preconditions.checkNotNull(sharedPreferences, "SharedPreferences cannot be null");
    preferences = sharedPreferences;
    preferences.registerOnSharedPreferenceChangeListener(changeListener);
  }

  @Override public void put(K id, V item) {
    String key = getKey(id);
    // apply updates the in-memory preferences at once and writes to disk in the background, so a
    // following read already sees the value.
    preferences.edit().putString(key, gson.toJson(item)).apply();
  }

  @Override public Observable<V> getAsync(K id) {
    // Nothing is read until subscription; a Gson parse error then reaches the subscriber's
    // onError.
    return Observable.just(id).map(new Func1<K, String>() {
      @Override public String call(K o) {
        return toKey(o);
      }

      public String toKey(K id) {
        return SharedPreferencesCache.this.getKey(id);
      }
    }).map(new Func1<String, V>() {
      @Override public V call(String o) {
        return toValue(o);
      }

      public V toValue(String key) {
        return SharedPreferencesCache.this.readValue(key);
      }
    });
  }

  @Override public Observable<V> get(K id) {
    return Observable.just(id).map(new Func1<K, String>() {
      @Override public String call(K o) {
        return toKey(o);
      }

      public String toKey(K id) {
        return SharedPreferencesCache.this.getKey(id);
      }
    }).map(new Func1<String, V>() {
      @Override public V call(String o) {
        return toValue(o);
      }

      public V toValue(String key) {
        return SharedPreferencesCache.this.readAndRemove(key);
      }
    });
  }

  @Override public void remove(K id) {
    preferences.edit().remove(getKey(id)).apply();
  }

  private V readValue(String key) {
    V result = null;
    String json = preferences.getString(key, null);
    // A missing key or an empty string gives null instead of parsing.
    if (!TextUtils.isEmpty(json)) {
      result = gson.fromJson(json, getTypeToken().getType());
    }

    return result;
  }

  private V readAndRemove(String key) {
    V result = null;
    if (preferences.contains(key)) {
      String json = preferences.getString(key, null);
      if (!TextUtils.isEmpty(json)) {
        result = gson.fromJson(json, getTypeToken().getType());
      }
      // The key is removed even when its value is empty, so a later get for the same id emits
      // null.
      preferences.edit().remove(key).apply();
    }
    return result;
  }

  protected abstract TypeToken<V> getTypeToken();

  protected abstract String getKey(K id);
}
