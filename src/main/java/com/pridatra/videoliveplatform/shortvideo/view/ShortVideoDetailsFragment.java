/*
 * Shows one short video inside an outer pager of videos: a player view on top, two child tabs
 * below (video info first, comments second), and a heart animation driven by EventBus messages.
 * Arguments packed by newInstance are read in onCreate, the view is inflated once and reused
 * across onCreateView calls, and setupViewPager wires the tabs, the player callback and the page
 * listener. Visibility hints from the outer pager decide which fragment owns the activity's shared
 * VideoPlayerController: becoming visible hands it this player view, becoming hidden stops it. The
 * host is cast to ShortVideoDetailsActivity throughout for paging, scrolling, position and
 * next-video queries.
 */
package com.pridatra.videoliveplatform.shortvideo.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.shortvideo.callback.ShortVideoPlayerCallback;
import com.pridatra.videoliveplatform.shortvideo.contract.ShortVideoContract;
import com.pridatra.videoliveplatform.shortvideo.model.VideoItem;
import com.pridatra.videoliveplatform.shortvideo.view.adapter.VideoHighlightInfoAdapter;
import com.pridatra.videoliveplatform.shortvideo.view.player.PandaShortVideoPlayerContainerLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Random;

import tv.panda.uikit.fragment.BaseFragment;
import tv.panda.uikit.views.smarttab.SmartTabLayout;
import tv.panda.utils.animation.HeartLayout;
import tv.panda.videoliveplatform.event.MessageEvent2;

public class ShortVideoDetailsFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static final String ARGUMENT_KEY = "data";
    private static final String ARGUMENT_KEY2 = "visible";
    private static final String ARGUMENT_KEY3 = "position";
    private static final String ARGUMENT_KEY4 = "videoSource";

    private VideoItem videoItem;
    private SmartTabLayout tabLayout;
    private ShortVideoDetailsViewpager viewPager;
    private VideoHighlightInfoAdapter pagerAdapter;
    private FragmentManager childFragmentManager;
    private VideoPlayerController playerController;
    /**
     * Set in onCreate; setUserVisibleHint ignores any hint that arrives before that.
     */
    private boolean created = false;
    /**
     * Play position taken from the activity by the first shown fragment, consumed once in
     * onResume; -1 means none.
     */
    private int savedPlayPosition = -1;
    private boolean initiallyVisible = true;
    private String videoSource = "";
    /**
     * Both must be true for sendShortVideoSubEvent to post, and it clears both afterwards, so each
     * view creation paired with a visible hint yields one event.
     */
    private boolean viewCreated3, userVisible;
    private int position = -1;
    protected boolean fullScreen = false;
    private View rootView;
    /**
     * False while the comments tab is selected; setFullScreen combines it with the full screen
     * state to decide whether outer paging is enabled.
     */
    private boolean allowBarVisible = true;
    private HeartLayout heartLayout;
    protected ShortVideoContract.View2 videoView;

    /**
     * All four values travel in the arguments bundle so they are restored with the fragment; the
     * video item goes in as a Serializable.
     */
    public static ShortVideoDetailsFragment newInstance(VideoItem videoItem, boolean visible, int position, String videoSource) {
        ShortVideoDetailsFragment fragment = new ShortVideoDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGUMENT_KEY, videoItem);
        bundle.putBoolean(ARGUMENT_KEY2, visible);
        bundle.putInt(ARGUMENT_KEY3, position);
        bundle.putString(ARGUMENT_KEY4, videoSource);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
        if (getArguments() != null) {
            videoItem = (VideoItem) getArguments().getSerializable(ARGUMENT_KEY);
            initiallyVisible = getArguments().getBoolean(ARGUMENT_KEY2, true);
            // A missing source falls back to SOURCE_TYPE_4 and a missing position to -1.
            videoSource = getArguments().getString(ARGUMENT_KEY4, ShortVideoDetailsActivity.SOURCE_TYPE_4);
            position = getArguments().getInt(ARGUMENT_KEY3, -1);
            ShortVideoDetailsActivity activity = (ShortVideoDetailsActivity) getActivity();
            // Only the fragment at the activity's initial position reports its show event with its
            // own source and takes the saved play position. Resetting the initial position to -1
            // means a later fragment at another index no longer matches.
            if (activity.getInitialPosition() == position) {
                if (videoItem != null) {
                    appContext.getStatisticService().reportEvent(appContext, videoSource + "&svid=" + videoItem.videoid, RbiCode.SHORTVIDEO_DETAILS_SHOW);
                }
                savedPlayPosition = activity.getPlayPosition();
                activity.setInitialPosition(-1);
            }
        }
        childFragmentManager = getChildFragmentManager();
        // Registered here, and again in onCreateView if onDestroyView unregistered it in between.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A retained view is detached from its old parent so it can be returned again. Views are
        // only bound on first inflation, so child views and listeners survive a recreated view.
        if (rootView != null) {
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null) {
                p.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_shortvideodetails, container, false);
            bindViews(rootView);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        viewCreated3 = true;
        // Covers the case where the visible hint came before the view; the hint path covers the
        // other order.
        sendShortVideoSubEvent();
        return rootView;
    }

    private void bindViews(View rootView) {
        tabLayout = (SmartTabLayout) rootView.findViewById(R.id.tl_short_video_info);
        viewPager = (ShortVideoDetailsViewpager) rootView.findViewById(R.id.vp_short_video_info);
        playerController = ((ShortVideoDetailsActivity) getActivity()).getPlayerController();
        videoView = (ShortVideoContract.View2) rootView.findViewById(R.id.shortvideo_video_viewgroup);
        heartLayout = (HeartLayout) rootView.findViewById(R.id.heart_vertical_layout);

        // Without a video item, the tabs and player are never set up.
        if (videoItem != null) {
            setupViewPager();
        }
    }

    private void setupViewPager() {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        // Page 0 is the info fragment and page 1 the comments; playCompletion, onClick and
        // onPageSelected rely on this order.
        Fragment videoInfoFragment = ShortVideoUserInfoFragment.newInstance(videoItem, initiallyVisible, position);
        Fragment videoCommentFragment = ShortVideoCommentFragment.newInstance(videoItem.videoid);
        fragmentList.add(videoInfoFragment);
        fragmentList.add(videoCommentFragment);
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.short_video_info));
        titles.add(getString(R.string.short_video_comment));
        pagerAdapter = new VideoHighlightInfoAdapter(childFragmentManager, fragmentList, titles);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        updateTabView();
        tabLayout.setViewPager(viewPager);
        videoView.showVideo(videoItem);
        setupPlayerListener();
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
        // setCurrentItem(0) on a fresh pager need not fire the listener, so page 0's selection
        // handling is run directly to set the scroll and bar state.
        onPageSelected(0);
    }

    private void updateTabView() {
        if (tabLayout != null && pagerAdapter != null) {
            // With the two pages built in setupViewPager the count is 2, so the margin tab layout
            // is chosen.
            if (pagerAdapter.getCount() > 3) {
                tabLayout.setCustomTabView(R.layout.layout_tab_text, R.id.custom_text);
            } else {
                tabLayout.setCustomTabView(R.layout.layout_tab_text_margin_x, R.id.custom_text);
            }
        }
    }

    private void setupPlayerListener() {
        videoView.setOwnerControlListener(new ShortVideoPlayerCallback() {
            @Override
            public void selectLocalVideo() {

            }

            @Override
            public void startPlayMode() {

            }

            @Override
            public void closeLiveRoom(boolean b) {
                // Leaves through closeDetails when hosted by the details activity, otherwise just
                // finishes the host; does nothing once detached.
                Activity activity = getActivity();
                if (activity != null) {
                    if (activity instanceof ShortVideoDetailsActivity) {
                        ((ShortVideoDetailsActivity) activity).closeDetails();
                    } else {
                        activity.finish();
                    }
                }
            }

            @Override
            public void toggleFullScreenState(boolean isFullScreen) {
                setFullScreen(isFullScreen);
            }

            @Override
            public int videoFrom() {
                return 0;
            }

            @Override
            public void playNext() {

            }

            @Override
            public void playCompletion() {
                // Auto-advances to the next outer page only while the info tab is shown and the
                // activity reports a video after this position; with the comments tab open,
                // playback ends in place.
                if (getActivity() != null && ((ShortVideoDetailsActivity) getActivity()).hasNextVideo(position) && viewPager != null && viewPager.getCurrentItem() == 0) {
                    ((ShortVideoDetailsActivity) getActivity()).setCurrentPage(position + 1);
                }
            }
        });
    }

    public boolean exitFullScreenIfNeeded() {
        // Returns true when it consumed the request by leaving full screen, false when there was
        // nothing to exit.
        if (fullScreen) {
            setFullScreen(false);
            return true;
        }
        return false;
    }

    private void setFullScreen(boolean isFull) {
        fullScreen = isFull;
        ((ShortVideoDetailsActivity) getActivity()).setPagingEnabled(!isFull && allowBarVisible);
        videoView.setCommentsEnabled(isFull);
        // Full screen asks for sensor landscape, allowing either landscape direction; leaving full
        // screen returns to fixed portrait.
        if (isFull) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // FragmentPagerAdapter can set hints before onCreate; those are skipped, which leaves the
        // flags at their defaults.
        if (created) {
            if (isVisibleToUser) {
                userVisible = true;
                sendShortVideoSubEvent();
            } else {
                userVisible = false;
            }
            if (videoView != null) {
                // The shared controller follows the visible page: this player view is attached
                // when shown, and the controller's player is stopped when hidden.
                if (isVisibleToUser) {
                    //统计
                    playerController.setPlayer((PandaShortVideoPlayerContainerLayout) videoView);
                    ShortVideoDetailsActivity activity = (ShortVideoDetailsActivity) getActivity();
                    // Pages other than the initial one report with SOURCE_TYPE_3 instead of the
                    // launch source.
                    if (activity.getInitialPosition() != position) {
                        if (videoItem != null) {
                            appContext.getStatisticService().reportEvent(appContext, ShortVideoDetailsActivity.SOURCE_TYPE_3 + "&svid=" + videoItem.videoid, RbiCode.SHORTVIDEO_DETAILS_SHOW);
                        }
                    }
                } else {
                    playerController.stopPlayer();
                }
            }
        }
    }

    private void sendShortVideoSubEvent() {
        if (viewCreated3 && userVisible) {
            // Posts the activity's current outer page as a string, not this fragment's own index.
            int position = ((ShortVideoDetailsActivity)getActivity()).getCurrentPage();
            EventBus.getDefault().post(new MessageEvent2("SHORT_VIDEO_SUB", String.valueOf(position)));
            viewCreated3 = false;
            userVisible = false;
        }
    }

    @Override
    public void onResume() {
        // Rebinds the player on resume only for the visible page, then applies the saved play
        // position once; values of zero or -1 are skipped.
        if (getUserVisibleHint()) {
            playerController.setPlayer((PandaShortVideoPlayerContainerLayout) videoView);
            if (savedPlayPosition > 0) {
                videoView.showCommentCount(savedPlayPosition);
                savedPlayPosition = -1;
            }
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering with the view keeps heart events away while there is no layout;
        // onCreateView registers again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEventMainThread(MessageEvent2 event) {
        // EventBus delivers this on the main thread because of the onEventMainThread name; only
        // SHORT_VIDEO_BAMBOO messages add a heart.
        if (event != null && event.getType().equals("SHORT_VIDEO_BAMBOO")) {
            if (heartLayout != null) {
                heartLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        Random mRandom = new Random();
                        // Each colour channel is drawn from 0 to 254, since the bound of nextInt
                        // is exclusive.
                        heartLayout.addHeart(Color.rgb(mRandom.nextInt(255), mRandom.nextInt(255), mRandom.nextInt(255)));
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        if (videoView != null) {
            videoView.showLoading();
            videoView.hideLoading();
        }
        // Releases the activity's shared controller when this fragment is destroyed.
        if (playerController != null) {
            playerController.releasePlayer();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_shortvideo_nextplay:
                // Same rule as playCompletion: the next-play button only advances from the info
                // tab, and only when a next video exists.
                if (getActivity() != null && ((ShortVideoDetailsActivity) getActivity()).hasNextVideo(position) && viewPager != null && viewPager.getCurrentItem() == 0) {
                    ((ShortVideoDetailsActivity) getActivity()).setCurrentPage(position + 1);
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selecting the comments tab turns off the activity's scrolling and the bar, then restarts
        // comment paging at page 1 and loads it; the info tab turns both back on.
        Fragment page = pagerAdapter.getItem(position);
        if (page != null && page instanceof ShortVideoCommentFragment) {
            ((ShortVideoDetailsActivity)getActivity()).setScrollEnabled(false);
            allowBarVisible = false;
            ((ShortVideoCommentFragment)page).previousPage = 1;
            ((ShortVideoCommentFragment)page).currentPage = 1;
            ((ShortVideoCommentFragment)page).loadPage(true);
        } else {
            ((ShortVideoDetailsActivity)getActivity()).setScrollEnabled(true);
            allowBarVisible = true;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
