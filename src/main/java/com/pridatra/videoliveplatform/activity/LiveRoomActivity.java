package com.pridatra.videoliveplatform.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import tv.panda.uikit.activity.BaseActivity;
import tv.panda.videoliveplatform.ralvevel.ActivityLifecycleHandler;

/**
 * The screen that hosts every room. The room itself is the ActivityLifecycleHandler that
 * LiveRoomNavigator.createRoomImpl picks by the "style_type" extra; this activity hands it each
 * of its lifecycle calls.
 */
public class LiveRoomActivity extends BaseActivity {

    /** Uptime at which the room was entered, by launch or by a new intent. */
    public static long enterTimeMillis;
    /** Uptime at which this screen was created. */
    public static long startUptime;

    private ActivityLifecycleHandler roomImpl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        startUptime = SystemClock.uptimeMillis();
        enterTimeMillis = startUptime;
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        roomImpl = LiveRoomNavigator.createRoomImpl(intent, intent.getStringExtra("style_type"), intent.getStringExtra("display_type"));
        roomImpl.init(pandaApp, this, getClass().getSimpleName());
        roomImpl.onCreate(savedInstanceState);
    }

    @Override
    protected boolean shouldSetStatusBarColor() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        roomImpl.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        roomImpl.onResume();
    }

    @Override
    protected void onPause() {
        roomImpl.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        roomImpl.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        roomImpl.onDestroy();
        super.onDestroy();
    }

    @Override
    public void finish() {
        roomImpl.finish();
        super.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (LiveRoomNavigator.createRoomImpl(intent, intent.getStringExtra("style_type"), intent.getStringExtra("display_type")).getClass() != roomImpl.getClass()) {
            // A room of another kind is not loaded into this one: this screen closes and the room opens anew (as GotoUtil.goRoom opens it).
            finish();
            startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            return;
        }
        setIntent(intent);
        enterTimeMillis = SystemClock.uptimeMillis();
        roomImpl.onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        roomImpl.onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        roomImpl.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        roomImpl.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        roomImpl.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return roomImpl.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        roomImpl.onActivityResult(requestCode, resultCode, data);
    }
}
