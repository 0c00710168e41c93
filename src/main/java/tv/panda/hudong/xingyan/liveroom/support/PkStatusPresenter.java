/*
 * Drives live playback in an IjkVideoView and reports player statistics. bind stores the view and
 * listener and installs error, completion and info callbacks, so play has to come after bind
 * because it needs the view. An error or completion shows loading and, five seconds later unless
 * stopped, asks the listener for the room status; onRoomStatus then replays the stream or ends it.
 * The first rendered frame reports the connect time and starts a heartbeat that samples speed
 * every two seconds. stop, release and setStopped(true) each end playback and the heartbeat.
 */
package tv.panda.hudong.xingyan.liveroom.support;

import tv.panda.account.avatar.login.AccountPrefs;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Date;

import javax.inject.Inject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.widget.media.IjkVideoView;
import tv.panda.hudong.library.bean.RoomStatus;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.statistic.StatisticController;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.xingyan.liveroom.view.listener.RoomPlayerListener;
import tv.panda.videoliveplatform.AppServices;

public class PkStatusPresenter {
  private final String tag = "PKStatusPresenter";
  private IjkVideoView videoView;
  /**
   * Ratio used by adjustHeight: the view's height becomes the screen width times 424 over 480.
   */
  private int aspectWidth = 424;
  private int aspectHeight = 480;
  /**
   * Once true, play, retries and completion-triggered status requests do nothing until it is set
   * back to false.
   */
  private boolean stopped;
  /**
   * Created with no Looper argument, so it binds to the Looper of the constructing thread; release
   * clears every pending retry on it.
   */
  private final Handler retryHandler = new Handler();
  private HeartbeatTask heartbeatTask;
  private RoomPlayerListener view;
  private String playUrl;
  private String roomId;
  private long requestTime;
  private long connectTime;
  private long bufferStartTime;
  private long bufferEndTime;

  @Inject
  public PkStatusPresenter() {
  }

  /**
   * Self-reposting sampler: each run records the peak TCP speed. When more than two minutes have
   * passed since the last report, it also sends a heartbeat with the bitrate and the current,
   * average and peak speeds.
   */
  private static class HeartbeatTask implements Runnable {
    boolean running = true;
    String roomId;
    String playUrl;
    /**
     * Weak so a pending task does not keep the view alive; the loop ends once the view is
     * collected.
     */
    WeakReference<IjkVideoView> videoView;
    long startTime;
    /**
     * Starts at 0, so the first run always reports.
     */
    long lastReportTime;
    long maxSpeed;

    HeartbeatTask(String roomId, String playUrl, IjkVideoView view) {
      this.roomId = roomId;
      this.playUrl = playUrl;
      videoView = new WeakReference<>(view);
      startTime = System.currentTimeMillis();
    }

    void setRunning(boolean running) {
      this.running = running;
    }

    @Override
    public void run() {
      try {
        // Checked on every run, so setRunning(false) stops the loop at the next tick.
        if (videoView.get() == null || !running) {
          return;
        }
        long currentTime = System.currentTimeMillis();
        long subTime = currentTime - lastReportTime;
        long curSpeed = videoView.get().getTcpSpeed();
        if (curSpeed > maxSpeed) {
          maxSpeed = curSpeed;
        }

        if (subTime > 2 * 60 * 1000) {
          lastReportTime = currentTime;
          long bcount = videoView.get().getTrafficStatisticByteCount();
          // The average is total bytes over whole seconds since the task was built, e.g. 6,000,000
          // bytes after 120 s gives 50,000. With under one second elapsed the current speed is
          // used instead, which avoids division by zero.
          subTime = (currentTime - startTime) / 1000;
          long avger = subTime == 0 ? curSpeed : bcount / subTime;
          long kbs = videoView.get().getVideoBitrate();
          StatisticController.getInstance()
              .PlayerHeartBeat(playUrl, String.valueOf(kbs), roomId, String.valueOf(curSpeed),
                  String.valueOf(avger), String.valueOf
                      (maxSpeed));
        }

        // The repost sits inside the try, so any exception ends the loop for good.
        new Handler().postDelayed(this, 2000);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void bind(IjkVideoView videoView, RoomPlayerListener listener) {
    this.videoView = videoView;
    this.view = listener;
    configurePlayer();
  }

  /**
   * Decode type 0 follows the user's hardware-decode preference, 1 forces hardware, and 2 or any
   * other value forces software.
   */
  private void configurePlayer() {
    boolean hardEncode;
    int decodeType = RoomInfoHelper.getInstance().getDecodeType();
    switch (decodeType) {
      case 0:
        hardEncode = AccountPrefs.isHardDecodeEnabled();
        break;
      case 1:
        hardEncode = true;
        break;
      case 2:
      default:
        hardEncode = false;
        break;
    }
    videoView.setVideoHardEncode(hardEncode);
    // The listeners forward to the presenter's own handlers, which read view, roomId and the
    // timing fields stored here.
    videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
      @Override
      public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        return onPlayerError(iMediaPlayer, i, i1);
      }
    });
    videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(IMediaPlayer iMediaPlayer) {
        onPlayerCompletion(iMediaPlayer);
      }
    });

    videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
      @Override
      public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
        return onPlayerInfo(iMediaPlayer, i, i1);
      }
    });
  }

  final boolean onPlayerError(IMediaPlayer iMediaPlayer, int i, int i1) {
    if (view != null) {
      view.onLoading(true);
    }
    // The retry waits 5 s and only asks for status if the presenter has not been stopped by then.
    retryHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        retryRequest();
      }
    }, 5000);
    return false;
  }

  final void retryRequest() {
    if (!stopped) {
      view.requestRoomStatus(roomId);
    }
  }

  private void onPlayerCompletion(IMediaPlayer iMediaPlayer) {
    if (view != null) {
      view.onLoading(true);
    }
    // Uses the same five-second delay as errors, so a finished stream is re-checked rather than
    // ended at once.
    retryHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (!stopped && view != null) {
          view.requestRoomStatus(roomId);
        }
      }
    }, 5000);
  }

  final boolean onPlayerInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
    switch (i) {
      case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
        if (view != null) {
          view.onStartPlay();
          connectTime = (new Date()).getTime();
          // Connect time in seconds, from play's start call to the first rendered frame, e.g. 1500
          // ms gives 1.5.
          double connect_time = (double) (connectTime - requestTime) / 1000d;
          StatisticController.getInstance().ConnectStatistic(playUrl, "0", String
              .valueOf(videoView.getVideoBitrate()), String.valueOf(connect_time), roomId);
          // Only one heartbeat runs per playback; stop and release null it, so the next first
          // frame starts a fresh one.
          if (heartbeatTask == null) {
            heartbeatTask = new PkStatusPresenter.HeartbeatTask(roomId, playUrl, videoView);
            new Handler().post(heartbeatTask);
          }
        }
        break;
      case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
        bufferStartTime = (new Date()).getTime();
        break;
      case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
        bufferEndTime = (new Date()).getTime();
        // Stall length in seconds between buffering start and end, e.g. 800 ms gives 0.8.
        double buffer_time = (double) (bufferEndTime - bufferStartTime) / 1000d;
        StatisticController.getInstance().PlayerCartoun(playUrl, String.valueOf(buffer_time), "1",
            String.valueOf(videoView.getVideoBitrate()), roomId);
        break;
    }
    return false;
  }

  private void adjustHeight(IjkVideoView target) {
    if (target != null) {
      int screenW = Utils.getScreenWidth(target.getContext());
      // E.g. a 1080 px wide screen gives 1080 * 424 / 480 = 954 px, with integer division
      // truncating.
      int videoH = screenW * aspectWidth / aspectHeight;
      target.getLayoutParams().height = videoH;
    }
  }

  public void play(String rid, String url) {
    if (videoView == null) {
      if (view != null) {
        view.onError();
      }
      return;
    }
    // An empty URL or a stopped presenter leaves the current playback untouched.
    if (TextUtils.isEmpty(url) || stopped) {
      return;
    }

    playUrl = url;
    roomId = rid;
    if (view != null) {
      view.onLoading(true);
    }
    adjustHeight(videoView);
    videoView.setRender(2);
    videoView.getRenderView().setAspectRatio(1);
    IjkMediaPlayer player = videoView.createDefaultPlayer();
    // Options go on a fresh player before the URI is set; they shorten stream probing and tune
    // caching and buffering for live input.
    player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 1024);
    player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 50000);
    player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0);
    player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 0);
    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max_cached_duration", 3000);
    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max_read_frame_duration", 20000);
    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1);
    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
    videoView.setVideoURIWithPlayer(Uri.parse(url), player);
    videoView.start();
    // Taken after start, so onPlayerInfo and onConnectFailed measure connect time from here.
    requestTime = (new Date()).getTime();
  }

  /**
   * Unlike release, stop keeps the listeners and pending retries, and it tells the listener the
   * live stream stopped.
   */
  public void stop() {
    if (videoView != null) {
      stopPlayback();
      if (view != null) {
        view.onLiveStop();
      }
    }
    if (heartbeatTask != null) {
      heartbeatTask.setRunning(false);
      heartbeatTask = null;
    }
  }

  /**
   * Full teardown: drops pending retries, detaches player callbacks, stops playback and ends the
   * heartbeat, without notifying the listener.
   */
  public void release() {
    retryHandler.removeCallbacksAndMessages(null);
    if (videoView != null) {
      videoView.setOnPreparedListener(null);
      videoView.setOnCompletionListener(null);
      videoView.setOnErrorListener(null);
      stopPlayback();
    }
    if (heartbeatTask != null) {
      heartbeatTask.setRunning(false);
      heartbeatTask = null;
    }
  }

  private void stopPlayback() {
    // Keyed on playUrl, which it then clears, so a second call does nothing.
    if (!TextUtils.isEmpty(playUrl)) {
      videoView.stopPlayback();
      videoView.setUriNull();
      playUrl = null;
    }
  }

  /**
   * Passing false only clears the flag; it does not restart playback.
   */
  public void setStopped(boolean stopped) {
    this.stopped = stopped;
    if (this.stopped) {
      stop();
    }
  }

  public void onRoomStatus(final RoomStatus roomStatus) {
    // Status "1" replays, preferring a non-empty backup URL over the current one; any other status
    // marks the room complete.
    if ("1".equals(roomStatus.getStatus())) {
      String backup = roomStatus.getBackup();
      if (!TextUtils.isEmpty(backup)) {
        playUrl = backup;
      }
      view.onReStart();
      // Passes the roomId already stored by the last play, not one taken from the status.
      play(roomId, playUrl);
    } else {
      view.onComplete();
    }
  }


  public void onConnectFailed() {
    connectTime = (new Date()).getTime();
    double connect_time = (double) (connectTime - requestTime) / 1000d;
    // Same report as a successful first frame, but with "1" in place of "0".
    StatisticController.getInstance().ConnectStatistic(playUrl, "1", String.valueOf(videoView
        .getVideoBitrate()), String.valueOf(connect_time), roomId);
    view.onError();
  }
}
