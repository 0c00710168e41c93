/*
 * Presents a vertically swiped pager of short videos, one page per item of the list passed in the
 * launching intent. onCreate reads the start position, page number, visibility flag, play position
 * and list from the extras, then builds the pager and jumps to the start item. A single player
 * controller is created here, handed out through getPlayerController and paused whenever the
 * activity pauses. Back presses go to the current page first, and finish returns the list and page
 * number to the caller in the result intent.
 */
package com.pridatra.videoliveplatform.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.service.PageStatisticsHelper;
import com.pridatra.videoliveplatform.video.model.VideoList;
import com.pridatra.videoliveplatform.video.view.ShortVideoUltraViewPagerView;
import com.tmall.ultraviewpager.UltraViewPager;

import java.io.Serializable;
import java.util.List;

import tv.panda.uikit.activity.BaseActivity;

public class ShortVideoDetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Extra keys for the launching intent; LIST_EXTRA and PAGER_EXTRA are also the keys of the
     * result intent built in finish.
     */
    public static String TAG_EXTRA = "TAG";
    public static String POSITION_EXTRA = "POSITION";
    public static String PLAY_POSITION_EXTRA = "PLAYPOSITION";
    public static String SOURCE_EXTRA = "SOURCE";
    public static String TYPE_ONE = "1";
    public static String TYPE_TWO = "2";
    public static String TYPE_THREE = "3";
    public static String PAGER_EXTRA = "PAGER";
    public static String LIST_EXTRA = "LIST";
    public static String IS_VISIBLE_EXTRA = "IsVisible";
    private List<VideoList.VideoItem> videoList;
    private ShortVideoPlayerController playerController;

    private ShortVideoUltraViewPagerView viewPager;
    private VideoPagerAdapter pagerAdapter;

    /**
     * -1 means no start item was given, so initViewPager skips setCurrentItem.
     */
    private int position = -1;
    /**
     * Defaults to 1 and is only passed back unchanged in the result intent.
     */
    private int pager = 1;
    private int playPosition = -1;
    private boolean hasPendingRefresh = false;
    private boolean isVisible = true;

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitleBarEnabled(false);
        super.onCreate(savedInstanceState);
        if(getIntent() != null) {
            position = getIntent().getIntExtra(POSITION_EXTRA, -1);
            pager = getIntent().getIntExtra(PAGER_EXTRA, 1);
            isVisible = getIntent().getBooleanExtra(IS_VISIBLE_EXTRA, true);
            playPosition = getIntent().getIntExtra(PLAY_POSITION_EXTRA, -1);
            // The extra must hold a serialized List of VideoItem; without it videoList stays null
            // and the adapter receives null.
            videoList = (List<VideoList.VideoItem>) getIntent().getSerializableExtra(LIST_EXTRA);
        }
        setContentView(R.layout.activity_shortvideo_details);

        // Created before initViewPager, so the controller already exists when the pages are built.
        playerController = new ShortVideoPlayerController();
        initViewPager();
    }
    /**
     * Sets vertical scrolling with auto-measured height, attaches an adapter over videoList and
     * the visibility flag, then moves to position only when it is 0 or more.
     */
    private void initViewPager() {
        viewPager = (ShortVideoUltraViewPagerView) findViewById(R.id.ultra_viewpager);
        viewPager.setAutoMeasureHeight(true);
        viewPager.setScrollMode(UltraViewPager.ScrollMode.VERTICAL);
        pagerAdapter = new VideoPagerAdapter(getSupportFragmentManager(), videoList, isVisible);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        if(position >= 0){
            viewPager.setCurrentItem(position);
        }
    }

    public ShortVideoPlayerController getPlayerController() {
        return playerController;
    }

    public void setScrollEnabled(boolean scrollEnabled){
        viewPager.setScrollEnabled(scrollEnabled);
    }

    @Override
    protected void onStart() {
        PageStatisticsHelper.trackPage(this);
        super.onStart();
    }

    @Override
    protected void onPause() {
        // Playback is paused before the base class pauses.
        playerController.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Falls back to default handling when there is no adapter or no current page; every page
        // must implement BackPressHandler for the cast to succeed.
        if (pagerAdapter == null || ((BackPressHandler) pagerAdapter.getCurrentFragment()) == null) {
            super.onBackPressed();
            return;
        }
        // The page returns true when it consumed the press, and only false lets the activity
        // close.
        if (!((BackPressHandler) pagerAdapter.getCurrentFragment()).handleBackPressed()) {
            super.onBackPressed();
        }
    }

    public void selectItem(int item) {
        viewPager.setCurrentItem(item);
    }

    /**
     * With 5 videos, positions 0 to 3 return true and 4 returns false.
     */
    public boolean hasNextVideo(int currentPostion) {
        if (videoList.size() - 1 > currentPostion)
            return true;
        return false;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    /**
     * The result carries the list and page number with result code 0 and is set before the base
     * finish runs.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra(LIST_EXTRA, (Serializable) videoList);
        intent.putExtra(PAGER_EXTRA, pager);
        setResult(0, intent);
        super.finish();
    }
}
