/*
 * Callback contract that mirrors an Activity's lifecycle, state, intent, configuration, key and
 * result hooks so the host Activity can forward each to a handler; init supplies the app services,
 * the host Activity and a tag.
 */
package tv.panda.videoliveplatform.ralvevel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import tv.panda.videoliveplatform.AppServices;

public interface ActivityLifecycleHandler {
    void init(AppServices appServices, Activity container, String tag);
    void onCreate(Bundle savedInstanceState);
    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void finish();

    void onNewIntent(Intent intent);

    void onRestart();

    void onConfigurationChanged(Configuration newConfig);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    /**
     * Returns a boolean so the host can tell whether the handler handled the key release.
     */
    boolean onKeyUp(int keyCode, KeyEvent event);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
