/*
 * Hosts one playback video whose visibility is driven by setUserVisibleHint: it plays the clip's
 * stream, overlays danmu and gift animations, and offers gift, comment, share and close controls.
 * The video item arrives in the arguments. When the page is visible, chatPresenter loads the video
 * details. showVideoInfo then stores them, starts the first stream URL and builds a
 * GiftTemplateController that the animation and gift views share. loadVideoInfo then asks
 * playbackPresenter for danmu in the clip's time window. Player callbacks, lifecycle methods and
 * the play/pause tap pause or resume the video, bigAnimView, danmuPlayView and playbackPresenter
 * together, with isStalled tracking buffering and isClearScreen tracking the paused state. Event
 * bus handlers, registered in onCreateView and unregistered in onDestroyView, update the comment
 * count, red dots and button visibility.
 */
package tv.panda.hudong.xingyan.playback.view.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import javax.inject.Inject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.ClearModeChangeEvent;
import tv.panda.hudong.library.eventbus.CommentDialogDismissEvent;
import tv.panda.hudong.library.eventbus.CommentDialogShowEvent;
import tv.panda.hudong.library.eventbus.GiftPanelVisibleChangeEvent;
import tv.panda.hudong.library.eventbus.ParcelGoneEvent;
import tv.panda.hudong.library.eventbus.ShowCommentDialogWithFloatingScreen;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.giftanim.view.BigAnimView;
import tv.panda.hudong.library.giftanim.view.BigAnimViewCompat;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.model.PlaybackListVideoList;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.statistic.StatisticController;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.hudong.library.view.BaseFragment;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.dialog.GiftChooseDialog;
import tv.panda.hudong.xingyan.liveroom.view.ClearScreenLayout;
import tv.panda.hudong.xingyan.liveroom.view.GiftContentLayout;
import tv.panda.hudong.xingyan.liveroom.view.RedDotView;
import tv.panda.hudong.xingyan.playback.di.component.PlayFragmentComponentImpl;
import tv.panda.hudong.xingyan.playback.di.module.PlayFragmentModule;
import tv.panda.hudong.xingyan.playback.entity.TextBox;
import tv.panda.hudong.xingyan.playback.entity.TextHolder;
import tv.panda.hudong.xingyan.playback.model.DanmuModel;
import tv.panda.hudong.xingyan.playback.model.VideoInfo;
import tv.panda.hudong.xingyan.playback.presenter.DanmuPresenter;
import tv.panda.hudong.xingyan.playback.presenter.VideoInfoPresenter;
import tv.panda.hudong.xingyan.playback.view.DanmuView;
import tv.panda.hudong.xingyan.playback.view.PlaybackVideoInfoView;
import tv.panda.hudong.xingyan.playback.view.comment.PlaybackCommentDialog;
import tv.panda.hudong.xingyan.playback.view.component.DanmuPlayView;
import tv.panda.hudong.xingyan.playback.view.component.PlaybackAnchorContentLayout;
import tv.panda.hudong.xingyan.playback.view.component.PlaybackVideoView;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * 回放播放器Fragment
 */
public class PlayFragment extends BaseFragment
        implements View.OnClickListener, PlaybackVideoInfoView, DanmuView {


    /**
     * Injected in onAttach; asked to load video details by vid from onViewCreated,
     * setUserVisibleHint and the reconnect button.
     */
    @Inject
    VideoInfoPresenter chatPresenter;
    /**
     * Injected in onAttach and given this fragment as its DanmuView there; it loads danmu, shares,
     * receives activity results and is paused and resumed alongside the video.
     */
    @Inject
    DanmuPresenter playbackPresenter;

    PlaybackVideoView videoView;

    ClearScreenLayout clearScreenLayout;
    ImageView photoView;       // 封面图片
    View giftButton;           // 礼物按钮
    View shareButton;
    TextView commentCountView;     // 评论按钮
    ImageButton noCleanScreenButton;    // 退出清屏按钮
    View closeButton;
    GiftChooseDialog giftChooseDialog;
    GiftContentLayout giftContentLayout;
    BigAnimView bigAnimView;

    private DanmuPlayView danmuPlayView;

    private PlaybackAnchorContentLayout anchorContentLayout;
    private ViewStub cleanScreenStub;
    private ViewStub switchRoomStub;

    private RedDotView bottomBar;

    // 当前播放
    VideoInfo videoInfo;
    /**
     * Shown on player error, on an empty stream URL or when the video details come back null;
     * hidden by the reconnect button and when the page becomes invisible.
     */
    View reconnectLayout;

    // 是否在清屏状态, true代表在清屏状态, false代表未在清屏状态
    private boolean isClearScreen;
    /**
     * Set from GiftPanelVisibleChangeEvent, where a visible value of 1 means the panel is open.
     */
    private boolean isGiftPanelVisible;
    /**
     * Item passed through newInstance and read back in onCreate; its vid drives every video-info
     * request and its photo is the cover.
     */
    private PlaybackListVideoList.VideoItem videoItem;

    /**
     * Danmu window and vid last passed to loadDanmu; they keep their previous values when
     * loadVideoInfo gets a null VideoInfo, so a first such call sends empty strings.
     */
    private String startTime = "";
    private String vid = "";
    private String endTime = "";
    PlaybackCommentDialog commentDialog;

    /**
     * Inflated once and kept, so a later onCreateView returns the same tree without looking views
     * up or adding listeners again.
     */
    private View rootView;
    private String streamUrl;       // 播放链接
    /**
     * Shown in the comment button; overwritten by seekTo and incremented by the TextBox and
     * TextHolder events.
     */
    private volatile int commentNum = 0;
    /**
     * True between MEDIA_INFO_BUFFERING_START and either BUFFERING_END or RENDERING_START; while
     * it is set, onResume and onPause leave the player alone.
     */
    private boolean isStalled;

    /**
     * 获取PlayFragment实例
     *
     * @param videoItem 回放视频的信息
     * @return PlayFragment
     */
    public static PlayFragment newInstance(PlaybackListVideoList.VideoItem videoItem) {
        // The item is stored under the key "videoInfo", the same key onCreate reads, so the system
        // can restore it when it re-creates the fragment.
        PlayFragment fragment = new PlayFragment();
        Bundle args = new Bundle();
        args.putSerializable("videoInfo", videoItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("PlayFragment", "onCreate");
        // Requires the fragment to have been made through newInstance, since getArguments is null
        // otherwise.
        videoItem = (PlaybackListVideoList.VideoItem) getArguments().getSerializable("videoInfo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("PlayFragment", "onCreateView");
        // Registration runs on every onCreateView, matched by unregister in onDestroyView, while
        // the view setup below runs only on first inflation.
        XYEventBus.getEventBus().register(this);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_play, container, false);
            reconnectLayout = rootView.findViewById(R.id.reconnect_layout);
            rootView.findViewById(R.id.reconnect_btn).setOnClickListener(this);
            photoView = (ImageView) rootView.findViewById(R.id.photo_iv);
            videoView = (PlaybackVideoView) rootView.findViewById(R.id.videoview);
            clearScreenLayout = (ClearScreenLayout) rootView.findViewById(R.id.clearScreenLayout);
            clearScreenLayout.setOnClickListener(this);
            // The gift animation view is created in code, not taken from the layout; startPlayback
            // later adds it into videoView as a full-size child.
            bigAnimView = BigAnimViewCompat.getBigAnimView(getContext(), BigAnimViewCompat.DisplayType.XY_VIDEO_ROOM);
            giftContentLayout = (GiftContentLayout) rootView.findViewById(R.id.layout_gift_content);
            giftButton = rootView.findViewById(R.id.gift_btn);
            giftButton.setOnClickListener(this);
            commentCountView = (TextView) rootView.findViewById(R.id.send_cmt_btn);
            commentCountView.setOnClickListener(this);
            danmuPlayView = (DanmuPlayView) rootView.findViewById(R.id.playback_danmaku);
            anchorContentLayout = (PlaybackAnchorContentLayout) rootView.findViewById(R.id.playback_anchor_content_layout);
            noCleanScreenButton = (ImageButton) rootView.findViewById(R.id.no_clean_screen);

            // The exit-clear-mode button mirrors the shared clear mode; ClearModeChangeEvent and
            // GiftPanelVisibleChangeEvent keep it in step afterwards.
            if (RoomInfoHelper.getInstance().isClearMode()) {
                noCleanScreenButton.setVisibility(View.VISIBLE);
            } else {
                noCleanScreenButton.setVisibility(View.INVISIBLE);
            }

            closeButton = rootView.findViewById(R.id.close_btn);

            cleanScreenStub = (ViewStub) rootView.findViewById(R.id.vstub_clean);
            switchRoomStub = (ViewStub) rootView.findViewById(R.id.vstub_switch_room);

            shareButton = rootView.findViewById(R.id.share_btn);
            noCleanScreenButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);

            // Player listeners are attached once, together with the first inflation.
            initPlayerListeners();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cover image stays visible until onInfo reports MEDIA_INFO_VIDEO_RENDERING_START.
        if (videoItem != null && !TextUtils.isEmpty(videoItem.photo)) {
            GlideUtil.loadImage(photoView, 0, 0, videoItem.photo);
        }
        // The red-dot view is rebuilt for the gift button on every onViewCreated and refreshed at
        // once.
        initBottomBar(giftButton);
        bottomBar.refresh();
        // Only the visible page loads details here; a hidden one waits for
        // setUserVisibleHint(true), which requests them itself.
        if (videoItem != null && getUserVisibleHint()) {
            chatPresenter.loadVideoInfo(videoItem.vid);
        }
    }

    /**
     * 初始化礼物红点控件
     */
    private void initBottomBar(View target) {
        // Tracks red dots of the types gift, package and shop on the target view; the gift click
        // later calls saveRedState for "gift".
        bottomBar = new RedDotView.RedDotBuilder(getContext())
                .setTargetView2(target)
                .setTypes("gift", "package", "shop")
                .build();
    }

    /**
     * Opens the comment dialog with the paid-comment option checked, but only when the event's xid
     * matches the loaded video, so other pages ignore it.
     */
    public void onEventMainThread(ShowCommentDialogWithFloatingScreen event) {
        if (event != null) {
            if (!TextUtils.isEmpty(event.xid) && videoInfo != null
                    && event.xid.equals(videoInfo.getXid())) {
                openCommentDialog(true);
            }
        }
    }

    /**
     * When the parcel is gone the red dots are marked read, otherwise they are refreshed; both
     * skip a bottom bar not yet built.
     */
    public void onEventMainThread(ParcelGoneEvent event) {
        if (event != null) {
            if (event.isGone()) {
                if (bottomBar != null) {
                    bottomBar.markRead();
                }
            } else if (bottomBar != null) {
                bottomBar.refresh();
            }

        }
    }

    /**
     * Each non-empty TextBox adds one to the shown count, for example 12 becomes 13.
     */
    public void onEventMainThread(TextBox textBox) {
        if (!TextUtils.isEmpty(textBox.getText())) {
            commentCountView.setText((++commentNum) + "");
        }
    }

    /**
     * Counts a comment only when a user is logged in and the text is non-empty; the account
     * service comes from the application context cast to AppServices.
     */
    public void onEventMainThread(TextHolder textHolder) {
        String msg = textHolder.getText();
        AppServices appServices = (AppServices) getContext().getApplicationContext();
        PlayerService playerService = appServices.getAccountService();
        if (playerService.getUserInfo() != null && !TextUtils.isEmpty(msg)) {
            commentCountView.setText((++commentNum) + "");
        }
    }

    /**
     * The chat click statistic is sent even when no video is loaded. The dialog is built once with
     * the xid, vid and rid of the video loaded at that moment and then reused.
     */
    private void openCommentDialog(boolean openVideoGroup) {
        StatisticController.getInstance().ChatClick("1");
        if (videoInfo != null) {
            AppServices appServices = (AppServices) getContext().getApplicationContext();
            PlayerService playerService = appServices.getAccountService();
            // A logged-out user is sent to login instead, and no dialog opens.
            if (playerService.isLogin()) {
                if (commentDialog == null) {
                    commentDialog = new PlaybackCommentDialog(this, getContext(), (AppServices) getActivity().getApplicationContext(), videoInfo.getXid(), videoInfo.getVid(), videoInfo.getRid());
                }
                // Only the floating-screen event passes true; a plain comment tap leaves the
                // paid-comment box as it was.
                if (openVideoGroup) {
                    commentDialog.setPayCmtChecked(true);
                }
                commentDialog.showDialog();
            } else {
                playerService.login(getContext());
            }

            // The follow hint is dismissed whether or not the dialog opened.
            if (anchorContentLayout != null) {
                anchorContentLayout.dismissFollowHint();
            }
        }
    }

    /**
     * Routes taps by view id to share, clear-mode exit, close, reconnect, play/pause, gift and
     * comment actions.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.share_btn) {
            share();
        } else if (id == R.id.no_clean_screen) {
            // Only changes the shared clear mode; this handler does not touch the button itself.
            RoomInfoHelper.getInstance().setClearMode(false);
        } else if (id == R.id.close_btn) {
            closeFragment();
        } else if (id == R.id.reconnect_btn) {// 重新加载
            if (videoItem != null) {
                // Requests the details again for the same vid; the reconnect layout hides at once,
                // before the result is known.
                chatPresenter.loadVideoInfo(videoItem.vid);
                reconnectLayout.setVisibility(View.GONE);
            }
        } else if (id == R.id.clearScreenLayout) {// 清屏
            if (videoView != null) {
                // A tap toggles between paused and playing: true pauses the video, the presenter
                // and bigAnimView and calls startDanmu, while false resumes them in reverse order
                // and calls pauseDanmu. For example, after onPause sets the flag to true, the next
                // tap resumes playback.
                isClearScreen = !isClearScreen;
                if (isClearScreen) {
                    videoView.pause();
                    danmuPlayView.startDanmu();
                    if (playbackPresenter != null) {
                        playbackPresenter.pause();
                    }
                    if (bigAnimView != null) {
                        bigAnimView.pause();
                    }
                } else {
                    if (bigAnimView != null) {
                        bigAnimView.resume();
                    }
                    if (playbackPresenter != null) {
                        playbackPresenter.resume();
                    }
                    videoView.start();
                    danmuPlayView.pauseDanmu();
                }
            }
        } else if (id == R.id.gift_btn) {//送礼
            // The dialog is built lazily and reset to null when the page is hidden, so the next
            // tap builds it with the current videoInfo and giftTemplateController.
            if (giftChooseDialog == null) {
                Context context = getContext();
                if (context != null && videoInfo != null) {
                    giftChooseDialog = new GiftChooseDialog(context, (AppServices) context.getApplicationContext(), videoInfo.getRid(), videoInfo.getXid(), giftTemplateController);
                    giftChooseDialog.setVideoView(videoView);
                    giftChooseDialog.setSourceTag(videoInfo.getVid());
                    giftChooseDialog.setLiveId(videoInfo.getRoomid());
                    giftChooseDialog.setVideoMode(true);
                    try {
                        // The clip start time is parsed as an integer offset; a non-numeric or
                        // out-of-range value is printed and the offset is left unset.
                        giftChooseDialog.setVideoOffset(Integer.valueOf(videoInfo.getStarttime()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Fetches the shop configuration once per dialog; applyShopConfig hands it
                    // over when the reply arrives.
                    requestRoomStatus(videoInfo.getXid(), videoInfo.getRid());
                }
            }
            // The dialog opens only with loaded video details, and the gift red-dot state is saved
            // on each opening.
            if (videoInfo != null) {
                giftChooseDialog.showDialog(videoInfo.getXid());
                bottomBar.saveRedState(true, "gift");
            }
        } else if (id == R.id.send_cmt_btn) {// 评论
            openCommentDialog(false);
        }
    }

    private void share() {
        if (videoInfo != null) {
            // Needs loaded details; before they arrive the share tap does nothing.
            playbackPresenter.share(getContext(), videoInfo.getNickName(), videoInfo.getShareimg(), videoInfo.getShareurl(), videoView, clearScreenLayout, videoInfo.getXid(), videoInfo.getVid());
        }
    }

    private void exitIfLastActivity() {
        // Looks at up to 10 running tasks and asks the activity service to exit the app when the
        // front task holds a single activity, before closeFragment finishes the activity.
        ActivityManager mActivityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos = mActivityManager.getRunningTasks(10);
        if (taskInfos != null && taskInfos.size() > 0 && taskInfos.get(0).numActivities == 1) {
            AppServices appServices = (AppServices) getContext().getApplicationContext();
            if (appServices != null && appServices.getActivityService() != null) {
                appServices.getActivityService().exitApp(getContext());
            }
        }
    }

    private void closeFragment() {
        // The first close ever shows the switch-room tip instead of closing; from then on the
        // preference is false, so the app-exit check runs and the activity is finished.
        if (!tryFastClose()) {
            exitIfLastActivity();
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("PlayFragment", "onResume");
        // Only the visible page resumes. Playback restarts unless buffering is in progress, and
        // isClearScreen is reset so the next tap pauses.
        if (getUserVisibleHint()) {
            if (!isStalled && videoView != null) {
                videoView.start();
                isClearScreen = false;
            }
            if (bigAnimView != null) {
                bigAnimView.resume();
            }
            if (danmuPlayView != null) {
                danmuPlayView.pauseDanmu();
            }
            if (playbackPresenter != null) {
                playbackPresenter.resume();
            }
            // Shows the clean-screen tip on the first resume ever; later resumes find the
            // preference false.
            checkCleanScreenTip();
            if (bottomBar != null) {
                bottomBar.refresh();
            }
            if (anchorContentLayout != null) {
                anchorContentLayout.setHintEnabled(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("PlayFragment", "onPause");
        // Pauses even on a hidden page; isClearScreen becomes true so a tap after returning means
        // resume.
        if (!isStalled && videoView != null) {
            videoView.pause();
            isClearScreen = true;
        }
        if (bigAnimView != null) {
            bigAnimView.pause();
        }
        if (danmuPlayView != null) {
            danmuPlayView.startDanmu();
        }
        if (commentDialog != null) {
            commentDialog.hideDialog();
        }
        if (playbackPresenter != null) {
            playbackPresenter.pause();
        }
    }

    /**
     * Releases the player rather than pausing it, and shows the cover; a later playback goes
     * through startPlayback again. It does nothing before the view exists, since videoView is null
     * then.
     */
    private void showCoverAndPause() {
        if (videoView != null) {
            photoView.setVisibility(View.VISIBLE);
            videoView.release();
            if (playbackPresenter != null) {
                playbackPresenter.pause();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Frees the player and calls resumeDanmu on the danmu view when the fragment is destroyed.
        super.onDestroy();
        if (videoView != null) {
            videoView.destroy();
        }
        if (danmuPlayView != null) {
            danmuPlayView.resumeDanmu();
        }
    }

    /**
     * 给播放器注册listeners
     */
    private void initPlayerListeners() {
        // Sizes the video to the screen height stored in RoomInfoHelper and turns hardware
        // decoding off before any play call.
        videoView.setActualVideoHeight(RoomInfoHelper.getInstance().getScreenHeight());
        videoView.setVideoHardEncode(false);
        // 设定播放错误监听
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Log.e("PlayFragment", "onError what: " + what);
                // On error the player is released, the cover and reconnect layout are shown and
                // queued gift animations are cleared; returning false leaves the error as not
                // handled.
                showCoverAndPause();
                photoView.setVisibility(View.VISIBLE);
                reconnectLayout.setVisibility(View.VISIBLE);
                if (bigAnimView != null) {
                    bigAnimView.clear();
                }
                return false;
            }
        });
        // 设定播放完成监听
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // A finished clip clears animations, puts the cover up and calls start on the
                // player again, marking the state as playing; the cover stays until the next
                // RENDERING_START.
                Log.e("PlayFragment", "onCompletion");
                if (bigAnimView != null) {
                    bigAnimView.clear();
                }
                if (photoView != null) {
                    photoView.setVisibility(View.VISIBLE);
                }
                if (videoView != null) {
                    videoView.start();
                    isClearScreen = false;
                }
            }
        });
        // 设定播放信息监听, 主要是开始缓冲和缓冲完成的监听
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                Log.e("PlayFragment", "onInfo what: " + what);
                // RENDERING_START hides the cover and ends any stall; BUFFERING_START marks a
                // stall and pauses the overlays, the presenter and the comment dialog;
                // BUFFERING_END undoes that pause.
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        photoView.setVisibility(View.GONE);
                        isClearScreen = false;  // 开始播放后, 即不为清屏状态
                        danmuPlayView.pauseDanmu();
                        isStalled = false;
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        isStalled = true;
                        if (danmuPlayView != null) {
                            danmuPlayView.startDanmu();
                        }
                        if (bigAnimView != null) {
                            bigAnimView.pause();
                        }
                        if (commentDialog != null) {
                            commentDialog.hideDialog();
                        }
                        if (playbackPresenter != null) {
                            playbackPresenter.pause();
                        }
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        if (bigAnimView != null) {
                            bigAnimView.resume();
                        }
                        if (danmuPlayView != null) {
                            danmuPlayView.pauseDanmu();
                        }
                        if (photoView != null) {
                            photoView.setVisibility(View.GONE);
                        }
                        if (playbackPresenter != null) {
                            playbackPresenter.resume();
                        }
                        isStalled = false;
                        break;
                    default:
                        break;
                }
                // Returning false reports the info as not consumed.
                return false;
            }
        });

    }

    /**
     * 播放回放
     *
     * @param url 播放地址
     */
    private void startPlayback(String url) {
        // An empty URL shows the cover with the reconnect layout instead of playing.
        if (TextUtils.isEmpty(url)) {
            photoView.setVisibility(View.VISIBLE);
            reconnectLayout.setVisibility(View.VISIBLE);
        } else {
            // Old children are removed so that bigAnimView, added back with -1 (MATCH_PARENT) for
            // both sides, appears only once per playback.
            videoView.removeAllViews();
            videoView.setRender(1);
            videoView.getRenderView().setAspectRatio(1);
            videoView.addView((View) bigAnimView, -1, -1);
            videoView.play(url);
            // Danmu loading starts together with playback, using the window of the current
            // videoInfo.
            loadVideoInfo(videoInfo);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Injection must run here, before onCreate and onViewCreated use the presenters;
        // afterwards the danmu presenter gets this fragment as its view.
        PlayFragmentComponentImpl.builder()
                .module(new PlayFragmentModule(this))
                .build().inject(this);
        playbackPresenter.setView(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Can run before onCreateView, so the views used here are null-checked; the anchor hint
        // follows visibility.
        if (anchorContentLayout != null) {
            anchorContentLayout.setHintEnabled(isVisibleToUser);
        }
        if (isVisibleToUser) {
            // Becoming visible requests the details again for the item's vid and resumes
            // animations.
            if (videoItem != null) {
                chatPresenter.loadVideoInfo(videoItem.vid);
            }
            if (bigAnimView != null) {
                bigAnimView.resume();
            }
        } else {
            // Hiding releases the player, shows the cover, drops queued animations, hides the
            // reconnect layout, clears comment input, stops danmu and forgets the gift dialog, so
            // a returning page starts over.
            showCoverAndPause();
            if (photoView != null) {
                photoView.setVisibility(View.VISIBLE);
            }
            if (bigAnimView != null) {
                bigAnimView.clear();
            }
            if (reconnectLayout != null) {
                reconnectLayout.setVisibility(View.GONE);
            }
            if (commentDialog != null) {
                commentDialog.clearInput();
                commentDialog.hideDialog();
            }
            if (danmuPlayView != null) {
                danmuPlayView.stopDanmu();
            }
            giftChooseDialog = null;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the presenter handles activity results; nothing is done when it was never injected.
        if (playbackPresenter != null) {
            playbackPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Public entry to the same close path as the close button, including the first-time
     * switch-room tip.
     */
    public void close() {
        closeFragment();
    }

    @Override
    public void addDanmu(DanmuModel model, int danmuWrapperType) {
        // Danmu arriving before the video details are loaded is dropped; each item is tagged with
        // the current xid.
        if (danmuPlayView != null && videoInfo != null) {
            HDLogger.t("PlayFragment").d("danmu content %s", model.toString());
            danmuPlayView.handleDanmuModel(videoInfo.getXid(), model, danmuWrapperType);
        }
    }

    /**
     * Replaces the comment count, discarding any local increments; for example seekTo(40) shows 40
     * and the next TextBox shows 41.
     */
    @Override
    public void seekTo(int count) {
        // set commentNum to layout
        commentNum = count;
        if (commentCountView != null) {
            commentCountView.setText(String.valueOf(count));
        }
    }

    @Override
    public long getPlaybackTime() {
        // -1 marks that no video is loaded yet.
        if (videoInfo == null) {
            return -1;
        }
        int currentPosition = videoView.getCurrentPosition();
        String starttime = videoInfo.getStarttime();
        // 当前的时间戳为 当前播放片段起始时间 + 已播放片段的时间
        long playbackTime = Long.parseLong(starttime) + currentPosition / 1000;
        return playbackTime;
    }

    @Override
    public void showVideoInfo(VideoInfo videoInfo) {
        if (videoInfo != null) {
            this.videoInfo = videoInfo;
            // Only the first stream URL is used; with no URLs nothing plays, but the gift setup
            // below still runs.
            String[] urls = videoInfo.getStreamurl();
            if (urls != null && urls.length > 0) {
                streamUrl = urls[0];
                // A hidden page stores the details and URL but neither starts playback nor updates
                // the shared host id and nickname.
                if (getUserVisibleHint()) {
                    startPlayback(streamUrl);
                }
            }
            if (getUserVisibleHint()) {
                anchorContentLayout.setVideoInfo(videoInfo);
                // 更新当前主播id
                RoomInfoHelper.getInstance().setCurrentHostId(videoInfo.getRid());
                // 更新当前主播名称
                RoomInfoHelper.getInstance().setCurrentHostNickname(videoInfo.getNickName());
            }
            // A new controller is built on every details reply and shared with bigAnimView,
            // giftContentLayout and any gift dialog built afterwards; a dialog already built keeps
            // the older one.
            giftTemplateController = new GiftTemplateController(getContext(), videoInfo.getRid(), videoInfo.getXid());
            if (bigAnimView != null) {
                bigAnimView.setXid(videoInfo.getXid());
                bigAnimView.setGiftTemplateController(giftTemplateController);
            }
            giftTemplateController.setInVideoRoom(true);
            // Gift data is loaded for this vid, and parcel data alongside it.
            giftTemplateController.loadGiftData("2", videoInfo.getVid(), "");
            giftTemplateController.loadParcelData("2");
            if (giftContentLayout != null) {//更新礼物模板的xid
                giftContentLayout.setRoomData(videoInfo.getXid(), RoomType.XY_VIDEO_ROOM);
                giftContentLayout.setGiftTemplateController(giftTemplateController);
            }
            shareButton.setVisibility(View.VISIBLE);
        } else {
            // A null reply shows the reconnect layout and leaves the previous videoInfo in place.
            reconnectLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set in showVideoInfo right after videoInfo, so a gift dialog, which needs videoInfo, gets a
     * built controller.
     */
    GiftTemplateController giftTemplateController;

    private void requestRoomStatus(String xid, String rid) {
        // Missing ids skip the request entirely.
        if (xid == null || rid == null) {
            return;
        }
        Api.getService(XingYanApi.class)
                .requestRoomTempStatus(xid, rid)
                .startSub(new XYObserver<RoomTempStatusInfo>() {
                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        Log.e("PlayFragment", "onFailure");
                        e.printStackTrace();
                    }

                    @Override
                    public void onSuccess(RoomTempStatusInfo info) {
                        // A reply without data is ignored; otherwise its shop config goes to the
                        // gift dialog.
                        Log.i("PlayFragment", "onSuccess");

                        RoomTempStatusInfo.ShopConf shopConf;
                        if (info != null) {
                            shopConf = info.shopconf;
                            applyShopConfig(shopConf);
                        }
                    }

                    @Override
                    public void onApiError(int code, String message, String data) {
                        super.onApiError(code, message, data);
                        Log.w("PlayFragment", "onApiError, code:" + code + ", message:" + message + ", data:" + data);
                    }
                });
    }

    /**
     * 将商城配置交给礼物面板
     */
    private void applyShopConfig(RoomTempStatusInfo.ShopConf shopConf) {
        // The dialog may have been dropped by setUserVisibleHint(false) before the reply arrived,
        // and then the config is discarded.
        if (giftChooseDialog != null) {
            giftChooseDialog.updateMallEntry(shopConf);
        }
    }

    /**
     * 根据视频信息加载弹幕
     *
     * @param videoInfo
     */
    private void loadVideoInfo(VideoInfo videoInfo) {
        if (videoInfo != null) {
            startTime = videoInfo.getStarttime();
            endTime = videoInfo.getEndtime();//结束

            vid = videoInfo.getVid();
        }
        // Runs even when videoInfo is null, reusing the last window, which starts as empty
        // strings.
        playbackPresenter.loadDanmu(vid, startTime, endTime);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so the handlers stop once the view is gone.
        XYEventBus.getEventBus().unregister(this);
    }

    public final void onEventMainThread(GiftPanelVisibleChangeEvent event) {
        if (event != null && giftButton != null && closeButton != null && noCleanScreenButton != null) {
            // An open panel hides the gift, close and clear-mode buttons; a closed one restores
            // gift and close and shows the clear-mode button only in clear mode.
            isGiftPanelVisible = event.getVisible() == 1;
            if (isGiftPanelVisible) {
                giftButton.setVisibility(View.INVISIBLE);
                closeButton.setVisibility(View.INVISIBLE);
                noCleanScreenButton.setVisibility(View.INVISIBLE);
            } else {
                // 设置赠送礼物,关闭 按钮状态
                giftButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                if (RoomInfoHelper.getInstance().getClearMode()) {
                    noCleanScreenButton.setVisibility(View.VISIBLE);
                } else {
                    noCleanScreenButton.setVisibility(View.INVISIBLE);
                }
                // 触发底部布局的layout
                noCleanScreenButton.requestLayout();
            }
        }
    }


    public final void onEventMainThread(ClearModeChangeEvent event) {
        // Clear mode shows the exit button and suppresses the anchor hint; leaving it reverses
        // both.
        if (RoomInfoHelper.getInstance().isClearMode()) {
            noCleanScreenButton.setVisibility(View.VISIBLE);
            anchorContentLayout.setHintSuppressed(true);
        } else {
            noCleanScreenButton.setVisibility(View.INVISIBLE);
            anchorContentLayout.setHintSuppressed(false);
        }
    }

    public final void onEventMainThread(CommentDialogShowEvent event) {
        // Skipped when detached; an open dialog hides the close, share, gift and comment buttons
        // and passes false to markReadWithCheck on the red dots.
        if (isAdded() && getContext() != null && event != null) {
            closeButton.setVisibility(View.INVISIBLE);
            shareButton.setVisibility(View.INVISIBLE);
            giftButton.setVisibility(View.INVISIBLE);
            bottomBar.markReadWithCheck(false);
            commentCountView.setVisibility(View.INVISIBLE);
        }
    }

    public final void onEventMainThread(CommentDialogDismissEvent event) {
        // Restores the buttons hidden by CommentDialogShowEvent and refreshes the red dots.
        if (isAdded() && getContext() != null && event != null) {
            closeButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            giftButton.setVisibility(View.VISIBLE);
            bottomBar.refresh();
            commentCountView.setVisibility(View.VISIBLE);
        }
    }

    private boolean tryFastClose() {
        if (getActivity() != null) {
            // The flag defaults to true, so only the first call, until the preference is cleared,
            // shows the switch-room tip and returns true; the flag is written false at once.
            // Making the stub visible inflates it, and the clean-screen tip is hidden.
            SharedPreferences sp = getActivity().getSharedPreferences("playback_switchRoom", Context.MODE_PRIVATE);
            if (sp != null) {
                boolean playbackFlag = sp.getBoolean("playback_isFastClose", true);
                if (playbackFlag) {
                    sp.edit().putBoolean("playback_isFastClose", false).apply();
                    switchRoomStub.setVisibility(View.VISIBLE);
                    cleanScreenStub.setVisibility(View.GONE);
                    return playbackFlag;
                }
            }
        }

        return false;
    }

    private void checkCleanScreenTip() {
        if (getActivity() != null) {
            // The same first-time pattern under its own preference file: the first visible resume
            // shows the clean-screen tip and hides the switch-room tip.
            SharedPreferences sp = getActivity().getSharedPreferences("playback_cleanScrenn", Context.MODE_PRIVATE);
            if (sp != null) {
                boolean playbackFlag = sp.getBoolean("playback_OPEN_LIVE", true);
                if (playbackFlag) {
                    sp.edit().putBoolean("playback_OPEN_LIVE", false).apply();
                    switchRoomStub.setVisibility(View.GONE);
                    cleanScreenStub.setVisibility(View.VISIBLE);
                }
            }
        }
    }


}
