/*
 * Inline (non-fullscreen) counterpart of the H5 player control overlay. It maps button taps to
 * integer event codes for a PandaPlayerEventListener, and its return and enlarge buttons send
 * their own codes. Its display state follows the host's calls: updatePlayState sets which play,
 * pause and replay buttons show, and the seek bar is enabled only between setPlayTimes and the
 * next showItemInfo or resetProgressDisplay. Seek drags are reported to a ShortVideoDataCallback
 * using lastProgress as the value handed from drag to release. The apply button calls a
 * ShortVideoPlayerCallback, whose videoFrom result decides whether that button appears.
 */
package com.pridatra.videoliveplatform.h5player.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.h5player.H5PlayerItemListInfo;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.player.BasicControlLayout;
import com.pridatra.videoliveplatform.room.view.player.PandaPlayerContainerLayout;
import com.pridatra.videoliveplatform.shortvideo.callback.ShortVideoPlayerCallback;
import com.pridatra.videoliveplatform.shortvideo.callback.ShortVideoDataCallback;

import tv.panda.utils.KeyboardUtils;

public class H5PlayerNormalControlLayout extends FrameLayout implements View.OnClickListener,
    SeekBar.OnSeekBarChangeListener {

  private ImageButton playButton;

  private ImageButton pauseButton;

  private ImageButton nextButton;

  private ImageButton centerPlayButton;

  private ImageButton centerReplayButton;

  private TextView titleText;

  private View applyButton;

  private TextView totalTimeText;

  private TextView playTimeText;

  private SeekBar progressBar;

  /**
   * Last seek position seen during a drag, read again when the finger lifts.
   */
  private int lastProgress;
  private ShortVideoPlayerCallback ownerControlListener;
  BasicControlLayout.BasicControlEventListener basicControlListener;
  private PandaPlayerContainerLayout.PandaPlayerEventListener pandaPlayerEventListener;
  private ShortVideoDataCallback progressBarControlListener;
  private LiveRoomLayout.RoomEventListener liveRoomEventListener;

  public H5PlayerNormalControlLayout(Context context) {
    super(context);
    initViews();
  }

  public H5PlayerNormalControlLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public H5PlayerNormalControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  private void initViews() {
    inflate(getContext(), R.layout.room_layout_h5_player_normal_control, this);
    centerPlayButton = (ImageButton) findViewById(R.id.btn_play_ctrl_center);
    centerPlayButton.setOnClickListener(this);
    centerReplayButton = (ImageButton) findViewById(R.id.btn_replay_ctrl_center);
    centerReplayButton.setOnClickListener(this);
    playButton = (ImageButton) findViewById(R.id.btn_play);
    playButton.setOnClickListener(this);
    pauseButton = (ImageButton) findViewById(R.id.btn_pause);
    pauseButton.setOnClickListener(this);
    nextButton = (ImageButton) findViewById(R.id.btn_next);
    nextButton.setOnClickListener(this);
    titleText = (TextView) findViewById(R.id.txt_title);
    applyButton = findViewById(R.id.button_apply);
    applyButton.setOnClickListener(this);

    totalTimeText = (TextView) findViewById(R.id.txt_playtime_total);
    playTimeText = (TextView) findViewById(R.id.txt_playtime);

    findViewById(R.id.iv_return).setOnClickListener(this);
    findViewById(R.id.iv_player_enlarge).setOnClickListener(this);
    progressBar = (SeekBar) findViewById(R.id.play_process_bar);
    progressBar.setOnSeekBarChangeListener(this);
    // Disabled until setPlayTimes supplies times for the current item.
    progressBar.setEnabled(false);
  }

  public void setBasicControlEventListener(BasicControlLayout.BasicControlEventListener listener){
    this.basicControlListener = listener;
  }

  public void setPandaPlayerEventListener(PandaPlayerContainerLayout
                                              .PandaPlayerEventListener listener){
    this.pandaPlayerEventListener = listener;
  }

  public void setProgressBarControlListener
          (ShortVideoDataCallback listener){
    this.progressBarControlListener = listener;
  }

  public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener){
    this.liveRoomEventListener = listener;
  }

  public void showItemInfo(H5PlayerItemListInfo.H5PlayerItem item) {
    // Throws on a null item. Loading an item also turns seeking off again.
    titleText.setText(item.title);
    progressBar.setEnabled(false);
  }

  public void resetProgressDisplay(String postion, String totaltime) {
    progressBar.setEnabled(false);
    progressBar.setProgress(0);
    totalTimeText.setText(totaltime);
    playTimeText.setText(postion);
  }

  /**
   * Codes 2 and 3 behave alike. Unlisted codes hide only the two center buttons and keep the
   * bottom play and pause buttons as they were.
   */
  public void updatePlayState(int status){
    if(status == 2 || status == 3){
      pauseButton.setVisibility(GONE);
      playButton.setVisibility(VISIBLE);
      centerPlayButton.setVisibility(VISIBLE);
      centerReplayButton.setVisibility(GONE);
    } else if(status == 1){
      pauseButton.setVisibility(VISIBLE);
      playButton.setVisibility(GONE);
      centerPlayButton.setVisibility(GONE);
      centerReplayButton.setVisibility(GONE);
    } else if(status == 6){
      pauseButton.setVisibility(GONE);
      playButton.setVisibility(VISIBLE);
      centerPlayButton.setVisibility(GONE);
      centerReplayButton.setVisibility(VISIBLE);
    } else if(status == 23){
      // For 23, the center play button mirrors the bottom play button's current visibility, so the
      // outcome relies on an earlier state call.
      if(playButton.getVisibility() == VISIBLE){
        centerPlayButton.setVisibility(VISIBLE);
      } else{
        centerPlayButton.setVisibility(GONE);
      }
      centerReplayButton.setVisibility(GONE);
    } else{
      centerPlayButton.setVisibility(GONE);
      centerReplayButton.setVisibility(GONE);
    }
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    // Both play buttons share one event. The return button sends a different code from the
    // fullscreen layout's return button.
    switch (id) {
      case R.id.btn_play_ctrl_center :
      case R.id.btn_play:
        dispatchEvent(5);
        break;
      case R.id.btn_pause:
        dispatchEvent(20);
        break;
      case R.id.btn_replay_ctrl_center:
        dispatchEvent(7);
        break;
      case R.id.btn_next:
        dispatchEvent(31);
        break;
      case R.id.iv_return:
        dispatchEvent(16);
        break;
      case R.id.iv_player_enlarge:
          // The soft keyboard is hidden before the enlarge event is sent.
          KeyboardUtils.hideKeyboard(getContext());
          dispatchEvent(4);
        break;
      case R.id.button_apply:
        // Goes straight to the owner callback and does nothing when none is set.
        if (ownerControlListener != null) {
          ownerControlListener.selectLocalVideo();
        }
    }
  }

  private void dispatchEvent(int event) {
    // Without a listener, the event is discarded.
    if (pandaPlayerEventListener != null) {
      pandaPlayerEventListener.onPlayerEvent(event);
    }
  }

  @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Programmatic progress updates arrive with fromUser false and are not sent back to the
    // callback.
    if (fromUser && progressBarControlListener != null) {
      progressBarControlListener.onLoadPage(progress, fromUser);
      lastProgress = progress;
    }
  }

  @Override public void onStartTrackingTouch(SeekBar seekBar) {
    // Starting from the current progress means a tap without movement reports the original spot:
    // starting at 30 and lifting sends onLoadPage(30, false).
    lastProgress = progressBar.getProgress();
    playTimeText.setTextColor(Color.parseColor("#1CD39B"));
    if (progressBarControlListener != null) {
      progressBarControlListener.onLoadComplete();
    }
  }

  @Override public void onStopTrackingTouch(SeekBar seekBar) {
    playTimeText.setTextColor(Color.parseColor("#FFFFFF"));
    if (progressBarControlListener != null) {
      // After this call, the final drag value is sent once more, marked not from the user. For
      // example, a drag from 30 to 45 ends with onLoadPage(45, false).
      progressBarControlListener.onLoadError();
      progressBarControlListener.onLoadPage(lastProgress, false);
    }
  }

  public void setProgress(int progress) {
    // Values below zero are skipped.
    if (progress >= 0 && progressBar != null) {
      progressBar.setProgress(progress);
    }
  }

  public void setPlayTimes(String playTime, String durationTime) {
    playTimeText.setText(playTime);
    totalTimeText.setText(durationTime);
    // Turns seeking back on once times are known.
    progressBar.setEnabled(true);
  }

  public void setNextButtonVisible(boolean bShow) {
    if (bShow) {
      nextButton.setVisibility(VISIBLE);
    } else {
      nextButton.setVisibility(GONE);
    }
  }

    public void setOwnerControlListener(ShortVideoPlayerCallback listener) {
        this.ownerControlListener = listener;
        // With a null listener, the callback is cleared and the apply button keeps its visibility.
        // Otherwise the button is shown only for videoFrom 2.
        if (listener != null) {
            if (2 == listener.videoFrom()) {
                applyButton.setVisibility(VISIBLE);
            } else {
                applyButton.setVisibility(GONE);
            }
        }
    }
}
