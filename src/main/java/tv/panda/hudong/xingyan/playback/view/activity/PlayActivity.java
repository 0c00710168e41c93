/*
 * Shows a swipeable pager of playback videos and chooses its start page from the launch intent. An
 * intent carrying a list of items builds the pager directly. An intent carrying only a video id
 * first fetches a remote list and looks for that id; if the id is missing, it fetches the video's
 * details and appends a built item. Every path ends in setVideoFragments, which needs the pager
 * found by initView and mPosition already set. RoomInfoHelper receives the screen size and
 * density, and the injected loader handles share and token calls.
 */
package tv.panda.hudong.xingyan.playback.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;

import javax.inject.Inject;

import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.model.PlaybackListVideoList;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.statistic.StatisticController;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.view.LiveRoomViewPager;
import tv.panda.hudong.xingyan.playback.api.VideoApi;
import tv.panda.hudong.xingyan.playback.api.XingYanApi;
import tv.panda.hudong.xingyan.playback.di.component.PlayActivityComponentImpl;
import tv.panda.hudong.xingyan.playback.model.VideoInfo;
import tv.panda.hudong.xingyan.playback.presenter.PlaybackConfigLoader;
import tv.panda.hudong.xingyan.playback.view.adapter.VideoStatePagerAdapter;
import tv.panda.hudong.xingyan.playback.view.fragment.PlayFragment;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

/**
 * @description 回放界面
 */
public class PlayActivity extends AppCompatActivity {
    private static final String TAG = "PlayActivity";
    public static final String KEY_VIDEO_ITEMS = "video_items";
    public static final String KEY_POSITION = "position";
    public static final String KEY_VIDEO_ID = "video_id";
    /**
     * Set by initView before getIntentData runs, because setVideoFragments calls setAdapter on it.
     */
    private LiveRoomViewPager playback_vp;
    @Inject
    PlaybackConfigLoader playActivityPresenter;
    /**
     * Stays null until a list has been shown, so the result and back handlers check for null
     * before forwarding.
     */
    private VideoStatePagerAdapter videoPagerAdapter;
    /**
     * Index into the current list of the video to open first, written by each list path just
     * before setVideoFragments reads it.
     */
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.closeMiniVideo(getApplicationContext());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.xy_activity_playback_play);
        // Injection comes before loadShareMessage and before onResume's refreshToken10, both of
        // which use the injected field.
        PlayActivityComponentImpl.builder().build().inject(this);
        StatisticController.getInstance().Init((AppServices) getApplicationContext(), getApplicationContext());
        initView();
        // Runs after initView so the pager exists when a list from the intent is bound right away.
        getIntentData();
        //获取屏幕尺寸信息
        Display display = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        RoomInfoHelper.getInstance().setScreenHeight(outSize.y);
        RoomInfoHelper.getInstance().setScreenWidth(outSize.x);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        RoomInfoHelper.getInstance().setDensity(density);
        //获取分享信息
        playActivityPresenter.loadShareMessage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls closeMiniVideo again 500 ms after resuming, on top of the call in onCreate; the
        // delay counts from each resume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.closeMiniVideo(getApplicationContext());
            }
        }, 500);
        playActivityPresenter.refreshToken10();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (videoPagerAdapter == null) {
            return;
        }
        // Results go only to the fragment the adapter reports as current, not to other loaded
        // pages.
        PlayFragment currentFragment = videoPagerAdapter.getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        PlayFragment currentFragment = videoPagerAdapter != null ? videoPagerAdapter.getCurrentFragment() : null;
        if (currentFragment != null) {
            // Lets the current fragment close before the default back handling finishes the
            // activity.
            currentFragment.close();
        }
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntentData read the new extras, so a new intent
        // rebuilds the pager with a fresh adapter.
        this.setIntent(intent);
        getIntentData();
    }

    /**
     * @param context       上下文
     * @param videoItems    视频列表
     * @param position      视频位置
     * @description 启动播放界面
     */
    public static void start(Context context, ArrayList<PlaybackListVideoList.VideoItem> videoItems, int position) {
        Intent intent = new Intent();
        intent.setClass(context, PlayActivity.class);
        // The list travels as a Serializable extra, and getIntentData reads it back under the same
        // key.
        intent.putExtra(KEY_VIDEO_ITEMS, videoItems);
        intent.putExtra(KEY_POSITION, position);
        context.startActivity(intent);
    }

    /**
     * @description 后台启动播放界面
     */
    public static void startPlayActivity(Context context, String vid) {
        Intent intent = new Intent();
        intent.setClass(context, PlayActivity.class);
        // NEW_TASK allows a start from a context that is not an activity; only the id is passed,
        // so the vid branch of getIntentData fetches the list.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_VIDEO_ID, vid);
        context.startActivity(intent);
    }

    /**
     * The list extra takes priority: the id extra is read only when no list extra is present, and
     * an intent with neither changes nothing.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(KEY_VIDEO_ITEMS)) {
                ArrayList<PlaybackListVideoList.VideoItem> videoItems = (ArrayList<PlaybackListVideoList.VideoItem>) intent.getSerializableExtra(KEY_VIDEO_ITEMS);
                if (videoItems != null && videoItems.size() > 0) {
                    // Drops the trailing item when its type is not 0, so with [A, B, X] and X.type
                    // = 1 the pager shows only A and B.
                    PlaybackListVideoList.VideoItem lastItem = videoItems.get(videoItems.size() - 1);
                    if (lastItem.type != 0) {
                        videoItems.remove(lastItem);
                    }
                }
                // The position is not clamped to the trimmed list, so callers must pass an index
                // within it.
                mPosition = intent.getIntExtra(KEY_POSITION, 0);
                if (videoItems != null && !videoItems.isEmpty()) {
                    setVideoFragments(videoItems);
                }
                HDLogger.t(TAG).d("mVideoItems:" + videoItems + ", mPosition:" + mPosition);
            } else if (intent.hasExtra(KEY_VIDEO_ID)) {
                String vid = intent.getStringExtra(KEY_VIDEO_ID);
                // An empty or null id starts no request and leaves the pager unbound.
                if (!TextUtils.isEmpty(vid)) {
                    requestVideoList(this, vid);
                }
            }
        }
    }

    /**
     * @description 启动空白界面判断重新定位视频位置
     */
    private void requestVideoList(final Context context, final String vid) {
        //设置请求后台回放的数据
        Api.getService(XingYanApi.class).requestVideoList(1, 100, 1)
                .startSub(new XYObserver<PlaybackListVideoList>() {
                    @Override
                    public void onSuccess(PlaybackListVideoList playbackListVideoList) {
                        setVideoInfo(playbackListVideoList);
                    }

                    void setVideoInfo(PlaybackListVideoList playbackListVideoList) {
                        setVideoInfoToFragment(playbackListVideoList, vid);
                    }

                    @Override
                    public void onApiError(int code, String message, String detail) {
                        super.onApiError(code, message, detail);
                        ToastUtil.show(context, message);
                    }
                });

    }

    /**
     * @description 视频列表更新UI
     */
    private void setUiUpdate(final ArrayList<PlaybackListVideoList.VideoItem> videoItems) {
        // runOnUiThread runs at once when already on the main thread and otherwise posts, so the
        // pager is touched only on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setVideoFragments(videoItems);
            }
        });
    }

    /**
     * @description 根据观看vid的视频信息重新定位列表位置
     */
    private void setVideoInfoToFragment(PlaybackListVideoList playbackListVideoList, String vid) {

        // A null or empty reply still leads to a details request, which makes a one-item list
        // holding only vid.
        if (playbackListVideoList != null && playbackListVideoList.items != null && playbackListVideoList.items.size() > 0) {
            ArrayList<PlaybackListVideoList.VideoItem> videoItems = (ArrayList<PlaybackListVideoList.VideoItem>) playbackListVideoList.items;
            boolean isBuildPlaybackListData = true;
            for (int i = 0; i < videoItems.size(); i++) {
                // vid is not null here, because getIntentData only requests when it is non-empty.
                if (vid.equals(videoItems.get(i).vid)) {
                    // For a match at index 2 of 10 items, mPosition becomes 2 and the whole
                    // fetched list is shown.
                    mPosition = i;
                    setUiUpdate(videoItems);
                    isBuildPlaybackListData = false;
                }
            }
            // The flag is still true only when no item matched, and then the details request adds
            // the video at the end of the list.
            if (isBuildPlaybackListData) {
                requestVideoInfo(playbackListVideoList, vid);
            }
        } else {
            requestVideoInfo(null, vid);
        }
    }

    /**
     * @description 拉取视频封面、昵称
     */
    private void requestVideoInfo(final PlaybackListVideoList playbackListVideoList, final String vid) {
        Api.getService(VideoApi.class).getVideoBaseInfo(vid)
                .startSub(new XYObserver<VideoInfo>() {

                    @Override
                    public void onSuccess(VideoInfo videoInfo) {
                        addVideoItem(videoInfo);
                    }

                    void addVideoItem(VideoInfo videoInfo) {
                        addVideoItemToList(playbackListVideoList, videoInfo, vid);
                    }

                    @Override
                    public void onApiError(int code, String message, String detail) {
                        // Only the base handling runs, so a failed details call leaves the pager
                        // as it was.
                        super.onApiError(code, message, detail);
                    }
                });
    }

    private void addVideoItemToList(PlaybackListVideoList playbackListVideoList, VideoInfo videoInfo, String vid) {
        PlaybackListVideoList.VideoItem videoItem = copyVideoInfoToItem(videoInfo, vid);
        ArrayList<PlaybackListVideoList.VideoItem> videoItems;
        if (playbackListVideoList != null && playbackListVideoList.items != null) {
            // Adds to the fetched list itself, so the new item follows every server item.
            videoItems = (ArrayList<PlaybackListVideoList.VideoItem>) playbackListVideoList.items;
        } else {
            videoItems = new ArrayList<>();
        }
        videoItems.add(videoItem);
        // After the add the size is at least 1, so this always picks the last index: 5 fetched
        // items give 6 items and mPosition 5.
        mPosition = videoItems.size() > 0 ? videoItems.size() - 1 : 0;
        setUiUpdate(videoItems);
    }
/**
     * @description 视频信息实体转换
     * */
    private PlaybackListVideoList.VideoItem copyVideoInfoToItem(VideoInfo videoInfo, String vid){
        // Each text field is copied as given or else set to an empty string, and vid always comes
        // from the argument, so the item has no null fields even when the details are null.
        PlaybackListVideoList.VideoItem videoItem = new PlaybackListVideoList.VideoItem();

        if(videoInfo != null){
            videoItem.vid = vid;
            videoItem.nickName = TextUtils.isEmpty(videoInfo.getNickName())? "" : videoInfo.getNickName();
            videoItem.viewnum = TextUtils.isEmpty(videoInfo.getViewnum())? "" : videoInfo.getViewnum();
            videoItem.rid = TextUtils.isEmpty(videoInfo.getRid())? "" : videoInfo.getRid();
            videoItem.photo = TextUtils.isEmpty(videoInfo.getPhoto())? "" : videoInfo.getPhoto();
            videoItem.level = TextUtils.isEmpty(videoInfo.getLevel())? "" : videoInfo.getLevel();
            videoItem.levelicon = TextUtils.isEmpty(videoInfo.getLevelicon())? "" : videoInfo.getLevelicon();
        }else {
            videoItem.vid = vid;
            videoItem.nickName = "";
            videoItem.viewnum = "";
            videoItem.rid = "";
            videoItem.photo = "";
            videoItem.level = "";
            videoItem.levelicon = "";
        }

        return videoItem;
    }

    private void initView() {
        playback_vp = (LiveRoomViewPager) findViewById(R.id.playback_vp);
    }

    /**
     * The list must not be empty, because its size is used as a divisor; every caller here checks
     * this or has just added an item.
     */
    public void setVideoFragments(ArrayList<PlaybackListVideoList.VideoItem> videoItems) {
        videoPagerAdapter = new VideoStatePagerAdapter(getSupportFragmentManager());
        videoPagerAdapter.setVideoItems(videoItems);
        //初始时让滚动的位置很大，取videoItems.size()的倍数再加上mPosition
        int dataCount = 1073741 / videoItems.size() * videoItems.size() + mPosition;
        playback_vp.setAdapter(videoPagerAdapter);
        playback_vp.setPageMargin(getResources().getDimensionPixelSize(R.dimen.pagemargin));
        // The index is set after the adapter so the pager opens on that distant page and can be
        // swiped both ways.
        playback_vp.setCurrentItem(dataCount);
    }
}
