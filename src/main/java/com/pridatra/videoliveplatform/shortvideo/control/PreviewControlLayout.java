/*
 * Preview overlay for a short video. It shows the cover, title, play count and duration of a bound
 * VideoItem, plus a preview progress bar. When the player reports state 6 while the overlay is
 * visible, it shows a completion panel with replay and share buttons. Clicks open a share dialog,
 * share straight to one platform, send event 7 to the player listener, or ask the owner callback
 * to start playback. shareChannel records where the last share went. Results for the QQ_* channels
 * come back through shareCallback, and results for WEIBO and WEICHAT_* come back as
 * ThirdPartyShareEvent. A matching success requests a share reward, which is shown for three
 * seconds.
 */
package com.pridatra.videoliveplatform.shortvideo.control;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.pridatra.share.model.RoomShareInfo;
import com.pridatra.share.sharedialog.ShareDialog;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.api2.ApiUrls;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.player.BasicControlLayout;
import com.pridatra.videoliveplatform.room.view.player.PandaPlayerContainerLayout;
import com.pridatra.videoliveplatform.shortvideo.callback.ShortVideoPlayerCallback;
import com.pridatra.videoliveplatform.shortvideo.model.BaseShortVideoBean;
import com.pridatra.videoliveplatform.shortvideo.model.VideoItem;

import tv.panda.imagelib.ImageLoadHelper;
import tv.panda.network.request.GsonRequest;
import tv.panda.uikit.UiHandler;
import tv.panda.utils.EventBusHelper;
import tv.panda.utils.ToastUtil;
import tv.panda.utils.event.ThirdPartyShareEvent;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.callback.RequestCallback;
import tv.panda.videoliveplatform.api.NetService;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.api.ShareService;
import tv.panda.videoliveplatform.model.ErrorInfo;

/**
 * 小视频预览界面
 */
public class PreviewControlLayout extends FrameLayout implements View.OnClickListener {
    private ImageView picView;
    private ImageView playButton;
    private TextView titleText;
    private TextView playTimesText;
    private TextView videoTimeText;
    private TextView videoTimeText2;
    private ProgressBar previewProgressBar;
    private ProgressBar bufferingBar;

    private TextView bambooCollarMsgText;
    private TextView bambooCollarInfoText;

    /**
     * initialLayout and completionLayout are switched against each other: state 6 hides the first
     * and shows the second, and updatePlaybackViews does the reverse.
     */
    private View initialLayout;
    private View completionLayout;

    private ImageView shareButton;

    /**
     * Stays null until bindVideoItem runs. showShareDialog and shareToPlatform return without
     * doing anything while it is null.
     */
    private VideoItem videoItem;
    private ShortVideoPlayerCallback ownerControlListener;

    private BasicControlLayout.BasicControlEventListener basicControlListener;
    private PandaPlayerContainerLayout.PandaPlayerEventListener pandaPlayerListener;
    private LiveRoomLayout.RoomEventListener liveRoomListener;

    private Activity activity;

    private EnterRoomState roomInfo;
    protected PlayerService accountService;
    protected NetService netService;
    private AppServices app;

    /**
     * Set only by the Glide callback in loadShareThumbnail, which starts on state 6.
     * shareToPlatform does nothing while this is still null.
     */
    private Bitmap shareBitmap = null;
    /**
     * Non-null only while a dialog is built and open. The dismiss listener and the build-failure
     * catch both set it back to null, so only one dialog exists at a time.
     */
    private ShareDialog shareDialog;

    /**
     * Channel of the share that is still waiting for a result, or INVALIDATE. Set just before a
     * platform share is sent, copied from the dialog when it is dismissed, and reset once a
     * matching result arrives.
     */
    public ShareDialog.SHARE_CHANNEL shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;

    int[] location = new int[2];

    public PreviewControlLayout(Context context) {
        super(context);
        initViews();
    }

    public PreviewControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PreviewControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setBasicControlEventListener(BasicControlLayout.BasicControlEventListener listener) {
        this.basicControlListener = listener;
    }

    private void initViews() {
        // The context must be an Activity, and its application must implement AppServices.
        // Otherwise these casts throw during construction.
        activity = (Activity) getContext();

        app = (AppServices) getContext().getApplicationContext();
        netService = app.getNetService();
        accountService = app.getAccountService();

        inflate(getContext(), R.layout.room_layout_perview_control, this);

        initialLayout = findViewById(R.id.layout_initial);

        shareButton = (ImageView) findViewById(R.id.btn_short_video_control_share);
        shareButton.setOnClickListener(this);

        picView = (ImageView) findViewById(R.id.iv_short_video_pic);
        // The whole overlay is its own click target. Taps that miss every child button reach the
        // default branch of onClick.
        setOnClickListener(this);

        playButton = (ImageView) findViewById(R.id.iv_short_video_play);
        playButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.txt_title);
        playTimesText = (TextView) findViewById(R.id.txt_play_times);
        videoTimeText = (TextView) findViewById(R.id.txt_video_time);
        previewProgressBar = (ProgressBar) findViewById(R.id.progress_perview);

        //缓冲进度条
        bufferingBar = (ProgressBar) findViewById(R.id.video_buffering);

        //竹子提示
        bambooCollarMsgText = (TextView)findViewById(R.id.tx_share_bamboo_collar_msg);
        bambooCollarInfoText = (TextView)findViewById(R.id.tx_share_bamboo_collar_info);

        //播放完成模块
        completionLayout = findViewById(R.id.layout_play_completion);
        videoTimeText2 = (TextView) findViewById(R.id.txt_video_time2);
        // The five share buttons and the replay view live inside the completion panel, so they are
        // reachable only after state 6 has shown it.
        completionLayout.findViewById(R.id.bt_short_video_share_weibo).setOnClickListener(this);
        completionLayout.findViewById(R.id.bt_short_video_share_weixin_friends).setOnClickListener(this);
        completionLayout.findViewById(R.id.bt_short_video_share_weixin_timeline).setOnClickListener(this);
        completionLayout.findViewById(R.id.bt_short_video_share_qq).setOnClickListener(this);
        completionLayout.findViewById(R.id.bt_short_video_share_qq_zone).setOnClickListener(this);
        completionLayout.findViewById(R.id.view_short_video_end_replay).setOnClickListener(this);

    }

    public void setPlayMode(int mode) {
    }

    @Override
    public void onClick(View v) {

        //如果弹出了竹子提示，那么则移除竹子提示界面
        if (bambooCollarInfoText != null) {
            bambooCollarInfoText.setVisibility(GONE);
        }

        int id = v.getId();

        switch (id) {
            case R.id.btn_short_video_control_share:
                showShareDialog();
                break;

            case R.id.bt_short_video_share_weibo:
            case R.id.bt_short_video_share_weixin_friends:
            case R.id.bt_short_video_share_weixin_timeline:
            case R.id.bt_short_video_share_qq:
            case R.id.bt_short_video_share_qq_zone:
                // The view id is passed on, so shareToPlatform decides the platform by comparing
                // it to these same ids.
                shareToPlatform(id);
                break;

            case R.id.view_short_video_end_replay:
                // Replay is not handled here. The value 7 is handed to the player listener and is
                // dropped if none is set.
                notifyPlayerEvent(7);
                break;

            default:
                // The play button and the overlay background both end up here and ask the owner to
                // start playback.
                if (ownerControlListener != null) {
                    ownerControlListener.startPlayMode();
                }

                break;
        }
    }

    //可见时收到状态6，显示播放完成界面
    public void onPlayerStateChanged(int state) {
        // Any state other than 6, and any state received while the overlay is hidden, is ignored.
        if (getVisibility() == VISIBLE) {
            if (state == 6) {
                //获取分享缩略图
                loadShareThumbnail();

                //设置进度
                setProgress(100);

                //隐藏初始界面
                if (initialLayout != null) {
                    initialLayout.setVisibility(GONE);
                }

                //显示视频封面
                picView.setVisibility(VISIBLE);

                //显示播放完成区域
                if (completionLayout != null) {
                    completionLayout.setVisibility(VISIBLE);
                }

            }
        }
    }

    public void setOwnerControlListener(ShortVideoPlayerCallback listener) {
        this.ownerControlListener = listener;
    }

    /**
     * item must be non-null; its fields are read without a check. The duration string goes to both
     * the top label and the completion panel label.
     */
    public void bindVideoItem(VideoItem item) {
        this.videoItem = item;
        this.titleText.setText(item.title);
        String info = item.view + "次播放";
        this.playTimesText.setText(info);

        this.videoTimeText.setText(item.duration);
        this.videoTimeText2.setText(item.duration);

        if (picView != null) {
            ImageLoadHelper.loadPlainImage(picView,
                    R.drawable.ic_placeholder_live_rect,
                    R.drawable.ic_placeholder_live_rect,
                    item.pic_url);
        }
    }

    public void updatePlaybackViews(int visibility) {
        // Whatever visibility is passed, the play button is hidden and the initial panel replaces
        // the completion panel. Only the cover, the labels and the choice of bar follow the
        // argument.
        playButton.setVisibility(INVISIBLE);
        initialLayout.setVisibility(VISIBLE);
        completionLayout.setVisibility(GONE);
        picView.setVisibility(visibility);
        videoTimeText.setVisibility(visibility);
        playTimesText.setVisibility(visibility);

        // VISIBLE shows the cover with the buffering spinner. Any other value hides the cover and
        // shows the preview progress bar instead.
        if (visibility == VISIBLE) {
            previewProgressBar.setVisibility(INVISIBLE);
            bufferingBar.setVisibility(VISIBLE);
        } else {
            previewProgressBar.setVisibility(VISIBLE);
            bufferingBar.setVisibility(INVISIBLE);
        }
    }

    public void onRoomInfoUpdated(EnterRoomState roomInfo, boolean isRoomIdChanged, boolean isStateChanged) {
        this.roomInfo = roomInfo;
    }

    public void setPandaPlayerEventListener(PandaPlayerContainerLayout.PandaPlayerEventListener listener) {
        pandaPlayerListener = listener;
    }

    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener) {
        liveRoomListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to window attachment, so onEventMainThread gets share results only
        // while the overlay is attached.
        EventBusHelper.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusHelper.unregister(this);
    }

    private void notifyPlayerEvent(int event) {
        if (pandaPlayerListener != null) {
            pandaPlayerListener.onPlayerEvent(event);
        }
    }

    public void setProgress(int progress) {
        // Negative values are dropped. Values above the bar's maximum are clamped by ProgressBar
        // itself; state 6 passes 100.
        if (progress < 0 || previewProgressBar == null) {
            return;
        }

        previewProgressBar.setProgress(progress);
    }

    public void resetProgress() {
        setProgress(0);
    }

    /**
     * 加载分享缩略图
     */
    private void loadShareThumbnail() {

        try {
            if (videoItem != null) {
                // The size suffix goes between the file name and its extension. For example,
                // img/cover.jpg becomes img/cover/w20/h20/p3.jpg. If pic_url has no dot,
                // lastIndexOf returns -1 and substring throws; the catch below swallows that, and
                // shareBitmap stays null.
                String shareThumbnailBitmapUrl = videoItem.pic_url.substring(0, videoItem.pic_url.lastIndexOf("."));
                String urlExt = videoItem.pic_url.substring(videoItem.pic_url.lastIndexOf("."), videoItem.pic_url.length());
                shareThumbnailBitmapUrl += "/w20/h20/p3";
                shareThumbnailBitmapUrl += urlExt;

                // Glide loads the image asynchronously. A null resource leaves any earlier bitmap
                // in place.
                Glide.with(getContext()).load(shareThumbnailBitmapUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation< ? super Bitmap> glideAnimation) {
                        cacheShareBitmap(resource, glideAnimation);
                    }

                    public void cacheShareBitmap(Bitmap resource, GlideAnimation< ? super Bitmap> glideAnimation) {
                        if (resource != null) {
                            shareBitmap = resource;
                        }
                    }
                });
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 显示分享对话框
     */
    private void showShareDialog() {
        if (videoItem == null) {
            return;
        }

        // While a dialog exists, another tap on the share button does nothing.
        if (shareDialog == null) {
            try{

                // Clears any channel left over from an earlier share, so a late result cannot
                // match it.
                shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;

                shareDialog = new ShareDialog(activity, R.style.simple_bubble_message_dialog, app);

                // Builds the same resized thumbnail URL as loadShareThumbnail. A pic_url with no
                // dot throws and ends in the catch below.
                String shareThumbnailBitmapUrl = videoItem.pic_url.substring(0, videoItem.pic_url.lastIndexOf("."));
                String urlExt = videoItem.pic_url.substring(videoItem.pic_url.lastIndexOf("."), videoItem.pic_url.length());
                shareThumbnailBitmapUrl +=  "/w20/h20/p3";
                shareThumbnailBitmapUrl += urlExt;

                RoomShareInfo info = new RoomShareInfo(
                        shareThumbnailBitmapUrl,
                        videoItem.title,
                        String.valueOf(videoItem.view),
                        videoItem.roomid);

                shareDialog.setShareInfo(info);

                String strShareUrl = "";
                String strShareMsg = "";
                // Without userinfo, the share URL and message stay empty strings and no statistic
                // info is set on the dialog.
                if (videoItem != null && videoItem.userinfo != null) {
                    strShareUrl = String.format("https://m.streaming.example/video.html?videoid=%S", videoItem.videoid);
                    strShareMsg = String.format("%s: %s--星河视频高能时刻", videoItem.userinfo.nickName, videoItem.title);

                    shareDialog.setStatisticInfo(true,videoItem.videoid);
                }

                shareDialog.setShareUrl(strShareUrl);
                shareDialog.setShareText(strShareMsg);
                // The dialog uses the same callback as direct shares to QQ, so a QQ share made
                // from the dialog can still claim the reward.
                shareDialog.setShareListener(shareCallback);

                shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        //记录对话框中选择的分享渠道
                        shareChannel = shareDialog.shareChannel;
                        shareDialog = null;
                    }
                });

                // The dialog window is pinned to the top-left and sized to the activity's visible
                // display frame, with its animations turned off.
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

            }catch (Exception e){
                // Any failure while building or showing the dialog drops the half-built dialog, so
                // the next tap tries again.
                shareDialog = null;
                e.printStackTrace();
            }
        }
    }

    /**
     * 分享到指定平台
     *
     * @param nID 平台标识
     */
    private void shareToPlatform(int nID) {
        try {
            if (app == null || videoItem == null) {
                return;
            }
            // Reset first, so a share that fails the installed-app check leaves no channel
            // recorded.
            shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;
            ShareService shareService = app.getShareService(getContext() );
            if (shareService != null) {
                String strShareUrl = "";
                String strShareMsg = "";
                if (videoItem.userinfo != null) {
                    strShareUrl = String.format("https://m.streaming.example/video.html?videoid=%S", videoItem.videoid);
                    strShareMsg = String.format("%s: %s--星河视频高能时刻", videoItem.userinfo.nickName, videoItem.title);
                }

                //分享缩略图尚未加载完成时不分享
                if (shareBitmap != null) {

                    String shareThumbnailBitmapUrl = videoItem.pic_url.substring(0, videoItem.pic_url.lastIndexOf("."));
                    String urlExt = videoItem.pic_url.substring(videoItem.pic_url.lastIndexOf("."), videoItem.pic_url.length());
                    shareThumbnailBitmapUrl += "/w20/h20/p3";
                    shareThumbnailBitmapUrl += urlExt;

                    // Each branch follows the same steps. It checks that the target app is
                    // installed, sends the share, reports a statistic whose key starts with a
                    // different number per branch, and records the channel. If the app is missing,
                    // it shows the not-installed string formatted with the platform name, and the
                    // channel stays INVALIDATE.
                    if (nID == R.id.bt_short_video_share_weibo) {
                        if (shareService.isWeiboInstalled()) {
                            shareService.shareToWeibo(strShareMsg, strShareUrl, shareBitmap);
                            app.getStatisticService().reportEvent(app, "1&svid" + videoItem.videoid, "10058");
                            shareChannel = ShareDialog.SHARE_CHANNEL.WEIBO;
                        } else {
                            String format = String.format(getContext().getResources().getString(R.string.share_app_not_install),
                                    getContext().getResources().getString(R.string.share_to_name_weibo));
                            ToastUtil.show(getContext(), format);
                        }

                    } else if (nID == R.id.bt_short_video_share_weixin_friends) {
                        if (shareService.isWeixinInstalled()) {
                            shareService.shareToWeixinFriend(
                                    (getContext()).getResources().getString(R.string.title_activity_main_fragment),
                                    strShareMsg,
                                    strShareUrl,
                                    shareBitmap);

                            app.getStatisticService().reportEvent(app, "2&svid" + videoItem.videoid, "10058");
                            shareChannel = ShareDialog.SHARE_CHANNEL.WEICHAT_FRIEND;

                        } else {
                            String format = String.format(getContext().getResources().getString(R.string.share_app_not_install),
                                    getContext().getResources().getString(R.string.share_to_name_weixin_friend));
                            ToastUtil.show(getContext(), format);
                        }

                    } else if (nID == R.id.bt_short_video_share_weixin_timeline) {
                        if (shareService.isWeixinInstalled()) {
                            // The message text is passed as both title and body here. The
                            // weixin_friends branch uses a fixed title string instead.
                            shareService.shareToWeixinTimeline(
                                    strShareMsg,
                                    strShareMsg,
                                    strShareUrl,
                                    shareBitmap);
                            app.getStatisticService().reportEvent(app, "3&svid" + videoItem.videoid, "10058");
                            shareChannel = ShareDialog.SHARE_CHANNEL.WEICHAT_ZONE;

                        } else {
                            String format = String.format(getContext().getResources().getString(R.string.share_app_not_install),
                                    getContext().getResources().getString(R.string.share_to_name_weixin_friend));
                            ToastUtil.show(getContext(), format);
                        }

                    } else if (nID == R.id.bt_short_video_share_qq) {
                        if (shareService.isQqInstalled()) {
                            // The QQ branches pass the thumbnail URL rather than the bitmap. They
                            // also take shareCallback, so their result comes back through that
                            // callback and not through ThirdPartyShareEvent.
                            shareService.shareToQq(false, strShareMsg, strShareUrl, shareThumbnailBitmapUrl, shareCallback);
                            app.getStatisticService().reportEvent(app, "4&svid" + videoItem.videoid, "10058");
                            shareChannel = ShareDialog.SHARE_CHANNEL.QQ_FRIEND;
                        } else {
                            String format = String.format(getContext().getResources().getString(R.string.share_app_not_install),
                                    getContext().getResources().getString(R.string.share_to_name_qq));
                            ToastUtil.show(getContext(), format);
                        }

                    } else if (nID == R.id.bt_short_video_share_qq_zone) {
                        if (shareService.isQqInstalled()) {
                            shareService.shareToQq(true, strShareMsg, strShareUrl, shareThumbnailBitmapUrl, shareCallback);
                            app.getStatisticService().reportEvent(app, "5&svid" + videoItem.videoid, "10058");
                            shareChannel = ShareDialog.SHARE_CHANNEL.QQ_ZONE;
                        } else {
                            String format = String.format(getContext().getResources().getString(R.string.share_app_not_install),
                                    getContext().getResources().getString(R.string.share_to_name_qq));
                            ToastUtil.show(getContext(), format);
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Acts only when the recorded channel is QQ_FRIEND or QQ_ZONE, so callbacks that arrive while
     * another channel is pending are ignored.
     */
    private RequestCallback shareCallback = new RequestCallback() {

        @Override
        public void onComplete(Object arg0) {
            if(shareChannel == ShareDialog.SHARE_CHANNEL.QQ_FRIEND || shareChannel == ShareDialog.SHARE_CHANNEL.QQ_ZONE){
                // The reward is requested before the channel is reset. Resetting means a second
                // completion for the same share cannot claim it again.
                getShareBambooCollar();
                shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;
            }
        }

        @Override
        public void onError(ErrorInfo arg0) {
            // Failure and cancel only reset the pending channel; no reward is requested.
            if(shareChannel == ShareDialog.SHARE_CHANNEL.QQ_FRIEND || shareChannel == ShareDialog.SHARE_CHANNEL.QQ_ZONE){
                shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;
            }
        }

        @Override
        public void onCancel() {
            if(shareChannel == ShareDialog.SHARE_CHANNEL.QQ_FRIEND || shareChannel == ShareDialog.SHARE_CHANNEL.QQ_ZONE){
                shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;
            }
        }
    };



    /**
     * Handles share results for the WEICHAT_FRIEND, WEICHAT_ZONE and WEIBO channels. An OK message
     * whose platform matches the recorded channel claims the reward and resets the channel. A
     * FAILED message for that channel only resets it. Messages for a platform other than the
     * pending one leave shareChannel unchanged.
     */
    public void onEventMainThread(ThirdPartyShareEvent event) {
        String msg = event.getMessage();

        // 微信、微博分享成功后领取竹子
        if(msg.equals("THIRD_SENDMESSAGE_WECHAT_OK")){
            if(shareChannel == ShareDialog.SHARE_CHANNEL.WEICHAT_FRIEND ){
                getShareBambooCollar();
                shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;
            }else if(shareChannel == ShareDialog.SHARE_CHANNEL.WEICHAT_ZONE ){
                getShareBambooCollar();
                shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;
            }
        }else if(msg.equals("THIRD_SENDMESSAGE_WECHAT_FAILED")){
            if(shareChannel == ShareDialog.SHARE_CHANNEL.WEICHAT_FRIEND ){
                shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;
            }else if(shareChannel == ShareDialog.SHARE_CHANNEL.WEICHAT_ZONE ){
                shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;
            }
        }else if(msg.equals("THIRD_SENDMESSAGE_WEIBO_OK")){
            if(shareChannel == ShareDialog.SHARE_CHANNEL.WEIBO ){
                getShareBambooCollar();
                shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;
            }

        }else if(msg.equals("THIRD_SENDMESSAGE_WEIBO_FAILED")){
            if(shareChannel == ShareDialog.SHARE_CHANNEL.WEIBO){
                shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;
            }
        }
    }


    /**
     * Builds a two-colour message: a white success prefix, then an orange part made from the
     * reward string. For example, info "5" gives an orange " +5" followed by the unit text. Does
     * nothing if the text view is missing.
     */
    private void setBambooCollarView(String info) {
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
            bambooCollarInfoText.setVisibility(VISIBLE);

            try {
                //3秒后隐藏竹子提示
                UiHandler.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (null != bambooCollarInfoText) {
                                bambooCollarInfoText.setVisibility(GONE);
                            }

                        } catch (Exception e) {

                        }


                    }
                }, 3000L);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    private String getShareBambooCollarUrl() {
        // The reward URL comes from ApiUrls with the action name clientShareVideo and the app
        // services.
        String strUrl = ApiUrls.getShareVideoRewardUrl(app, "clientShareVideo");
        return strUrl;
    }


    /**
     * 获取赠送竹子
     */
    private void getShareBambooCollar() {
        // With the reward feature off, a successful share only shows the plain success toast.
        if (!ConfigManager.isClientShareVideoWardEnabled()) {
            ToastUtil.show(getContext(), R.string.short_video_share_success);
            return;
        }

        // The response is parsed into BaseShortVideoBean with a String payload. accountService is
        // passed to the request as its last argument.
        GsonRequest<BaseShortVideoBean<String>> request = new GsonRequest<>(getShareBambooCollarUrl(),
                new TypeToken<BaseShortVideoBean<String>>() {
                }.getType(), null,
                new Response.Listener<BaseShortVideoBean<String>>() {
                    @Override
                    public void onResponse(BaseShortVideoBean<String> response) {
                        handleShareResponse(response);
                    }

                    void handleShareResponse(BaseShortVideoBean<String> response) {
                        // Only errno "0" with non-null data counts as a reward. Any other
                        // response, a thrown exception or a network error falls back to the plain
                        // success toast, so the user always sees some confirmation.
                        if (response == null || !"0".equals(response.errno) || response.data == null) {

                            //没有获取到竹子数量
                            ToastUtil.show(getContext(), R.string.short_video_share_success);
                            return;
                        }

                        try {
                            String data = response.data;
                            if (data != null) {
                                setBambooCollarView(data);

                            } else {
                                //没有获取到竹子数量
                                ToastUtil.show(getContext(), R.string.short_video_share_success);
                            }


                        } catch (Exception e) {
                            //没有获取到竹子数量
                            ToastUtil.show(getContext(), R.string.short_video_share_success);
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //没有获取到竹子数量
                ToastUtil.show(getContext(), R.string.short_video_share_success);

            }
        }, accountService);


        // Caching is turned off, so every successful share sends a fresh reward request.
        request.setShouldCache(false);
        netService.addRequest(request, this);
    }
}
