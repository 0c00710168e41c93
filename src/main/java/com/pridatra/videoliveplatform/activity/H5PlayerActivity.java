/*
 * Plays a list of videos in a full-page player view. Callers either wrap a title and URL as one
 * JSON item under "items" or pass such a string themselves, and launch through the throttled
 * static helpers. onCreate parses that string into playList, reads the origin code, stops mini
 * players, wires the player callbacks, then starts the first item after a short delay. Playback
 * moves forward through currentIndex when the player reports completion or asks for the next item.
 * isFullScreen is shared by the callback, back handling and the orientation switch.
 */
package com.pridatra.videoliveplatform.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.h5player.contract.H5PlayerDataPlanContract;
import com.pridatra.videoliveplatform.model.h5player.H5PlayerItemListInfo;
import com.pridatra.videoliveplatform.service.MiniVideoManager;
import com.pridatra.videoliveplatform.shortvideo.callback.ShortVideoPlayerCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.panda.utils.ClickThrottle;

public class H5PlayerActivity extends AppCompatActivity {


    /**
     * Intent extra key carrying the JSON playlist string that onCreate parses.
     */
    public static String EXTRA_SRC = "LIST";

    private H5PlayerDataPlanContract.View2 playerView;
    private H5PlayerItemListInfo playList;
    /**
     * Position in playList.items of the item now playing; it starts at 0 and is only ever
     * increased, in playNext2.
     */
    private int currentIndex = 0;
    /**
     * Kept in step with the player view by setFullScreen, so onBackPressed can leave full screen
     * before closing the page.
     */
    protected boolean isFullScreen = false;

    /**
     * Intent extra key for the int origin code; when the extra is missing, onCreate reads it back
     * as 0.
     */
    public static String EXTRA_FROM = "from_album";
    @Retention(RetentionPolicy.CLASS)
    public @interface VIDEO_FROM {
    }
    @VIDEO_FROM
    private int videoFrom = 0;

    /**
     * playList exists before onCreate runs, so parseFromString can be called on it without a null
     * check.
     */
    public H5PlayerActivity() {
        playList = new H5PlayerItemListInfo();
    }

    public static void navToH5PlayerActivity(Activity act, String title, String url) {
        navToH5PlayerActivity(act, title, url, 0);
    }

    /**
     * Builds {"items":[{"title":...,"url":...}]}; if building the JSON throws, src stays empty and
     * the activity is still launched with that empty string.
     */
    public static void navToH5PlayerActivity(Activity act, String title, String url, @VIDEO_FROM int from) {
        String src = "";
        try {
            JSONObject object = new JSONObject();
            object.put("title", title);
            object.put("url", url);
            JSONArray arrItem = new JSONArray();
            arrItem.put(object);
            JSONObject root = new JSONObject();
            root.put("items", arrItem);
            src = root.toString();
        } catch (Exception e) {

        }
        navToH5PlayerActivity(act, src, from);
    }

    public static void navToH5PlayerActivity(Activity act, String src) {
        navToH5PlayerActivity(act, src, 0);
    }

    public static void navToH5PlayerActivity(Activity act, String src, @VIDEO_FROM int from) {
        // When ClickThrottle refuses the click, no intent is built and nothing starts.
        if (ClickThrottle.isClickAllowed()) {
            Intent intent = new Intent(act, H5PlayerActivity.class);
            intent.putExtra(EXTRA_SRC, src);
            intent.putExtra(EXTRA_FROM, from);
            act.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            // getStringExtra yields null when no list was passed, and that null goes straight to
            // parseFromString.
            String strSource = getIntent().getStringExtra(EXTRA_SRC);
            playList.parseFromString(strSource);
            videoFrom = getIntent().getIntExtra(EXTRA_FROM, 0);
        }

        // The layout must be set before setupPlayer, which looks the player view up by id.
        setContentView(R.layout.activity_h5_player);

        MiniVideoManager.stopAllMiniVideo(this);

        setupPlayer();
        // Runs after setupPlayer, so playerView is assigned by the time the delayed task fires.
        startPlaybackDelayed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // playerView is assigned during onCreate, so the lifecycle callbacks use it without
        // checks.
        playerView.showControls();
    }

    @Override
    public void onPause() {
        super.onPause();

        playerView.hideControls();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        playerView.hideLoading();
    }

    private void setupPlayer() {

        // The view found by id is cast to the View2 contract, so the layout must supply a view
        // that implements it.
        playerView = (H5PlayerDataPlanContract.View2)findViewById(R.id.h5_video_viewgroup);
        playerView.setOwnerControlListener(new ShortVideoPlayerCallback() {
            @Override
            public void startPlayMode() {

            }

            @Override
            public void closeLiveRoom(boolean needMiniVideo) {
                // Closing from the player ends this activity whatever needMiniVideo says.
                finish();
            }

            @Override
            public void toggleFullScreenState(boolean fullscreen) {
                setFullScreen(fullscreen);
            }

            public void refreshLiveRoomState() {

            }

            // Always reports the page as being in front.
            public boolean isInFront() {
                return true;
            }

            @Override
            public void playCompletion() {
                // Completion and an explicit next request both advance through playNext2.
                playNext2();
            }

            @Override
            public void playNext() {
                playNext2();
            }

            @Override
            public int videoFrom() {
                return videoFrom;
            }

            @Override
            public void selectLocalVideo() {
                onLocalVideoSelected();
            }

        });
    }

    /**
     * Left empty here; a subclass can override it to react when the player asks for a local video.
     */
    protected void onLocalVideoSelected() {

    }

    @Override
    public void onBackPressed() {
        if (isFullScreen) {
            setFullScreen(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Entering full screen locks to sensor landscape; leaving it locks to portrait rather than
     * restoring any earlier orientation.
     */
    private void setFullScreen(boolean fullscreen) {
        isFullScreen = fullscreen;
        playerView.setFullscreen(fullscreen);
        if (fullscreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Example: with 3 items, a completion at index 1 moves to 2 and plays it; a completion at
     * index 2 makes the index 3, nothing plays and the progress control stays hidden.
     */
    private void playNext2() {
        if (playList.isEmpty()) return;

        currentIndex ++;
        if (currentIndex >= 0 && currentIndex < playList.items.size()) {
            playerView.setPlayerItem(playList.items.get(currentIndex));
        }
        updateNextButton();
    }


    /**
     * Hides the progress control once currentIndex reaches the last position (size - 1) or beyond;
     * nothing here shows it again.
     */
    private void updateNextButton() {
        if (currentIndex >= playList.items.size() - 1) {
            playerView.setProgressVisible(false);
        }
    }

    /**
     * The first setPlayerItem waits 100 ms; the progress control is shown only when the list holds
     * more than one item.
     */
    private void startPlaybackDelayed() {
        if (playList.isEmpty()) return;
        if (currentIndex >= 0 && currentIndex < playList.items.size()) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playerView.setPlayerItem(playList.items.get(currentIndex));
                    if (playList.items.size() > 1) {
                        playerView.setProgressVisible(true);
                    }
                }
            }, 100);
        }

    }
}
