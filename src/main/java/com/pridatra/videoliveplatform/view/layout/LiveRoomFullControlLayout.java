/*
 * Drives the full-screen overlay of a live room: a top bar, a bottom chat bar with danmu input,
 * hot-word and emoji panels, a gift area, a stream quality selector, a lock and a follow button.
 * Nearly every user action is passed to the ControlListener. Views are looked up only when
 * setControlListener runs initViews, so that call must come after the layout is inflated and
 * before any method that touches views. bindRoomState loads room data and starts the hot-word
 * request, and the result comes back through onResponse. resetHideTimer starts a one-second
 * polling runnable that hides the controls once lastInteractionTime is at least seven seconds old;
 * touch and click handlers across the gift, emoji and chat views refresh that timestamp.
 */
package com.pridatra.videoliveplatform.view.layout;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.HotWordAdapter;
import com.pridatra.videoliveplatform.adapter.ItemAdapter;
import com.pridatra.videoliveplatform.adapter.StreamSelector;
import com.pridatra.videoliveplatform.chat.EmoticonLoader;
import com.pridatra.videoliveplatform.chat.EmoticonsEditText;
import com.pridatra.videoliveplatform.popup.SourcePopup;
import com.pridatra.videoliveplatform.gift.HorizontalGiftListLayout;
import com.pridatra.videoliveplatform.net.request.ChatRequester;
import com.pridatra.videoliveplatform.model.UpdateFreeGiftModel;
import com.pridatra.videoliveplatform.model.event.PandaEventBusObject;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.model.room.RtmpDispatchInfo;
import com.pridatra.videoliveplatform.model.room.VideoInfo;
import com.pridatra.videoliveplatform.pgc.common.otherroom.RoomContainer;
import com.pridatra.videoliveplatform.view.FreeCountFrameLayout;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import tv.panda.account.storage.prefs.DanmuSettings;
import tv.panda.account.activity.WebLoginActivity;
import tv.panda.imagelib.ImageLoader;
import tv.panda.network.http.NetworkConfig;
import tv.panda.network.http.NetworkResponseListener;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.uikit.emoticon.EmoticonBean;
import tv.panda.uikit.emoticon.EmoticonData;
import tv.panda.uikit.dialog.ConfirmDialog;
import tv.panda.utils.DimenUtil;
import tv.panda.utils.KeyboardUtil;
import tv.panda.utils.NetworkUtil;
import tv.panda.utils.NumberFormatUtil;
import tv.panda.utils.ScreenUtil;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppContext;
import tv.panda.videoliveplatform.user.LoginChecker;

/**
 * Registered as the click listener for the login hint, as the stream selector's callback
 * (onStreamTypeSelected) and as the network listener for the hot-word request (onResponse).
 */
public class LiveRoomFullControlLayout extends RelativeLayout implements FrameLayout.OnClickListener, StreamSelector.StreamSelectListener, RoomContainer.RoomListCallback, NetworkResponseListener {

  private static long lastActionTime = 0L;

  /**
   * Target of nearly every user action. showGiftPanel, showSourcePopup and openSettings call it
   * without a null check, so they require it to be set.
   */
  ControlListener listener;
  SourcePopup sourcePopup;
  LoginChecker userManager;
  /**
   * Chooses what the follow button does: when true, a tap opens a confirmation dialog first. It
   * changes only through setFollowed.
   */
  boolean isFollowed = false;

  private ImageButton stopButton;
  private ImageButton playButton;
  private TextView titleText;
  private View controlContainer;
  private TextView sourceSelectText;
  private TextView followButton, voteText;

  private TextView maobiNumText, bambooNumText, bambooLabelText;
  private ImageButton bambooTaskButton;
  /**
   * Only switches the bamboo task button between its available and unavailable icons.
   */
  private boolean bambooAvailable = false;
  /**
   * Set to true when the message field is touched. While it is true the auto-hide runnable hides
   * nothing, and it is cleared only through setInputState.
   */
  private boolean isInputting = false;
  /**
   * Toggled by the lock button. While it is true the bars, task button and room labels are gone,
   * and showChatBar posts the hide-gap event.
   */
  private boolean isControlLocked = false;

  private TextView personNumText, roomNameText, freeFanButton, otherRoomButton, loginHintText;
  private ImageButton lockButton;
  private FrameLayout bottomBar;
  private LinearLayout bottomChatBar, topBar;

  private HorizontalScrollView giftScrollView;
  private LinearLayout giftItemLayout;
  /**
   * Count of items added by the last refreshGiftItems run. It is reset to zero at the start of
   * each rebuild.
   */
  private int giftItemCount = 0;
  private Animation animation;
  /**
   * Guard that drops gift taps while a send is pending. It takes the return value of
   * onGiftSelected and is cleared only by onGiftSent.
   */
  private boolean isGiftSending = false;

  /**
   * Both panels are inflated lazily from ViewStubs when first opened and stay null until then,
   * which is why every show and hide method null-checks them.
   */
  private View hotWordsView = null;
  private View emojiView = null;

  /**
   * The current stream choice. It starts as HD at position 0 and changes through
   * onStreamTypeSelected or setSoundOnly.
   */
  private String streamType = RtmpDispatchInfo.STREAM_HD;
  private int streamPosition = 0;
  /**
   * Timestamp read by the hide runnable. Gift-list touches and gift taps update it without
   * rescheduling, which simply delays the next hide check.
   */
  private long lastInteractionTime = 0;
  private Handler handler = new Handler();
  /**
   * Created once on the first resetHideTimer call and reused, so removeCallbacks can always find
   * the pending instance.
   */
  private Runnable hideRunnable = null;

  private EmoticonsEditText messageEdit;
  private ImageView danmuSendButton;
  private ListView hotWordsList;

  /**
   * The same list instance is handed to the hot-word adapter. onResponse clears and refills it in
   * place, so a notifyDataSetChanged call is enough to refresh the panel.
   */
  private List<String> hotWords = new ArrayList<String>();
  private HotWordAdapter hotWordsAdapter;
  /**
   * Tag passed with the hot-word request and compared in onResponse to pick out that response.
   */
  private final String hotWordsTag = "GetHotWords";
  private ImageView giftButton, hotWordButton;

  /**
   * Chooses the gift UI. When true, a HorizontalGiftListLayout is added in code; when false, the
   * gift bar ViewStub is inflated. It must be set before the first initGiftBar call, because only
   * one of the two is ever created.
   */
  private boolean isGiftPack;

  private EnterRoomState roomState;
  private ChatRequester chatRequester;
  private LinearLayout emojiLayout;
  private HorizontalGiftListLayout giftListLayout;

  private View giftBar;

  private AppContext appContext;
  /**
   * In free-fan state the bamboo number and label show freeFanCount instead of the user's bamboo
   * count. A negative count renders both as empty text.
   */
  private boolean isFreeFanState = false;
  private int freeFanCount = -1;
  private String selectedGiftName;
  private String selectedGiftEffect;

  /**
   * Also cast to Activity when the login hint is tapped, so the layout must be created with an
   * Activity context.
   */
  Context context;

  /**
   * Only sets up the account and network helpers here; child views are not bound until
   * setControlListener.
   */
  public LiveRoomFullControlLayout(Context context) {
    super(context);
    this.context = context;
    initManagers();
  }

  public LiveRoomFullControlLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initManagers();
  }

  public LiveRoomFullControlLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    initManagers();
  }

  public void setIsGiftPack(boolean isGiftPack) {
    this.isGiftPack = isGiftPack;
  }

  /**
   * Requires the application object to be an AppContext. The ChatRequester is given this layout as
   * its response listener, so hot-word results arrive in onResponse.
   */
  private void initManagers() {
    appContext = (AppContext) context.getApplicationContext();
    userManager = appContext.getUserManager();
    chatRequester = new ChatRequester(appContext, this);
  }

  /**
   * The listener is assigned before initViews because initViews already calls
   * listener.onStreamPositionSelected with the saved position.
   */
  public void setControlListener(ControlListener listener) {
    this.listener = listener;
    initViews();
    initOtherRoomButton();
  }

  @Override
  protected void onDetachedFromWindow() {
    // Drops every pending handler message, including the hide runnable, so it cannot fire after
    // detachment. cancelAnimations uses giftButton, which assumes initViews has run.
    super.onDetachedFromWindow();
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
    cancelAnimations();
  }

  /**
   * The number text exists only once the stub gift bar is inflated, and giftListLayout only in
   * gift-pack mode, so each is updated on its own. For example, with free-fan state on,
   * freeFanCount -1 shows "" and 5 shows "5"; otherwise the user's bamboos are shown.
   */
  public void updateBambooCount() {
    if (bambooNumText != null) {
      if (isFreeFanState) {
        String freeFanStr = freeFanCount < 0 ? "" : String.valueOf(freeFanCount);
        bambooNumText.setText(freeFanStr);
      } else {
        bambooNumText.setText(userManager.getUserInfo().bamboos);
      }

    }
    if (giftListLayout != null) {
      giftListLayout.setBambooCount(userManager.getUserInfo().bamboos);
    }
  }

  /**
   * Writes the user's maobi balance into whichever gift UI has been created; with neither created
   * it does nothing.
   */
  public void updateMaobiCount() {
    if (maobiNumText != null) {
      maobiNumText.setText(userManager.getUserInfo().maobi);
    }

    if (giftListLayout != null) {
      giftListLayout.setMaobiCount(userManager.getUserInfo().maobi);
    }
  }

  /**
   * Does nothing until bindRoomState has stored a room state. The audience count is formatted by
   * NumberFormatUtil and placed after a fixed label.
   */
  public void updateRoomInfo() {
    if (this.roomState != null && personNumText != null) {
      this.personNumText.setText("人气：" + NumberFormatUtil.format(this.roomState.mInfoExtend.roomInfo.getPersonNumText()));
    }
    if (this.roomState != null && roomNameText != null) {
      this.roomNameText.setText(this.roomState.mInfoExtend.hostInfo.name);
    }
  }

  /**
   * The guard is always cleared whatever the argument; the argument only decides whether the
   * success toast is shown.
   */
  public void onGiftSent(boolean isGiftSending) {
    this.isGiftSending = false;
    if (isGiftSending) {
      ToastUtil.show(context, R.string.notify_text_send_gift_sucess);
    }
  }

  /**
   * Like updateBambooCount, a negative freeFanCount blanks the label in free-fan state.
   */
  private void updateFreeFanLabel() {
    if (bambooLabelText != null) {
      if (isFreeFanState) {
        bambooLabelText.setText(freeFanCount < 0 ? "" : context.getText(R.string.free_fan));
      } else {
        bambooLabelText.setText(R.string.my_bamboo);
      }
    }
  }

  public void setVoteTitle(boolean isShow, String title) {
    voteText.setText(title);
    voteText.setVisibility(isShow ? View.VISIBLE : View.GONE);
  }

  /**
   * Goes through onStreamTypeSelected, so the listener hears onStreamChanged and the hide timer
   * restarts. The same holds for switchToSoundOnly.
   */
  public void switchToHd() {
    onStreamTypeSelected(0, RtmpDispatchInfo.STREAM_HD);
  }

  public void switchToSoundOnly() {
    onStreamTypeSelected(0, RtmpDispatchInfo.STREAM_SOUND_ONLY);
  }

  /**
   * Unlike switchToSoundOnly, this only syncs the label and the selector; the listener is not told
   * and the timer is not reset. It needs sourcePopup, which initViews creates.
   */
  public void setSoundOnly() {
    streamPosition = 0;
    streamType = RtmpDispatchInfo.STREAM_SOUND_ONLY;
    updateSourceText();
    sourcePopup.getStreamSelector().select(streamPosition, streamType);
  }

  /**
   * Binds every child view and wires its handler. It runs once per setControlListener call, and
   * the view-dependent public methods rely on it having run.
   */
  private void initViews() {

    loginHintText = (TextView)findViewById(R.id.chat_login);
    loginHintText.setOnClickListener(this);

    topBar = (LinearLayout) findViewById(R.id.layout_full_contol_bar_top);
    bottomBar = (FrameLayout) findViewById(R.id.layout_full_contol_bar_bottom);
    bottomChatBar = (LinearLayout) findViewById(R.id.layout_full_contol_bar_bottom_chat);
    personNumText = (TextView) findViewById(R.id.txt_personnum);
    roomNameText = (TextView) findViewById(R.id.mini_room_name);
    lockButton = (ImageButton) findViewById(R.id.lock_btn);
    // Locking hides the bars and labels and closes any open panel. The EventBus posts tell other
    // views to hide or restore their bottom gap.
    lockButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        isControlLocked = !isControlLocked;
        lockButton.setBackgroundResource(isControlLocked ? R.drawable.fullscreen_lock : R.drawable.fullscreen_unlock);
        topBar.setVisibility(isControlLocked?GONE:VISIBLE);
        bottomBar.setVisibility(isControlLocked?GONE:VISIBLE);
        bambooTaskButton.setVisibility(isControlLocked?GONE:VISIBLE);
        personNumText.setVisibility(isControlLocked?GONE:VISIBLE);
        roomNameText.setVisibility(isControlLocked?GONE:VISIBLE);

        if (isControlLocked) {
          hideControlPanel();
          EventBus.getDefault().post(new PandaEventBusObject(PandaEventBusObject.HIDE_CONGSHOW_TOPIC_VIEW_BOTTOM_GAP));
        } else {
          EventBus.getDefault().post(new PandaEventBusObject(PandaEventBusObject.SHOW_CONGSHOW_TOPIC_VIEW_BOTTOM_GAP));
        }
        if (listener != null) {
          listener.onLockToggled(isControlLocked);
        }
      }
    });

    stopButton = (ImageButton) findViewById(R.id.button_full_control_stop);
    playButton = (ImageButton) findViewById(R.id.button_full_control_play);
    titleText = (TextView) findViewById(R.id.textview_full_control_title);
    controlContainer = findViewById(R.id.layout_full_contol_container);

    sourcePopup = new SourcePopup(context);

    freeFanButton = (TextView) findViewById(R.id.acquire_free_fan_btn);
    freeFanButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (listener != null) {
          listener.onAcquireFreeFan();
        }
      }
    });

    voteText = (TextView) findViewById(R.id.vote_txt);
    voteText.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (listener != null) {
          listener.onVoteClicked();
        }
      }
    });
    // Listeners built on ControlClickListener call super first, so an open panel closes and the
    // hide timer restarts before the action runs.
    stopButton.setOnClickListener(new ControlClickListener() {
      @Override
      public void onClick(View v) {
        super.onClick(v);
        if (listener != null) {
          listener.onStopClicked();
        }
      }
    });

    playButton.setOnClickListener(new ControlClickListener() {
      @Override
      public void onClick(View v) {
        super.onClick(v);
        if (listener != null) {
          listener.onPlayClicked();
        }
      }
    });

    ImageButton refreshButton = (ImageButton) findViewById(R.id.button_full_control_refresh);
    refreshButton.setOnClickListener(new ControlClickListener() {
      @Override
      public void onClick(View v) {
        super.onClick(v);
        if (listener != null) {
          listener.onRefreshClicked();
        }
      }
    });
    hotWordButton = (ImageView) findViewById(R.id.button_full_control_hotword);
    // Inflates the hot-word panel on first use and then toggles it. hideControlPanel runs in both
    // branches so only one panel is open at a time.
    hotWordButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        initHotWordsView();
        if (hotWordsView.getVisibility() != View.VISIBLE) {
          hideControlPanel();
          showHotWords();
        } else {
          hideControlPanel();
        }
        KeyboardUtil.hideKeyboard(context);
        resetHideTimer();
      }
    });

    messageEdit = (EmoticonsEditText) findViewById(R.id.textview_full_control_text_msg);
    // A hardware Enter ACTION_DOWN sends and consumes the event. The key-up then falls through to
    // return false without sending, so a press sends once. An IME action arrives with a null
    // event, sends, and returns false so the editor still does its default handling.
    messageEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (event != null) {
          if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            //按下enter键
            sendDanmu();
            return true;
          }
        } else {
          sendDanmu();
        }
        return false;
      }
    });

    danmuSendButton = (ImageView) findViewById(R.id.button_full_control_danmu_send);
    danmuSendButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        sendDanmu();
        resetHideTimer();
      }
    });
    // A non-empty field switches the send button to its active background and bolds the text;
    // clearing the field reverts both.
    messageEdit.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(s)) {
          danmuSendButton.setBackgroundResource(R.drawable.horizontal_send_chat_pressed);
          messageEdit.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
          danmuSendButton.setBackgroundResource(R.drawable.horizontal_send_chat_normal);
          messageEdit.setTypeface(Typeface.DEFAULT);
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    // Returning false lets the EditText still handle the touch (focus and cursor). Setting
    // isInputting here keeps the auto-hide runnable from hiding the controls until setInputState
    // clears it.
    messageEdit.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if(isAnyPanelShowing())
           hideControlPanel();
        isInputting = true;
        if(!userManager.isLoggedIn()) {
          ToastUtil.show(context,R.string.live_notify_please_login);
        }
        return false;
      }
    });
    final ImageView emojiButton = (ImageView) findViewById(R.id.emoji_btn);
    // The emoji panel opens only for logged-in users; otherwise a login toast is shown and nothing
    // is inflated.
    emojiButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if(!userManager.isLoggedIn()){
          ToastUtil.show(context,R.string.live_notify_please_login);
        } else {
          initEmojiView();
          if (emojiView.getVisibility() != View.VISIBLE) {
            hideControlPanel();
            showEmojiPanel();
          } else {
            hideControlPanel();
          }
          KeyboardUtil.hideKeyboard(context);
          resetHideTimer();
        }
      }
    });
    final ImageView btnFlag = (ImageView) findViewById(R.id.button_full_control_danmu_flag);
    // The starting icon follows the saved danmu setting. Each toggle tells the listener first,
    // then swaps the icon and saves the new state.
    if (!DanmuSettings.isDanmuOpen()) {
      btnFlag.setImageResource(R.drawable.danmu_icon_closed);
    }
    btnFlag.setOnClickListener(new ControlClickListener() {
      @Override
      public void onClick(View v) {
        super.onClick(v);
        if (DanmuSettings.isDanmuOpen()) {
          if (listener != null) {
            listener.onDanmuToggled(false);
          }
          btnFlag.setImageResource(R.drawable.danmu_icon_closed);
          DanmuSettings.setDanmuOpen(false);
        } else {
          if (listener != null) {
            listener.onDanmuToggled(true);
          }
          btnFlag.setImageResource(R.drawable.danmu_icon);
          DanmuSettings.setDanmuOpen(true);
        }
      }
    });
    giftButton = (ImageView) findViewById(R.id.button_full_control_gift);
    // The listener can veto the panel through shouldSkipGiftPanel; a null listener shows it.
    giftButton.setOnClickListener(new ControlClickListener() {
      @Override
      public void onClick(View v) {
      super.onClick(v);
      KeyboardUtil.hideKeyboard(context);
        if(!userManager.isLoggedIn()){
          ToastUtil.show(context,R.string.live_notify_please_login);
        } else {
          if(listener == null || !listener.shouldSkipGiftPanel()) {
            showGiftPanel();
          }
        }
      }
    });
    sourceSelectText = (TextView) findViewById(R.id.button_full_control_src_select);

    // The popup counts as open only when controlContainer is also visible, so otherwise a tap
    // always closes any panel and reopens the popup.
    sourceSelectText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!isSourcePopupShowing()) {
          hideControlPanel();
          showSourcePopup();
        } else {
          hideControlPanel();
        }
        resetHideTimer();
      }
    });
    // Sets the initial label from the default stream type, before any room is bound.
    updateSourceText();
    findViewById(R.id.button_full_control_setting).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // isSettingsShowing checks only controlContainer, so with the hot-word or emoji panel open
        // a tap just closes the panel and does not open settings.
        if (!isSettingsShowing()) {
          hideControlPanel();
          openSettings();
        } else {
          hideControlPanel();
        }
        resetHideTimer();
      }
    });
    // Reports the saved stream position at setup time so the listener can restore it.
    if (listener != null) {
      listener.onStreamPositionSelected(DanmuSettings.getSavedStreamPosition());
    }

    followButton = (TextView) findViewById(R.id.follow_host);
    // Following happens at once. Unfollowing goes through a confirmation dialog. isFollowed is not
    // changed here; the listener is expected to call setFollowed or setFollowState.
    followButton.setOnClickListener(new ControlClickListener() {
      @Override
      public void onClick(View v) {
        super.onClick(v);
        KeyboardUtil.hideKeyboard(context);
        if (!userManager.isLoggedIn()) {
          ToastUtil.show(context, R.string.live_notify_please_login);
        } else {
          if (isFollowed) {
            showSubscribeDialog();
          } else {
            if (listener != null) {
              listener.onFollowToggled(!isFollowed);
            }
          }
        }
      }
    });

    bambooTaskButton = (ImageButton) findViewById(R.id.bammboo_task);
    // Checks the network first so the listener is called only when a request can go out.
    bambooTaskButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (!NetworkUtil.isNetworkAvailable(context.getApplicationContext())) {
          ToastUtil.show(context, R.string.fail_for_network_error);
        } else {
          if (listener != null) {
            listener.onBambooTask();
          }
        }
      }
    });
    // Starts the interaction clock so the first hide check measures from setup.
    lastInteractionTime = System.currentTimeMillis();

    //增加一个默认热词
    hotWords.add("66666666");
    updateChatInputState();
  }

  /**
   * The follow toggle fires only when the dialog closes through its continue button; any other
   * dismissal does nothing. isFollowed is read when the dialog is dismissed, not when it is
   * opened.
   */
  final void showSubscribeDialog() {
    Resources resources = getResources();
    final ConfirmDialog dlg = new ConfirmDialog(getContext(), resources.getString(R.string.subscribe_confirm_content),
            resources.getString(R.string.dialog_positive), resources.getString(R.string.dialog_negative),
            ConfirmDialog.DialogButtonType.DEFAULT_YES);
    dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        if (dlg.getClickedButtonId() == R.id.button_continue) {
          if (listener != null) {
            listener.onFollowToggled(!isFollowed);
          }
        }
      }
    });
    dlg.show();
  }

  /**
   * The order matters. onPrepareGift lets the listener load props before refreshGiftPanel reads
   * them, and initGiftBar creates the gift UI that the refresh fills. refreshGiftPanel(true)
   * returns false only in gift-pack mode with no data, and then the chat bar stays up. showGiftBar
   * hides the chat bar, but it makes the stub bar visible only when that bar exists.
   */
  public void showGiftPanel() {

    listener.onPrepareGift();
    initGiftBar();
    if (refreshGiftPanel(true)) {
       showGiftBar();
    }
    if (listener != null) {
      listener.onGiftPanelShown();
    }
    if (maobiNumText != null) {
      this.maobiNumText.setText(this.userManager.getUserInfo().maobi);
    }
    updateBambooCount();
  }

  /**
   * Runs after initViews from setControlListener; the button's visibility is left to
   * showOtherRoomButton.
   */
  private void initOtherRoomButton() {
    otherRoomButton = (TextView) findViewById(R.id.button_full_control_other_room);
    otherRoomButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onOtherRoom();
        }
      }
    });
  }

  /**
   * Matches case-insensitively. Any value that is not SD, HD or sound-only, OD included, gets the
   * last label.
   */
  private void updateSourceText() {
    if (streamType.equalsIgnoreCase(RtmpDispatchInfo.STREAM_SD)) {
      sourceSelectText.setText(R.string.video_chaoqing);
    } else if (streamType.equalsIgnoreCase(RtmpDispatchInfo.STREAM_HD)) {
      sourceSelectText.setText(R.string.video_gaoqing);
    } else if (streamType.equalsIgnoreCase(RtmpDispatchInfo.STREAM_SOUND_ONLY)) {
      sourceSelectText.setText(R.string.video_sound_only_title);
    } else {
      sourceSelectText.setText(R.string.video_puqing);
    }
  }

  /**
   * In stub mode giftBar is set on the first call, so the stub inflates only once; a ViewStub can
   * inflate only once. In gift-pack mode giftBar stays null, so the block runs on every call, but
   * the giftListLayout check keeps it to one list and only updateBambooCount repeats.
   */
  private void initGiftBar() {
    if (giftBar == null) {
      if (isGiftPack) {
        if (giftListLayout == null) {
          FrameLayout parent = (FrameLayout) findViewById(R.id.layout_full_contol_bar_bottom_gift_horz);
          giftListLayout = new HorizontalGiftListLayout(context);
          giftListLayout.setCallback(new HorizontalGiftListLayout.GiftCallback() {
            // Touches on the list refresh the interaction time so the hide runnable waits while
            // the user scrolls gifts.
            @Override
            public void onGiftListTouched(MotionEvent event) {
              lastInteractionTime = System.currentTimeMillis();
            }
          });
          parent.addView(giftListLayout);
        }
      } else {
        giftBar = ((ViewStub) findViewById(R.id.layout_full_contol_bar_bottom_gift)).inflate();
        maobiNumText = (TextView) giftBar.findViewById(R.id.textview_full_contol_maobi_num);
        maobiNumText.setText(this.userManager.getUserInfo().maobi);

        bambooLabelText = (TextView) giftBar.findViewById(R.id.textview_full_contol_bamboo);
        bambooNumText = (TextView) giftBar.findViewById(R.id.textview_full_contol_bamboo_num);
        updateFreeFanLabel();

        giftScrollView = (HorizontalScrollView) findViewById(R.id.layout_full_contol_bar_gift_scroll_layout);
        giftItemLayout = (LinearLayout) findViewById(R.id.layout_full_contol_bar_gift_item_layout);
        // Returning false keeps normal scrolling while still recording the interaction time.
        giftScrollView.setOnTouchListener(new OnTouchListener() {
          @Override
          public boolean onTouch(View view, MotionEvent motionEvent) {
            lastInteractionTime = System.currentTimeMillis();
            return false;
          }
        });
        // The charge button lives inside the inflated gift bar, so it can only be wired after the
        // stub is inflated.
        findViewById(R.id.tv_charge_full).setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View view) {
            if (listener != null) {
              listener.onChargeClicked();
            }
          }
        });
      }
      updateBambooCount();
    }
  }

  /**
   * The only way to clear isInputting; until it is cleared, auto-hide is suppressed.
   */
  public void setInputState(boolean isInput) {
    this.isInputting = isInput;
  }

  public void showPlayButton() {
    stopButton.setVisibility(View.GONE);
    playButton.setVisibility(View.VISIBLE);
  }

  public void showStopButton() {
    stopButton.setVisibility(View.VISIBLE);
    playButton.setVisibility(View.GONE);
  }

  /**
   * Each call records the current time and restarts a one-second poll. For example, with the last
   * interaction at t, the check at t+1000 sees a gap of 1000, below 7000, and posts itself again.
   * Near t+7000 it hides the controls if the layout is visible, no input is in progress and no
   * gift UI is visible. Once the gap reaches 7000 it does not post again, whether or not it hid
   * anything, so polling stops until the next call.
   */
  public void resetHideTimer() {

    if (hideRunnable == null) {
      hideRunnable = new Runnable() {
        @Override
        public void run() {
          long gap = System.currentTimeMillis() - lastInteractionTime;
          if (gap < 7000) {
            if (hideRunnable != null) {
              handler.postDelayed(hideRunnable, 1000);
            }
          } else {
            int nVisible = getVisibility();
            // A visible stub gift bar or gift list blocks hiding, so an open gift panel stays on
            // screen.
            if (nVisible == VISIBLE && !isInputting && !(giftBar != null && giftBar.getVisibility() == VISIBLE) && !(giftListLayout != null && giftListLayout.getVisibility() == VISIBLE)) {
              if (isAnyPanelShowing()) {
                hideControlPanel();
              }
              // Visibility is read again because hideControlPanel ran in between; the listener
              // performs the actual hide.
              if (getVisibility() == VISIBLE && listener != null) {
                listener.onHideControls();
              }
              KeyboardUtil.hideKeyboard(context);
              hideGiftList();
            }
          }
        }
      };
    }

    lastInteractionTime = System.currentTimeMillis();
    // Removing any pending copy before posting keeps a single poll chain running no matter how
    // often this is called.
    handler.removeCallbacks(hideRunnable);
    handler.postDelayed(hideRunnable, 1000);
  }

  public boolean getBambooAvailable() {
    return this.bambooAvailable;
  }

  /**
   * Needs bambooTaskButton, so it can only be called after initViews.
   */
  public void setBambooAvailable(boolean isAvailable) {
    this.bambooAvailable = isAvailable;
    if (isAvailable) {
      bambooTaskButton.setImageResource(R.drawable.bamboo_task_available);
    } else {
      bambooTaskButton.setImageResource(R.drawable.bamboo_task_unavailable);
    }
  }

  /**
   * showChatBar hides the stub gift bar. In gift-pack mode the list is hidden as well, and this
   * branch runs whenever the list exists, even if it is already hidden.
   */
  public void hideGiftPanel() {
    if (giftBar != null && giftBar.getVisibility() == VISIBLE) {
      showChatBar();
    } else if (giftListLayout != null) {
      showChatBar();
      hideGiftList();
    }
  }

  /**
   * Rebuilds the gift contents with fromBtnClick false, so no error toast appears. In gift-pack
   * mode with data the list is made visible again; the stub bar's visibility is not changed.
   */
  public void hideGiftPanelQuietly() {
    if (giftBar != null && giftBar.getVisibility() == VISIBLE) {
      refreshGiftPanel(false);
    } else if (giftListLayout != null) {
      refreshGiftPanel(false);
    }
  }

  /**
   * Lets the listener react first, then shows the popup only if it is not already showing.
   */
  private void showSourcePopup() {
    listener.onSourceSelect();
    if (sourcePopup != null && !sourcePopup.isShowing()) {
      sourcePopup.show();
    }
  }

  private boolean isSourcePopupShowing() {
    return controlContainer.getVisibility() == View.VISIBLE && sourcePopup.isShowing();
  }

  private void openSettings() {
    listener.onOpenSettings();
  }

  private boolean isSettingsShowing() {
    return controlContainer.getVisibility() == View.VISIBLE;
  }

  /**
   * Collapses the shared container and both lazily inflated panels.
   */
  public void hideControlPanel() {
    controlContainer.setVisibility(View.GONE);
    hideHotWords();
    hideEmojiPanel();
  }

  /**
   * The emoji panel needs no separate check: showEmojiPanel always makes controlContainer visible.
   */
  public boolean isAnyPanelShowing() {
    return controlContainer.getVisibility() == View.VISIBLE || (hotWordsView != null && hotWordsView.getVisibility() == View.VISIBLE);
  }

  /**
   * Does nothing until initHotWordsView has inflated the view. It also hides the emoji panel so
   * only one panel occupies the container.
   */
  private void showHotWords() {
    if (hotWordsView != null) {
      controlContainer.setVisibility(View.VISIBLE);
      hotWordsView.setVisibility(View.VISIBLE);
      hideEmojiPanel();
    }
  }

  private void hideHotWords() {
    if (hotWordsView != null) {
      hotWordsView.setVisibility(View.GONE);
    }
  }

  /**
   * Inflated only once. The adapter shares the hotWords list, and the view starts hidden so the
   * caller's toggle shows it.
   */
  private void initHotWordsView() {
    if (hotWordsView == null) {
      ViewStub viewStub = (ViewStub) findViewById(R.id.hot_words_viewstub);
      hotWordsView = viewStub.inflate();
      hotWordsList = (ListView) hotWordsView.findViewById(R.id.hot_words_list);
      hotWordsAdapter = new HotWordAdapter(context);
      hotWordsAdapter.setData(hotWords);
      hotWordsList.setAdapter(hotWordsAdapter);
      hotWordsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // The bounds check guards against a click on a row that no longer matches the list after
          // a refill.
          if (position >= 0 && position < hotWords.size()) {
            if(!userManager.isLoggedIn()){
              ToastUtil.show(context, R.string.live_notify_please_login);
            } else {
              if (listener != null) {
                listener.onSendMessage(hotWords.get(position));
              }
              hideControlPanel();
            }
          }
        }
      });
      hotWordsView.setVisibility(View.GONE);
    }
  }

  private void showEmojiPanel() {
    if (emojiView != null) {
      controlContainer.setVisibility(View.VISIBLE);
      emojiView.setVisibility(View.VISIBLE);
      hideHotWords();
    }
  }

  private void hideEmojiPanel() {
    if (emojiView != null) {
      emojiView.setVisibility(View.GONE);
    }
  }

  /**
   * Built once. For each EmoticonData.EMOTICONS entry, column 0 is joined to the face/ prefix to
   * load the bitmap and build the bean, and column 1 is the text inserted on tap. Each image is
   * 42dp square with 9dp margins on both sides.
   */
  private void initEmojiView() {
    if (emojiView == null) {
      ViewStub viewStub = (ViewStub) findViewById(R.id.emoji_viewstub);
      emojiView = viewStub.inflate();
      HorizontalScrollView emojiScrollView = (HorizontalScrollView) emojiView.findViewById(
              R.id.emoji_scroll_view);
      emojiScrollView.setOnTouchListener(new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
          resetHideTimer();
          return false;
        }
      });
      emojiLayout = (LinearLayout) emojiView.findViewById(R.id.emoji_layout);
      emojiView.setVisibility(View.GONE);

      String faceRoot = "face/";

      final ArrayList<EmoticonBean> emoticonBeanList = new ArrayList<EmoticonBean>(EmoticonData.EMOTICONS.length);

      for (int i = 0; i < EmoticonData.EMOTICONS.length; i++) {
        EmoticonBean bean = new EmoticonBean(faceRoot + EmoticonData.EMOTICONS[i][0], EmoticonData.EMOTICONS[i][1]);
        emoticonBeanList.add(bean);
        final ImageView emojiImage = new ImageView(context);
        emojiImage.setImageBitmap(EmoticonLoader.load(context, faceRoot + EmoticonData.EMOTICONS[i][0]));
        final int emojiPosition = i;
        int width = DimenUtil.dp2px(context, 42);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.width = width;
        lp.height = width;
        lp.leftMargin = lp.rightMargin = DimenUtil.dp2px(context, 9);
        emojiLayout.addView(emojiImage, lp);

        emojiImage.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            String strBean = EmoticonData.EMOTICONS[emojiPosition][1];
            // Inserted text must keep the field at 20 characters or fewer. For example, a
            // 17-character field with a 4-character code gives 21, so the tap is ignored. The code
            // goes in at the cursor, or is appended when there is no selection (index -1).
            if (!TextUtils.isEmpty(strBean) && messageEdit.length() + strBean.length() <= 20) {
              int index = messageEdit.getSelectionStart();
              Editable editable = messageEdit.getEditableText();
              if (index < 0) {
                editable.append(strBean);
              } else {
                editable.insert(index, strBean);
              }
            }
            resetHideTimer();
          }
        });
      }
      // Hands the edit text the same bean list, in the same order as the images above.
      messageEdit.setEmoticons(emoticonBeanList);
    }
  }

  @Override
  public boolean onResponse(boolean isSuccess, String response, String div) {
    if (hotWordsTag == div) {
      if (isSuccess) {
        ResultMsgInfo msg = new ResultMsgInfo(userManager);
        String data = msg.readDataString(response);
        try {
          // The string goes through bytes and a reader in NetworkConfig.CHARSET because JsonReader
          // reads from a Reader.
          ByteArrayInputStream is = new ByteArrayInputStream(data.getBytes(NetworkConfig.CHARSET));
          JsonReader jsr = new JsonReader(new InputStreamReader(is, NetworkConfig.CHARSET));
          jsr.beginArray();
          this.hotWords.clear();
          while (jsr.hasNext()) {
            String str = jsr.nextString();
            this.hotWords.add(str);
          }
          jsr.endArray();
          if (hotWordsList != null) {
            hotWordsAdapter.notifyDataSetChanged();
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }

      }

    }
    return false;
  }

  /**
   * Needs otherRoomButton, which is bound only after setControlListener.
   */
  public void showOtherRoomButton() {
    otherRoomButton.setVisibility(View.VISIBLE);
  }

  /**
   * The eight-character hint gets two colour spans: characters 0–2 in one colour, 2–8 in the
   * other. Logged-out users see the hint in place of the message field, so this must run again
   * after a login change to swap them.
   */
  public void updateChatInputState() {
    String str = "登录发个弹幕呗~";
    SpannableStringBuilder style = new SpannableStringBuilder(str);
    style.setSpan(new ForegroundColorSpan(Color.parseColor("#1cd39b")),0,2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    style.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),2,8,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    loginHintText.setText(style);
    if(!userManager.isLoggedIn()){
      loginHintText.setVisibility(View.VISIBLE);
      messageEdit.setVisibility(View.GONE);
    } else {
      loginHintText.setVisibility(View.GONE);
      messageEdit.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Only the login hint is registered with this listener. It opens the web login with the context
   * cast to Activity.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.chat_login:
        WebLoginActivity.start(userManager, (Activity)this.context, false);
        break;
    }
  }

  /**
   * Needs initViews to have run, for sourcePopup and titleText. The selector is bound with the
   * current position and type so the popup matches the current choice. The hot-word request is
   * tagged so its reply is routed to onResponse.
   */
  public void bindRoomState(EnterRoomState roomState) {
    this.roomState = roomState;
    sourcePopup.getStreamSelector().bind(roomState, this, streamPosition, streamType);
    titleText.setText(this.roomState.mInfoExtend.roomInfo.name);
    updateRoomInfo();
    chatRequester.request(appContext, hotWordsTag, this.roomState.mRoomId);
  }

  public void setSoundOnlySelectItemVisible(boolean mIsSoundOnlyVisible) {
    sourcePopup.getStreamSelector().setSoundOnlySelectItemVisible(mIsSoundOnlyVisible);
  }

  public int getStreamPosition() {
    return streamPosition;
  }

  /**
   * Called by the selector and by switchToHd and switchToSoundOnly. The selection is pushed back
   * into the selector so the popup stays in sync however it was triggered.
   */
  @Override
  public void onStreamTypeSelected(int position, String streamType) {
    this.streamPosition = position;
    this.streamType = streamType;
    updateSourceText();
    sourcePopup.getStreamSelector().select(streamPosition, streamType);
    if (listener != null) {
      listener.onStreamChanged();
    }
    resetHideTimer();
  }

  /**
   * Picks a stream the room actually offers, in a fallback order set by the chosen type: SD tries
   * SD, HD, OD; HD tries HD, OD, SD; OD tries OD, HD, SD. For example, SD chosen with SD off and
   * HD on returns HD. Sound-only is returned as is. The result is an empty string when no room is
   * bound or no candidate stream is on.
   */
  public String getAdjustLocalVideoSource() {
    String strLocalVideoSource = "";
    if (roomState != null) {
      if (RtmpDispatchInfo.STREAM_SOUND_ONLY == streamType) {
        return RtmpDispatchInfo.STREAM_SOUND_ONLY;
      }

      if (RtmpDispatchInfo.STREAM_SD == streamType) {
        if (roomState.mInfoExtend.videoInfo.getStreamStatus(VideoInfo.STREAM_SD)) {
          strLocalVideoSource = RtmpDispatchInfo.STREAM_SD;
        } else if (roomState.mInfoExtend.videoInfo.getStreamStatus(VideoInfo.STREAM_HD)) {
          strLocalVideoSource = RtmpDispatchInfo.STREAM_HD;
        } else if (roomState.mInfoExtend.videoInfo.getStreamStatus(VideoInfo.STREAM_OD)) {
          strLocalVideoSource = RtmpDispatchInfo.STREAM_OD;
        }
      } else if (RtmpDispatchInfo.STREAM_HD == streamType) {
        if (roomState.mInfoExtend.videoInfo.getStreamStatus(VideoInfo.STREAM_HD)) {
          strLocalVideoSource = RtmpDispatchInfo.STREAM_HD;
        } else if (roomState.mInfoExtend.videoInfo.getStreamStatus(VideoInfo.STREAM_OD)) {
          strLocalVideoSource = RtmpDispatchInfo.STREAM_OD;
        } else if (roomState.mInfoExtend.videoInfo.getStreamStatus(VideoInfo.STREAM_SD)) {
          strLocalVideoSource = RtmpDispatchInfo.STREAM_SD;
        }
      } else if (RtmpDispatchInfo.STREAM_OD == streamType) {
        if (roomState.mInfoExtend.videoInfo.getStreamStatus(VideoInfo.STREAM_OD)) {
          strLocalVideoSource = RtmpDispatchInfo.STREAM_OD;
        } else if (roomState.mInfoExtend.videoInfo.getStreamStatus(VideoInfo.STREAM_HD)) {
          strLocalVideoSource = RtmpDispatchInfo.STREAM_HD;
        } else if (roomState.mInfoExtend.videoInfo.getStreamStatus(VideoInfo.STREAM_SD)) {
          strLocalVideoSource = RtmpDispatchInfo.STREAM_SD;
        }
      }
    }

    return strLocalVideoSource;
  }

  /**
   * Empty or whitespace-only text and logged-out users get a toast. Otherwise the trimmed text
   * goes to the listener, and the field is cleared only if onSendMessage returns true, so rejected
   * text stays for another try.
   */
  private void sendDanmu() {
    if ("".equals(messageEdit.getText().toString().trim())) {
      ToastUtil.show(context, R.string.chat_send_empty_message);
    } else if (!userManager.isLoggedIn()) {
      ToastUtil.show(context, R.string.live_notify_please_login);
    } else {
      String content = messageEdit.getText().toString().trim();
      if (listener != null) {
        if (listener.onSendMessage(content)) {
          messageEdit.setText("");
          KeyboardUtil.hideKeyboard(context);
          resetHideTimer();
        }
      }
    }
  }

  /**
   * The gap event follows the lock state, so showing the chat bar while locked still tells other
   * views to hide their gap.
   */
  public void showChatBar() {
    if(isLocked())
      EventBus.getDefault().post(new PandaEventBusObject(PandaEventBusObject.HIDE_CONGSHOW_TOPIC_VIEW_BOTTOM_GAP));
    else
      EventBus.getDefault().post(new PandaEventBusObject(PandaEventBusObject.SHOW_CONGSHOW_TOPIC_VIEW_BOTTOM_GAP));
    bottomChatBar.setVisibility(View.VISIBLE);
    if (giftBar != null) {
      giftBar.setVisibility(View.GONE);

    }
  }

  /**
   * In gift-pack mode giftBar is null, so this only hides the chat bar.
   */
  public void showGiftBar() {
    bottomChatBar.setVisibility(View.GONE);
    if (giftBar != null) {
      giftBar.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Joins paid props before free ones. It returns an empty list, never null, when the listener is
   * missing or gives nothing.
   */
  public List<PropInfo.PropData> getPropData() {
    List<PropInfo.PropData> giftProps = null;
    if (listener != null) {
      giftProps = listener.getGiftProps();
    }
    List<PropInfo.PropData> freeGiftProps = null;
    if (listener != null) {
      freeGiftProps = listener.getFreeGiftProps();
    }
    List<PropInfo.PropData> giftData = new ArrayList<>();
    if (giftProps != null) {
      giftData.addAll(giftProps);
    }
    if (freeGiftProps != null) {
      giftData.addAll(freeGiftProps);
    }
    return giftData;
  }

  public void hideGiftList() {
    if (giftListLayout != null) {
      giftListLayout.setVisibility(View.GONE);
    }
  }

  /**
   * With data, it shows the list and routes taps: bamboo items pass their androidCount as a
   * string, gift items pass the whole item. It returns true even if the list has not been created.
   * With no data it returns false, and only a button-triggered call hides the list and shows the
   * error toast.
   */
  public boolean showGiftList(boolean fromBtnClick) {
    boolean sucess = true;
    List<PropInfo.PropData> giftData = getPropData();
    if (giftData != null && !giftData.isEmpty()) {
      if (giftListLayout != null) {
        giftListLayout.setVisibility(View.VISIBLE);
        giftListLayout.setData(new ItemAdapter.ItemClickListener() {
          @Override
          public void onItemClick(View view, int position, Object data) {
          }
        }, giftData);
        giftListLayout.setClickListener(new HorizontalGiftListLayout.GiftClickListener() {
          @Override
          public void onGiftClick(PropInfo.PropData item) {
            if (listener != null && item != null) {
              if (item.isBamboo()) {
                listener.onBambooSelected(String.valueOf(item.androidCount));
              } else if (item.isGift()) {
                listener.onGiftSelected(item);
              }
            }
          }
        });
      }
    } else {
      sucess = false;
      if (fromBtnClick) {
        if (giftListLayout != null) {
          giftListLayout.setVisibility(View.GONE);
        }
        //show error tips
        showGiftDataError();
      }
    }
    return sucess;
  }

  private void showGiftDataError() {
    if (context != null) {
      ToastUtil.show(context, context.getString(R.string.gift_data_error_msg));
    }
  }

  /**
   * Stub mode always reports success; only gift-pack mode can fail, when there is no prop data.
   */
  private boolean refreshGiftPanel(boolean fromBtnClick) {
    boolean sucess = true;
    if (isGiftPack) {
      sucess = showGiftList(fromBtnClick);
    } else {
      refreshGiftItems();
    }
    return sucess;
  }

  /**
   * Rebuilds the stub gift row from scratch. A transparent 1px spacer comes first. giftItemCount
   * is always below the gift count inside the loop, so every gift, the last included, is followed
   * by a divider. Bamboo options get dividers between them and a plain one after the last. For
   * example, 2 gifts and 3 options give spacer, g1, div, g2, div, b1, div, b2, div, b3, div: 11
   * children.
   */
  private void refreshGiftItems() {
    if (giftBar != null) {
      List<PropInfo.PropData> giftProps = null;
      if (listener != null) {
        giftProps = listener.getGiftProps();
      }
      List<String> bambooOptions = null;
      if (listener != null) {
        bambooOptions = listener.getBambooOptions();
      }
      final int totalItems = (giftProps == null ? 0 : giftProps.size()) + (bambooOptions == null ? 0 : bambooOptions.size());
      giftItemLayout.removeAllViews();

      int itemWidth = ScreenUtil.getScreenRect((Activity) context).width() / 6;
      giftItemCount = 0;
      int padding = DimenUtil.dp2px(getContext(), 15);
      int paddingleftRight = DimenUtil.dp2px(getContext(), 12);

      final LayoutInflater inflater = LayoutInflater.from(context);
      if (giftProps != null) {
        View divider = new View(getContext());
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
        lp2.leftMargin = paddingleftRight;
        divider.setBackgroundColor(getResources().getColor(R.color.transparent));
        giftItemLayout.addView(divider, lp2);
        for (final PropInfo.PropData item : giftProps) {
          View convertView = inflater.inflate(R.layout.fullscreen_gift_item, giftItemLayout, false);
          FreeCountFrameLayout frameLayout = (FreeCountFrameLayout) convertView.findViewById(R.id.free_count_frame);
          convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // While a send is pending, taps are ignored. The name and effect are recorded only
              // when the listener reports that a send started.
              if (!isGiftSending) {
                if (listener != null) {
                  isGiftSending = listener.onGiftSelected(item);
                }
                lastInteractionTime = System.currentTimeMillis();
                if (isGiftSending) {
                  selectedGiftName = item.name;
                  selectedGiftEffect = item.img.effect;
                }
              }
            }
          });
          ImageView img = (ImageView) convertView.findViewById(R.id.gift_img);
          // Falls back to the default gift image when no URL can be built; the same image is also
          // the placeholder and error image while loading.
          String imgUrl = NetworkConfig.buildImageUrl(item.img.ext);
          if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.display(img, R.drawable.gift_list_default, R.drawable.gift_list_default, imgUrl);
          } else {
            img.setImageResource(R.drawable.gift_list_default);
          }
          final TextView giftName = (TextView) convertView.findViewById(R.id.gift_name);
          giftName.setText(item.name);
          final TextView giftPrice = (TextView) convertView.findViewById(R.id.gift_price);
          giftPrice.setText(item.price);
          final TextView freeGiftCount = (TextView) convertView.findViewById(R.id.free_gift_count);

          // A non-empty androidPriceStr overrides the name with an "x" + combo suffix and replaces
          // the price.
          if (!TextUtils.isEmpty(item.androidPriceStr)) {
            giftName.setText(item.name + "x" + item.combo);
            giftPrice.setText(item.androidPriceStr);
          } else {
            giftName.setText(item.name);
            giftPrice.setText(item.price);
          }

          // Only items whose free field is "10" show a count badge, and counts above 99 show as
          // "99+": "150" shows "99+", "7" shows "7". A count that does not parse leaves the badge
          // text as inflated.
          if (!TextUtils.isEmpty(item.free) && item.free.equals("10")) {
            freeGiftCount.setVisibility(View.VISIBLE);
            try {
              int giftCount = Integer.valueOf(item.count);
              if (giftCount > 99) {
                freeGiftCount.setText("99+");
              } else {
                freeGiftCount.setText(item.count);
              }
            } catch (Exception e) {

            }
          } else {
            freeGiftCount.setVisibility(View.GONE);
            freeGiftCount.setText("");
          }
          // Applies live free-count updates only to the item with the same gid, using the same
          // "10" rule and 99+ cap as above.
          frameLayout.setChangedFreeCountListener(new FreeCountFrameLayout.FreeCountChangedListener() {
            @Override
            public void onFreeCountChanged(UpdateFreeGiftModel freeGiftModel) {
              if (freeGiftCount != null && item.gid.equals(freeGiftModel.getGid())) {
                if (!TextUtils.isEmpty(item.free) && item.free.equals("10")) {
                  freeGiftCount.setVisibility(View.VISIBLE);
                  try {
                    int countNum = Integer.valueOf(freeGiftModel.getCount());
                    if (countNum > 99) {
                      freeGiftCount.setText("99+");
                    } else {
                      freeGiftCount.setText(String.valueOf(countNum));
                    }
                  } catch (Exception e) {

                  }
                } else {
                  freeGiftCount.setVisibility(View.GONE);
                  freeGiftCount.setText("");
                }
              }
            }
          });

          giftPrice.setTextColor(context.getResources().getColor(R.color.maobi_num));

          LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
          giftItemLayout.addView(convertView, lp);
          if (giftItemCount < giftProps.size()) {
            View newDivider = new View(getContext());
            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
            lp3.bottomMargin = padding;
            lp3.topMargin = padding;
            lp3.leftMargin = paddingleftRight;
            lp3.rightMargin = paddingleftRight;
            newDivider.setBackgroundColor(getResources().getColor(R.color.gift_divider));
            giftItemLayout.addView(newDivider, lp3);
          }

          giftItemCount++;
        }
      }
      // Each option string is both the value passed to onBambooSelected and the number shown
      // before the bamboo label.
      if (bambooOptions != null) {
        for (int i = 0; i < bambooOptions.size(); i++) {
          final String bamboo = bambooOptions.get(i);
          View convertView = inflater.inflate(R.layout.fullscreen_gift_item, giftItemLayout, false);
          convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (listener != null) {
                listener.onBambooSelected(bamboo);
              }
              lastInteractionTime = System.currentTimeMillis();
            }
          });
          ImageView img = (ImageView) convertView.findViewById(R.id.gift_img);
          img.setImageResource(R.drawable.bamboo_corner);
          TextView giftPrice = (TextView) convertView.findViewById(R.id.gift_price);
          giftPrice.setText(bamboo + context.getString(R.string.bamboo));

          LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
          giftItemLayout.addView(convertView, lp);
          giftItemCount++;
          if (i < bambooOptions.size() - 1) {
            View divider = new View(getContext());
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
            lp2.bottomMargin = padding;
            lp2.topMargin = padding;
            lp2.leftMargin = paddingleftRight;
            lp2.rightMargin = paddingleftRight;
            divider.setBackgroundColor(getResources().getColor(R.color.gift_divider));
            giftItemLayout.addView(divider, lp2);
          } else {
            View divider = new View(getContext());
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
            lp2.leftMargin = paddingleftRight;
            divider.setBackgroundColor(getResources().getColor(R.color.gift_divider));
            giftItemLayout.addView(divider, lp2);
          }
        }
      }
    }
  }

  public boolean isLocked() {
    return isControlLocked;
  }

  /**
   * Needs followButton from initViews. The followed state dims the text and removes the background
   * and icon. The unfollowed state sets the icon's bounds to its minimum size, because
   * setCompoundDrawables uses the drawable's existing bounds.
   */
  public void setFollowed(boolean isFollowed) {
    this.isFollowed = isFollowed;
    if (isFollowed) {
      followButton.setText("已订阅");
      followButton.setTextColor(Color.parseColor("#80ffffff"));
      followButton.setBackgroundResource(0);
      followButton.setCompoundDrawables(null, null, null, null);
    } else {
      followButton.setText("订阅");
      followButton.setBackgroundResource(R.drawable.xianlu_normal);
      Drawable drawable = context.getResources().getDrawable(R.drawable.horizontal_add);
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      followButton.setCompoundDrawables(drawable, null, null, null);
      followButton.setCompoundDrawablePadding(DimenUtil.dp2px(context, 5));
      followButton.setTextColor(Color.parseColor("#ffffff"));
    }
  }

  /**
   * Same as setFollowed, plus a toast that confirms the follow or unfollow.
   */
  public void setFollowState(boolean isFollowing) {
    setFollowed(isFollowing);
    ToastUtil.show(context, isFollowing ? R.string.set_follow_sucess : R.string.set_cancel_follow_sucess);
  }

  /**
   * Base for control buttons: it closes any open panel and restarts the hide timer. Subclasses
   * call super before their own action.
   */
  class ControlClickListener implements OnClickListener {
    @Override
    public void onClick(View v) {
      if (isAnyPanelShowing()) {
        hideControlPanel();
      }
      resetHideTimer();
    }
  }

  /**
   * The listener is detached before cancel, so cancelling does not notify it.
   */
  public void cancelAnimations() {
    if (animation != null) {
      animation.setAnimationListener(null);
      animation.cancel();
    }
    giftButton.clearAnimation();
  }

  /**
   * Callbacks through which the host supplies gift data and handles every control action.
   */
  public interface ControlListener {
    List<PropInfo.PropData> getGiftProps();

    List<String> getBambooOptions();

    List<PropInfo.PropData> getFreeGiftProps();

    void onPrepareGift();

    void onOpenSettings();

    void onOtherRoom();

    void onSourceSelect();

    void onStreamChanged();

    void onHideControls();

    void onStopClicked();

    void onPlayClicked();

    void onRefreshClicked();

    void onBambooTask();

    void onAcquireFreeFan();

    void onGiftPanelShown();

    /**
     * Returning true stops the gift button from opening the gift panel.
     */
    boolean shouldSkipGiftPanel();

    int getFreeFanState();

    void onLockToggled(boolean isLocked);

    void onDanmuToggled(boolean isOpen);

    /**
     * Returns whether a send started; true makes stub-mode gift items ignore taps until
     * onGiftSent.
     */
    boolean onGiftSelected(PropInfo.PropData gift);

    void onBambooSelected(String bamboo);

    void onFollowToggled(boolean isFollowed);

    void onPanelPositionChanged(int position);

    /**
     * Returns whether the message was accepted; only then is the input field cleared.
     */
    boolean onSendMessage(String message);

    void onStreamPositionSelected(int position);

    void onCountChanged(int count);

    void onIndexChanged(int index);

    void onModeChanged(int modeIndex);

    void onVoteClicked();

    void onChargeClicked();
  }
}
