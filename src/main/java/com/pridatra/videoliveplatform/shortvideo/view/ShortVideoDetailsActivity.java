/*
 * Hosts a vertical pager with one fragment per short video, built from a video list, start
 * position, page number and source passed in the launching intent. All pages share one
 * VideoPlayerController, which is paused whenever the activity pauses. When it finishes, the
 * activity returns the video list and page number as its result; if it was the only activity in
 * its task, it opens the main screen first. It also owns the confirmation dialog for cancelling a
 * follow, which is dismissed when the activity is destroyed.
 */
package com.pridatra.videoliveplatform.shortvideo.view;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;
import com.pridatra.videoliveplatform.service.MiniVideoManager;
import com.pridatra.videoliveplatform.shortvideo.model.VideoItem;
import com.tencent.tauth.Tencent;
import com.tmall.ultraviewpager.UltraViewPager;

import java.io.Serializable;
import java.util.List;

import rx.functions.Func1;

import tv.panda.uikit.activity.BaseNoFragmentActivity;
import tv.panda.uikit.dialog.AlertDialog;

public class ShortVideoDetailsActivity extends BaseNoFragmentActivity implements ViewPager.OnPageChangeListener ,SwipeRefreshLayout.OnRefreshListener
{
    public static String TAG_KEY = "TAG";
    public static String POSITION_KEY = "POSITION";
    public static String PLAY_POSITION_KEY = "PLAYPOSITION";
    public static  String VIDEO_SOURCE_KEY = "VIDEO_SOURCE";
    public static String SOURCE_TYPE_1 = "1";
    public static String SOURCE_TYPE_2 = "2";
    public static String SOURCE_TYPE_3 = "3";
    public static String SOURCE_TYPE_4 = "4";
    public static String SOURCE_TYPE_5 = "5";
    public static String SOURCE_TYPE_6 = "6";
    public static String PAGER_KEY = "PAGER";
    public static String LIST_KEY = "LIST";
    public static String IS_VISIBLE_KEY = "IsVisible";
    private ShortVideoDetailsAdapter pagerAdapter;
    private List<VideoItem> videoItems;
    private ShortVideoUltraViewPagerView viewPager;
    /**
     * -1 means no start page was given; initViewPager only moves the pager when this is 0 or more.
     */
    private int initialPosition = -1;
    private int pageNumber = 1;
    private int playPosition = -1;
    private boolean hasScrolled = false;
    private boolean isVisibleOnLaunch = true;
    /**
     * Filled in onCreate; a missing or empty intent value falls back to SOURCE_TYPE_4.
     */
    private String videoSource = "";
    private AlertDialog followDialog;

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Swipe-back is turned off before the base onCreate runs.
        setSwipeBackEnabled(false);
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            initialPosition = getIntent().getIntExtra(POSITION_KEY, -1);
            pageNumber = getIntent().getIntExtra(PAGER_KEY, 1);
            isVisibleOnLaunch = getIntent().getBooleanExtra(IS_VISIBLE_KEY, true);
            String vsourece = getIntent().getStringExtra(VIDEO_SOURCE_KEY);
            videoSource = TextUtils.isEmpty(vsourece) ? SOURCE_TYPE_4 : vsourece;
            playPosition = getIntent().getIntExtra(PLAY_POSITION_KEY, -1);
            videoItems = (List<VideoItem>) getIntent().getSerializableExtra(LIST_KEY);
        }
        setContentView(R.layout.activity_shortvideo_details);
        playerController = new VideoPlayerController();
        initViewPager();
    }

    @Override
    protected boolean shouldSetStatusBarColor() {
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new launch intent replaces this instance: it finishes and starts itself again, so the
        // pager is rebuilt from the new extras.
        finish();
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The activity result is handed to the Tencent SDK with no listener, and any exception
            // it throws is dropped.
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        } catch (Exception e) {
        }
    }

    private void initViewPager() {
        viewPager = (ShortVideoUltraViewPagerView) findViewById(R.id.ultra_viewpager);
        viewPager.setAutoMeasureHeight(true);
        viewPager.setScrollMode(UltraViewPager.ScrollMode.VERTICAL);
        pagerAdapter = new ShortVideoDetailsAdapter(getSupportFragmentManager(), videoItems, isVisibleOnLaunch, videoSource);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        viewPager.addOnPageChangeListener(this);
        // Setting item 0 while the pager already shows 0 raises no page-change callback, so for
        // position 0 onPageSelected is called directly.
        if (initialPosition >= 0) {
            viewPager.setCurrentItem(initialPosition);
        }
        if(initialPosition == 0)
        {
            onPageSelected(0);
        }
    }

    private void returnToMainIfRoot() {
        ActivityManager mAm = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at the top task only. numActivities equal to 1 means this activity is alone in its
        // task, so the main screen is launched before it closes.
        List<ActivityManager.RunningTaskInfo> taskList = mAm.getRunningTasks(10);
        if (taskList != null && taskList.size() > 0) {
            ActivityManager.RunningTaskInfo cinfo = taskList.get(0);
            if (cinfo.numActivities == 1) {
                MainFragmentActivity.launchActivity(this);
            }
        }
    }

    public VideoPlayerController getPlayerController() {
        return playerController;
    }

    public void setPagingEnabled(boolean isSc) {
        viewPager.setScrollable(isSc);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    protected void onResume() {
        // Stops any mini video players before this screen starts its own playback.
        MiniVideoManager.stopAllMiniVideo(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        playerController.pausePlayer();
        super.onPause();
    }

    @Override
    protected void onStart() {
        statisticService.detachStatistic(getApplicationContext(), pandaApp);
        super.onStart();
    }

    @Override
    public void onStop() {
        statisticService.attachStatistic(getApplicationContext(), pandaApp);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a follow dialog that is still open so it does not outlive the activity's
        // window.
        updateFollowDialog(false, null, "");
        super.onDestroy();
    }


    public void closeDetails() {
        returnToMainIfRoot();
        finish();
    }

    @Override
    public void onBackPressed() {
        // The current page's fragment first gets the chance to leave full screen. Only when it
        // reports nothing to exit, or no fragment exists, does back close the activity.
        if (pagerAdapter != null && ((ShortVideoDetailsFragment) pagerAdapter.getPrimaryFragment()) != null) {
            if (!((ShortVideoDetailsFragment) pagerAdapter.getPrimaryFragment()).exitFullScreenIfNeeded()) {
                returnToMainIfRoot();
                super.onBackPressed();
            }
        } else {
            returnToMainIfRoot();
            super.onBackPressed();
        }
    }

    public void setCurrentPage(int position) {
        viewPager.setCurrentItem(position);
    }

    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    public void setScrollEnabled(boolean isCanScroll) {
        viewPager.setScrollable(isCanScroll);
    }

    public boolean hasNextVideo(int page) {
        // True when a video exists after the given index. For example, with 5 items, page 3 gives
        // 4 > 3, which is true, and page 4 gives false.
        return videoItems.size() - 1 > page;
    }

    public int getInitialPosition() {
        return initialPosition;
    }

    public void setInitialPosition(int initialPosition) {
        this.initialPosition = initialPosition;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // The list and page number are returned to the caller with result code 0, which is
        // Activity.RESULT_CANCELED. The caller therefore has to read the data rather than the
        // code.
        Serializable array = (Serializable) videoItems;
        intent.putExtra(LIST_KEY,array);
        intent.putExtra(PAGER_KEY, pageNumber);
        setResult(0, intent);
        super.finish();
    }

    /**
     * Created in onCreate and shared by every page through getPlayerController.
     */
    private VideoPlayerController playerController;

    public void updateFollowDialog(boolean isVisible, final Func1<String, Void> cancelFollowFunc, final String roomId) {
        if (isVisible) {
            // The dialog and its dismiss listener are made only once. While the dialog is open,
            // later calls show it again but keep the callback and room id from the call that
            // created it.
            if (followDialog == null) {
                Resources res = getResources();
                followDialog = new tv.panda.uikit.dialog.AlertDialog(this, res.getString(R.string.subscribe_confirm_content), res.getString(R.string.dialog_positive),
                        res.getString(R.string.dialog_negative), tv.panda.uikit.dialog.AlertDialog.DEFAULT_BTN.DEFAULT_YES);
                followDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dlg) {
                        if (followDialog != null) {
                            // The callback runs only when the continue button closed the dialog;
                            // the field is then cleared so the next call builds a fresh dialog.
                            if (followDialog.getClickedButtonId() == R.id.button_continue && cancelFollowFunc != null) {
                                cancelFollowFunc.call(roomId);
                            }
                            followDialog = null;
                        }
                    }
                });
            }
            followDialog.show();
        } else if (followDialog != null) {
            // The listener is replaced before dismissing, so closing the dialog from code never
            // runs the cancel-follow callback.
            followDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    followDialog = null;
                }
            });
            followDialog.dismiss();
            followDialog = null;
        }
    }

}
