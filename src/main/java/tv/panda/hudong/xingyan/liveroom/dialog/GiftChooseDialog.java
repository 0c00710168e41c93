/*
 * Runs the gift panel of a live room: a full-screen DialogView with a gift tab and a parcel tab, a
 * send-count chooser, balance and bamboo readouts, and a timed combo button. Gift and parcel data
 * come from a shared GiftTemplateController through listener callbacks and from requests fired in
 * showDialog, and each result refills whichever tab panelMode selects. Send and combo clicks go
 * through sendGift or sendParcel, which check the selection, count and login, call the matching
 * API, and post a GiftMsgEvent so the room can show the gift locally. The fields panelMode,
 * sendCount, customCountActive and the static comboMode are read and reset by the fill, send and
 * timer paths, so changing one path usually means checking the others.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import de.greenrobot.event.EventBus;
import tv.danmaku.ijk.media.player.widget.media.IjkVideoView;
import tv.panda.account.activity.ModifyNickNameActivity;
import tv.panda.account.base.AccountApi;
import tv.panda.hudong.library.bean.BalanceInfo;
import tv.panda.hudong.library.bean.GiftFreeCount;
import tv.panda.hudong.library.bean.GiftSend;
import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.bean.ParcelCount;
import tv.panda.hudong.library.bean.ParcelSend;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.bean.UserInfo;
import tv.panda.hudong.library.biz.bamboo.BambooApi;
import tv.panda.hudong.library.biz.bamboo.BambooNum;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.biz.hero.HeroExp;
import tv.panda.hudong.library.eventbus.GiftBambooEvent;
import tv.panda.hudong.library.eventbus.GiftMsgEvent;
import tv.panda.hudong.library.eventbus.GiftPanelVisibleChangeEvent;
import tv.panda.hudong.library.eventbus.ParcelGoneEvent;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.ShowCommentDialogWithFloatingScreen;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.giftanim.model.GiftInfo;
import tv.panda.hudong.library.giftanim.model.ParcelInfo;
import tv.panda.hudong.library.model.ResultBase;
import tv.panda.hudong.library.model.StarConsumModel;
import tv.panda.hudong.library.model.WeekCardInfo;
import tv.panda.hudong.library.model.WelfareInfo;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.GiftApi;
import tv.panda.hudong.library.net.api.GuardApi;
import tv.panda.hudong.library.net.api.ParlistApi;
import tv.panda.hudong.library.net.api.PropApi;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.net_old.RoomUrlConst;
import tv.panda.hudong.library.statistic.StatisticController;
import tv.panda.hudong.library.ui.dialog.CommonDialog;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.ui.dialog.HeadlinePrivilegeDialog;
import tv.panda.hudong.library.ui.dialog.LoadingDialog;
import tv.panda.hudong.library.ui.dialog.ReceiveWelfareResultDialog;
import tv.panda.hudong.library.ui.dialog.UseWeekCardDialog;
import tv.panda.hudong.library.ui.dialog.UseWeekCardUsedDialog;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.library.utils.ToastTextCenterUtils;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.adapter.GiftChooseAdapter;
import tv.panda.hudong.xingyan.liveroom.adapter.GiftChooseCountAdapter;
import tv.panda.hudong.xingyan.liveroom.adapter.ParcelChooseAdapter;
import tv.panda.hudong.xingyan.liveroom.model.GiftChooseCountItem;
import tv.panda.hudong.xingyan.liveroom.view.ListenBackKeyEditText;
import tv.panda.hudong.xingyan.liveroom.view.RedDotView;
import tv.panda.utils.GsonUtils;
import tv.panda.utils.Md5Utils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.model.UserInfo2;

/**
 * 送礼物列表交易对话框
 */

public class GiftChooseDialog implements ViewPager.OnPageChangeListener, View.OnClickListener, GiftTemplateController.OnGiftTemplateDataReceivedListener,
    GiftTemplateController.OnNewParcelListener, GiftTemplateController.OnParcelCountDataReceivedListener,
    GiftTemplateController.OnParcelInfoDataReceivedListener,
    GiftChooseAdapter.OnGiftSelectListener,
    ParcelChooseAdapter.ParcelSelectListener {

  /**
   * Used to inflate views, read resources and show toasts, and cast to Activity by ComboTimerTask
   * and openModifyNickname, so those two paths need an Activity context.
   */
  private Context context;
  private AppServices appProvider;
  /**
   * Taken from appProvider in the constructor; most request methods check isLogin on it first and
   * send the user to login instead.
   */
  private PlayerService accountService;
  private Dialog nicknameConfirmDialog;
  private Dialog stealthCardDialog;
  private Dialog modifyNicknameDialog;
  private VestPauseDialog vestCardDialog;
  private Dialog heroCardDialog;
  private NicknameInputDialog vestNameDialog;
  private ReceiveWelfareResultDialog welfareResultDialog;
  private UseWeekCardDialog weekCardDialog;

  /**
   * Appended as the last pipe-separated field before hashing in buildSendSign; the hash only
   * matches what the server expects if this key matches it.
   */
  private static final String MD5_SEND_GIFT_SIGN_KEY = "SEND_GIFT_SIGN_KEY_PLACEHOLDER";
  // 连击状态：0 无连击，1 礼物连击，2 包裹连击
  private static int comboMode = 0;

  /**
   * Number of items for the next send. A value of -1 means the custom text did not parse as an
   * integer, and 0 means no count yet; countTextWatcher keeps it in step with the edit text, and
   * clampSendCount caps it at 99999.
   */
  private int sendCount;
  /**
   * Countdown length in 100 ms timer ticks, taken as the item's combo_interval times 10; a
   * combo_interval of "3" gives 30 ticks, about three seconds.
   */
  private int comboInterval;

  /**
   * A new Timer is made on each combo start and dropped by stopComboTimer, so at most one
   * countdown should run at a time.
   */
  private Timer comboTimer;
  private ComboTimerTask comboTask;
  /**
   * Last balance reported by the server, compared with giftPrice before a paid gift is sent;
   * clearBalance resets it to 0.
   */
  private long balance;
  /**
   * Last bamboo count from the server, compared with bambooPrice before a bamboo gift is sent.
   */
  private long bambooCount;
  /**
   * Unit price times sendCount, computed as long so large counts do not overflow int; a price of
   * "100" sent 3 times gives 300.
   */
  private long giftPrice;
  /**
   * Total bamboo for a bamboo gift, price times sendCount; it is cast to int when passed to the
   * give-bamboo request.
   */
  private long bambooPrice;
  private String roomId;
  private String hostId;

  /**
   * Page shown in the gift pager; the adapter uses it to find the selected gift on that page, and
   * the indicator uses it to mark a dot.
   */
  private int giftPageIndex;
  /**
   * Page shown in the parcel pager, used the same way by updateParcelDesc and
   * updatePagerIndicator.
   */
  private int parcelPageIndex;
  // 面板模式：0 礼物，1 包裹
  private int panelMode = 0;
  /**
   * True while the custom count editor is open; if the dialog is dismissed in that state, the
   * dismiss listener reopens it after 100 ms.
   */
  private boolean customCountActive;

  private View dialogRootView;
  private View blankSpaceTop;
  private LinearLayout descLayout;
  private RelativeLayout giftDescLayout;
  private LinearLayout championLayout;
  private TextView championNicknameText;
  private TextView helpText;
  private LinearLayout helpDescLayout;
  private TextView helpDescText;
  private LinearLayout parcelDescLayout;
  private TextView parcelNameText;
  private TextView parcelEffectiveDateText;
  private TextView parcelEffectTimeText;
  private TextView parcelDescText;
  private ImageView payFirstImage;
  private ImageView mallEntryImage;
  private RedDotView topTip;
  private RedDotView mallTip;
  // header response to hero
  private View heroOccupationLayout;
  private ImageView heroLevelImage;
  private TextView heroNicknameText;
  private TextView heroExpText;

  private LinearLayout giftChooseLayout;
  private ViewPager giftPager;
  private ViewPager parcelPager;
  private RelativeLayout parcelEmptyLayout;
  private LinearLayout pagerIndicator;
  private RelativeLayout topBarLayout;
  private View blankSpaceBottom;
  private LinearLayout countLayout;
  private TextView balanceText;
  private TextView bambooText;
  private ListenBackKeyEditText customCountEdit;
  private TextView countOptionText;
  private TextView sendText;
  private TextView comboSendText;
  private FrameLayout comboLayout;
  private TextView comboIntervalText;
  private CommonDialog balanceLessDialog;
  private CommonDialog bambooLessDialog;
  private RelativeLayout emptyGuideLayout;
  private TextView giftTab, parcelTab;
  private RecyclerView countRecycler;
  private GiftChooseCountAdapter countAdapter;
  private GiftChooseAdapter giftAdapter;
  private ParcelChooseAdapter parcelAdapter;
  private LoadingDialog loadingDialog;
  private CommonDialog topCardDialog;
  private CommonDialog skinDialog;
  private GiftTemplateController giftController;
  /**
   * Soft reference, so getPlayTime falls back to 0 when no player was set or it has been cleared.
   */
  private SoftReference<IjkVideoView> videoViewRef;
  private boolean videoMode;
  /**
   * Seconds added to the player position in getPlayTime; set through setVideoOffset.
   */
  private int videoOffset;
  private String sourceTag;
  private DialogView dialogView;
  private String liveId;


  /**
   * Created once and posted on a Handler by the dismiss listener; it holds only a soft reference
   * to this dialog.
   */
  private ReshowRunnable reshowRunnable = new ReshowRunnable(this);

  /**
   * Registers this object for the controller's gift-template, parcel-info, parcel-count and
   * new-parcel callbacks, takes the account service, and then builds every view, so all view
   * fields are set before any public method can run.
   */
  public GiftChooseDialog(Context context, AppServices appProvider, String hostId, String roomId, GiftTemplateController giftController) {
    this.context = context;
    this.appProvider = appProvider;
    this.hostId = hostId;
    this.roomId = roomId;
    this.giftController = giftController;
    this.giftController.addOnGiftTemplateDataReceivedListener(this);
    this.giftController.addOnParcelInfoDataReceivedListener(this);
    this.giftController.addOnParcelCountDataReceivedListener(this);
    this.giftController.addOnNewParcelListener(this);
    accountService = appProvider.getAccountService();
    init();
  }

  public void setLiveId(String liveId) {
    this.liveId = liveId;
  }

  private void init() {
    initDialogView();
  }

  /**
   * Guarded by dialogView == null, so views are inflated and listeners bound only once per
   * instance.
   */
  private void initDialogView() {
    if (dialogView == null) {
      LayoutInflater inflatera = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      dialogRootView = inflatera.inflate(R.layout.xy_gift_send_choose, null);
      bindViews(dialogRootView);
      initCountList(dialogRootView);
      dialogView = new DialogView(context, dialogRootView);
      dialogView.setFullScreen(true);
      // On close, reports statistic "2", posts a panel-visibility event with state 0 (showDialog
      // posts 1) and a ParcelGoneEvent. If the custom count editor was still open, the panel is
      // reopened 100 ms later through reshowRunnable.
      dialogView.setOnDialogDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          StatisticController.getInstance().GiftClick("2");
          XYEventBus.getEventBus().post(new GiftPanelVisibleChangeEvent(roomId, 0));
          XYEventBus.getEventBus().post(new ParcelGoneEvent(false));
          if (customCountActive) {
            new Handler().postDelayed(reshowRunnable, 100);
          }
        }
      });
    }
  }

  /**
   * Finds every view in the inflated layout, attaches the red-dot tips to the mall and new-parcel
   * icons, and routes clicks to onClick and pager changes to onPageSelected.
   */
  private void bindViews(View dialogRootView) {
    blankSpaceTop = dialogRootView.findViewById(R.id.vw_blank_space_1);
    descLayout = (LinearLayout) dialogRootView.findViewById(R.id.llt_desc);
    giftDescLayout = (RelativeLayout) dialogRootView.findViewById(R.id.lyt_gift_desc);
    championLayout = (LinearLayout) dialogRootView.findViewById(R.id.llt_popup_gift_champion);
    championNicknameText = (TextView) dialogRootView.findViewById(R.id.txt_popup_gift_champion_nickname);
    helpText = (TextView) dialogRootView.findViewById(R.id.txt_popup_gift_help);
    giftNameText = (TextView) dialogRootView.findViewById(R.id.txt_popup_gift_name);
    giftDescText = (TextView) dialogRootView.findViewById(R.id.txt_popup_gift_desc);
    helpDescLayout = (LinearLayout) dialogRootView.findViewById(R.id.llt_popup_gift_help_desc);
    helpDescText = (TextView) dialogRootView.findViewById(R.id.txt_popup_gift_help_desc);
    parcelDescLayout = (LinearLayout) dialogRootView.findViewById(R.id.lyt_parcel_desc);
    parcelNameText = (TextView) dialogRootView.findViewById(R.id.txt_popup_parcel_name);
    parcelEffectiveDateText = (TextView) dialogRootView.findViewById(R.id.txt_popup_parcel_effective_date);
    parcelEffectTimeText = (TextView) dialogRootView.findViewById(R.id.txt_popup_parcel_effect_time);
    parcelDescText = (TextView) dialogRootView.findViewById(R.id.txt_popup_parcel_desc);
    payFirstImage = (ImageView) dialogRootView.findViewById(R.id.img_pay_first);
    mallEntryImage = (ImageView) dialogRootView.findViewById(R.id.img_mall_entry);
    initMallTip(mallEntryImage);

    giftChooseLayout = (LinearLayout) dialogRootView.findViewById(R.id.llt_gift_choose);
    giftPager = (ViewPager) dialogRootView.findViewById(R.id.vpr_gift);
    pagerIndicator = (LinearLayout) dialogRootView.findViewById(R.id.llt_pager_indicator);
    LinearLayout chargeLayout = (LinearLayout) dialogRootView.findViewById(R.id.llt_charge);
    balanceText = (TextView) dialogRootView.findViewById(R.id.txt_balance);
    LinearLayout bambooLayout = (LinearLayout) dialogRootView.findViewById(R.id.llt_bamboo);
    bambooText = (TextView) dialogRootView.findViewById(R.id.txt_bamboo);
    countLayout = (LinearLayout) dialogRootView.findViewById(R.id.llt_count);
    customCountEdit = (ListenBackKeyEditText) dialogRootView.findViewById(R.id.edt_count_custom);
    countOptionText = (TextView) dialogRootView.findViewById(R.id.txt_count_option);
    sendText = (TextView) dialogRootView.findViewById(R.id.txt_send);
    comboLayout = (FrameLayout) dialogRootView.findViewById(R.id.flt_combo);
    comboSendText = (TextView) dialogRootView.findViewById(R.id.tv_send_combo);
    comboIntervalText = (TextView) dialogRootView.findViewById(R.id.txt_combo_interval);
    emptyGuideLayout = (RelativeLayout) dialogRootView.findViewById(R.id.rlt_empty_guide);
    TextView reloadText = (TextView) dialogRootView.findViewById(R.id.txt_reload);

    parcelTab = (TextView) dialogRootView.findViewById(R.id.tv_parcel);
    initNewParcelTip(dialogRootView.findViewById(R.id.img_new_parcel));
    // header response to hero
    heroOccupationLayout = dialogRootView.findViewById(R.id.ll_hero_occuption);
    heroLevelImage = (ImageView)dialogRootView.findViewById(R.id.iv_hero_occuption_level);
    heroNicknameText = (TextView)dialogRootView.findViewById(R.id.tv_hero_occuption_nickname);
    heroExpText = (TextView)dialogRootView.findViewById(R.id.tv_hero_occuption_exp_content);

    giftTab = (TextView) dialogRootView.findViewById(R.id.tv_gift);
    parcelPager = (ViewPager) dialogRootView.findViewById(R.id.vpr_parcel);
    parcelEmptyLayout = (RelativeLayout) dialogRootView.findViewById(R.id.rlt_parcel_empty);
    topBarLayout = (RelativeLayout) dialogRootView.findViewById(R.id.rlt_top_bar);
    blankSpaceBottom = dialogRootView.findViewById(R.id.vw_blank_space_2);

    // Both pagers get a 2 px divider between pages and share this object as page listener;
    // onPageSelected uses panelMode to tell which pager moved.
    giftPager.setPageMargin(2);
    giftPager.setPageMarginDrawable(R.drawable.xy_shape_gift_send_cell_divider);
    giftPager.addOnPageChangeListener(this);
    parcelPager.setPageMargin(2);
    parcelPager.setPageMarginDrawable(R.drawable.xy_shape_gift_send_cell_divider);
    parcelPager.addOnPageChangeListener(this);
    blankSpaceTop.setOnClickListener(this);
    descLayout.setOnClickListener(this);
    helpText.setOnClickListener(this);
    payFirstImage.setOnClickListener(this);
    mallEntryImage.setOnClickListener(this);
    blankSpaceBottom.setOnClickListener(this);
    chargeLayout.setOnClickListener(this);
    bambooLayout.setOnClickListener(this);
    // The custom count field has three hooks: a touch listener that chooses between the preset
    // list and free typing, a text watcher that parses sendCount, and an editor-action listener
    // that closes the editor on Done.
    customCountEdit.setOnTouchListener(touchListener);
    customCountEdit.addTextChangedListener(countTextWatcher);
    customCountEdit.setOnEditorActionListener(editorActionListener);
    // Hands this dialog to the custom edit text.
    customCountEdit.setContainer(this);
    // Starts at 0, so nothing can be sent until a gift or parcel selection sets the count to 1.
    setSendCount(0);
    countOptionText.setOnClickListener(this);
    sendText.setOnClickListener(this);
    comboLayout.setOnClickListener(this);
    reloadText.setOnClickListener(this);
    giftTab.setOnClickListener(this);
    parcelTab.setOnClickListener(this);
    // The gift tab starts selected, matching the initial panelMode of 0.
    giftTab.setSelected(true);
    parcelTab.setSelected(false);
  }

  /**
   * The grid gets one column per default count option, so all options fit in one row;
   * setCountItems later changes the column count to match a gift's own options.
   */
  private void initCountList(View dialogRootView) {
    countRecycler = (RecyclerView) dialogRootView.findViewById(R.id.rcv_gift_count);
    int[] countArray = getCountArray();
    GridLayoutManager layoutManager = new GridLayoutManager(context, countArray.length);
    countRecycler.setLayoutManager(layoutManager);
    countAdapter = new GiftChooseCountAdapter(context, countItemListener);
    countRecycler.setAdapter(countAdapter);
  }

  /**
   * Package-private; ReshowRunnable uses it to reopen the panel for the same room.
   */
  String getRoomId() {
    return roomId;
  }

  public void setRoomId(String roomId) {
    this.roomId = roomId;
  }

  public void setHostId(String hostId) {
    this.hostId = hostId;
  }

  public String getHostId() {
    return hostId;
  }

  /**
   * A non-empty roomId replaces the stored one, while null or empty keeps the previous room. After
   * the dialog shows, the current tab is filled from cached data, and fresh balance, bamboo,
   * free-count, parcel-count and my-info requests go out; each response refills or updates the
   * panel when it arrives.
   */
  public DialogView showDialog(String roomId) {
    if (!TextUtils.isEmpty(roomId)) {
      this.roomId = roomId;
    }
    dialogView.showDialog();
    if (panelMode == 0) {
      fillGift();
    } else if (panelMode == 1) {
      fillParcel();
      // Marks the parcels now in the controller as seen, and only when the panel opens on the
      // parcel tab.
      giftController.addLocalSeenParcels();
    }
    XYEventBus.getEventBus().post(new GiftPanelVisibleChangeEvent(this.roomId, 1));
    requestBalance2();
    requestBamboo();
    requestFreeCount2();
    // The parcel list is requested only when the controller holds none, while counts are refetched
    // on every open because they change with use.
    if ((giftController.getParcelInfos() == null) || (giftController.getParcelInfos().size() == 0)) {
      giftController.requestParcel();
    }
    requestParcelCount();
    requestMyInfo3(this.roomId, hostId, "2");
    if (mallTip != null) {
      mallTip.refresh();
    }
    if (topTip != null) {
      topTip.refresh();
    }
    // The mall entry animation restarts every time the panel opens.
    playMallAnimation();
    return dialogView;
  }

  /**
   * Closes the panel and restores the layout that clickCountCustom changes: descriptions and the
   * count list hidden, the current pager and the top bar shown, the keyboard mode back to
   * adjust-nothing, and the cursor hidden. Red dots are marked read on the way out.
   */
  public void dismissPanel() {
    hideGiftDesc();
    hideParcelDesc();
    setCountListVisible(false);
    setCountSelected(false);
    setSoftInputMode(false);
    if (panelMode == 0) {
      setGiftPanelVisible(true);
    } else {
      setParcelPanelVisible(true);
    }
    setTopBarVisible(true);
    customCountActive = false;
    // Since && binds tighter than ||, this reads as a count of zero or less with either a gift or
    // a parcel selected; a count of -1 or 0 left by the custom editor becomes 1.
    if ((sendCount <= 0) && giftController.isSelectGift() || (sendCount <= 0) && giftController.isSelectParcel()) {
      setSendCount(1);
    }
    setCursorVisible(false);
    if (mallTip != null) {
      mallTip.markReadWithCheck(false);
    }
    if (topTip != null) {
      topTip.markReadWithCheck(false);
    }
    dialogView.dismissDialog();
  }

  public DialogView getDialogView() {
    return dialogView;
  }

  public void setVideoMode(boolean videoMode) {
    this.videoMode = videoMode;
  }

  /**
   * Ignored when heroExp or its hero is null; otherwise it loads the level badge and fills the
   * name and an experience line built from expire_min and ratio.
   */
  public void updateHeroInfo(HeroExp heroExp){
    if(heroExp!=null && heroExp.hero!=null){
      UserLevelController.loadHeroLevel((AppServices) context.getApplicationContext(), heroLevelImage, heroExp.hero.level, heroExp.hero.cate);
      heroNicknameText.setText(heroExp.nickName);
      heroExpText.setText(context.getResources().getString(R.string.xy_hero_exp_content_text, heroExp.expire_min, heroExp.ratio));
    }
  }

  /**
   * Changes the top bar's height in its LinearLayout params: 91 dp with the hero row shown, or the
   * dimen height with it gone. Nothing happens until the context and both views exist.
   */
  public void setTopBarExpanded(boolean isHero){
    if (context != null && topBarLayout != null && heroOccupationLayout != null) {
      if (isHero) {
        ((LinearLayout.LayoutParams) topBarLayout.getLayoutParams()).height = PxUtil.dip2px(context, 91);
        heroOccupationLayout.setVisibility(View.VISIBLE);
      } else {
        ((LinearLayout.LayoutParams) topBarLayout.getLayoutParams()).height = (int) context.getResources().getDimension(R.dimen.xy_gift_choose_top_bar_height);
        heroOccupationLayout.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Dispatches clicks by view id. The blank areas above and below and the description strip close
   * the panel. Reload asks the controller for the current tab's data with room type "2". Switching
   * tabs replays the selection handler, so the send button and count match the item already chosen
   * there.
   */
  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.img_pay_first) {          // 首充
      openRecharge();
    } else if (id == R.id.img_mall_entry) {   // 进入商城
      openMall();
    } else if (id == R.id.vw_blank_space_1
        || id == R.id.llt_desc
        || id == R.id.vw_blank_space_2) {
      dismissPanel();
    } else if (id == R.id.llt_charge) {
      openRecharge();
    } else if (id == R.id.llt_bamboo) {
      openBamboo();
    } else if (id == R.id.txt_count_option) {
      toggleCountOptions();
    } else if (id == R.id.txt_send) {
      onSendClick();
    } else if (id == R.id.flt_combo) {
      onComboClick();
    } else if (id == R.id.txt_reload) {
      if (panelMode == 0) {
        giftController.loadGiftData("2");
      } else if (panelMode == 1) {
        giftController.loadParcelData("2");
      }
    } else if (id == R.id.tv_parcel) {
      selectTab(1);
      // onParcelClick returns at once on null, so an empty selection leaves the parcel buttons as
      // fillParcel set them.
      onParcelClick(giftController.getSelectParcel());
    } else if (id == R.id.tv_gift) {
      selectTab(0);
      GiftInfo selectGift = giftController.getSelectGift();
      if (selectGift != null) {
        onGiftSelected(selectGift);
      } else {
        // With no gift selected, the count is set to 0 and the count controls are disabled, so
        // send stays blocked.
        setSendCount(0);
        setCountEnabled(false);
      }
    } else if (id == R.id.txt_popup_gift_help) {
      // Toggles the help text by whether it is currently shown.
      helpDescLayout.setVisibility(helpDescLayout.isShown() ? View.GONE : View.VISIBLE);
    }
  }

  /**
   * Marks the mall red dot read and posts ParcelGoneEvent on the default EventBus rather than
   * XYEventBus. A logged-out user is sent to login with the panel left open; a logged-in user gets
   * the panel closed and the mall page opened in a web view.
   */
  private void openMall() {
    //进入商城
    if (appProvider != null) {
      mallTip.markRead();
      EventBus.getDefault().post(new ParcelGoneEvent());
      PlayerService accountService = appProvider.getAccountService();
      if (accountService != null ) {
        if (!accountService.isLogin()) {
          accountService.login(context);
        } else {
          dismissPanel();
          String url = RoomUrlConst.getMallUrl(appProvider, "2");
          WebViewUtil.openPandaWebViewActivity(context, url);
        }
      }
    }
  }

  /**
   * Does nothing when the mode is already active. Switching to parcels marks the parcel red dot
   * read, asks for fresh counts, and fills right away from cached data; the count response fills
   * the tab again.
   */
  private void selectTab(int mode) {
    if (panelMode != mode) {
      panelMode = mode;
      if (panelMode == 0) {
        fillGift();
      } else if (panelMode == 1) {
        topTip.markRead();
        EventBus.getDefault().post(new ParcelGoneEvent());
        requestParcelCount();
        fillParcel();
      }
    }
  }


  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  /**
   * Stores the new page index for the active tab, refreshes that tab's description, and marks the
   * indicator dot whose index equals the page.
   */
  @Override
  public void onPageSelected(int position) {
    if (panelMode == 0) {
      giftPageIndex = position;
      updateGiftDesc();
    } else if (panelMode == 1) {
      parcelPageIndex = position;
      updateParcelDesc();
    }
    for (int i = 0; i < pagerIndicator.getChildCount(); i++) {
      pagerIndicator.getChildAt(i).setSelected((i == position));
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  /**
   * Rebuilds the count options from the gift's send_num, or the defaults when it is empty, and
   * enables the count controls. Typing in the field is allowed only when the gift has no preset
   * counts, since otherwise a touch opens the preset list. The count becomes 1, the plain send
   * button returns, and any running combo stops, which also resets comboMode.
   */
  @Override
  public void onGiftSelected(GiftInfo gift) {
    if (gift != null) {
      setCountListVisible(false);
      applySendNum(gift);
      setCountSelected(false);
      setCountEnabled(true);
      boolean sendNumEmpty = CommonUtil.isEmptyIntArray(gift.getSend_num());
      customCountEdit.setFocusable(sendNumEmpty);
      customCountEdit.setFocusableInTouchMode(sendNumEmpty);
      setSendCount(1);
      sendText.setVisibility(View.VISIBLE);
      sendText.setEnabled(true);
      comboLayout.setVisibility(View.GONE);
      updateGiftDesc();
      stopComboTimer();
    }
  }

  /**
   * 查询乐币余额
   */
  public void requestBalance2() {
    // Runs only when logged in and sends an empty channel id.
    if (accountService.isLogin()) {
      Log.e("GiftChooseDialog", "start request balance");
      String xy_time = TokenDataPreferences.getInstance().getXy_time();
      String xy_token = TokenDataPreferences.getInstance().getXy_token();
      String channelId = "";
      Api.getService(GiftApi.class).requestBalance(xy_time, xy_token, channelId
      ).startSub(new XYObserver<BalanceInfo>() {
        @Override
        public void onSuccess(BalanceInfo balanceInfo) {
          onBalanceLoaded(balanceInfo);
        }

        // A null result leaves the previous balance and label as they were.
        public void onBalanceLoaded(BalanceInfo balanceInfo) {
          if (balanceInfo != null) {
            balance = balanceInfo.balance;
            balanceText.setText(balance + "");
          }
        }

        @Override
        public void onApiError(int errno, String error, String data) {
          super.onApiError(errno, error, data);
          // Errno 200 clears both readouts and logs the user out; other errors are left to
          // XYObserver.
          if (errno == 200) {
            clearBalance();
            if (accountService != null) {
              accountService.logout();
            }
          }
        }
      });

    }
  }

  /**
   * 查询我的竹子数
   */
  private void requestBamboo() {
    // Same flow as requestBalance2, but fills bambooCount, which sendBambooGift compares against.
    if (accountService.isLogin()) {
      Log.e("GiftChooseDialog", "start request bamboo");
      String xy_time = TokenDataPreferences.getInstance().getXy_time();
      String xy_token = TokenDataPreferences.getInstance().getXy_token() ;
      Api.getService(BambooApi.class).getStarNum(xy_time, xy_token).startSub(new XYObserver<BambooNum>() {
        @Override
        public void onSuccess(BambooNum result) {
          onBambooLoaded(result);
        }

        public void onBambooLoaded(BambooNum bambooInfo) {
          if (bambooInfo != null) {
            bambooCount = bambooInfo.getCount();
            bambooText.setText(bambooCount + "");
          }
        }

        @Override
        public void onApiError(int errno, String errmsg, String data) {
          super.onApiError(errno, errmsg, data);
          // Errno 200 clears both readouts and logs out, as in requestBalance2.
          if (errno == 200) {
            clearBalance();
            if (accountService != null) {
              accountService.logout();
            }
          }
        }
      });



    }
  }

  /**
   * 查询免费礼物
   */
  private void requestFreeCount2() {
    // Requests the free-gift counts, stores them in the controller, and redraws the gift grid only
    // when the gift tab is showing, since the parcel tab does not show them.
    if (accountService.isLogin()) {
      Log.e("GiftChooseDialog", "start request free count");
      String xy_time = TokenDataPreferences.getInstance().getXy_time();
      String xy_token = TokenDataPreferences.getInstance().getXy_token();
      Api.getService(GiftApi.class).requestFreeCount(xy_time, xy_token).startSub(new XYObserver<List<GiftFreeCount>>() {
        @Override
        public void onSuccess(List<GiftFreeCount> result) {
          onFreeCountLoaded(result);
        }

        public void onFreeCountLoaded(List<GiftFreeCount> freeCountList) {
          if (freeCountList != null) {
            giftController.updateFreeCount(freeCountList);
            if (panelMode == 0) {
              fillGift();
            }
          }
        }
      });

    }
  }

  /**
   * 查询包裹数量
   */
  private void requestParcelCount() {
    // Fetches parcel counts for the current host with room type "2".
    if (accountService.isLogin()) {
      String xy_time = TokenDataPreferences.getInstance().getXy_time();
      String xy_token = TokenDataPreferences.getInstance().getXy_token();
      Api.getService(ParlistApi.class).requestMainAndXYParcelCount(xy_time, xy_token, hostId, "2").startSub(new XYObserver<List<ParcelCount>>() {
        @Override
        public void onSuccess(List<ParcelCount> result) {
          onParcelCountLoaded(result);
        }

        public void onParcelCountLoaded(List<ParcelCount> parcelCountData) {
          // The list is wrapped in a ResultBase because fillParcel shows the empty guide unless
          // both the info and count results exist and carry errno 0; a null list is still wrapped,
          // and only non-null data updates the counts.
          ResultBase<List<ParcelCount>> parcelCountResultBase = new ResultBase<>();
          parcelCountResultBase.setData(parcelCountData);
          giftController.setParcelCountResultBase(parcelCountResultBase);
          if (parcelCountData != null) {
            giftController.updateParcelCount(parcelCountData);
          }
          if (panelMode == 1) {
            fillParcel();
          }
        }

        @Override
        public void onApiError(int errno, String errmsg, String data) {
          super.onApiError(errno, errmsg, data);
          // Errno 200 while on the parcel tab moves back to the gift tab, closes the panel, logs
          // out and back in, and shows a re-login toast. Errno 801 closes the panel and posts a
          // token refresh. Errno 200 on the gift tab is left to XYObserver.
          if ((panelMode == 1) && (errno == 200)) {
            panelMode = 0;
            dismissPanel();
            if (accountService != null) {
              accountService.logout();
              accountService.login(context);
            }
            ToastUtil.show(context, "请重新登录");
          } else if (errno == 801) {
            dismissPanel();
            XYEventBus.getEventBus().post(new RefreshTokenEvent());
          }

        }
      });
    }
  }

  /**
   *  使用包裹
   *  @param fromTop true：由连击按钮发起；false：由送出按钮发起
   */
  private void sendParcel(boolean fromTop) {
    // Checks run in order: a parcel is selected and non-null, gift-type parcels have a count above
    // zero, the user is logged in, and a rid exists. For source "1", only pid "7" (hero confirm)
    // and pid "3" (experience card) do anything. Any other non-empty source is handled by type,
    // and types without their own case end in requestParcelSend2. An empty source sends nothing.
    if (!fromTop) {
      StatisticController.getInstance().GiftClick("13");      // 发送包裹统计
    }
    if (giftController == null) {
      return;
    }
    if (!giftController.isSelectParcel()) {
      ToastUtil.show(context, R.string.xy_gift_send_send_not_selectd);
      return;
    }
    ParcelCount parcelCount = giftController.getSelectParcel();
    if (parcelCount == null) {
      ToastUtil.show(context, R.string.xy_gift_send_send_selectd_null);
      return;
    }
    // Only gift-type parcels use sendCount; requestParcelSend2 sends 1 for every other type, so
    // their count is not checked.
    if (("gift".equals(parcelCount.getType())) && (sendCount <= 0)) {
      ToastUtil.show(context, R.string.xy_gift_send_count_custom_count_zero);
      return;
    }
    // Logged-out users are put back on the gift tab before login, since fillParcel would otherwise
    // send them to login again.
    if (!accountService.isLogin()) {
      panelMode = 0;
      dismissPanel();
      accountService.login(context);
      return;
    }
    String rid = getCurrentUserRid();
    if (TextUtils.isEmpty(rid)) {
      return;
    }
    // 判断是否是主站包裹
    String parcelSource = parcelCount.getParcel_source();
    if (!TextUtils.isEmpty(parcelSource)) {
      if (parcelSource.equals("1")) {
        // 主站礼物
        if ("7".equals(parcelCount.getPanda_pid())) {
          showHeroConfirm(parcelCount);
          return;
        }
        if ("3".equals(parcelCount.getPanda_pid())) {
          requestExperienceCard2(parcelCount);
          return;
        }
      } else {
        String type = parcelCount.getType();
        if (TextUtils.isEmpty(type)) {
          return;
        }
        // Restores the normal layout and hides the keyboard before handling the type, in case the
        // custom count editor was open.
        setTopBarVisible(true);
        setParcelPanelVisible(true);
        setCursorVisible(false);
        hideKeyboard();
        switch (type) {
          case "nickname":
            showNicknameConfirm(parcelCount);
            return;
          case "enter_effect":
            // An entry effect with status 1 is already active, so it shows a toast instead of
            // sending again.
            if (1 == parcelCount.getStatus()) {
              ToastUtil.show(context, R.string.xy_enter_effect_using);
              return;
            }
            break;
          case "floating_screen":
            dismissPanel();
            XYEventBus.getEventBus().post(new ShowCommentDialogWithFloatingScreen(roomId));
            return;
          case "stealth_card":
            // 隐身卡
            if (TextUtils.isEmpty(parcelCount.getEffect_time())) {
              StealthCardDialog stealthCardDialog = new StealthCardDialog(context, appProvider, parcelCount.getId(),
                  parcelCount.getGoods_id(), parcelCount.getEffective_date(), parcelCount.getStatus());
              stealthCardDialog.show();
              dismissPanel();
              return;
            } else {
              showStealthConfirm(parcelCount);
              return;
            }
          case "vest_card":
            useVestCard(parcelCount);
            return;
          case "guard_year_card":
            // Year guard cards pass welfare type 1 and month cards pass 0.
            requestReceiveWelfare2(1);
            return;
          case "guard_month_card":
            requestReceiveWelfare2(0);
            return;
          case "week_card":
            useWeekCard();
            return;
          case "topcard":
            useTopCardOrSkin(parcelCount.getId(), parcelCount.getName());
            return;
          case "starpart":
            confirmUseTopCard(parcelCount.getId(), parcelCount.getGoods_id());
            return;
          case "conmsg_skin":
            useConMsgSkinOrShow(parcelCount.getId(), parcelCount.getName(), parcelCount.getStatus());
            return;
        }
        // Reached by "enter_effect" when not in use and by any type without its own case.
        requestParcelSend2(parcelCount, false);
      }
    }
  }

  /**
   *  送出礼物
   *  @param fromTop true：由连击按钮发起；false：由送出按钮发起
   */
  private void sendGift(boolean fromTop) {
    // Checks run in order: a gift is selected and non-null, the count is not -1 (unparsed custom
    // text) or 0, the user is logged in, a rid exists, and the rid is not the host's. The check
    // for gift type "3" can show HeadlinePrivilegeDialog and stop. Bamboo gifts are charged
    // against bambooCount, and all others go through requestGiftSend2 and the balance check.
    if (!fromTop) {
      StatisticController.getInstance().GiftClick("13");
    }
    if (giftController == null) {
      return;
    }
    if (!giftController.isSelectGift()) {
      ToastUtil.show(context, R.string.xy_gift_send_send_not_selectd);
      return;
    }
    GiftInfo selectGift = giftController.getSelectGift();
    if (selectGift == null) {
      ToastUtil.show(context, R.string.xy_gift_send_send_selectd_null);
      return;
    }
    if (sendCount == -1) {
      ToastUtil.show(context, R.string.xy_gift_send_count_custom_empty);
      return;
    }
    if (sendCount == 0) {
      ToastUtil.show(context, R.string.xy_gift_send_count_custom_count_zero);
      return;
    }
    if (!accountService.isLogin()) {
      panelMode = 0;
      dismissPanel();
      accountService.login(context);
      return;
    }
    String rid = getCurrentUserRid();
    if (TextUtils.isEmpty(rid)) {
      return;
    }
    // Stops the user from sending a gift to their own room.
    if (rid.equals(hostId)) {
      ToastUtil.show(context, R.string.xy_gift_send_send_host_self);
      return;
    }
    // The layout is restored before the request so the combo button can take the send button's
    // place on success.
    setTopBarVisible(true);
    if (panelMode == 0) {
      hideKeyboard();
      setGiftPanelVisible(true);
      setCursorVisible(false);
    }

    if ("3".equals(selectGift.getType())
        && HeadlinePrivilegeDialog.isShow(context)) {      // 大广播
      new HeadlinePrivilegeDialog(context, RoomType.XINGYAN_LIVE_ROOM).show();
      return;
    }
    if (selectGift.isBamboo()) {
      sendBambooGift(selectGift);
    } else {
      requestGiftSend2(selectGift);
    }
  }

  /**
   * Computes the bamboo total as a long: a price of "5" sent 10 times gives 50. If the price does
   * not parse, the value from the previous send stays. When the total exceeds the last fetched
   * bambooCount, the shortage dialog opens and nothing is sent.
   */
  private void sendBambooGift(GiftInfo gift) {
    try {
      bambooPrice = (long) Integer.parseInt(gift.getPrice()) * sendCount;
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    if (bambooPrice > bambooCount) {
      showBambooLessDialog();
    } else {
      requestGiveBamboo2(context, roomId, hostId, (int) bambooPrice, sourceTag,"");
    }
  }


  /**
   * 赠送竹子
   */
  private void requestGiveBamboo2(Context context, String xid, String toRid, int giftCount, String source, String gift_ids) {
    Log.i("GiftChooseDialog", "call requestSendBamboo , xid:" + xid + ", hostId:" + toRid + ", giftCount:" + giftCount);
    String xy_time = TokenDataPreferences.getInstance().getXy_time();
    String xy_token = TokenDataPreferences.getInstance().getXy_token();
    Api.getService(BambooApi.class).requestGiveBamboo(xy_time, xy_token, xid, toRid, giftCount,source, gift_ids).startSub(new XYObserver<Object>() {
      @Override
      public void onSuccess(Object result) {
        Log.i("GiftChooseDialog", "onSuccess");
        ToastUtil.showCenter(GiftChooseDialog.this.context, R.string.xy_gift_send_give_bamboo_success);
        requestBamboo();
      }

      @Override
      public void onApiError(int errno, String error, String data) {
        super.onApiError(errno, error, data);
        Log.w("GiftChooseDialog", "onApiError, code:" + errno + ", message:" + error + ", data:" + data);
        switch (errno) {
          case 200:
            if (dialogView != null) {
              dialogView.dismissDialog();
            }
            if (appProvider != null) {
              PlayerService accountService = appProvider.getAccountService();
              if (accountService != null) {
                accountService.logout();
                accountService.login(context);
                ToastUtil.show(context, R.string.xx_common_login_again);
              }
            }
            break;
          case 801:
            XYEventBus.getEventBus().post(new RefreshTokenEvent());
            break;
          default:
            //将error显示出来
            String failMessage = "";
            if (TextUtils.isEmpty(error)) {
              failMessage = context.getString(R.string.xy_gift_send_give_bamboo_fail);
            } else {
              failMessage = error;
            }
            ToastUtil.show(context, failMessage);
        }
      }

      @Override
      public void onFailure(Throwable e) {
        super.onFailure(e);
        Log.e("GiftChooseDialog", "onFailure");
        e.printStackTrace();
        ToastUtil.show(context, R.string.xy_gift_send_give_bamboo_fail);
      }
    });
  }

  /**
   * The loading dialog is created once, cannot be closed by touching outside, and shows only when
   * showLoading is true. Gift-type parcels send sendCount and all others send 1. Along with the
   * id, goods id, effective date, type and vest name, the play time and room type "2" go to the
   * server.
   */
  private void requestParcelSend2(final ParcelCount parcelCount, boolean showLoading) {
    if (showLoading) {
      if (loadingDialog == null) {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.getDialogView().getDialog().setCanceledOnTouchOutside(false);
      }
      loadingDialog.show();

    }
    int play_time = getPlayTime();
    int sendNum = "gift".equals(parcelCount.getType()) ? sendCount : 1;
    String xy_time = TokenDataPreferences.getInstance().getXy_time();
    String xy_token = TokenDataPreferences.getInstance().getXy_token();
    Api.getService(GiftApi.class).requestParcelSend(xy_time, xy_token, hostId, sendNum, parcelCount.getId(), parcelCount.getGoods_id(),
        parcelCount.getEffective_date(), parcelCount.getType(), parcelCount.getVest_name(), sourceTag, play_time, "2").startSub(new XYObserver<ParcelSend>() {
      @Override
      public void onSuccess(ParcelSend result) {
        onParcelSent(result);
      }

      public void onParcelSent(ParcelSend parcelSend) {
        if (loadingDialog != null) {
          loadingDialog.dissMissDialog();
        }
        // A null body counts as a failure; on success, gift-type results are announced to the room
        // in the same message shape as requestGiftSend2 uses.
        if (parcelSend == null) {
          ToastUtil.show(context, R.string.xy_gift_send_send_fail);
        } else {
          if ("gift".equals(parcelSend.type)) {
            //禮物信息
            XYMsg.GiftMsg giftMsg = new XYMsg.GiftMsg() ;
            XYMsg xyMsg = new XYMsg() ;
            XYMsg.RoomMsgUser roomMsgUser = new XYMsg.RoomMsgUser();
            AppServices appProvider = (AppServices) context.getApplicationContext();
            if (appProvider != null) {
              PlayerService accountService = appProvider.getAccountService();
              if ((accountService != null) && (accountService.getUserInfo() != null)) {
                UserInfo2 userInfo = accountService.getUserInfo();
                roomMsgUser.rid =  userInfo.rid + "";
                roomMsgUser.nick = userInfo.nickName;
                giftMsg.head = userInfo.avatar;
              }
            }
            xyMsg.from = roomMsgUser;
            xyMsg.to = roomId;
            //根据本选择的礼物，判断是否连击
            giftMsg.combo = parcelSend.combo ;
            giftMsg.cmbact = parcelSend.cmbact;
            giftMsg.gift_id = parcelSend.giftid;
            giftMsg.count = parcelSend.count;
            xyMsg.data = giftMsg;
            xyMsg.isLocalSend = true;

            GiftInfo giftInfo = giftController.getGiftInfoById(parcelSend.giftid);
            // The combo tier starts at "1". With combo_tag2 = 10 and combo_tag3 = 100, a count of
            // 5 stays "1", 10 to 99 gives "2", and 100 or more gives "3". All three values parse
            // before any comparison, so a parse failure leaves "1".
            String cmbtag = "1";
            if (giftInfo != null) {
              String combo_tag2_;
              String combo_tag3_;
              combo_tag2_ = giftInfo.getCombo_tag2();
              combo_tag3_ = giftInfo.getCombo_tag3();
              try {
                int num = Integer.valueOf(parcelSend.count);
                int combo_tag2 = Integer.valueOf(combo_tag2_);
                int combo_tag3 = Integer.valueOf(combo_tag3_);
                if ((combo_tag2 > 0) && (num < combo_tag3) && (num >= combo_tag2)) {
                  cmbtag = "2";
                }
                if ((combo_tag3 > 0) && (num >= combo_tag3)) {
                  cmbtag = "3";
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            giftMsg.cmbtag = cmbtag;
            //礼物信息组装
            String msg = GsonUtils.toJson(xyMsg);
            XYEventBus.getEventBus().post(new GiftMsgEvent(roomId, msg));
          }

          // Counts are refetched, and the local entry is also decremented at once so the panel
          // updates before the response arrives.
          requestParcelCount();
          if (vestNameDialog != null && vestNameDialog.isShowing()) {
            vestNameDialog.dismiss();
          }
          // Refreshes the user's own info through the controller.
          giftController.requestMyInfo(context, "2");

          // Looks up the local entry by the sent gift id; a stock of "3" with a sent count of "1"
          // becomes "2".
          ParcelCount parcelCountByGoodsId = giftController.getParcelCountByGoodsId(parcelSend.giftid);
          if (parcelCountByGoodsId != null) {
            int number = Integer.valueOf(parcelCountByGoodsId.getNumber()).intValue() - Integer.valueOf(parcelSend.count).intValue();
            parcelCountByGoodsId.setNumber("" + number);
            List<ParcelCount> parcelCounts = giftController.getParcelCounts();
            // Entries at zero or below are removed, except entry effects, which stay listed; when
            // the list ends up empty, fillParcel shows the empty state.
            if ((number <= 0) && !"enter_effect".equals(parcelCountByGoodsId.getType())) {
              parcelCounts.remove(parcelCountByGoodsId);
            }
            //过滤完了parcelCounts 个数也可能为0 了
            if (parcelCounts.size() <= 0) {
              fillParcel();

            }
          }

          if (panelMode == 1) {
            hideKeyboard();
            setCursorVisible(false);
            // Without a local entry, the follow-up step for the type is skipped.
            if (parcelCountByGoodsId == null) {
              return;
            }
            String type = parcelSend.type;
            if (TextUtils.isEmpty(type)) {
              return;
            }
            // Gift parcels start the parcel combo countdown, nickname cards open the prompt to
            // change the nickname, and entry effects confirm with a toast.
            switch (type) {
              case "gift":
                startParcelCombo();
                break;
              case "nickname":
                showModifyNickname();
                break;
              case "enter_effect":
                ToastUtil.show(context, parcelCount.getName() + context.getResources().getString(R.string.parcel_gift_use_success));
                break;
            }

          }
        }
      }

      @Override
      public void onApiError(int errno, String errmsg, String data) {
        super.onApiError(errno, errmsg, data);
        // Errno 200 returns to the gift tab, closes the panel, clears balances, forces a re-login
        // and closes the vest name dialog. Errno 801 closes the panel, posts a token refresh and
        // closes that dialog. Any other error refetches counts and shows the server message or a
        // default text.
        if (errno == 200) {
          panelMode = 0;
          dismissPanel();
          clearBalance();
          if (accountService != null) {
            accountService.logout();
            accountService.login(context);
          }
          ToastUtil.show(context, "请重新登录");
          if (vestNameDialog != null && vestNameDialog.isShowing()) {
            vestNameDialog.dismiss();
          }
          return ;
        }
        if (errno == 801) {
          dismissPanel();
          XYEventBus.getEventBus().post(new RefreshTokenEvent());

          if (vestNameDialog != null && vestNameDialog.isShowing()) {
            vestNameDialog.dismiss();
          }
          return;
        }
        requestParcelCount();
        //将error显示出来
        String failMessage = "";
        if (TextUtils.isEmpty(errmsg)) {
          failMessage = context.getString(R.string.xy_gift_send_send_fail);
        } else {
          failMessage = errmsg;
        }
        ToastUtil.show(context, failMessage);
      }

      @Override
      public void onComplete() {
        // The loading dialog is also closed here, so it does not stay up after an error.
        super.onComplete();
        if (loadingDialog != null) {
          loadingDialog.dissMissDialog();
        }
      }
    });
  }

  /**
   * 送礼请求
   */
  private void requestGiftSend2(GiftInfo gift) {
    // A null gift is ignored. Gifts with freetype "2" skip the balance check. Otherwise a price of
    // "100" sent 3 times gives 300, and against a balance of 250 that opens the low-balance dialog
    // instead of a request. The request carries a signature from buildSendSign, the source tag,
    // and the play time.
    if (gift == null) {
      return;
    }
    try {
      giftPrice = (long) Integer.parseInt(gift.getPrice()) * sendCount;
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    if (!"2".equals(gift.getFreetype()) && (giftPrice > balance)) {
      showBalanceLessDialog();
    } else {
      String rid = getCurrentUserRid();
      if (TextUtils.isEmpty(rid)) {
        return;
      }
      int play_time = getPlayTime();
      String xy_time = TokenDataPreferences.getInstance().getXy_time();
      String xy_token = TokenDataPreferences.getInstance().getXy_token();
      String sign = buildSendSign(rid, hostId, gift.getId(), sendCount);
      Api.getService(GiftApi.class).requestGiftSend(xy_time, xy_token, hostId, gift.getId(), sendCount, sign, sourceTag, play_time).startSub(new XYObserver<GiftSend>() {
        @Override
        public void onSuccess(GiftSend giftSend) {
          onGiftSent(giftSend);
        }

        public void onGiftSent(final GiftSend giftSend) {
          // A null body shows the failure toast and leaves the combo and balances untouched.
          if (giftSend == null) {
            ToastUtil.show(context, R.string.xy_gift_send_send_fail);
          } else {
            //礼物信息
            XYMsg.GiftMsg giftMsg = new XYMsg.GiftMsg();
            XYMsg xyMsg = new XYMsg();
            XYMsg.RoomMsgUser roomMsgUser = new XYMsg.RoomMsgUser();
            AppServices appProvider = (AppServices) context.getApplicationContext();
            if (appProvider != null) {
              PlayerService accountService = appProvider.getAccountService();
              if (accountService != null && accountService.getUserInfo() != null) {
                UserInfo2 userInfo = accountService.getUserInfo();
                roomMsgUser.rid = userInfo.rid + "";
                roomMsgUser.nick = userInfo.nickName;
                giftMsg.head = userInfo.avatar;
              }
            }
            xyMsg.from = roomMsgUser;
            xyMsg.to = roomId;
            //根据本选择的礼物，判断是否连击
            giftMsg.combo = giftSend.combo ;
            giftMsg.cmbact = giftSend.cmbact;
            giftMsg.gift_id = giftSend.giftid;
            giftMsg.count = giftSend.count;
            xyMsg.data = giftMsg;
            xyMsg.isLocalSend = true;

            // Same tier rule as the parcel path: with combo_tag2 = 10 and combo_tag3 = 100, counts
            // 10 to 99 give "2" and 100 or more gives "3".
            GiftInfo giftInfo = giftController.getGiftInfoById(giftSend.giftid);
            String cmbtag = "1";
            if (giftInfo != null) {
              String combo_tag2_;
              String combo_tag3_;
              combo_tag2_ = giftInfo.getCombo_tag2();
              combo_tag3_ = giftInfo.getCombo_tag3();
              try {
                int num = Integer.valueOf(giftSend.count);
                int combo_tag2 = Integer.valueOf(combo_tag2_);
                int combo_tag3 = Integer.valueOf(combo_tag3_);
                if (combo_tag2 > 0 && num < combo_tag3 && num >= combo_tag2) {
                  cmbtag = "2";
                }
                if (combo_tag3 > 0 && num >= combo_tag3) {
                  cmbtag = "3";
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            giftMsg.cmbtag = cmbtag;
            //礼物信息组装
            String msg = GsonUtils.toJson(xyMsg);
            XYEventBus.getEventBus().post(new GiftMsgEvent(roomId, msg));

            // On the gift tab a success clears the custom-edit flag and starts the combo
            // countdown, so the next tap can resend at once.
            requestParcelCount();
            if (panelMode == 0) {
              customCountActive = false;
              startGiftCombo();
            }

            // For freetype "2" gifts the server's remaining free count is stored and the
            // description is rebound to show it; other free gifts update their count and redraw
            // the grid.
            GiftInfo gi = giftController.getGiftInfoById(giftSend.giftid);
            if (gi != null) {
              if ("2".equals(gi.getFreetype())) {
                gi.setFreecount(giftSend.freecount);
                bindGiftDesc(gi);
              } else {
                if (gi.isFree()) {
                  gi.setFreecount(giftSend.freecount);
                  giftAdapter.notifyDataSetChanged();
                }
              }
            }
            // Balance and bamboo are refetched rather than subtracted locally.
            requestBalance2();
            requestBamboo();
          }
        }

        @Override
        public void onApiError(int errno, String errmsg, String data) {
          super.onApiError(errno, errmsg, data);
          // Errno 200 clears balances, returns to the gift tab, closes the panel and forces a
          // re-login. Errno 801 posts a token refresh. Errno 30001 opens the low-balance dialog.
          // Other codes show the server message or a default failure text.
          if (errno == 200) {
            clearBalance();
            panelMode = 0;
            dismissPanel();
            if (accountService != null) {
              accountService.logout();
              accountService.login(context);
            }
            ToastUtil.show(context, "请重新登录");
            return ;
          }
          if (errno == 801) {
            XYEventBus.getEventBus().post(new RefreshTokenEvent());
            return;
          }
          if (errno == 30001) {
            showBalanceLessDialog();
            return;
          }
          //将error显示出来
          String failMessage = "";
          if (TextUtils.isEmpty(errmsg)) {
            failMessage = context.getString(R.string.xy_gift_send_send_fail);
          } else {
            failMessage = errmsg;
          }
          ToastUtil.show(context, failMessage);
        }
      });

    }
  }

  /**
   * 构造送礼的校验值
   *
   * @return 校验码
   */
  private String buildSendSign(String rid, String hostId, String giftId, int sendCount) {
    // Joins rid, host id, gift id and count with "|" and appends the key as a fifth field before
    // the MD5; for example the fields "7", "9", "g", 2 give "7|9|g|2|" followed by the key.
    // Changing the field order or the separator changes the signature.
    String sendStr = rid + "|" + hostId + "|" + giftId + "|" + sendCount;
    return Md5Utils.md5(sendStr + "|" + MD5_SEND_GIFT_SIGN_KEY);
  }

  /**
   * 当前播放进度（秒）加上视频偏移
   */
  private int getPlayTime() {
    // Converts the player's millisecond position to whole seconds and adds videoOffset: 65,400 ms
    // with an offset of 10 gives 75. With no player set or the reference cleared, the result is 0
    // and the offset is not added.
    int playTime = 0;
    if (videoViewRef != null && videoViewRef.get() != null) {
      int currentPosition = videoViewRef.get().getCurrentPosition();
      int offset = videoOffset;
      playTime = currentPosition / 1000 + offset;
    }
    return playTime;
  }

  /**
   * 获得当前用户的rid
   * @return 当前用户rid
   */
  private String getCurrentUserRid() {
    // Returns null when logged out or when there is no user info; the send paths return silently
    // on an empty rid.
    String rid = null;
    if ((accountService != null) && (accountService.isLogin())) {
      UserInfo2 userInfo = accountService.getUserInfo();
      if (userInfo != null) {
        rid = String.valueOf(userInfo.rid);
      }
    }
    return rid;
  }

  /**
   * 获得可送礼数量
   */
  private int[] getCountArray() {
    // The default count options from resources, used whenever a gift or parcel has no send_num of
    // its own.
    return context.getResources().getIntArray(R.array.xy_gift_send_count_array);
  }

  /**
   * 播放时间和视频偏移
   */
  public void setVideoOffset(int videoOffset) {
    this.videoOffset = videoOffset;
  }

  public void setSourceTag(String sourceTag) {
    this.sourceTag = sourceTag;
  }

  public void setVideoView(IjkVideoView videoView) {
    // Stored as a soft reference, so this dialog does not keep the player alive.
    videoViewRef = new SoftReference<>(videoView);
  }


  /**
   * Records statistic "16" and resends with fromTop = true, which skips the send button's
   * statistic "13".
   */
  private void onComboClick() {
    StatisticController.getInstance().GiftClick("16");
    if (panelMode == 0) {
      sendGift(true);
    } else if (panelMode == 1) {
      sendParcel(true);
    }
  }


  /**
   * Swaps the send button for the combo button and restarts the countdown from the selected gift's
   * combo interval. stopComboTimer resets comboMode to 0, so the mode must be set after it and
   * before the new timer starts. If the interval does not parse, the previous comboInterval is
   * used.
   */
  private void startGiftCombo() {
    if (giftController == null) {
      return;
    }
    GiftInfo giftInfo = giftController.getSelectGift();
    if (giftInfo != null) {
      sendText.setVisibility(View.GONE);
      comboLayout.setVisibility(View.VISIBLE);
      try {
        comboInterval = Integer.parseInt(giftInfo.getCombo_interval()) * 10;
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
      comboIntervalText.setText(comboInterval + "");
      stopComboTimer();
      comboMode = 1;
      startComboTimer();
    }
  }

  /**
   * Parcel twin of startGiftCombo that sets comboMode to 2, which fillParcel checks to keep the
   * combo button visible across refills.
   */
  private void startParcelCombo() {
    if (giftController == null){
      return;
    }
    ParcelCount parcelCount = giftController.getSelectParcel();
    if (parcelCount != null) {
      sendText.setVisibility(View.GONE);
      comboLayout.setVisibility(View.VISIBLE);
      try {
        comboInterval = Integer.parseInt(parcelCount.getCombo_interval()) * 10;
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
      comboIntervalText.setText(comboInterval + "");
      stopComboTimer();
      comboMode = 2;
      startComboTimer();
    }
  }

  /**
   * A gift template update redraws only the gift tab; the parcel tab ignores it.
   */
  @Override
  public void onGiftDataReceived(List<GiftInfo> gifts) {
    if (panelMode == 0) {
      fillGift();
    }
  }

  /**
   * 填充包裹
   */
  private void fillParcel() {
    // A logged-out user is sent back to the gift tab and to login. Otherwise the tab visuals
    // switch, and the send button's state, label and combo visibility are set from the selection
    // and comboMode. Then the panel chooses between the empty guide, when either result is missing
    // or has a non-zero errno, the empty-parcel view, when there is no info or no count left, and
    // the pager.
    if ((!accountService.isLogin())) {
      panelMode = 0;
      dismissPanel();
      accountService.login(context);
      return;
    }
    giftTab.setSelected(false);
    parcelTab.setSelected(true);
    giftPager.setVisibility(View.GONE);
    parcelEmptyLayout.setVisibility(View.GONE);
    countRecycler.setVisibility(View.GONE);
    parcelPager.setVisibility(View.VISIBLE);
    pagerIndicator.setVisibility(View.GONE);
    comboSendText.setText(R.string.xy_gift_send_send_use);
    countLayout.setVisibility(View.GONE);
    if (comboMode == 2) {
      sendText.setVisibility(View.GONE);
      comboLayout.setVisibility(View.VISIBLE);
    } else {
      sendText.setVisibility(View.VISIBLE);
      comboLayout.setVisibility(View.GONE);
    }
    hideGiftDesc();
    if (giftController.isSelectParcel()) {
      ParcelCount parcelCount = giftController.getSelectParcel();
      // Only parcels whose goods_status is 1 can be sent.
      sendText.setEnabled(parcelCount.getGoods_status() == 1);
      if("starpart".equals(parcelCount.getType())){
        sendText.setText(R.string.xy_gift_send_exchange);
      }else{

        String effect_time = parcelCount.getEffect_time();
        // && binds tighter than ||, so only stealth and vest cards with an empty effect time get
        // the "send more" label; every other parcel reads "use".
        sendText.setText(!"stealth_card".equals(parcelCount.getType()) && !"vest_card".equals(parcelCount.getType())
                || !TextUtils.isEmpty(effect_time) ? R.string.xy_gift_send_send_use : R.string.xy_gift_send_send_more);
      }
    } else {
      sendText.setEnabled(false);
      sendText.setText(R.string.xy_gift_send_send_use);
    }
    if (!giftController.isSelectParcel()) {
      showSendDisabled();
    }
    showGiftPanel();

    ResultBase<List<ParcelInfo>> parcelInfoResultBase = giftController.getParcelInfoResultBase();
    ResultBase<List<ParcelCount>> countResultBase = giftController.getParcelCountResultBase();
    List<ParcelInfo> parcelInfos = giftController.getParcelInfos();
    List<ParcelCount> parcelCounts ;
    // Filtering must run before reading the handled list, which is what the adapter shows.
    giftController.filterUnnecessaryParcelCount();
    parcelCounts = giftController.getParcelCountHandleds();
    ParcelCount selectParcel = giftController.getSelectParcel();
    // The description is hidden when the selected parcel has been filtered out or used up.
    if ((selectParcel == null) || (!parcelCounts.contains(selectParcel))) {
      hideParcelDesc();
    }
    if ((parcelInfoResultBase != null) && (countResultBase != null)) {
      if ((parcelInfoResultBase.getErrno() != 0) || (countResultBase.getErrno() != 0)) {
        showEmptyPanel();
      } else {
        if ((parcelInfos == null) || (parcelInfos.size() == 0)) {
          showGiftPanel();
          showParcelEmpty();
        } else {
          if ((parcelCounts == null) || (parcelCounts.size() == 0)) {
            showGiftPanel();
            showParcelEmpty();
          } else {
            if ((parcelCounts.size() > 0) && (parcelInfos.size() > 0)) {
              giftController.updateParcelInfo();
              parcelPager.setVisibility(View.VISIBLE);
            }
            // The adapter is created once and opened at the saved page; later fills only swap its
            // list.
            if (null == parcelAdapter) {
              parcelAdapter = new ParcelChooseAdapter(context, giftController, this, parcelCounts);
              parcelPager.setAdapter(parcelAdapter);
              parcelPager.setCurrentItem(parcelPageIndex);
            } else {
              parcelAdapter.setParcels(parcelCounts);
              parcelAdapter.notifyDataSetChanged();
            }
            updatePagerIndicator();
            updateParcelDesc();

            ParcelCount parcelCount = giftController.getSelectParcel();
            // Gift-type parcels need a count, so they get the send label and the count controls.
            if ((parcelCount != null) && ("gift".equals(parcelCount.getType()))) {
              sendText.setText(R.string.xy_gift_send_send);
              countLayout.setVisibility(View.VISIBLE);
            }
          }
        }
      }
    } else {
      showEmptyPanel();
    }
  }

  /**
   * 显示包裹空白界面
   */
  private void showParcelEmpty() {
    // Shows the empty-parcel message in place of the pager and disables sending.
    parcelEmptyLayout.setVisibility(View.VISIBLE);
    parcelPager.setVisibility(View.GONE);
    showSendDisabled();
  }

  /**
   * 发送按钮灰色
   */
  private void showSendDisabled() {
    // Also stops the combo timer, which resets comboMode, so an empty or unselected tab cannot
    // keep the combo button.
    sendText.setVisibility(View.VISIBLE);
    sendText.setEnabled(false);
    comboLayout.setVisibility(View.GONE);
    stopComboTimer();
  }

  /**
   * The red dot on the new-parcel icon tracks type "package" and is marked read when the parcel
   * tab opens.
   */
  private void initNewParcelTip(View targetView) {
    RedDotView.RedDotBuilder builder = new RedDotView.RedDotBuilder(context).setTargetView2(targetView).setTypes(new String[]{"package"});
    topTip = builder.build();
  }

  /**
   * The mall red dot tracks type "shop".
   */
  private void initMallTip(View targetView) {
    RedDotView.RedDotBuilder builder = new RedDotView.RedDotBuilder(context).setTargetView2(targetView).setTypes(new String[]{"shop"});
    mallTip = builder.build();
  }

  /**
   * Creates the gift adapter once and afterwards only swaps in the controller's list. The combo
   * button stays visible only while comboMode is 1. The pager jumps without animation to the page
   * the adapter reports as holding the selection. An empty or null gift list shows the empty guide
   * with its reload button.
   */
  private void fillGift() {
    Log.e("GiftChooseDialog", "fillGift");
    giftTab.setSelected(true);
    parcelTab.setSelected(false);
    if (giftAdapter == null) {
      giftAdapter = new GiftChooseAdapter(context, giftController, this);
      giftPager.setAdapter(giftAdapter);
      giftPager.setCurrentItem(giftPageIndex);
    } else {
      giftAdapter.setGiftInfos(giftController.getGiftInfos());
      giftAdapter.notifyDataSetChanged();
    }
    parcelPager.setVisibility(View.GONE);
    parcelEmptyLayout.setVisibility(View.GONE);
    countRecycler.setVisibility(View.GONE);
    giftPager.setVisibility(View.VISIBLE);
    pagerIndicator.setVisibility(View.GONE);
    sendText.setText("送出");
    comboSendText.setText("送出");
    countLayout.setVisibility(View.VISIBLE);
    if (comboMode == 1) {
      sendText.setVisibility(View.GONE);
      comboLayout.setVisibility(View.VISIBLE);
    } else {
      sendText.setVisibility(View.VISIBLE);
      comboLayout.setVisibility(View.GONE);
    }
    hideParcelDesc();
    if (giftController.isSelectGift()) {
      sendText.setEnabled(true);
    } else {
      sendText.setEnabled(false);
    }
    updatePagerIndicator();
    // The page comes from the adapter, so reopening the panel lands on the selected gift's page
    // rather than the last page scrolled to.
    giftPageIndex = giftAdapter.getSelectedPage();
    giftPager.setCurrentItem(giftPageIndex, false);

    if (giftController != null) {
      List<GiftInfo> gifts = giftController.getGiftInfos();
      if (gifts == null || gifts.size() == 0) {
        showEmptyPanel();
      } else {
        showGiftPanel();
        updateGiftDesc();
      }
    }
  }

  /**
   * Setting the text fires countTextWatcher, which parses it again, updates the preset selection
   * and clamps it. A call with 99999 from clampSendCount fires it once more, and that call does
   * not clamp. The cursor moves to the end of the text.
   */
  public void setSendCount(int count) {
    sendCount = count;
    String text = String.valueOf(sendCount);
    customCountEdit.setText(text);
    int length = customCountEdit.getText().length();
    customCountEdit.setSelection(length);
  }

  /**
   * The gift description appears only when the selected gift on the current page has any non-zero
   * combo field; it stays hidden with no adapter or no selection.
   */
  private void updateGiftDesc() {
    if (giftAdapter == null) {
      hideGiftDesc();
    } else {
      GiftInfo gift = giftAdapter.getSelectedGiftInPage(giftPageIndex);
      if (gift == null) {
        hideGiftDesc();
      } else {
        boolean hasCombo = hasComboInfo(gift);
        if (!hasCombo) {
          hideGiftDesc();
        } else {
          bindGiftDesc(gift);
          giftDescLayout.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  public View getRootView() {
    return dialogRootView;
  }

  private void hideGiftDesc() {
    giftDescLayout.setVisibility(View.GONE);
  }

  /**
   * Parses combo, combo_tag3 and subtitle_combo in that order, and parsing stops at the first one
   * that fails, so later fields count as 0. With combo "" and combo_tag3 "10", the result is
   * false.
   */
  private boolean hasComboInfo(GiftInfo gift) {
    boolean hasCombo = false;
    if (gift != null) {
      String combo = gift.getCombo();
      String combo_tag3 = gift.getCombo_tag3();
      String subtitle_combo = gift.getSubtitle_combo();
      int combo_value = 0;
      int combo3_value = 0;
      int subtitle_value = 0;
      try {
        combo_value = Integer.parseInt(combo);
        combo3_value = Integer.parseInt(combo_tag3);
        subtitle_value = Integer.parseInt(subtitle_combo);
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
      if ((combo_value != 0) || (combo3_value != 0) || (subtitle_value != 0)) {
        hasCombo = true;
      }
    }
    return hasCombo;
  }

  private TextView giftNameText;
  private TextView giftDescText;

  /**
   * Fills the description strip: the naming row appears only when the naming text is non-empty,
   * the help text is rebuilt with its middle part in red and starts hidden, and the name line
   * comes next. The last part holds one HTML line for each non-zero combo field.
   */
  private void bindGiftDesc(GiftInfo gift) {
    if (gift == null) {
      return;
    }
    //显示冠名
    String naming = gift.getNaming();
    championLayout.setVisibility(TextUtils.isEmpty(naming) ? View.GONE : View.VISIBLE);
    championNicknameText.setText(naming);
    championNicknameText.setSelected(true);
    //显示助攻行
    helpDescLayout.setVisibility(View.GONE);
    String part1 = context.getString(R.string.xy_gift_send_gift_desc_champion_help_desc_part1);
    String part2 = context.getString(R.string.xy_gift_send_gift_desc_champion_help_desc_part2);
    String part3 = context.getString(R.string.xy_gift_send_gift_desc_champion_help_desc_part3);
    helpDescText.setText(Html.fromHtml(part1 + "<font color='#FF4848'>" + part2 + "</font>" + part3));
    //显示第一行
    if ("2".equals(gift.getFreetype())) {
      // For freetype "2" the name line gets the remaining free count, for example "A (剩余3个)". The
      // spans color the name yellow, " (剩余" white, the number yellow, and "个)" white; the bounds
      // come from the last "余" and the last "个".
      String giftNameFreecount = String.format(Locale.getDefault(), "%s (剩余%s个)",
          gift.getName(), TextUtils.isEmpty(gift.getFreecount()) ? "0" : gift.getFreecount());
      SpannableString spannableString = new SpannableString(giftNameFreecount);
      int nameLength = gift.getName().length();
      spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow6)), 0, gift.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), nameLength, giftNameFreecount.lastIndexOf("余") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow6)), giftNameFreecount.lastIndexOf("余") + 1, giftNameFreecount.lastIndexOf("个"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), giftNameFreecount.lastIndexOf("个"), giftNameFreecount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      giftNameText.setText(spannableString);
    } else {
      giftNameText.setText(gift.getName());
    }
    //显示连击
    String combo = gift.getCombo();
    String combo_tag3 = gift.getCombo_tag3();
    String subtitle_combo = gift.getSubtitle_combo();
    int combo_value = 0;
    int combo3_value = 0;
    int subtitle_value = 0;
    try {
      combo_value = Integer.parseInt(combo);
      combo3_value = Integer.parseInt(combo_tag3);
      subtitle_value = Integer.parseInt(subtitle_combo);
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    String sendComboPrefixText = context.getString(R.string.xy_gift_send_gift_desc_send_combo);
    String comboText = context.getString(R.string.xy_gift_send_gift_desc_combo);
    String combo3Text = context.getString(R.string.xy_gift_send_gift_desc_combo_tag3);
    String combo8Text = context.getString(R.string.xy_gift_send_gift_desc_subtitle_combo);
    StringBuilder descBuilder = new StringBuilder();
    if (combo_value != 0) {
      descBuilder.append(sendComboPrefixText);
      descBuilder.append("<font color='#FFD223'>");
      descBuilder.append(combo);
      descBuilder.append("</font>");
      descBuilder.append(comboText);
      descBuilder.append("<br>");
    }
    if (combo3_value != 0) {
      descBuilder.append(sendComboPrefixText);
      descBuilder.append("<font color='#FFD223'>");
      descBuilder.append(combo_tag3);
      descBuilder.append("</font>");
      descBuilder.append(combo3Text);
      descBuilder.append("<br>");
    }
    if (subtitle_value != 0) {
      descBuilder.append(sendComboPrefixText);
      descBuilder.append("<font color='#FFD223'>");
      descBuilder.append(subtitle_combo);
      descBuilder.append("</font>");
      descBuilder.append(combo8Text);
      descBuilder.append("<br>");
    }
    // Removes the trailing <br> so the text has no blank last line; with no combo lines the
    // builder is empty, lastIndexOf gives -1, and nothing is removed.
    int lastBRIndex = descBuilder.lastIndexOf("<br>");
    if (lastBRIndex > 0) {
      descBuilder.delete(lastBRIndex, lastBRIndex + "<br>".length());
    }
    String descStr = descBuilder.toString();
    giftDescText.setText(Html.fromHtml(descStr));
  }

  /**
   * The parcel description appears only when the adapter exists, the dialog is showing, the
   * current page has a selected parcel, and that parcel has a name, effective date or description.
   */
  private void updateParcelDesc() {
    if (parcelAdapter == null) {
      hideParcelDesc();
    } else {
      if (!dialogView.isShowing()) {
        hideParcelDesc();
      } else {
        ParcelCount parcel = parcelAdapter.getSelectedParcel(parcelPageIndex);
        if (parcel == null) {
          hideParcelDesc();
        } else {
          if (!hasParcelDesc(parcel)) {
            hideParcelDesc();
          } else {
            bindParcelDesc(parcel);
            parcelDescLayout.setVisibility(View.VISIBLE);
          }
        }
      }
    }
  }

  private void hideParcelDesc() {
    parcelDescLayout.setVisibility(View.GONE);
  }

  private void bindParcelDesc(ParcelCount parcelCount) {
    if (parcelCount == null) {
      return;
    }
    String parcelSource = parcelCount.getParcel_source();
    //显示名称
    parcelNameText.setText(parcelSource.equals("1") ? parcelCount.getPanda_name() : parcelCount.getName());
    //显示有效期
    String effectiveDate = parcelCount.getEffective_date();
    parcelEffectiveDateText.setVisibility(TextUtils.isEmpty(effectiveDate) ? View.GONE : View.VISIBLE);
    if (!TextUtils.isEmpty(effectiveDate)) {
      // The value "0" shows a permanent validity; any other value is parsed and reformatted.
      if ("0".equals(effectiveDate)) {
        parcelEffectiveDateText.setText(context.getString(R.string.xy_gift_send_parcel_effective_date)
            + context.getString(R.string.xy_gift_send_parcel_effective_date_permanent));
      } else {
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Date date = null;
        try {
          date = s.parse(effectiveDate);
        } catch (ParseException e) {
          e.printStackTrace();
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
        // A value at midnight ends in " 00:00", which is dropped, so only the date shows. If
        // parsing fails, date stays null and the label keeps its previous text.
        if (date != null) {
          String string = s.format(date);
          if (string.endsWith(" 00:00")) {
            int i = string.indexOf(" 00:00");
            String trim = string.substring(0, i);

            string = trim;
          }
          parcelEffectiveDateText.setText(context.getString(R.string.xy_gift_send_parcel_effective_date) + string);
        }
      }
    }
    //显示生效时间
    String effectTime = parcelCount.getEffect_time();
    // The label's visibility follows the effect time, and its text is set in both cases.
    parcelEffectTimeText.setVisibility(TextUtils.isEmpty(effectTime) ? View.GONE : View.VISIBLE);
    parcelEffectTimeText.setText(context.getString(R.string.xy_gift_send_parcel_desc_effect_time) + effectTime);
    //显示描述
    String desc;
    if (parcelSource.equals("1")) {
      desc = parcelCount.getPanda_desc();
    } else {
      desc = parcelCount.getDesc();
    }
    parcelDescText.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
    parcelDescText.setText(context.getString(R.string.xy_gift_send_parcel_desc_desc) + desc);
  }

  /**
   * Checks only the name, effective date and description, not the panda fields used for source "1"
   * parcels.
   */
  private boolean hasParcelDesc(ParcelCount parcelCount) {
    return parcelCount != null && (!TextUtils.isEmpty(parcelCount.getName())
        || !TextUtils.isEmpty(parcelCount.getEffective_date())
        || !TextUtils.isEmpty(parcelCount.getDesc()));
  }

  /**
   * 显示礼物模式
   */
  private void showGiftPanel() {
    // Shows the chooser and hides the empty guide; it does not change which pager is visible.
    giftChooseLayout.setVisibility(View.VISIBLE);
    emptyGuideLayout.setVisibility(View.GONE);
  }

  /**
   * 显示空白引导
   */
  private void showEmptyPanel() {
    // Hides the whole chooser and shows the guide with its reload button.
    giftChooseLayout.setVisibility(View.GONE);
    emptyGuideLayout.setVisibility(View.VISIBLE);
  }

  /**
   * Rebuilds one dot per page of the current tab's adapter, hidden when there is at most one page.
   * The adapter for the active mode must already exist; fillGift and fillParcel create it before
   * calling here.
   */
  private void updatePagerIndicator() {
    int pageSize = 0;
    if (panelMode == 0) {
      pageSize = giftAdapter.getCount();
    } else {
      pageSize = parcelAdapter.getCount();
    }

    pagerIndicator.setVisibility(pageSize > 1 ? View.VISIBLE : View.GONE);
    pagerIndicator.removeAllViews();
    LinearLayout.LayoutParams indicatorLayoutParams = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    indicatorLayoutParams.leftMargin =
        context.getResources().getDimensionPixelSize(R.dimen.xy_gift_choose_pager_indicator_left_margin);
    for (int i = 0; i < pageSize; i++) {
      TextView textView = new TextView(context);
      textView.setBackgroundResource(R.drawable.xy_selector_gift_choose_pager_indicator);
      if (panelMode == 0) {
        textView.setSelected(i == giftPageIndex);
      } else {
        textView.setSelected(i == parcelPageIndex);
      }

      pagerIndicator.addView(textView, indicatorLayoutParams);
    }
  }

  /**
   * Only an enabled shop config (status 1) loads its icon into the mall entry, with the bundled
   * mall image as placeholder and fallback.
   */
  public void updateMallEntry(RoomTempStatusInfo.ShopConf shopConf) {
    if (shopConf != null && shopConf.status == 1) {
      String appicon = shopConf.appicon;
      GlideUtil.loadImage(mallEntryImage, R.drawable.xy_live_room_mall, R.drawable.xy_live_room_mall, appicon);
    }
  }

  /**
   * The first-recharge badge shows when the user's paystatus is 0 and hides otherwise; null info
   * or user leaves it as it was.
   */
  private void updatePayFirst(MyInfo myInfo) {
    if (myInfo == null) {
      return;
    }
    UserInfo user = myInfo.getUser();
    if (user != null) {
      if (payFirstImage != null) {
        payFirstImage.setVisibility(user.paystatus == 0 ? View.VISIBLE : View.GONE);
      }
    }
  }

  /**
   * Holds the dialog by soft reference, so a pending Handler post does not keep it reachable, and
   * reopens it for its stored room when run.
   */
  private static class ReshowRunnable implements Runnable {

    private SoftReference<GiftChooseDialog> dialogRef;

    ReshowRunnable(GiftChooseDialog dialog) {
      dialogRef = new SoftReference<>(dialog);
    }

    @Override
    public void run() {
      if (dialogRef != null && dialogRef.get() != null) {
        dialogRef.get().showDialog(dialogRef.get().getRoomId());
      }
    }
  }

  /**
   * Picking a preset sets that count, then closes the list and clears the option arrow's selected
   * state.
   */
  private GiftChooseCountAdapter.OnCountSelectedListener countItemListener = new GiftChooseCountAdapter.OnCountSelectedListener() {
    @Override
    public void onCountSelected(GiftChooseCountItem item) {
      if (item != null) {
        setSendCount(item.count);
        setCountListVisible(false);
        setCountSelected(false);
      }
    }
  };

  /**
   * On ACTION_UP, an item with preset counts toggles the preset list, and an item without them
   * opens the free-typing editor. Returning false lets the edit text still take the touch for
   * focus and cursor.
   */
  private View.OnTouchListener touchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      if (MotionEvent.ACTION_UP == event.getAction()) {
        int[] sendNumArray = null;
        if (panelMode == 0) {
          GiftInfo giftInfo = giftController.getSelectGift();
          if (giftInfo != null) {
            sendNumArray = giftInfo.getSend_num();
          }
        } else if (panelMode == 1) {
          ParcelInfo parcelSendInfo = giftController.getSelectParcelInfo();
          if (parcelSendInfo != null) {
            sendNumArray = parcelSendInfo.send_num;
          }
        }
        if (sendNumArray != null && sendNumArray.length > 0) {
          toggleCountOptions();
        } else {
          clickCountCustom();
        }
      }
      return false;
    }
  };
  /**
   * Every edit parses the text into sendCount; empty or non-numeric text becomes -1, which
   * sendGift rejects. The parsed value is passed to the preset adapter's selection, then capped at
   * 99999.
   */
  private TextWatcher countTextWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      try {
        sendCount = Integer.parseInt(s.toString());
      } catch (NumberFormatException e) {
        e.printStackTrace();
        sendCount = -1;
      }

      updateCountSelection(sendCount);
      clampSendCount();
    }
  };
  /**
   * The Done key closes the custom editor. Every action returns true, so the field handles no IME
   * action on its own.
   */
  private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      switch (actionId) {
        //当点击软键盘上的键时
        case EditorInfo.IME_ACTION_DONE:
          onCustomCountDone();
          return true;
        default:
          return true;
      }
    }
  };


  /**
   * Records statistic "11". A logged-out user is put on the gift tab and sent to login; otherwise
   * the panel closes before the recharge flow starts.
   */
  private void openRecharge() {
    StatisticController.getInstance().GiftClick("11");
    if (!accountService.isLogin()) {
      panelMode = 0;
      dismissPanel();
      accountService.login(context);
    } else {
      dismissPanel();
      accountService.prepareRecharge();
      accountService.recharge(context);
    }
  }

  /**
   * A logged-out user goes to login. When logged in outside video mode, the panel closes and a
   * GiftBambooEvent is posted; in video mode nothing happens.
   */
  private void openBamboo() {
    if (!accountService.isLogin()) {
      panelMode = 0;
      dismissPanel();
      accountService.login(context);
      return;
    }
    if (!videoMode) {
      dismissPanel();
      postBambooEvent();
    }
  }

  /**
   * The option arrow's selected state doubles as the list's open flag, so the list and the arrow
   * always flip together.
   */
  private void toggleCountOptions() {
    boolean selected = countOptionText.isSelected();
    boolean nextState = !selected;
    setCountListVisible(nextState);
    setCountSelected(nextState);
  }

  /**
   * 送出同时带着埋点
   */
  public void onSendClick() {
    if (panelMode == 0) {
      sendGift(false);
    } else if (panelMode == 1) {
      sendParcel(false);
    }
  }

  /**
   * Clearing the text makes sendCount -1 through the watcher. The pagers, top bar and description
   * are hidden so the keyboard can resize the window around the field, and customCountActive is
   * set. onCustomCountDone or dismissPanel undoes this.
   */
  private void clickCountCustom() {
    Log.i("GiftChooseDialog", "clickCountCustom");
    customCountEdit.setText("");
    setCursorVisible(true);
    setCountListVisible(false);
    setCountSelected(false);
    setGiftPanelVisible(false);
    setParcelPanelVisible(false);
    setTopBarVisible(false);
    setSoftInputMode(true);
    if (panelMode == 0) {
      hideGiftDesc();
    } else if (panelMode == 1) {
      hideParcelDesc();
    }
    customCountActive = true;
  }

  private void setTopBarVisible(boolean visible) {
    if (topBarLayout != null) {
      topBarLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * When shown, the indicator appears only for a multi-page parcel adapter; when hidden, the
   * indicator goes too.
   */
  private void setParcelPanelVisible(boolean visible) {
    if (visible) {
      parcelPager.setVisibility(View.VISIBLE);
      if (parcelAdapter != null) {
        int count = parcelAdapter.getCount();
        pagerIndicator.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
      }
    } else {
      parcelPager.setVisibility(View.GONE);
      pagerIndicator.setVisibility(View.GONE);
    }
  }

  /**
   * Hides the keyboard and restores the current tab's pager and the top bar. An empty, invalid or
   * zero count becomes 1, so a send after editing always has a positive count.
   */
  public void onCustomCountDone() {
    hideKeyboard();
    if (panelMode == 0) {
      setGiftPanelVisible(true);
    } else {
      setParcelPanelVisible(true);
    }
    setTopBarVisible(true);
    if (sendCount <= 0) {
      setSendCount(1);
    }
    setCursorVisible(false);
    customCountActive = false;
  }

  /**
   * Builds one item per count with the first marked selected; null or empty input gives null.
   */
  private List<GiftChooseCountItem> buildCountItems(int[] counts) {
    if (counts == null || counts.length == 0) {
      return null;
    }
    List<GiftChooseCountItem> items = new ArrayList<>();
    for (int i = 0; i < counts.length; i++) {
      int count = counts[i];
      GiftChooseCountItem item = new GiftChooseCountItem();
      item.count = count;
      if (i == 0) {
        item.isSelect = true;
      }
      items.add(item);
    }
    return items;
  }

  /**
   * Swaps the count box background and enables or disables both the option arrow and the field
   * together.
   */
  private void setCountEnabled(boolean enabled) {
    countLayout.setBackgroundResource(enabled ? R.drawable.xy_gift_send_count_normal : R.drawable.xy_gift_send_count_disabled);
    countOptionText.setEnabled(enabled);
    customCountEdit.setEnabled(enabled);
  }

  private void setCountSelected(boolean selected) {
    countOptionText.setSelected(selected);
  }

  /**
   * The indicator follows the pager and shows only with more than one gift page.
   */
  private void setGiftPanelVisible(boolean visible) {
    giftPager.setVisibility(visible ? View.VISIBLE : View.GONE);
    if (giftAdapter != null) {
      int count = giftAdapter.getCount();
      pagerIndicator.setVisibility(visible && count > 1 ? View.VISIBLE : View.GONE);
    }
  }

  private void setCountListVisible(boolean visible) {
    countRecycler.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * Uses the gift's own send_num, or the default resource counts when it is null or empty.
   */
  private void applySendNum(GiftInfo gift) {
    if (gift == null) {
      return;
    }
    int[] sendNum = gift.getSend_num();
    if (sendNum == null || sendNum.length == 0) {
      setCountItems(getCountArray());
    } else {
      setCountItems(sendNum);
    }
  }

  /**
   * Parcel twin of applySendNum, reading send_num from the parcel's info record.
   */
  private void applyParcelSendNum(ParcelInfo parcelSendInfo) {
    if (parcelSendInfo == null) {
      return;
    }
    int[] sendNum = parcelSendInfo.send_num;
    if (sendNum == null || sendNum.length == 0) {
      setCountItems(getCountArray());
    } else {
      setCountItems(sendNum);
    }
  }

  /**
   * Sets the grid's column count to the number of options so they fill one row; empty input leaves
   * the current options in place.
   */
  private void setCountItems(int[] counts) {
    if (counts == null || counts.length == 0) {
      return;
    }
    List<GiftChooseCountItem> items = buildCountItems(counts);
    if (!CommonUtil.isEmptyList(items)) {
      ((GridLayoutManager) countRecycler.getLayoutManager()).setSpanCount(items.size());
      countAdapter.setItems(items);
      countAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Passes the typed count to the preset adapter, then redraws it.
   */
  private void updateCountSelection(int count) {
    if (countAdapter != null) {
      countAdapter.selectCount(count);
      countAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Adjust-resize while the custom editor is open lets the keyboard push the field up;
   * adjust-nothing otherwise keeps the panel fixed.
   */
  private void setSoftInputMode(boolean adjustResize) {
    dialogView.setSoftInputMode(adjustResize
        ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
  }

  private void setCursorVisible(boolean visible) {
    customCountEdit.setCursorVisible(visible);
  }

  /**
   * Zeroes both balances and their labels; used when a request reports errno 200.
   */
  private void clearBalance() {
    balance = 0;
    bambooCount = 0;
    balanceText.setText(String.valueOf(balance));
    bambooText.setText(String.valueOf(bambooCount));
  }



  private void postBambooEvent() {
    XYEventBus.getEventBus().post(new GiftBambooEvent());
  }

  /**
   * Built once, cannot be closed by touching outside, and shown only if not already up. The
   * positive button opens recharge with statistic "14", and the negative button closes the panel
   * with statistic "15".
   */
  private void showBalanceLessDialog() {
    if (balanceLessDialog == null) {
      CommonDialog.Builder builder = new CommonDialog.Builder(context);
      builder.setMessage(R.string.xy_gift_send_send_fail_balance_less_dialog_message)
          .setCanceledOnTouchOutside(false)
          .setPositiveButton(R.string.xy_gift_send_send_fail_balance_less_dialog_positive
              , this::onBalanceLessPositive)
          .setNegativeButton(R.string.xy_gift_send_send_fail_balance_less_dialog_negative
              , this::onBalanceLessNegative);
      balanceLessDialog = builder.create();
    }
    if (!balanceLessDialog.isShowing()) {
      balanceLessDialog.show();
    }
  }

  final void onBalanceLessPositive(DialogInterface dialog, int whichButton) {
    openRecharge();
    StatisticController.getInstance().GiftClick("14");
  }

  final void onBalanceLessNegative(DialogInterface dialog, int whichButton) {
    dismissPanel();
    StatisticController.getInstance().GiftClick("15");
  }

  /**
   * Built once, so the videoMode at first use fixes the message and buttons: in video mode one
   * button that does nothing, otherwise a positive button that opens bamboo and a negative that
   * does nothing. setCancelable(false) means only the buttons close it.
   */
  private void showBambooLessDialog() {
    if (bambooLessDialog == null) {
      CommonDialog.Builder builder = new CommonDialog.Builder(context);
      int messageResId = R.string.xy_gift_send_give_bamboo_fail_bamboo_less_dialog_message;
      if (videoMode) {
        messageResId = R.string.xy_gift_send_give_bamboo_fail_bamboo_less_dialog_message_video;
        builder.setPositiveButton(R.string.xy_gift_send_give_bamboo_fail_bamboo_less_dialog_positive
            , GiftChooseDialog::onBambooLessVideoPositive);
      } else {
        builder.setPositiveButton(R.string.xy_gift_send_give_bamboo_fail_bamboo_less_dialog_positive
            , this::onBambooLessPositive)
            .setNegativeButton(R.string.xy_gift_send_give_bamboo_fail_bamboo_less_dialog_negative
                , GiftChooseDialog::onBambooLessNegative);
      }
      builder.setMessage(messageResId)
          .setCancelable(false);

      bambooLessDialog = builder.create();
    }
    if (!bambooLessDialog.isShowing()) {
      bambooLessDialog.show();
    }
  }

  static void onBambooLessVideoPositive(DialogInterface dialog, int whichButton) {
  }

  final void onBambooLessPositive(DialogInterface dialog, int whichButton) {
    openBamboo();
  }

  static void onBambooLessNegative(DialogInterface dialog, int whichButton) {
  }

  /**
   * 点击马甲卡：未生效时弹出马甲暂停对话框，否则输入马甲昵称后使用
   * @param parcelCount
   */
  private void useVestCard(final ParcelCount parcelCount) {
    // Closes the panel first. A card with no effect time opens the pause dialog; otherwise the
    // nickname dialog's submit stores the entered name on the parcel and sends it.
    // requestParcelSend2 closes the nickname dialog on success or on errno 200 or 801.
    dismissPanel();
    if (TextUtils.isEmpty(parcelCount.getEffect_time())) {
      if (vestCardDialog == null) {
        vestCardDialog = new VestPauseDialog(context);
      }
      vestCardDialog.setVest(parcelCount);
      vestCardDialog.show();
    } else {
      if (vestNameDialog == null) {
        vestNameDialog = new NicknameInputDialog(context);
      }
      vestNameDialog.setSubmitListener(new NicknameInputDialog.NicknameSubmitListener() {
        @Override
        public void onSubmit(String nickname) {
          parcelCount.setVest_name(nickname);
          requestParcelSend2(parcelCount,false);
        }
      });
      vestNameDialog.show();
    }
  }

  /**
   * Claims the guard-card welfare for the given type and shows the result dialog. Errno 200 forces
   * a re-login, 801 posts a token refresh with the server message or a re-login text, and other
   * codes or failures show a default failure text.
   */
  private void requestReceiveWelfare2(final int type) {
    String xy_time = TokenDataPreferences.getInstance().getXy_time();
    String xy_token = TokenDataPreferences.getInstance().getXy_token();
    Api.getService(GuardApi.class).requestReceiveWelfare(xy_time, xy_token, String.valueOf(type)).startSub(new XYObserver<List<WelfareInfo>>() {
      @Override
      public void onSuccess(List<WelfareInfo> result) {
        onWelfareLoaded(result);
      }

      public void onWelfareLoaded(List<WelfareInfo> welfareInfoList) {
        showWelfareResult(welfareInfoList, type);
      }

      @Override
      public void onApiError(int errno, String errmsg, String data) {
        super.onApiError(errno, errmsg, data);
        String toast;
        switch (errno) {
          case 200: {
            if (accountService != null) {
              accountService.logout();
              accountService.login(context);
            }
            ToastUtil.show(context, "请重新登录");
            break;
          }
          case 801: {
            XYEventBus.getEventBus().post(new RefreshTokenEvent());
            toast = TextUtils.isEmpty(errmsg) ? "请重新登录" : errmsg;
            ToastUtil.show(context, toast);
            break;
          }
          default: {
            //将error显示出来
            toast = TextUtils.isEmpty(errmsg) ? context.getString(R.string.xy_receive_welfare_fail_unknown) : errmsg;
            ToastUtil.show(context, toast);
            break;
          }
        }
      }

      @Override
      public void onFailure(Throwable e) {
        super.onFailure(e);
        ToastUtil.show(context, R.string.xy_receive_welfare_fail_unknown);
      }
    });
  }

  /**
   *  显示领取福利结果
   */
  private void showWelfareResult(List<WelfareInfo> welfareInfoList, int type) {
    // The result dialog is created once and reused; the panel closes after it opens.
    if (welfareResultDialog == null) {
      welfareResultDialog = new ReceiveWelfareResultDialog(context, giftController);
    }
    welfareResultDialog.setWelfareInfo( welfareInfoList, type);
    welfareResultDialog.show();
    dismissPanel();
  }

  private UseWeekCardUsedDialog weekCardUsedDialog;

  /**
   * 请求使用周卡
   */
  private void useWeekCard() {
    String xy_time = TokenDataPreferences.getInstance().getXy_time();
    String xy_token = TokenDataPreferences.getInstance().getXy_token();
    Api.getService(PropApi.class).requestUseWeekcard(xy_time, xy_token).startSub(new XYObserver<List<WeekCardInfo>>() {
      @Override
      public void onSuccess(List<WeekCardInfo> result) {
        onWeekCardLoaded(result);
      }

      public void onWeekCardLoaded(List<WeekCardInfo> weekCardInfoList) {
        showWeekCard(weekCardInfoList);
      }

      @Override
      public void onApiError(int errno, String errmsg, String data) {
        super.onApiError(errno, errmsg, data);
        String toast;
        switch (errno) {
          case 200: {
            if (accountService != null) {
              accountService.logout();
              accountService.login(context);
            }
            ToastUtil.show(context, "请重新登录");
            break;
          }
          case 801: {
            XYEventBus.getEventBus().post(new RefreshTokenEvent());
            toast = TextUtils.isEmpty(errmsg) ? "请重新登录" : errmsg;
            ToastUtil.show(context, toast);
            break;
          }
          // Errno 3002 opens the already-used dialog with the server message as its content.
          case 3002: {
            if (weekCardUsedDialog == null) {
              weekCardUsedDialog = new UseWeekCardUsedDialog(context);
            }
            weekCardUsedDialog.setData(errmsg);
            weekCardUsedDialog.show();
            break;
          }
          default: {
            //将error显示出来
            toast = TextUtils.isEmpty(errmsg) ? context.getString(R.string.xy_use_week_card_fail_unknown) : errmsg;
            ToastUtil.show(context, toast);
            break;
          }
        }
      }

      @Override
      public void onFailure(Throwable e) {
        super.onFailure(e);
        ToastUtil.show(context, R.string.xy_use_week_card_fail_unknown);
      }
    });
  }

  /**
   * 显示周卡对话框
   */
  private void showWeekCard(List<WeekCardInfo> weekCardInfoList) {
    // Reused across calls, and it closes the panel once shown.
    if (weekCardDialog == null) {
      weekCardDialog = new UseWeekCardDialog(context, giftController);
    }
    weekCardDialog.setWeekCardInfo(weekCardInfoList);
    weekCardDialog.show();
    dismissPanel();
  }


  /**
   * Checks only the id; showTopCardConfirm also needs a non-empty name.
   */
  private void useTopCardOrSkin(String id, String name) {
    if (!TextUtils.isEmpty(id)) {
      showTopCardConfirm(id, name);
    }
  }

  /**
   * 显示选择星星兑换的回调
   * @param id
   * @param goodId
   */
  private void confirmUseTopCard(final String id, final String goodId) {
    // Both ids are needed; on confirm, the starpart exchange runs with them.
    if ((TextUtils.isEmpty(id)) || (TextUtils.isEmpty(goodId))) {
      return;
    }
    showStarPartConfirm((dialog, whichButton) -> onTopCardConfirmed(id, goodId, dialog, whichButton));
  }

  /**
   * The goods id arrives in the parameter named name and becomes the exchange's goodId, with fixed
   * values "1" and "2" as gname and gnum.
   */
  private void onTopCardConfirmed(String id, String name
      , final DialogInterface dialog, int whichButton) {
     requestExchangeStarPart(id, name, "1", "2");
  }



    /**
     * A skin with status 1 is already in use, so it shows a toast with the skin name; otherwise
     * confirmation is asked first.
     */
    private void useConMsgSkinOrShow(String id, String name, int goodsStatus) {
    if (TextUtils.isEmpty(id)) {
      return;
    }
    if (goodsStatus == 1) {
      String toast = String.format(context.getString(R.string.xy_use_con_msg_skin_using), name);
      ToastUtil.show(context, toast);
      return;
    }
    showSkinConfirm(id, name);
  }

  /**
   * 置顶卡二次确认
   * @param id
   * @param name
   */
  private void showTopCardConfirm(final String id, String name) {
    // Needs both id and name. A dialog that is not showing is rebuilt, so its confirm button
    // always captures this call's id; the message names the current host and the card. Confirming
    // calls onRidSelected.
    if ((TextUtils.isEmpty(id)) || (TextUtils.isEmpty(name))) {
      return;
    }
    String currentHostNickname = RoomInfoHelper.getInstance().getCurrentHostNickname();
    String message = String.format(context.getString(R.string.xy_use_top_card_confirm_dialog_message)
        , currentHostNickname, name);
    if (topCardDialog == null || !topCardDialog.isShowing()) {
      topCardDialog = new CommonDialog.Builder(context)
          .setMessage(message)
          .setCanceledOnTouchOutside(false)
          .setPositiveButton(R.string.xy_use_top_card_confirm_dialog_positive
              , (dialog, whichButton) -> onTopCardUseConfirmed(id, dialog, whichButton))
          .setNegativeButton(R.string.xy_use_top_card_confirm_dialog_negative
              , GiftChooseDialog::onTopCardNegative)
         .create();
    }
    if (!topCardDialog.isShowing()) {
      topCardDialog.show();
    }
  }

  final void onTopCardUseConfirmed(String id, DialogInterface dialog, int whichButton) {
    onRidSelected(id);
  }

  static void onTopCardNegative(DialogInterface dialog, int whichButton) {
  }

  /**
   * 确认使用置顶卡的回调
   * @param id
   */
  private void onRidSelected(String id) {
    // Uses the top card in the current room and refetches parcel counts on success; errors follow
    // the shared 200, 801 and default pattern.
    if (TextUtils.isEmpty(id)) {
      return;
    }
    String xy_time = TokenDataPreferences.getInstance().getXy_time();
    String xy_token = TokenDataPreferences.getInstance().getXy_token();
    Api.getService(PropApi.class).requestUseTopCard(xy_time, xy_token, roomId, id).startSub(new XYObserver<Object>() {
      @Override
      public void onSuccess(Object result) {
        requestParcelCount();
      }

      @Override
      public void onApiError(int errno, String errmsg, String data) {
        super.onApiError(errno, errmsg, data);
        String toast;
        switch (errno) {
          case 200: {
            if (accountService != null) {
              accountService.logout();
              accountService.login(context);
            }
            ToastUtil.show(context, "请重新登录");
            break;
          }
          case 801: {
            XYEventBus.getEventBus().post(new RefreshTokenEvent());
            toast = TextUtils.isEmpty(errmsg) ? "请重新登录" : errmsg;
            ToastUtil.show(context, toast);
            break;
          }
          default: {
            //将error显示出来
            toast = TextUtils.isEmpty(errmsg) ? context.getString(R.string.xy_use_top_card_fail_unknown) : errmsg;
            ToastUtil.show(context, toast);
            break;
          }
        }
      }

      @Override
      public void onFailure(Throwable e) {
        super.onFailure(e);
        ToastUtil.show(context, R.string.xy_use_top_card_fail_unknown);
      }
    });
  }

  /**
   * 星光装备兑换
   * @param parcelId 包裹ID
   * @param goodId 星光ID
   */
  private void requestExchangeStarPart(String parcelId,String goodId,String gname,String gnum){
    // On success it shows a centered toast, refetches counts and free counts, subtracts the
    // consumed amount from the local stock, and removes the entry at zero or keeps it selected. If
    // the local number does not parse, that step is skipped. The parcel tab refills only when it
    // is showing.
    if (TextUtils.isEmpty(parcelId)){
      return;
    }

    //星光装备
    String xy_time = TokenDataPreferences.getInstance().getXy_time();
    String xy_token = TokenDataPreferences.getInstance().getXy_token();
    Api.getService(PropApi.class).requestExchangStarPart(xy_time, xy_token, parcelId,goodId, gname,gnum).startSub(new XYObserver<StarConsumModel>() {
      @Override
      public void onSuccess(StarConsumModel result) {
        onStarPartExchanged(result);
      }

      public void onStarPartExchanged(StarConsumModel model) {
        if (model != null) {
          ToastTextCenterUtils.show(context, R.string.xy_use_star_part_success);
          requestParcelCount();
          requestFreeCount2();
          try{
            ParcelCount parcelCount = giftController.getParcelCountForId(parcelId);
            if (parcelCount != null) {
              int number = Integer.valueOf(parcelCount.getNumber()).intValue() - model.getCousume();
              parcelCount.setNumber("" + number);
              List<ParcelCount> parcelCounts = giftController.getParcelCounts();
              if (number <= 0) {
                parcelCounts.remove(parcelCount);
              } else {
                parcelCount.setSelected(true);
              }
            }
            if (panelMode == 1) {
              fillParcel();
            }
          }catch (NumberFormatException e) {
            e.printStackTrace();
          }
        }
      }

      @Override
      public void onApiError(int errno, String errmsg, String data) {
        super.onApiError(errno, errmsg, data);
        String toast;
        switch (errno) {
          case 200: {
            if (accountService != null) {
              accountService.logout();
              accountService.login(context);
            }
            ToastUtil.show(context, "请重新登录");
            break;
          }
          case 801: {
            XYEventBus.getEventBus().post(new RefreshTokenEvent());
            toast = TextUtils.isEmpty(errmsg) ? "请重新登录" : errmsg;
            ToastUtil.show(context, toast);
            break;
          }
          default: {
            //将error显示出来
            toast = TextUtils.isEmpty(errmsg) ? context.getString(R.string.xy_use_star_part_fail_unknown) : errmsg;
            ToastTextCenterUtils.show(context, toast);
            break;
          }
        }
      }
    });
  }



  /**
   * 消息皮肤二次确认
   * @param skinId
   * @param skinName
   */
  private void showSkinConfirm(final String skinId, String skinName) {
    // Needs both skin id and name. A dialog that is not showing is rebuilt so it captures this
    // call's skin id; confirming uses the skin.
    if ((TextUtils.isEmpty(skinId)) || (TextUtils.isEmpty(skinName))) {
      return;
    }
    String message = String.format(context.getString(R.string.xy_use_con_msg_skin_confirm_dialog_message), skinName);
    if (skinDialog == null || !skinDialog.isShowing()) {
      skinDialog = new CommonDialog.Builder(context)
          .setMessage(message)
          .setCanceledOnTouchOutside(false)
          .setPositiveButton(R.string.xy_use_con_msg_skin_confirm_dialog_positive
              , (dialog, whichButton) -> onSkinConfirmed(skinId, dialog, whichButton))
          .setNegativeButton(R.string.xy_use_con_msg_skin_confirm_dialog_negative
              , GiftChooseDialog::onSkinNegative)
         .create();
    }
    if (!skinDialog.isShowing()) {
      skinDialog.show();
    }
  }

  private void onSkinConfirmed(String skinId, DialogInterface dialog, int whichButton) {
     onXidSelected(skinId);
  }

  static void onSkinNegative(DialogInterface dialog, int whichButton) {}

  // 关闭英雄卡提示
  public void dismissHeroDialog(){
    // Closes the hero card confirmation if it is showing.
    if (heroCardDialog != null&&heroCardDialog.isShowing()){
      heroCardDialog.dismiss();
    }
  }
  /**
   * 使用消息皮肤
   * @param skinId
   */
  private void onXidSelected(String skinId) {
    // Uses the skin through the generic prop request with type "conmsg_skin", then refetches
    // counts and shows a success toast.
    if (TextUtils.isEmpty(skinId)) {
      return;
    }
    String xy_time = TokenDataPreferences.getInstance().getXy_time();
    String xy_token = TokenDataPreferences.getInstance().getXy_token();
    Api.getService(PropApi.class).requestUseCommon(xy_time, xy_token, skinId, "conmsg_skin")
        .startSub(new XYObserver<Object>() {
      @Override
      public void onSuccess(Object result) {
        requestParcelCount();
        ToastUtil.show(context, R.string.xy_use_con_msg_skin_success);
      }

      @Override
      public void onApiError(int errno, String errmsg, String data) {
        super.onApiError(errno, errmsg, data);
        String toast;
        switch (errno) {
          case 200: {
            if (accountService != null) {
              accountService.logout();
              accountService.login(context);
            }
            ToastUtil.show(context, "请重新登录");
            break;
          }
          case 801: {
            XYEventBus.getEventBus().post(new RefreshTokenEvent());
            toast = TextUtils.isEmpty(errmsg) ? "请重新登录" : errmsg;
            ToastUtil.show(context, toast);
            break;
          }
          default: {
            //将error显示出来
            toast = TextUtils.isEmpty(errmsg) ? context.getString(R.string.xy_use_con_msg_skin_fail_unknown) : errmsg;
            ToastUtil.show(context, toast);
            break;
          }
        }
      }

      @Override
      public void onFailure(Throwable e) {
        super.onFailure(e);
        ToastUtil.show(context, R.string.xy_use_con_msg_skin_fail_unknown);
      }
    });
  }

  /**
   * 显示修改昵称确认对话框
   * @param parcelCount 选择礼物
   */

  private void showNicknameConfirm(final ParcelCount parcelCount) {
    // A dialog that is not showing is rebuilt so its confirm button sends this call's parcel.
    // Confirm records statistic "0", sends with the loading dialog, and closes; cancel only
    // closes.
    if (nicknameConfirmDialog == null || !nicknameConfirmDialog.isShowing()) {
      nicknameConfirmDialog = new Dialog(context, R.style.dialog_view_theme);
      LayoutInflater inflater = LayoutInflater.from(context);
      View contentView = inflater.inflate(R.layout.xy_dialog_nickname_confirm, null);
      TextView negativeText = (TextView) contentView.findViewById(R.id.txt_negative);
      final TextView positiveText = (TextView) contentView.findViewById(R.id.txt_positive);
      nicknameConfirmDialog.setContentView(contentView);
      nicknameConfirmDialog.setCanceledOnTouchOutside(false);          // 点击外部不消失
      negativeText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          nicknameConfirmDialog.dismiss();
        }
      });
      positiveText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          StatisticController.getInstance().modifyNickname("0");
          requestParcelSend2(parcelCount, true);
          nicknameConfirmDialog.dismiss();
        }
      });
    }
    if (!nicknameConfirmDialog.isShowing()) {
      nicknameConfirmDialog.show();
    }
  }

  /**
   * A new dialog is built on each call. Confirm closes it and uses the hero card, and cancel only
   * closes it.
   */
  private void showHeroConfirm(final ParcelCount parcelCount) {
    heroCardDialog = new CommonDialog.Builder(context)
            .setMessage(context.getResources().getString(R.string.hd_hero_skill_hero_card_use_confirm))
            .setMessageCenter(true)
            .setCancelable(true)
            .setCanceledOnTouchOutside(false)
            .setShowProgress(false)
            .setPositiveButton(context.getResources().getString(R.string.hd_hero_skill_hero_card_use_confirm_positive), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                heroCardDialog.dismiss();
                requestHeroCardUse2(parcelCount);
              }
            })
            .setNegativeButton(context.getResources().getString(R.string.hd_hero_skill_hero_card_use_confirm_negative), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                heroCardDialog.dismiss();
              }
            })
            .create();
    if (!heroCardDialog.isShowing()) {
      heroCardDialog.show();
    }
  }

  /**
   * Sends the host id, the live id from setLiveId, and the parcel's goods id, pid and expiry. On
   * success it refreshes the user's own info and parcel counts; errors follow the shared 200, 801
   * and default pattern.
   */
  private void requestHeroCardUse2(ParcelCount parcelCount) {
    if (parcelCount != null) {
      String xy_time = TokenDataPreferences.getInstance().getXy_time();
      String xy_token = TokenDataPreferences.getInstance().getXy_token();
      Api.getService(PropApi.class).requestHeroCardUse(xy_time, xy_token,hostId,liveId,parcelCount.getGoods_id(), parcelCount.getPanda_pid(), parcelCount.getPanda_expire()).startSub(new XYObserver<Boolean>() {
        @Override
        public void onSuccess(Boolean o) {
          onHeroCardUsed(o);
        }

        public void onHeroCardUsed(Boolean res) {
          requestMyInfo3(roomId, hostId, "2");
          requestParcelCount();
        }

        @Override
        public void onApiError(int errno, String errmsg, String data) {
          super.onApiError(errno, errmsg, data);
          String toast;
          switch (errno) {
            case 200: {
              if (accountService != null) {
                accountService.logout();
                accountService.login(context);
              }
              ToastUtil.show(context, "请重新登录");
              break;
            }
            case 801: {
              XYEventBus.getEventBus().post(new RefreshTokenEvent());
              toast = TextUtils.isEmpty(errmsg) ? "请重新登录" : errmsg;
              ToastUtil.show(context, toast);
              break;
            }
            default: {
              //将error显示出来
              toast = TextUtils.isEmpty(errmsg) ? context.getString(R.string.hd_hero_skill_hero_card_use_fail) : errmsg;
              ToastUtil.show(context, toast);
              break;
            }
          }
        }

        @Override
        public void onFailure(Throwable e) {
          super.onFailure(e);
          ToastUtil.show(context, R.string.hd_hero_skill_hero_card_use_fail);
        }
      });
    }
  }

  /**
   * Like requestHeroCardUse2 but without the pid and with a fixed platform value; success
   * refetches counts and shows a toast.
   */
  private void requestExperienceCard2(ParcelCount parcelCount){
    if (parcelCount != null) {
      String xy_time = TokenDataPreferences.getInstance().getXy_time();
      String xy_token = TokenDataPreferences.getInstance().getXy_token();
      Api.getService(PropApi.class).requestExperienceCard(xy_time, xy_token,hostId,liveId,parcelCount.getGoods_id(), parcelCount.getPanda_expire(), "android").startSub(new XYObserver<String>() {
        @Override
        public void onSuccess(String o) {
          onExperienceCardUsed(o);
        }

        public void onExperienceCardUsed(String res) {
          requestParcelCount();
          ToastUtil.show(context, "经验卡使用成功");
        }

        @Override
        public void onApiError(int errno, String errmsg, String data) {
          super.onApiError(errno, errmsg, data);
          String toast;
          switch (errno) {
            case 200: {
              if (accountService != null) {
                accountService.logout();
                accountService.login(context);
              }
              ToastUtil.show(context, "请重新登录");
              break;
            }
            case 801: {
              XYEventBus.getEventBus().post(new RefreshTokenEvent());
              toast = TextUtils.isEmpty(errmsg) ? "请重新登录" : errmsg;
              ToastUtil.show(context, toast);
              break;
            }
            default: {
              //将error显示出来
              toast = TextUtils.isEmpty(errmsg) ? "请稍后重试" : errmsg;
              ToastUtil.show(context, toast);
              break;
            }
          }
        }

        @Override
        public void onFailure(Throwable e) {
          super.onFailure(e);
          ToastUtil.show(context, "请稍后重试");
        }
      });
    }
  }

  /**
   * Skipped when logged out. On success it stores the info in RoomInfoHelper and shows or hides
   * the first-recharge badge; only errno 801 is handled here, by posting a token refresh.
   */
  public void requestMyInfo3(final String roomId, final String xid, final String roomType) {
    if ((accountService == null) || (!accountService.isLogin())) {
      return;
    }
    String currentRoomid = RoomInfoHelper.getInstance().getCurrentRoomid();
    Api.getService(XingYanApi.class).requestMyInfo(roomId,xid,roomType,currentRoomid).startSub(new XYObserver<MyInfo>() {
      @Override
      public void onSuccess(MyInfo result) {
        onMyInfoLoaded(result);
      }

      public void onMyInfoLoaded(MyInfo myInfo) {
        //myinfo 信息的存储处理
        RoomInfoHelper.getInstance().setMineInfo(myInfo);
        updatePayFirst(myInfo);
      }

      @Override
      public void onApiError(int errno, String errmsg, String data) {
        super.onApiError(errno, errmsg, data);
        switch (errno) {
          case 801:
            XYEventBus.getEventBus().post(new RefreshTokenEvent());
            break;
        }
      }
    });

  }

  /**
   * Built and shown on each call, and can be canceled by back or an outside touch. The positive
   * button runs the given callback, and the negative button just closes the dialog.
   */
  private void showStarPartConfirm(DialogInterface.OnClickListener dataCallback) {
    new CommonDialog.Builder(context)
        .setMessage(context.getResources().getString(R.string.xy_use_star_part_select_tip))
        .setMessageCenter(true)
        .setCancelable(true)
        .setCanceledOnTouchOutside(true)
        .setShowProgress(false)
        .setPositiveButton(context.getResources().getString(R.string.common_dialog_positive), dataCallback)
        .setNegativeButton(context.getResources().getString(R.string.common_dialog_negative), GiftChooseDialog::dismissClickedDialog)
       .create().show();
  }

  static void dismissClickedDialog(DialogInterface dialog, int whichButton) {
    dialog.dismiss();
  }

  /**
   * The dialog and its cancel button are built once, but the confirm listener is rebound on every
   * call so it sends this call's parcel.
   */
  private void showStealthConfirm(final ParcelCount parcelCount) {
    if (stealthCardDialog == null) {
      stealthCardDialog = new Dialog(context, R.style.dialog_view_theme);
      LayoutInflater inflater = LayoutInflater.from(context);
      View contentView = inflater.inflate(R.layout.xy_dialog_stealth_card_confirm, null);
      TextView negativeText = (TextView) contentView.findViewById(R.id.txt_negative);
      stealthCardDialog.setContentView(contentView);
      stealthCardDialog.setCanceledOnTouchOutside(false);          // 点击外部不消失
      negativeText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          stealthCardDialog.dismiss();
        }
      });
    }
    TextView positiveText = (TextView) stealthCardDialog.findViewById(R.id.txt_positive);
    if (positiveText != null) {
      positiveText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          requestParcelSend2(parcelCount, false);
          stealthCardDialog.dismiss();
        }
      });
    }
    if (!stealthCardDialog.isShowing()) {
      stealthCardDialog.show();
    }
  }

  /**
   * Built once. Confirm opens the nickname editor and then closes the dialog, and cancel only
   * closes it.
   */
  private void showModifyNickname() {
    if (modifyNicknameDialog == null) {
      modifyNicknameDialog = new Dialog(context, R.style.dialog_view_theme);
      LayoutInflater inflater = LayoutInflater.from(context);
      View contentView = inflater.inflate(R.layout.xy_dialog_nickname_modify_nickname, null);
      TextView negativeText = (TextView) contentView.findViewById(R.id.txt_negative);
      final TextView positiveText = (TextView) contentView.findViewById(R.id.txt_positive);
      modifyNicknameDialog.setContentView(contentView);
      modifyNicknameDialog.setCanceledOnTouchOutside(false);          // 点击外部不消失
      negativeText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          modifyNicknameDialog.dismiss();
        }
      });
      positiveText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          openModifyNickname();
          modifyNicknameDialog.dismiss();
        }
      });
    }
    if (!modifyNicknameDialog.isShowing()) {
      modifyNicknameDialog.show();
    }
  }

  /**
   * 打开修改昵称
   */
  private void openModifyNickname() {
    // Works only with an Activity context and a non-empty URL. It closes the panel, then starts
    // the editor for a result with request code 1000.
    if (context == null) {
      return;
    }
    if (context instanceof Activity) {
      Activity activity = (Activity) context;
      String modify_nickname_url = AccountApi.getModifyNicknameUrl(appProvider);
      if (!TextUtils.isEmpty(modify_nickname_url)) {
        dismissPanel();

        Intent intent = new Intent(context, ModifyNickNameActivity.class);
        intent.putExtra("link", modify_nickname_url);
        activity.startActivityForResult(intent, 1000);
      }
    }
  }

  /**
   * Hides the count controls, then enables send only for a selected parcel with goods_status 1,
   * and shows goods_status_msg as a toast when sending is disabled. Styling follows the source:
   * "1" always shows a "use" button, and "2" sets the label by type and stops any combo. An empty
   * source returns before the description is refreshed.
   */
  @Override
  public void onParcelClick(ParcelCount parcelCount) {
    if (parcelCount == null) {
      return;
    }
    countRecycler.setVisibility(View.GONE);
    countLayout.setVisibility(View.GONE);
    if (parcelCount.isSelected()) {
      boolean enabled;
      if (parcelCount.getGoods_status() == 1) {
        enabled = true;
      } else {
        enabled = false;
      }
      sendText.setEnabled(enabled);
      String goods_status_msg = parcelCount.getGoods_status_msg();
      if (!enabled && (!TextUtils.isEmpty(goods_status_msg))) {
        ToastUtil.show(context, goods_status_msg);
      }
    } else {
      sendText.setEnabled(false);
    }

    String source = parcelCount.getParcel_source();
    if(TextUtils.isEmpty(source))
      return;
    switch (source){
      case "1":
        // Hero cards (pid "7") and experience cards (pid "3") get the regular send background, and
        // other source "1" parcels get the main-parcel one.
        if ("7".equals(parcelCount.getPanda_pid()) || "3".equals(parcelCount.getPanda_pid())) {
          sendText.setBackgroundResource(R.drawable.xy_selector_gift_send_send);
        } else
          sendText.setBackgroundResource(R.drawable.xy_selector_main_parcel);
        sendText.setVisibility(View.VISIBLE);
        sendText.setText(R.string.xy_gift_send_send_use);
        break;
      case "2":

        sendText.setBackgroundResource(R.drawable.xy_selector_gift_send_send);
        if (parcelCount.isSelected()) {
          sendText.setVisibility(View.VISIBLE);
          String type = parcelCount.getType();
          if (!TextUtils.isEmpty(type)) {
            switch (type) {
              case "gift":
                sendText.setText(R.string.xy_gift_send_send);
                countLayout.setVisibility(View.VISIBLE);
                // Gift parcels take their preset counts from the matching parcel info, allow
                // typing only when there are none, and start at a count of 1.
                ParcelInfo parcelInfo = giftController.getSelectParcelInfoByParcelCount(parcelCount);
                setCountListVisible(false);
                applyParcelSendNum(parcelInfo);
                setCountSelected(false);
                setCountEnabled(true);
                if (parcelInfo != null) {
                  final boolean sendNumEmpty = CommonUtil.isEmptyIntArray(parcelInfo.send_num);
                  customCountEdit.setFocusable(sendNumEmpty);
                  customCountEdit.setFocusableInTouchMode(sendNumEmpty);
                }
                setSendCount(1);
                break;
              case "stealth_card":
              case "vest_card":
                if (TextUtils.isEmpty(parcelCount.getEffect_time())) {
                  sendText.setText(R.string.xy_gift_send_send_more);
                } else {
                  sendText.setText(R.string.xy_gift_send_send_use);
                }
                break;
              case "starpart":
                // Starpart parcels can be exchanged only when their number is all digits;
                // otherwise the button is not clickable.
                if (TextUtils.isDigitsOnly(parcelCount.getNumber())) {
                  sendText.setText(R.string.xy_gift_send_exchange);
                  sendText.setClickable(true);
                } else
                  sendText.setClickable(false);
                break;
              default:
                sendText.setText(R.string.xy_gift_send_send_use);
            }
          }
          comboLayout.setVisibility(View.GONE);
          stopComboTimer();
        } else {
          sendText.setVisibility(View.VISIBLE);
          sendText.setText(R.string.xy_gift_send_send_use);
          comboLayout.setVisibility(View.GONE);
          stopComboTimer();
        }
        break;
    }
    updateParcelDesc();
  }

  @Override
  public void onParcelInfoReceived(List<ParcelInfo> parcelInfo){
    // A parcel-info update refills only the parcel tab.
    if (panelMode == 1) {
      fillParcel();
    }
  }

  @Override
  public void onParcelCountReceived(List<ParcelCount> parcelCounts){
    // Empty or null counts are not merged into the controller, but the parcel tab still refills.
    if (parcelCounts != null && parcelCounts.size() > 0) {
      giftController.updateParcelCount(parcelCounts);
    }
    if (panelMode == 1) {
      fillParcel();
    }
  }

  @Override
  public void onNewParcel() {
  }

  @Override
  public void onNewParcelAdded() {

  }

  /**
   * Fires the first tick at once and then every 100 ms. A new Timer is made on each call, so
   * callers run stopComboTimer first, as the two combo starters do.
   */
  private void startComboTimer() {
    comboTimer = new Timer();
    comboTask = new ComboTimerTask(context, comboInterval, sendText, comboLayout, comboIntervalText, comboTimer);
    comboTimer.schedule(comboTask, 0, 100);
  }

  /**
   * Cancels and purges the timer, cancels the task, and resets the shared comboMode to 0, so the
   * next fill shows the plain send button.
   */
  private void stopComboTimer() {
    if (comboTimer != null) {
      comboTimer.cancel();
      comboTimer.purge();
      comboTimer = null;
    }
    if (comboTask != null) {
      comboTask.cancel();
    }
    comboMode = 0;
  }

  /**
   * Hides the keyboard using the custom count field's window token.
   */
  private void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) context.getSystemService
        (Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(customCountEdit.getWindowToken(), 0);
  }

  /**
   * Runs on the Timer thread and holds the views, timer and context by soft reference; each run
   * posts tick to the UI thread through the context, which must be an Activity. If the context has
   * been cleared, nothing happens.
   */
  static class ComboTimerTask extends TimerTask {

    private int remainingSeconds;
    private SoftReference<TextView> comboCountRef;
    private SoftReference<FrameLayout> comboLayoutRef;
    private SoftReference<TextView> intervalTextRef;
    private SoftReference<Timer> timerRef;
    private SoftReference<Context> contextRef;

    public ComboTimerTask(Context context, int comboInterval, TextView comboCountDown
        , FrameLayout comboLayout, TextView comboIntervalText, Timer timer) {
      this.contextRef = new SoftReference<>(context);
      // Counts 100 ms ticks despite the name: a starting value of 30 reaches zero after about
      // three seconds.
      this.remainingSeconds = comboInterval;
      this.comboCountRef = new SoftReference<>(comboCountDown);
      this.comboLayoutRef = new SoftReference<>(comboLayout);
      this.intervalTextRef = new SoftReference<>(comboIntervalText);
      this.timerRef = new SoftReference<>(timer);
    }

    @Override
    public void run() {
      if (contextRef == null) {
        return;
      }
      if (contextRef.get() == null) {
        return;
      }
      Activity activity = (Activity) contextRef.get();
      activity.runOnUiThread(this::tick);
    }

    /**
     * Counts down once per tick and shows the new value. At zero the timer stops and the send
     * button takes the combo button's place; the first tick runs at once, so a start of 30 shows
     * 29 right away.
     */
    final void tick() {
      if (remainingSeconds == 0) {
        // 停掉定时器发送
        cancelTimer();
        if ((comboCountRef != null) && (comboCountRef.get() != null)) {
          comboCountRef.get().setVisibility(View.VISIBLE);
        }
        if ((comboLayoutRef != null) && (comboLayoutRef.get() != null)) {
          comboLayoutRef.get().setVisibility(View.GONE);
        }
      }
      remainingSeconds--;
      if ((intervalTextRef != null) && (intervalTextRef.get() != null)) {
        intervalTextRef.get().setText(remainingSeconds + "");
      }
    }

    /**
     * Stops the owning timer and this task, and resets the shared comboMode so the panel stops
     * treating a combo as active.
     */
    private void cancelTimer() {
      if ((timerRef != null) && (timerRef.get() != null)) {
        timerRef.get().cancel();
        timerRef.get().purge();
      }
      comboMode = 0;
      this.cancel();
    }
  }

  /**
   * Caps the count at 99999; setSendCount writes the capped value back to the field.
   */
  private void clampSendCount() {
    if (sendCount > 99999) {
      setSendCount(99999);
    }
  }

  /**
   * Loads the animation again on each call and plays it on the mall entry.
   */
  private void playMallAnimation() {
    Animation anim = AnimationUtils.loadAnimation(context, R.anim.xy_gift_choose_mall_entry);
    mallEntryImage.startAnimation(anim);
  }
}
