/*
 * Preference store in which every method returns at once because enabled is a constant false, so
 * save keeps nothing and init and release do no work.
 */
package com.pridatra.videoliveplatform.hq.utils;

import android.content.Context;

public class PreferenceStore {
  private final boolean enabled = false;
  private Context context;

  public PreferenceStore(Context context) {
    this.context = context;
    init();
  }
  
  private void init() {
    if (!enabled) {
      return;
    }
  }
  
  public void save(String key, String content) {
    if (!enabled) {
      return;
    }
  }
  
  public void release() {
    if (!enabled) {
      return;
    }
  }
}
