/*
 * Player control overlay for a short video: it inflates its layout, turns button clicks into
 * numeric player events for a PandaPlayerEventListener, and forwards seek bar drags to a
 * ShortVideoDataCallback. The host pushes state in through setPlayState, setPlayMode, setProgress
 * and updatePlayTime. The host must call setVideoItem before the share button does anything.
 * Sharing opens a full-window ShareDialog, and the chosen channel is kept in shareChannel. That
 * channel is later matched against the dialog's share callbacks or against third-party share
 * events received over the event bus while the view is attached. A matching success requests a
 * reward and shows it briefly.
 */
package com.pridatra.videoliveplatform.shortvideo.control;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.pridatra.share.model.RoomShareInfo;
import com.pridatra.share.sharedialog.ShareDialog;
import com.pridatra.share.sharedialog.ShareDialog.SHARE_CHANNEL;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.api2.ApiUrls;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.player.BasicControlLayout;
import com.pridatra.videoliveplatform.room.view.player.PandaPlayerContainerLayout;
import com.pridatra.videoliveplatform.shortvideo.callback.ShortVideoDataCallback;
import com.pridatra.videoliveplatform.shortvideo.model.BaseShortVideoBean;
import com.pridatra.videoliveplatform.shortvideo.model.VideoItem;

import tv.panda.network.request.GsonRequest;
import tv.panda.uikit.SpeedDotReporter;
import tv.panda.utils.EventBusHelper;
import tv.panda.utils.KeyboardUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.utils.event.ThirdPartyShareEvent;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.NetService;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.callback.RequestCallback;
import tv.panda.videoliveplatform.model.ErrorInfo;

/**
 * 短视频的播放控制层
 */
public class ShortVideoNormalControlLayout extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    BasicControlLayout.BasicControlEventListener basicControlListener;
    /**
     * Both services come from the application object in initViews; netService queues the reward
     * request and accountService is handed to that request.
     */
    protected NetService netService;
    protected PlayerService accountService;
    private ImageButton centerPlayButton;
    private ImageButton centerReplayButton;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private SeekBar progressBar;
    private TextView durationText;// 播放总时长
    private TextView playTimeText;// 当前进度时间
    private EnterRoomState roomState;
    /**
     * Channel picked in the last share dialog, copied out of the dialog when it is dismissed; it
     * is reset to INVALIDATE once a matching result arrives, so a second result for the same share
     * does not request the reward again.
     */
    public ShareDialog.SHARE_CHANNEL shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;
    /**
     * Non-null only while a dialog is open or being built; showShareDialog uses it as a guard
     * against opening a second dialog.
     */
    private ShareDialog shareDialog;
    private VideoItem videoItem;
    private AppServices appContext;
    private Activity activity;
    private ShortVideoDataCallback progressListener;
    /**
     * Last seek bar position seen by onProgressChanged, sent to the callback when a drag ends.
     */
    private int currentProgress;

    int[] location = new int[2];
    private TextView bambooCollarMsgText;
    private TextView bambooCollarInfoText;

    public ShortVideoNormalControlLayout(Context context) {
        super(context);
        initViews();
    }

    public ShortVideoNormalControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ShortVideoNormalControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setBasicControlEventListener(BasicControlLayout.BasicControlEventListener listener) {
        this.basicControlListener = listener;
    }

    private void initViews() {
        // The casts require the view to be created with an Activity context and an application
        // that implements AppServices; otherwise construction throws ClassCastException.
        this.activity = (Activity) getContext();
        this.appContext = (AppServices) getContext().getApplicationContext();

        // Inflation must come before every findViewById below, which would otherwise return null.
        inflate(getContext(), R.layout.room_layout_short_video_normal_control, this);
        netService = appContext.getNetService();
        accountService = appContext.getAccountService();

        centerPlayButton = (ImageButton) findViewById(R.id.btn_play_ctrl_center);
        centerPlayButton.setOnClickListener(this);
        centerReplayButton = (ImageButton) findViewById(R.id.btn_replay_ctrl_center);
        centerReplayButton.setOnClickListener(this);




        //底部栏播放
        playButton = (ImageButton) findViewById(R.id.btn_play);
        playButton.setOnClickListener(this);
        //底部栏暂停
        pauseButton = (ImageButton) findViewById(R.id.btn_pause);
        pauseButton.setOnClickListener(this);
        bambooCollarMsgText = (TextView) findViewById(R.id.tx_share_bamboo_collar_msg);
        bambooCollarInfoText = (TextView) findViewById(R.id.tx_share_bamboo_collar_info);// 竹子分享结果显示
        durationText = (TextView) findViewById(R.id.txt_playtime_total);
        playTimeText = (TextView) findViewById(R.id.txt_playtime);
        findViewById(R.id.btn_short_video_control_share).setOnClickListener(this);
        findViewById(R.id.iv_return).setOnClickListener(this);//播放器内退出点播按钮
        findViewById(R.id.iv_player_enlarge).setOnClickListener(this);//播放器内放大按钮


        // Registering this view as the listener routes both user drags and programmatic
        // setProgress calls through onProgressChanged.
        progressBar = (SeekBar) findViewById(R.id.play_process_bar);
        progressBar.setOnSeekBarChangeListener(this);
    }

    private PandaPlayerContainerLayout.PandaPlayerEventListener playerEventListener;

    public void setPandaPlayerEventListener(PandaPlayerContainerLayout.PandaPlayerEventListener listener) {
        this.playerEventListener = listener;
    }

    public void setProgressBarControlListener(ShortVideoDataCallback listener) {
        this.progressListener = listener;
    }

    private LiveRoomLayout.RoomEventListener liveRoomListener;

    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener) {
        this.liveRoomListener = listener;
    }


    public void updateRoomState(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        this.roomState = roomInfo;
    }

    public void setVideoItem(VideoItem item) {
        this.videoItem = item;
    }

    /**
     * 更新播放按钮状态
     */
    public void setPlayState(int state) {
        // While playMode is 1, incoming states leave every button untouched.
        if (1 == playMode)
            return;

        // States 2 and 3 show the play buttons in the bar and the centre, 1 shows only pause, 6
        // puts replay in the centre, and any other state only hides both centre buttons, leaving
        // the bar buttons as they were.
        switch (state) {
            case 2:
            case 3:
                pauseButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                centerPlayButton.setVisibility(View.VISIBLE);
                centerReplayButton.setVisibility(View.GONE);
                break;
            case 1:
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                centerPlayButton.setVisibility(View.GONE);
                centerReplayButton.setVisibility(View.GONE);
                break;
            case 6:
                pauseButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                centerPlayButton.setVisibility(View.GONE);
                centerReplayButton.setVisibility(View.VISIBLE);
                break;
            default:
                centerPlayButton.setVisibility(View.GONE);
                centerReplayButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 播放模式，为 1 时不更新播放按钮状态
     */
    private int playMode = 0;

    /**
     * Mode 0 resets the buttons to the playing layout, with pause visible and both centre buttons
     * hidden; other modes only store the value, and mode 1 makes later setPlayState calls return
     * early.
     */
    public void setPlayMode(int mode) {
        playMode = mode;
        if (playMode == 0) {
            //回放下展示点播控制区
            pauseButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            centerPlayButton.setVisibility(View.GONE);
            centerReplayButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attachment, so onEventMainThread receives share results only
        // while the view is on screen, and unregistering on detach drops the bus's reference to
        // it.
        EventBusHelper.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Any click hides the reward message early, before its own 3 second timer would.
        if (bambooCollarInfoText != null)
            bambooCollarInfoText.setVisibility(View.GONE);

        // Each button maps to a fixed event code for the player listener; the centre and bottom
        // play buttons share code 5.
        switch (v.getId()) {
            case R.id.btn_pause:
                notifyPlayerEvent(20);
                break;
            case R.id.btn_play_ctrl_center:
            case R.id.btn_play:
                notifyPlayerEvent(5);
                break;
            case R.id.btn_replay_ctrl_center:
                notifyPlayerEvent(7);
                break;
            case R.id.iv_return://退出点播
                notifyPlayerEvent(16);
                break;
            case R.id.iv_player_enlarge://全屏放大
                // The keyboard is hidden before the switch to full screen, then the switch is
                // reported to the statistics service.
                KeyboardUtils.hideKeyboard(getContext());
                notifyPlayerEvent(4);
                appContext.getStatisticService().reportEvent(appContext, null, RbiCode.VerticalToFull);
                break;

            case R.id.btn_short_video_control_share:
                showShareDialog();
                break;
        }
    }

    private void showShareDialog() {
        // Without a video there is nothing to share, and a non-null shareDialog means one is
        // already open; onDismiss and the catch block clear it so the button works again.
        if (videoItem == null || shareDialog != null)
            return;

        try {
            shareDialog = new ShareDialog(activity, R.style.simple_bubble_message_dialog,
                    appContext);
            // The thumbnail URL is split at its last dot and a size suffix is inserted, e.g.
            // a/b/pic.jpg becomes a/b/pic/w20/h20/p3.jpg. A pic_url with no dot makes lastIndexOf
            // return -1, so substring throws and the catch below abandons the dialog.
            String shareThumbnailBitmapUrl = videoItem.pic_url.substring(0,
                    videoItem.pic_url.lastIndexOf("."));// 文件名
            String urlExt = videoItem.pic_url.substring(videoItem.pic_url.lastIndexOf("."),
                    videoItem.pic_url.length());// 后缀名
            shareThumbnailBitmapUrl += "/w20/h20/p3";// 获取规格
            shareThumbnailBitmapUrl += urlExt;

            RoomShareInfo info = new RoomShareInfo(shareThumbnailBitmapUrl, videoItem.title,
                    String.valueOf(videoItem.view), videoItem.roomid);
            shareDialog.setShareInfo(info);

            String strShareUrl = "";
            String strShareMsg = "";

            // Without userinfo the dialog gets an empty share URL and text and no statistic info.
            if (videoItem != null && videoItem.userinfo != null) {
                strShareUrl = String.format("https://m.video-site.example/video.html?videoid=%S",
                        videoItem.videoid);
                strShareMsg = String.format("%s: %s--星光视频高能时刻",
                        videoItem.userinfo.nickName, videoItem.title);

                shareDialog.setStatisticInfo(true, videoItem.videoid);
            }
            shareDialog.setShareUrl(strShareUrl);
            shareDialog.setShareText(strShareMsg);


            // Only the QQ_FRIEND and QQ_ZONE channels are resolved here: a completed share
            // requests the reward, and every outcome resets the channel. The other channels are
            // resolved in onEventMainThread.
            shareDialog.setShareListener(new RequestCallback() {
                @Override
                public void onComplete(Object o) {
                    if (shareChannel == SHARE_CHANNEL.QQ_FRIEND || shareChannel == SHARE_CHANNEL.QQ_ZONE) {
                        getShareBambooCollar();
                        shareChannel = SHARE_CHANNEL.INVALIDATE;
                    }
                }

                @Override
                public void onError(ErrorInfo uiError) {
                    if (shareChannel == SHARE_CHANNEL.QQ_FRIEND || shareChannel == SHARE_CHANNEL.QQ_ZONE) {
                        shareChannel = SHARE_CHANNEL.INVALIDATE;
                    }
                }

                @Override
                public void onCancel() {
                    if (shareChannel == SHARE_CHANNEL.QQ_FRIEND || shareChannel == SHARE_CHANNEL.QQ_ZONE) {
                        shareChannel = SHARE_CHANNEL.INVALIDATE;
                    }
                }
            });

            // On dismiss the dialog's selected channel is copied out before the reference is
            // dropped, so later results can still be matched after the dialog is gone.
            shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (shareDialog != null) {
                        shareChannel = shareDialog.shareChannel;
                        shareDialog = null;
                    }
                }
            });

            // The window is anchored top-left and sized to the activity's visible display frame,
            // the area not covered by system windows, with window animations turned off.
            Window win = shareDialog.getWindow();
            win.setGravity(Gravity.TOP | Gravity.LEFT);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            WindowManager.LayoutParams origin_params = win.getAttributes();
            params.copyFrom(origin_params);
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            params.width = frame.width();
            params.height = frame.height();
            win.setAttributes(params);
            win.setWindowAnimations(0);
            shareDialog.show();
        } catch (Exception e) {
            // Clearing the field on failure keeps the guard at the top from blocking every later
            // attempt.
            shareDialog = null;
            e.printStackTrace();
        }
    }

    private void notifyPlayerEvent(int event) {
        // Events are dropped when no listener has been set.
        if (playerEventListener != null)
            playerEventListener.onPlayerEvent(event);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are forwarded live, with fromUser true; progress set from code is just
        // remembered.
        if (fromUser) {
            if (progressListener != null) {
                progressListener.onLoadPage(progress, fromUser);// 拖拽
            }
        }
        currentProgress = progress;
    }

    /**
     * 触摸进度条
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Each drag starts from the current position. At drag end, onStopTrackingTouch sends whatever
        // onProgressChanged stored since, or the starting position if it never changed.
        currentProgress = seekBar.getProgress();
        // The elapsed time turns green while the thumb is held, and onStopTrackingTouch turns it
        // white again.
        playTimeText.setTextColor(Color.parseColor("#1CD39B"));

        if (progressListener != null) {
            progressListener.onLoadComplete();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        playTimeText.setTextColor(Color.parseColor("#FFFFFF"));

        if (progressListener != null) {
            // At the end of a drag the callback gets onLoadError first and then the final position
            // with fromUser false, unlike the live updates sent during the drag;
            // onStartTrackingTouch sent onLoadComplete when the drag began.
            progressListener.onLoadError();
            progressListener.onLoadPage(currentProgress, false);
        }
    }

    public void setProgress(int progress) {
        // Negative values leave the bar where it is.
        if (progress >= 0) {
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }

        }
    }

    public void updatePlayTime(String playTime, String durationTime) {
        playTimeText.setText(playTime);

        durationText.setText(durationTime);
    }

    /**
     * A WECHAT success message counts only when the stored channel is WEICHAT_FRIEND or
     * WEICHAT_ZONE, and a WEIBO one only when it is WEIBO. A counted success requests the reward,
     * and both success and failure reset the channel, so repeated messages for the same share are
     * ignored.
     */
    public void onEventMainThread(ThirdPartyShareEvent event) {
        String msg = event.getMessage();
        if (msg.equals("THIRD_SENDMESSAGE_WECHAT_OK")) {
            if (shareChannel == SHARE_CHANNEL.WEICHAT_FRIEND) {
                getShareBambooCollar();
                shareChannel = SHARE_CHANNEL.INVALIDATE;
            } else if (shareChannel == SHARE_CHANNEL.WEICHAT_ZONE) {// 朋友圈share走这里
                getShareBambooCollar();
                shareChannel = SHARE_CHANNEL.INVALIDATE;
            }
        } else if (msg.equals("THIRD_SENDMESSAGE_WECHAT_FAILED")) {
            if (shareChannel == SHARE_CHANNEL.WEICHAT_FRIEND) {
                shareChannel = SHARE_CHANNEL.INVALIDATE;
            } else if (shareChannel == SHARE_CHANNEL.WEICHAT_ZONE) {
                shareChannel = SHARE_CHANNEL.INVALIDATE;
            }
        } else if (msg.equals("THIRD_SENDMESSAGE_WEIBO_OK")) {
            if (shareChannel == SHARE_CHANNEL.WEIBO) {
                getShareBambooCollar();
                shareChannel = SHARE_CHANNEL.INVALIDATE;
            }
        } else if (msg.equals("THIRD_SENDMESSAGE_WEIBO_FAILED")) {
            if (shareChannel == SHARE_CHANNEL.WEIBO) {
                shareChannel = SHARE_CHANNEL.INVALIDATE;
            }
        }

    }

    private String shareTipFormat = "每日分享高能时刻最多可得%s竹子";

    /**
     * 设置竹子分享结果提示
     */
    private void setBambooCollarView(String info) {
        // Builds a two-colour message: the fixed success text in white followed by the reward in
        // orange, e.g. info "10" gives 分享成功 in white, then " +10竹子" in orange.
        if (bambooCollarInfoText != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String start = "分享成功";
            SpannableString startSpan = new SpannableString(start);
            startSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, start.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(startSpan);

            String end = " +" + info + "竹子";
            SpannableString endSpan = new SpannableString(end);
            endSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA312")), 0, end.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(endSpan);
            bambooCollarInfoText.setText(builder);
            bambooCollarInfoText.setVisibility(View.VISIBLE);

            try {
                // The message hides itself after 3000 ms through the main thread handler; a click
                // in onClick may hide it sooner, and each call posts its own timer.
                SpeedDotReporter.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (bambooCollarInfoText != null) {
                                bambooCollarInfoText.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // ignore
                        }

                    }
                }, 3000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String getShareBambooCollarUrl() {
        String strUrl = ApiUrls.getShareVideoRewardUrl(appContext, "clientShareVideo");
        return strUrl;
    }

    private void getShareBambooCollar() {
        // With the reward feature off, a share only gets the plain success toast and no request is
        // made.
        if (!ConfigManager.isClientShareVideoWardEnabled()) {
            ToastUtil.show(getContext(), R.string.short_video_share_success);
            return;
        }

        // Gson parses the response into BaseShortVideoBean with a String payload, and that payload
        // is the amount shown by setBambooCollarView.
        GsonRequest<BaseShortVideoBean<String>> request = new GsonRequest<>(getShareBambooCollarUrl(),
                new TypeToken<BaseShortVideoBean<String>>() {
                }.getType(), null,
                new Response.Listener<BaseShortVideoBean<String>>() {
                    @Override
                    public void onResponse(BaseShortVideoBean<String> response) {
                        // Only errno "0" with non-null data shows the reward. Any other response,
                        // an exception while showing it, or a network error falls back to the same
                        // plain success toast, so every outcome gives the user some feedback.
                        if (response != null && "0".equals(response.errno) && response.data != null) {
                            try {
                                String data = response.data;
                                if (data != null) {
                                    setBambooCollarView(data);
                                } else {
                                    ToastUtil.show(getContext(), R.string.short_video_share_success);
                                }
                            } catch (Exception e) {
                                ToastUtil.show(getContext(), R.string.short_video_share_success);
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtil.show(getContext(), R.string.short_video_share_success);
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(getContext(), R.string.short_video_share_success);
            }
        }, accountService);
        // Caching is off, so each share sends a fresh request instead of reusing a stored
        // response.
        request.setShouldCache(false);
        netService.addRequest(request, this);
    }
}
