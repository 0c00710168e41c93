/*
 * Shows a floating mini player window for a live stream, using a vertical, voice-only or
 * horizontal layout chosen from the orientation passed in. A window helper created in the
 * constructor adds the view to the window, removes it, and takes this view as its callback.
 * setMiniVideoParams must store the stream info before onUpdate runs; onUpdate checks the network,
 * may first ask through a dialog on mobile data, and then calls startPlayback. Player listeners
 * move an int playState through idling, starting, playing, ended and detached, and switch the
 * status, buffering, mask and animation views to match. A tap either opens the full live room or
 * restarts a stream that has ended or stopped.
 */
package com.pridatra.videoliveplatform.service.xyminivideo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.dialog.MobileNetAlertDialog;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.service.MiniVideoWindowHelper;
import com.pridatra.videoliveplatform.service.MiniVideoViewInterface;
import com.pridatra.videoliveplatform.service.MiniVideoTouchListener;
import com.pridatra.videoliveplatform.service.MiniVideoManager;

import de.hdodenhof.circleimageview.CircleImageView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.widget.media.IjkVideoView;
import tv.panda.account.avatar.login.AccountPrefs;
import tv.panda.utils.NetworkUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.IMiniVideoService;
import tv.panda.videoliveplatform.api.ImageService;

public class XingYanMiniVideoView extends RelativeLayout implements View.OnClickListener, MiniVideoViewInterface<XingYanMiniVideoInfo> {

  private IjkVideoView videoView;
  private TextView statusText;
  private TextView bufferingText;
  private View animationView;
  private View maskView;
  private CircleImageView userIcon;
  private ImageView backgroundView;
  private AppServices appContext;
  /**
   * Created once in the constructor with this view; it is also handed to the touch listener set on
   * the video view.
   */
  private final MiniVideoWindowHelper controller;
  private ImageService imageService;

  private XingYanMiniVideoInfo info;
  private IMiniVideoService.Orientation orientation;

  /**
   * STARTING is set right after start(), PLAYING on buffering end or render start, ENDED on error
   * or completion, DETACHED after onDetach. Only ENDED and DETACHED let a tap restart, and only
   * PLAYING and ENDED are retried on reconnect.
   */
  private static final int PS_IDLING = 0;
  private static final int PS_STARTING = 1;
  private static final int PS_PLAYING = 2;
  private static final int PS_DETACHED = 3;
  private static final int PS_ENDED = 4;
  private int playState = PS_IDLING;
  private Context context;
  /**
   * Set after the first full-screen launch, so later taps on this view never open the live room
   * again.
   */
  private boolean launched = false;
  public XingYanMiniVideoView(Context context, IMiniVideoService.Orientation orientation) {
    super(context);
    // Keeps the application context; the dialog and navigation below use it, which is why the
    // dialog needs an explicit window type and the launch a new-task flag.
    this.context = context.getApplicationContext();
    // The application object must implement AppServices, or this cast throws ClassCastException.
    appContext = (AppServices) context.getApplicationContext();
    imageService = appContext.getImageService();
    // Any orientation other than VERTICAL or VOICEONLY, null included, gets the horizontal layout.
    if (orientation == IMiniVideoService.Orientation.VERTICAL) {
      LayoutInflater.from(context).inflate(R.layout.view_xingyan_mini_video, this);
    } else if(orientation == IMiniVideoService.Orientation.VOICEONLY) {
      LayoutInflater.from(context).inflate(R.layout.view_xingyan_mini_voiceonly, this);
    } else {
      LayoutInflater.from(context).inflate(R.layout.view_xingyan_mini_video_horizontal, this);
    }
    this.orientation = orientation;
    controller = new MiniVideoWindowHelper(context, this, appContext);
    controller.setCallback(this);

    // initViews must run before initPlayerListeners, because the listeners are attached to the
    // videoView it looks up.
    initViews();
    initPlayerListeners();
  }

  private void initViews() {
    videoView = (IjkVideoView) findViewById(R.id.xy_mini_view_video);
    statusText = (TextView) findViewById(R.id.xy_mini_view_status);
    userIcon = (CircleImageView) findViewById(R.id.xy_mini_view_icon_user);
    backgroundView = (ImageView) findViewById(R.id.xy_mini_view_bg);
    bufferingText = (TextView) findViewById(R.id.xy_mini_view_buffering);
    animationView = findViewById(R.id.xy_mini_view_animation);
    findViewById(R.id.xy_mini_view_full).setOnClickListener(this);
    findViewById(R.id.xy_mini_view_close).setOnClickListener(this);
    maskView = findViewById(R.id.xy_mini_view_mask);

    // The view starts in the connecting state: the buffering text is visible and is also
    // registered as the player's buffering indicator.
    bufferingText.setVisibility(VISIBLE);
    bufferingText.setText("直播联网中");
    videoView.setMediaBufferingIndicator(bufferingText);
    // animationView is null-checked here and in every later use, because findViewById returns null
    // when the inflated layout has no such id.
    if (animationView != null) animationView.setVisibility(GONE);

    boolean isEnable = AccountPrefs.isHardDecodeEnabled();
    videoView.setVideoHardEncode(isEnable);

    videoView.requestFocus();
  }

  private void initPlayerListeners() {
    videoView.setOnTouchListener(new MiniVideoTouchListener(context, controller) {
      @Override
      public void onClick(View v) {
        if (videoView.isPlaying()) {
          XingYanMiniVideoView.this.onClick(XingYanMiniVideoView.this.findViewById(R.id.xy_mini_view_full));
        }else if (playState == PS_ENDED || playState == PS_DETACHED){
            XingYanMiniVideoView.this.onUpdate();
        }
      }
    });

    videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
      @Override
      public boolean onError(IMediaPlayer mp, int what, int extra) {
        // The network-failure text appears only when both checks report no network; otherwise the
        // stream is treated as ended. Either way the mask and the status text cover the video.
        playState = PS_ENDED;

        bufferingText.setVisibility(GONE);
        if (animationView != null) animationView.setVisibility(GONE);
        boolean connected = NetworkUtil.isNetworkAvailable(context);
        boolean reachable = NetworkUtil.isNetworkConnected(context);
        if (!connected && !reachable){
          statusText.setText("网络连接失败");
          statusText.setVisibility(VISIBLE);
          maskView.setVisibility(VISIBLE);
        } else {
          statusText.setText("直播已结束");
          statusText.setVisibility(VISIBLE);
          maskView.setVisibility(VISIBLE);
        }

        return false;
      }
    });

    videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(IMediaPlayer mp) {
        // Completion gets the same handling as an error. It leaves playState at ENDED so that a
        // tap or a reconnect can restart.
        playState = PS_ENDED;

        bufferingText.setVisibility(GONE);
        if (animationView != null) animationView.setVisibility(GONE);
        boolean connected = NetworkUtil.isNetworkAvailable(context);
        boolean reachable = NetworkUtil.isNetworkConnected(context);
        if (!connected && !reachable){
          statusText.setText("网络连接失败");
          statusText.setVisibility(VISIBLE);
          maskView.setVisibility(VISIBLE);
        } else {
          statusText.setText("直播已结束");
          statusText.setVisibility(VISIBLE);
          maskView.setVisibility(VISIBLE);
        }
      }
    });

    videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
      @Override
      public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // Buffering start covers the video with the mask and buffering text but leaves playState
        // unchanged.
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
          statusText.setVisibility(GONE);
          maskView.setVisibility(VISIBLE);
          bufferingText.setVisibility(VISIBLE);
          if (animationView != null) animationView.setVisibility(GONE);
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
          statusText.setVisibility(GONE);
          maskView.setVisibility(GONE);
          bufferingText.setVisibility(GONE);
          if (animationView != null) animationView.setVisibility(VISIBLE);
          playState = PS_PLAYING;
        } else if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
          statusText.setVisibility(GONE);
          maskView.setVisibility(GONE);
          bufferingText.setVisibility(GONE);
          playState = PS_PLAYING;
        } else if (what == IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START) {
          statusText.setVisibility(GONE);
          maskView.setVisibility(GONE);
          bufferingText.setVisibility(GONE);
          if (animationView != null) animationView.setVisibility(VISIBLE);
          playState = PS_PLAYING;
        }
        return false;
      }
    });
  }

  @Override
  public void onTick() {

  }

  @Override
  public void onNetworkChanged(NetworkInfo info) {
    // Only a change to CONNECTED matters. A playing or ended stream is restarted through
    // retryPlay; an idle, starting or detached one is left alone.
    if (info.getState()== NetworkInfo.State.CONNECTED) {
      if (playState == PS_PLAYING || playState == PS_ENDED) {
        retryPlay();
      }
    }
  }

  @Override
  public void onAttach() {
    // Vertical and voice-only windows share the 143 by 231 size; every other orientation uses 224
    // by 133.
    if (orientation == IMiniVideoService.Orientation.VERTICAL) {
      controller.addToWindowWithSize(this, 143, 231);
    } else if(orientation == IMiniVideoService.Orientation.VOICEONLY){
      controller.addToWindowWithSize(this, 143, 231);
    } else {
      controller.addToWindowWithSize(this, 224, 133);
    }
  }

  @Override
  public void setMiniVideoParams(XingYanMiniVideoInfo xingYanMiniVideoInfo) {
    // Stores the info for later onUpdate and openFullScreen calls. Each image loads only when the
    // layout has the target view and the URL is non-empty, and each has its own placeholder
    // drawable.
    this.info = xingYanMiniVideoInfo;
    if(userIcon!=null && !TextUtils.isEmpty(xingYanMiniVideoInfo.avatar)){
      imageService.loadImage(userIcon, R.drawable.car_level_default_bg, xingYanMiniVideoInfo.avatar, true);
    }
    if(backgroundView!=null && !TextUtils.isEmpty(xingYanMiniVideoInfo.photo)){
      imageService.loadImage(backgroundView, R.drawable.zhibojian_mini_voiceonly_bg, xingYanMiniVideoInfo.photo, false);
    }
  }

  @Override
  public void onUpdate() {
    // With no info or no stream URL there is nothing to play, so all mini videos are stopped
    // instead.
    if (info == null || TextUtils.isEmpty(info.streamurl)) {
      MiniVideoManager.stopAllMiniVideo(context);
      return;
    }
    boolean wifi = NetworkUtil.isWifi(appContext.getApplication());
    // The dialog appears only off Wi-Fi, while the static soundOnlyAllowed flag is still true and
    // mobile playback is not enabled in account prefs; in every other case playback starts at
    // once.
    if (!wifi && MobileNetAlertDialog.soundOnlyAllowed && !AccountPrefs.isMobileNetPlayEnabled()){
      final MobileNetAlertDialog dlg = new MobileNetAlertDialog(context);
      dlg.setSoundOnlyVisible(false);
      dlg.setCanceledOnTouchOutside(false);
      // The dialog is shown from the application context, so it needs a window type. API 26 and up
      // use the overlay type. Below that, some device models and manufacturers and API 24 and 25
      // use the system alert type, and the rest use the toast type.
      if (Build.VERSION.SDK_INT >= 26) {
        dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
      } else {
        if ((Build.MODEL.equalsIgnoreCase("OPPO A57") && Build.VERSION.SDK_INT == 23) /* oppo A57在6.0系统下的特殊处理 */
                || (Build.MANUFACTURER.equalsIgnoreCase("ONEPLUS") && Build.VERSION.SDK_INT == 18) /* 一加手机在4.3系统下的特殊处理 */
                || (Build.MANUFACTURER.equalsIgnoreCase("xiaomi"))
                || (Build.MANUFACTURER.equalsIgnoreCase("huawei"))
                || (Build.VERSION.SDK_INT > 23) /* 6.0 以上系统特殊处理 */) {
          dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        } else {
          dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        }
      }
      dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          // Result 0 stops all mini videos. Result 1 clears the static soundOnlyAllowed flag, so
          // later onUpdate calls in this process skip the dialog, and then starts playback. Any
          // other code leaves the window as it is.
          int nType = dlg.getResultCode();
          switch (nType) {
            case 0:
              MiniVideoManager.stopAllMiniVideo(context);
              break;
            case 1:
              MobileNetAlertDialog.soundOnlyAllowed = false;
              startPlayback();
              break;
            default:
              break;
          }
        }
      });
      dlg.show();
    } else {
      startPlayback();
    }
  }

  /**
   * Stops and resets the player first, so startPlayback sets a fresh URI. The network check and
   * the possible dialog run again.
   */
  public void retryPlay(){
    onDetach();
    onUpdate();
  }

  @Override
  public void onDetach() {
    // Clearing the URI after stopping leaves no stream attached until startPlayback sets one. The
    // status text then invites a tap, which the touch listener turns into onUpdate.
    videoView.stopPlayback();
    videoView.setUriNull();

    playState = PS_DETACHED;
    bufferingText.setVisibility(GONE);
    if (animationView != null) animationView.setVisibility(GONE);
    statusText.setText("播放停止,点击重试");
    statusText.setVisibility(VISIBLE);
    maskView.setVisibility(VISIBLE);
  }

  @Override
  public void onPause() {

  }

  @Override
  public void onClose(boolean direct) {
    // The direct flag is not read; closing only removes the view from the window.
    controller.removeFromWindow();
  }

  @Override
  public void onClick(View v) {
    if (v != null) {
      switch (v.getId()) {
        case R.id.xy_mini_view_close:
          // Closing goes through MiniVideoManager rather than removing the window here.
          MiniVideoManager.stopPlayback(context, true);
          break;
        case R.id.xy_mini_view_full:
          openFullScreen();
          break;
      }
    }
  }

  public void startPlayback() {
    // Repeats the info check because the dialog callback calls this method directly, bypassing
    // onUpdate.
    if (info == null || TextUtils.isEmpty(info.streamurl)) {
      MiniVideoManager.stopAllMiniVideo(context);
      return;
    }
    try {
      // Switches to the buffering look before setting the URI, which hides any status text left
      // over from an earlier end or stop.
      statusText.setVisibility(GONE);
      maskView.setVisibility(VISIBLE);
      bufferingText.setVisibility(VISIBLE);
      if (animationView != null) animationView.setVisibility(GONE);

      videoView.setVideoURI(Uri.parse(info.streamurl));

      videoView.setVideoDisable(false);
      videoView.start();
      // PS_STARTING is set only after start() returns. If a call above throws, the exception is
      // caught and playState keeps its previous value.
      playState = PS_STARTING;
    } catch (Exception e) {
    }
  }

  private void openFullScreen() {
    // Ignores a repeated tap that the navigator treats as a double click. The launched flag then
    // limits this view to a single launch.
    if (LiveRoomNavigator.isDoubleClick())
      return;
    if (info != null && !launched) {
      // The bundle carries the stream URL, photo, orientation and list flag, with empty strings
      // for the room, image and stream-address keys.
      Bundle bundle = new Bundle();
      bundle.putString("urlRoom", "");
      bundle.putString("streamurl", info.streamurl);
      bundle.putString("photo", info.photo);
      bundle.putString("urlImage", "");
      bundle.putSerializable("orientationmode", orientation);
      bundle.putString("addrStream", "");
      bundle.putBoolean("ToXingYanList",info.toXingYanList);
      // The new-task flag is passed because this context is the application context, and Android
      // requires that flag to start an activity from a non-activity context.
      LiveRoomNavigator.startLiveRoom(context,info.xid,info.styleType,info.displayType,bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
      launched = true;
    }
  }
}
