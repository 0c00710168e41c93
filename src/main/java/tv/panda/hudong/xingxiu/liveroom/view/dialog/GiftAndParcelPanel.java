/*
 * Builds and drives a full-screen panel in a live room where the viewer picks a gift or a parcel
 * item, chooses a count and sends it. The target is either the room's selected artist or, in PK
 * mode, one of two competing hosts. The constructor injects the presenter, inflates and wires
 * every view into a DialogView, then fills the gift pager from the shared GiftTemplateController,
 * which calls onGiftDataReceived again when its data arrives. The presenter pushes results back
 * through the GiftView methods (balances, parcels, count options, free counts), and the adapters
 * report picks through onGiftSelected and onParcelSelected. Three fields steer sending: viewMode
 * (gift or PK), indicatorType (which tab's list and send path are active) and pkSelected;
 * onDismiss restores the tabs, selection and counts but leaves viewMode as it is.
 */
package tv.panda.hudong.xingxiu.liveroom.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.Space;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.GiftFreeCount;
import tv.panda.hudong.library.bean.ParcelCount;
import tv.panda.hudong.library.bean.PkHostInfo;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.biz.hero.HeroExp;
import tv.panda.hudong.library.biz.redpacket.RedPacketSendEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.giftanim.model.GiftInfo;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.ui.KeyboardLayout;
import tv.panda.hudong.library.ui.dialog.CommonDialog;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.ui.dialog.HeadlinePrivilegeDialog;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.di.DaggerGiftPanelComponent;
import tv.panda.hudong.xingxiu.liveroom.di.module.MiscModule;
import tv.panda.hudong.xingxiu.liveroom.presenter.LiveRoomDialogs;
import tv.panda.hudong.xingxiu.liveroom.state.SelectionState;
import tv.panda.hudong.xingxiu.liveroom.view.GiftView;
import tv.panda.hudong.xingxiu.liveroom.view.adapter.GiftPanelAdapter;
import tv.panda.hudong.xingxiu.liveroom.view.adapter.ParcelPanelAdapter;
import tv.panda.hudong.xingxiu.liveroom.view.adapter.PortraitParcelAdapter;
import tv.panda.hudong.xingxiu.liveroom.view.adapter.PortraitGiftAdapter;
import tv.panda.hudong.xingxiu.liveroom.view.adapter.SendNumAdapter;
import tv.panda.hudong.xingxiu.liveroom.view.widget.CheckIndexViewPager;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * One instance is the listener for the dialog, both pagers, the tab group, every clickable view,
 * the count popup, the controller and both adapters, so each callback below must work out from its
 * arguments or from the shared fields which part of the panel it concerns.
 */
public class GiftAndParcelPanel
        implements DialogInterface.OnDismissListener, ViewPager.OnPageChangeListener, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, GiftTemplateController.OnGiftTemplateDataReceivedListener,
        SendNumAdapter.OnSendNumClickListener, PortraitGiftAdapter.OnGiftSelectListener,
        PortraitParcelAdapter.ParcelSelectListener, GiftView {

    /** 当前的面板type，礼物类型 */
    private static final int PANEL_TYPE_GIFT = 0;
    /**
     * The indicator constants share values with the panel-type constants (GIFT_INDICATOR and
     * PANEL_TYPE_PARCEL are both 1), so the two must never be compared with each other;
     * indicatorType always holds an *_INDICATOR value and panelType a PANEL_TYPE_* value.
     */
    private static final int GIFT_INDICATOR = 1;
    /** 礼包类型 */
    private static final int PANEL_TYPE_PARCEL = 1;
    private static final int PARCEL_INDICATOR = 2;

    /** 流程模式，礼物流程 */
    private static final int VIEW_MODE_GIFT = 1;
    /** 流程模式，PK流程 */
    private static final int VIEW_MODE_PK = 2;

    /** 选中PK的主播，主播1 */
    private static final int PK_HOST_INDEX = 1;
    /** 选中PK的主播，主播2 */
    private static final int PK_OPPONENT_INDEX = 2;
    /**
     * Created once by createDialog and reused for every show; the public entry points check it for
     * null before touching the dialog.
     */
    private DialogView dialogView;
    private LayoutInflater inflater;

    /** 底部内容的layout */
    private LinearLayout contentLayout;
    /** 空白区域的view，点击可收起面板 */
    private View blankSpace;
    /** 流程模式 */
    private int viewMode;
    /**
     * Count used when sending a parcel; it is set to 1 when a parcel is picked and to 0 on
     * dismiss, and the count text watcher never updates it.
     */
    private int parcelCount;

    /** 当前选中的指示器类型(礼物 or 礼包) */
    private int indicatorType;
    /**
     * Read only by countTouchListener to decide how a tap on the count field behaves; show() and
     * the tab listener keep it in step with indicatorType.
     */
    private int panelType = PANEL_TYPE_GIFT;
    private RadioGroup tabGroup;
    private LinearLayout giftLayout;
    private FrameLayout giftContainer;
    private ViewPager giftPager;
    private GiftPanelAdapter giftAdapter;
    private FrameLayout parcelContainer;
    private LinearLayout parcelLayout;
    private CheckIndexViewPager parcelPager;
    private ParcelPanelAdapter parcelAdapter;
    private LinearLayout giftIndicator;
    private LinearLayout parcelIndicator;
    private TextView giftEmptyText;
    private TextView parcelEmptyText;

    /** 外部传入的数据 */
    private GiftTemplateController giftTemplateController;
    private String roomId;
    private String selectedRid;
    private Context context;

    /**
     * Both PK hosts must be non-null for any PK view or send path to act; setPkData stores them
     * even when one is null, but then does nothing else.
     */
    private PkHostInfo pkHost;
    private PkHostInfo pkOpponent;
    /**
     * Filled by the Dagger component in injectDependencies; every use still checks for null, so
     * the panel keeps working without a presenter, only without its requests.
     */
    @Inject
    LiveRoomDialogs presenter;
    private LinearLayout pkLayout;
    private View pkDivider;
    private LinearLayout pkBlueLayout;
    private ImageView pkBlueAvatar;
    private TextView pkBlueName;
    /** 主播1的选中标记 */
    private ImageView pkBlueSelected;
    /** 当前选中的PK主播 */
    private int pkSelected;

    private LinearLayout pkRedLayout;
    private ImageView pkRedAvatar;
    private TextView pkRedName;
    /** 主播2的选中标记 */
    private ImageView pkRedSelected;

    /** 选中PK主播的蒙版 */
    private FrameLayout pkBlueHalo;
    private FrameLayout pkRedHalo;

    /**
     * Set from outside through setHeroExp and only shown on the next updateHeroInfo call.
     */
    private HeroExp heroExp;
    /** 额外参数来源的tag */
    private String sourceTag;

    private Space placeHolder;
    private RadioButton giftTab;
    private LinearLayout bottomGiftLayout;
    private LinearLayout bottomParcelLayout;
    private TextView bambooCountText;
    private TextView maobiCountText;
    private TextView chargeText;
    private TextView parcelDateText;
    private TextView parcelDescText;
    private ImageView parcelAssignIcon;
    private ImageView mallIcon;
    private View heroLayout;
    /** 分割线 */
    private View heroDivider;
    private ImageView heroLevelIcon;
    private TextView heroNameText;
    /** hero经验的文案 */
    private TextView heroExpText;
    private EditText countInput;
    /** 下拉选择数量的按钮 */
    private TextView countOptionButton;
    /** 送出按钮 */
    private TextView sendButton;
    private PopupWindow countOptionPopup;
    private RecyclerView countOptionList;
    private SendNumAdapter sendNumAdapter;
    /**
     * Count used when sending a gift; the text watcher rewrites it on every edit of countInput, so
     * any setText on that field also changes this value.
     */
    private int sendCount;

    //是否弹出键盘
    private boolean isKeyBoardShow = false;


    /**
     * Handles taps on the count field: it either opens the preset list or clears the field for
     * typing, depending on the active tab and the selected gift.
     */
    private View.OnTouchListener countTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            /** 手指抬起才触发 */
            if (MotionEvent.ACTION_UP == event.getAction()) {
                switch (panelType) {
                    /** 礼物流程：竹子或有预设数量时切换数量下拉列表，否则进入自定义输入 */
                    case PANEL_TYPE_GIFT:
                        // No gift selected means nothing happens, so the field stays as it is
                        // until a gift is picked.
                        GiftInfo selectGift = giftTemplateController.getSelectGift();
                        if (null != selectGift) {
                            List<GiftInfo.SendNumXxiu> sendNums = selectGift.getSend_num_xxiu();
                            boolean isBamboo = selectGift.isBamboo();
                            if (isBamboo) {
                                toggleCountOption();
                            } else if (null != sendNums && sendNums.size() > 0) {
                                toggleCountOption();
                            } else {
                                // A gift with no preset counts gets free typing: the field is
                                // cleared, the cursor shown, the window switched to resize mode
                                // and the content hidden while the keyboard is up.
                                resetCountInput();
                            }
                        }
                        break;
                    /** 礼包流程：直接切换数量下拉列表 */
                    case PANEL_TYPE_PARCEL:
                        toggleCountOption();
                        break;
                }
            }
            // Returning false leaves the event unconsumed, so the EditText still runs its own
            // touch handling (focus and cursor) after this listener.
            return false;
        }
    };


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
                // Any edit, including setText calls made by this class, is parsed here, e.g. "20"
                // gives sendCount 20.
                sendCount = Integer.parseInt(s.toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                // Text that is not a number, such as the empty string set by resetCountInput,
                // leaves sendCount at -1.
                sendCount = -1;
            }
            // Only the upper bound is enforced here; clampCount calls setSendCount, which fires
            // this watcher once more with 99999 and then stops because the value is no longer
            // above the cap.
            clampCount();
        }
    };

    private KeyboardLayout keyboardLayout;

    /**
     * Tracks the soft keyboard so a tap on the blank area can close the keyboard first instead of
     * the whole panel.
     */
    private KeyboardLayout.keyBoardChangeListener keyboardListener = new KeyboardLayout.keyBoardChangeListener() {
        @Override
        public void onKeyBoardStateChange(byte state) {
            /** -2：键盘收起，-3：键盘弹出 */
            if (state == -2) {
                isKeyBoardShow = false;
                // On collapse, the typing layout set up by resetCountInput is undone only while
                // the dialog is visible: cursor hidden, adjust-nothing mode, content shown again.
                if (null != dialogView && dialogView.isShowing()) {
                    setLoading(false);
                    applySoftInputMode(false);
                    setGiftEnabled(true);
                    hideKeyboard();
                }
            } else if (state == -3) {
                isKeyBoardShow = true;
            } else if (state == -1) {
                // State -1 also clears the flag, so the blank-area tap afterwards closes the
                // panel.
                isKeyBoardShow = false;
            }
        }
    };

    /**
     * 依赖的外部数据：
     *      1. 房间号 {@code roomId}
     *      2. 被选中的艺人rid {@code selectedRid}
     *      3. 礼物信息控制类 {@code giftTemplateController}
     *      4. Context
     */
    public GiftAndParcelPanel(Context context, GiftTemplateController giftTemplateController, String roomId, String rid) {
        this.context = context;
        this.giftTemplateController = giftTemplateController;
        this.roomId = roomId;
        this.selectedRid = rid;
        // initPanel must run last, because it needs the context, controller and ids stored above.
        initPanel();
    }

    /**
     * 设置额外参数。
     *
     * @param sourceTag
     */
    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    @Override
    public void setGiftEnabled(boolean enabled) {
        // Hides or shows the whole bottom content container; it is hidden while the custom-count
        // keyboard is up.
        contentLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置hero信息
     * @param isHost 是否允许显示hero信息
     */
    public void updateHeroInfo(boolean isHost) {
        /** 显示在最上方的hero信息在PK情况下隐藏 */
        if (null != heroExp && heroExp.status == 1 && isHost && viewMode == VIEW_MODE_GIFT) {
            // The hero row appears only when hero data exists, its status is 1, the caller allows
            // it and the panel is in gift mode; switchMode passes false for PK, so PK always hides
            // it.
            bindHeroExp(heroExp);
            heroLayout.setVisibility(View.VISIBLE);
            heroDivider.setVisibility(View.VISIBLE);
        } else {
            heroLayout.setVisibility(View.GONE);
            heroDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Missing data leaves the hero views unchanged; the caller still makes the row visible in that
     * case.
     */
    private void bindHeroExp(HeroExp exp) {
        if (null == exp || null == exp.hero) {
            return;
        }
        UserLevelController
                .loadHeroLevel((AppServices) context.getApplicationContext(), heroLevelIcon, exp.hero.level,
                        exp.hero.cate);
        heroNameText.setText(exp.nickName);
        // The resource string is filled with the expiry minutes and the ratio, in that order.
        heroExpText.setText(
                context.getResources().getString(R.string.xx_hero_exp_content_text, exp.expire_min, exp.ratio));
    }

    public void setHeroExp(HeroExp heroExp) {
        this.heroExp = heroExp;
    }

    @Override
    public void setGiftCount(int count) {
        if (null != chargeText) {
            // A zero count selects the pay-first wording for the charge link; any other value
            // selects the plain charge wording.
            chargeText.setText(0 == count
                    ? R.string.xx_gift_and_parcel_panel_maobi_charge_pay_first
                    : R.string.xx_gift_and_parcel_panel_maobi_charge);
        }
    }

    /**
     * Order matters: the preset popup is closed first so it does not cover the field, then the
     * cleared field (sendCount becomes -1 through the watcher) is prepared for keyboard input.
     */
    private void resetCountInput() {
        if (null != countOptionPopup && countOptionPopup.isShowing()) {
            countOptionPopup.dismiss();
        }
        countInput.setText("");
        setLoading(true);
        applySoftInputMode(true);
        setGiftEnabled(false);
    }

    /**
     * The count button and field are switched together, so neither can be used before a gift or
     * parcel is chosen.
     */
    private void setCountEnabled(boolean enabled) {
        countOptionButton.setEnabled(enabled);
        countInput.setEnabled(enabled);
    }

    /**
     * Resize mode lets the window shrink above the keyboard while typing; adjust-nothing keeps the
     * layout fixed the rest of the time.
     */
    private void applySoftInputMode(boolean isAdjustResize) {
        dialogView.setSoftInputMode(
                isAdjustResize ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * Counts above 99999 are cut to 99999, e.g. typing 123456 makes sendCount 99999 and rewrites
     * the field.
     */
    private void clampCount() {
        if (sendCount > 99999) {
            setSendCount(99999);
        }
    }

    /**
     * The setText below fires countTextWatcher, which parses the text back into sendCount, so the
     * field and the field value stay equal.
     */
    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
        String countText = String.valueOf(this.sendCount);
        countInput.setText(countText);
        int textLength = countInput.getText().length();
        // Moves the cursor after the last digit so further typing appends rather than inserts at
        // the start.
        countInput.setSelection(textLength);
    }

    @Override
    public void setLoading(boolean visible) {
        // Despite its name, this only toggles the cursor of the count field.
        countInput.setCursorVisible(visible);
    }

    /**
     * Redraws the gift pages after the selection was cleared.
     */
    @Override
    public void hideGiftPanel() {
        // Rebuilds the gift pager from the controller's current data, which redraws every page.
        refreshGiftList();
    }

    public void hideKeyboard() {
        /** 隐藏键盘 */
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the count field's window token, so this works only while that field is attached to
        // a window.
        imm.hideSoftInputFromWindow(countInput.getWindowToken(), 0);
    }

    /**
     * 设置Pk数据，切换Dialog模式至 {@code VIEW_MODE_PK} 模式。
     *
     * @param hostPk
     * @param opponentPk
     */
    public void setPkData(PkHostInfo hostPk, PkHostInfo opponentPk) {
        // Stores both hosts first, so cancelPk and selectPkByRid can still see them later; with
        // either host missing the mode stays unchanged.
        HDLogger.t("GiftAndParcelPanel").d("setPkData");
        this.pkHost = hostPk;
        this.pkOpponent = opponentPk;
        /** 判空：两位PK主播信息不完整则不做任何处理 */
        if (null == pkHost || null == pkOpponent) {
            return;
        }
        // Order matters: switching mode hides the hero row and shows the PK row before the host
        // names and selection are drawn into it.
        switchMode(VIEW_MODE_PK);
        showPkInfo();
        refreshGiftList();
    }

    /**
     * An empty rid or one matching neither host leaves the current PK selection as it was.
     */
    public void setPkVoteWho(String rid) {
        HDLogger.t("GiftAndParcelPanel").d("setPkVoteWho");
        selectPkByRid(rid);
    }

    /**
     * 取消PK，切换Dialog模式至 {@code VIEW_MODE_GIFT} 模式。
     */
    public void cancelPk() {
        HDLogger.t("GiftAndParcelPanel").d("cancelPk");
        // The stored hosts are kept, so a later setPkVoteWho can still move the highlight even
        // though the PK row is hidden.
        switchMode(VIEW_MODE_GIFT);
        refreshGiftList();
    }

    @Override
    public void onGiftDataReceived(List<GiftInfo> gift) {
        // The list argument is not read; the pager is rebuilt from the controller, which holds the
        // same data.
        refreshGiftList();
    }

    /**
     * 显示礼物面板
     */
    public void show() {
        /** 操作前判空：对话框 */
        if (null == dialogView) {
            return;
        }
        // Each open re-requests balances, parcels, free-gift counts and user info, so the panel
        // always reflects the latest server state.
        if (null != presenter) {
            presenter.requestMaobiCount(context);
            presenter.requestBambooCount(context);
            presenter.requestParcelList(context, giftTemplateController, selectedRid);
            presenter.loadFreeGiftCounts(context);
            presenter.refreshMineInfo(context);
        }

        /** 显示礼物对话框，默认显示礼物列表 */
        panelType = PANEL_TYPE_GIFT;
        // The count controls stay disabled until onGiftSelected or onParcelSelected enables them.
        setCountEnabled(false);
        dialogView.showDialog();
    }

    @Override
    public void showGiftPanel() {
        if (null == dialogView) {
            return;
        }
        // Undoes any custom-count typing state before closing the dialog, so the next show starts
        // with the content visible and the keyboard mode reset.
        setGiftEnabled(true);
        applySoftInputMode(false);
        setLoading(false);
        dialogView.dismissDialog();
    }

    /**
     * 显示礼包列表。
     *
     * @param parcels 礼包列表
     */
    @Override
    public void showParcels(List<ParcelCount> parcels) {
        if (null == parcelAdapter) {
            return;
        }
        // The adapter is reset and then set on the pager again so that ViewPager discards its old
        // pages and rebuilds them from the new adapter state.
        parcelAdapter.resetData();
        parcelPager.setAdapter(parcelAdapter);
        /** 更新负责显示礼包的{@code ViewPager}及空白guide */
        if (parcelAdapter.getCount() > 0) {
            parcelLayout.setVisibility(View.VISIBLE);
            parcelEmptyText.setVisibility(View.GONE);
            refreshIndicator(PARCEL_INDICATOR);
        } else {
            parcelLayout.setVisibility(View.GONE);
            parcelEmptyText.setVisibility(View.VISIBLE);
        }

        /** 记录当前选中礼包的下标 */
        int position = parcelAdapter.getSelectedPageIndex();
        // An index of -1, meaning no selected parcel page, falls back to the first page.
        parcelPager.setCurrentItem(position == -1 ? 0 : position);
    }

    /**
     * 显示用户毛币
     * @param charge 用户毛币
     */
    @Override
    public void showGiftMessage(String charge) {
        if (null != maobiCountText) {
            maobiCountText.setText(charge);
        }
    }

    @Override
    public void showGiftError(String error) {
        if (null != bambooCountText) {
            bambooCountText.setText(error);
        }
    }

    /**
     * 显示有效期提示文案。
     *
     * @param notice 有效期文案
     */
    @Override
    public void showNotice(String notice) {
        if (null != parcelDateText) {
            parcelDateText.setText(notice);
        }
    }

    @Override
    public void showSendNums(List<GiftInfo.SendNumXxiu> sendNums) {
        // sendNumAdapter is created only in createCountOptionPopup; toggleCountOption builds the
        // popup before asking the presenter for counts, which keeps this call after that creation.
        sendNumAdapter.setSendNumList(sendNums);
        sendNumAdapter.notifyDataSetChanged();
    }

    @Override
    public void showFreeGifts(List<GiftFreeCount> freeCounts) {
        if (null == freeCounts) {
            return;
        }
        // The controller's free counts are updated first so the adapter redraw below reads the new
        // numbers.
        giftTemplateController.updateFreeCount(freeCounts);
        if (null != giftAdapter) {
            giftAdapter.notifyAllItemsChanged();
        }
    }

    @Override
    public void setCoinCount(int coinCount) {
        if (null != sendButton) {
            sendButton.setText(coinCount);
        }
    }

    @Override
    public void clearGifts() {
        if (null != giftAdapter) {
            giftAdapter.notifyAllItemsChanged();
        }
    }

    @Override
    public void onGiftStart() {
        if (null != parcelAdapter) {
            parcelAdapter.notifyAllItemChanged();
        }
    }

    private CommonDialog lessDialog;

    @Override
    public void onGiftEnd() {
        // The dialog is built on first use and reused afterwards; touching outside does not close
        // it, so the user must pick one of the two buttons.
        if (null == lessDialog) {
            CommonDialog.Builder builder = new CommonDialog.Builder(context);
            lessDialog = builder.setMessage(R.string.xx_gift_and_parcel_panel_maobi_less_dialog_message)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton(R.string.xx_gift_and_parcel_panel_maobi_less_dialog_positive, this::onLessDialogPositive)
                    .setNegativeButton(R.string.xx_gift_and_parcel_panel_maobi_less_dialog_negative, GiftAndParcelPanel::onLessDialogNegative).create();
        }

        // Avoids stacking a second show on a dialog that is already visible when this is called
        // repeatedly.
        if (!lessDialog.isShowing()) {
            lessDialog.show();
        }
    }

    /**
     * The positive button opens the charge flow through the presenter, if one was injected.
     */
    final void onLessDialogPositive(DialogInterface dialog, int which) {
        if (null != presenter) {
            presenter.charge(context);
        }
    }

    /**
     * The negative button has no extra action of its own.
     */
    static void onLessDialogNegative(DialogInterface dialog, int which) {
    }

    public void showMallIcon(RoomTempStatusInfo.ShopConf shopConf) {
        if (shopConf == null) {
            return;
        }
        // Only status 1 replaces the mall icon, with the built-in mall drawable as placeholder and
        // error image; any other status keeps the layout's default icon.
        if (shopConf.status == 1) {
            String icon = shopConf.appicon;
            GlideUtil.loadImage(mallIcon, R.drawable.xy_live_room_mall, R.drawable.xy_live_room_mall, icon);
        }
    }

    private void initPanel() {
        /** 1. 注入各模块依赖 */
        injectDependencies();

        /** 2. 初始化对话框 */
        createDialog();

        /** 3. 刷新礼物列表，未准备礼物则先空白，等待回调更新 */
        refreshGiftList();
    }

    /**
     * 注入相关依赖。
     */
    private void injectDependencies() {
        // Registering here means controller data arriving later triggers onGiftDataReceived and a
        // fresh gift pager.
        giftTemplateController.addOnGiftTemplateDataReceivedListener(this);
        // Fills the @Inject presenter field; the presenter then gets this panel as its view so its
        // results come back through the GiftView methods.
        DaggerGiftPanelComponent.builder().miscModule(new MiscModule()).build().inject(this);
        if (null != presenter) {
            presenter.setGiftView(this);
        }
        inflater = LayoutInflater.from(context);
        // The panel starts on the gift tab, so the send path and the page listener target the gift
        // list.
        indicatorType = GIFT_INDICATOR;
    }

    private void createDialog() {
        /** 若未初始化Dialog，初始化之 */
        if (null == dialogView) {
            // The layout is inflated without a parent; DialogView is given the root view next.
            View dialog = inflater.inflate(R.layout.xx_gift_and_parcel_panel, null);
            /** 绑定各View */
            bindViews(dialog);

            dialogView = new DialogView(context, dialog);
            dialogView.setFullScreen(true);
            // Every dismissal runs onDismiss below, which resets tabs, selections and counts.
            dialogView.setOnDialogDismissListener(this);

            /** 设置模式为默认的礼物流程 */
            switchMode(VIEW_MODE_GIFT);
        }
    }

    /**
     * 根据当前状态，切换流程模式。
     */
    private void switchMode(int viewMode) {
        /** 更新状态 */
        this.viewMode = viewMode;
        // Must run after bindViews, since both branches touch the placeholder, the PK row and the
        // hero views.
        switch (viewMode) {
            case VIEW_MODE_GIFT:
                /** 切换至空白占位符的显示、礼物以及礼包的流程模式 */
                placeHolder.setVisibility(View.VISIBLE);
                pkLayout.setVisibility(View.GONE);
                pkDivider.setVisibility(View.GONE);
                // In gift mode the hero row may appear, but only if heroExp already allows it.
                updateHeroInfo(true);
                break;

            case VIEW_MODE_PK:
                /** 切换至隐藏占位符、PK的流程模式 */
                placeHolder.setVisibility(View.GONE);
                pkLayout.setVisibility(View.VISIBLE);
                pkDivider.setVisibility(View.VISIBLE);
                updateHeroInfo(false);
                break;
        }
    }

    /**
     * 显示PK主播信息。
     */
    private void showPkInfo() {
        /** 判空 */
        if (null == pkHost || null == pkOpponent) {
            return;
        }
        /** 主播1 */
        String hostAvatar = pkHost.getAvatar();
        String hostNickname = pkHost.getNickname();
        /** 主播2 */
        String opponentAvatar = pkOpponent.getAvatar();
        String opponentNickname = pkOpponent.getNickname();

        /** 主播1 */
        ImageHelper.loadCircleImage(pkBlueAvatar, R.drawable.xy_user_info_host_default_avatar,
                R.drawable.xy_user_info_host_default_avatar, hostAvatar);
        pkBlueName.setText(hostNickname);
        /** 主播2 */
        ImageHelper.loadCircleImage(pkRedAvatar, R.drawable.xy_user_info_host_default_avatar,
                R.drawable.xy_user_info_host_default_avatar, opponentAvatar);
        // Highlights whichever host matches the room's selected rid; if neither matches, nothing
        // is highlighted yet.
        pkRedName.setText(opponentNickname);
        /** 选中的rid */
        selectPkByRid(selectedRid);
    }

    /**
     * Does nothing before bindViews has created the adapter, which is why initPanel creates the
     * dialog before calling this.
     */
    private void refreshGiftList() {
        /** 判空：适配器 */
        if (null == giftAdapter) {
            return;
        }
        /** 将数据重置 */
        giftAdapter.setController(giftTemplateController);
        // Setting the adapter again makes the pager rebuild its pages and go back to the first
        // page.
        giftPager.setAdapter(giftAdapter);

        /** 更新负责显示礼物的{@code ViewPager}及空白guide */
        if (giftAdapter.getCount() > 0) {
            giftLayout.setVisibility(View.VISIBLE);
            giftEmptyText.setVisibility(View.GONE);
            refreshIndicator(GIFT_INDICATOR);
        } else {
            giftLayout.setVisibility(View.GONE);
            giftEmptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the page dots of one list from scratch: old dots are removed, then one dot per page
     * is added.
     */
    private void refreshIndicator(int indicatorType) {
        int total = 0;
        /** 重置指示器 */
        switch (indicatorType) {
            case GIFT_INDICATOR:
                giftIndicator.removeAllViews();
                /** 判空：适配器 */
                if (null == giftAdapter) {
                    // The row is already cleared at this point, so a missing adapter leaves an
                    // empty indicator.
                    return;
                }
                total = giftAdapter.getCount();
                // A single page shows no dots, e.g. a count of 1 hides the row while 3 shows three
                // dots.
                giftIndicator.setVisibility(total > 1 ? View.VISIBLE : View.GONE);
                break;
            case PARCEL_INDICATOR:
                parcelIndicator.removeAllViews();
                /** 判空：适配器 */
                if (null == parcelAdapter) {
                    return;
                }
                total = parcelAdapter.getCount();
                parcelIndicator.setVisibility(total > 1 ? View.VISIBLE : View.GONE);
                break;
        }

        /** 设指示器  */
        int diameter =
                context.getResources().getDimensionPixelSize(R.dimen.xx_gift_and_parcel_panel_indicator_diameter);
        // With three pages the loop adds three dots of the same diameter; only the first is
        // selected and the second and third also get a left margin.
        for (int i = 0; i < total; i++) {
            LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(diameter, diameter);
            TextView indicator = (TextView) inflater.inflate(R.layout.xx_gift_and_parcel_panel_indicator, null);
            /** 默认选中第一项 */
            indicator.setSelected(0 == i);
            /** 除了第一项，其它都有一个margin */
            if (i > 0) {
                indicatorParams.leftMargin = context.getResources()
                        .getDimensionPixelSize(R.dimen.xx_gift_and_parcel_panel_indicator_left_margin);
            }
            /** 根据相应的类型，加入对应Container */
            switch (indicatorType) {
                case GIFT_INDICATOR:
                    giftIndicator.addView(indicator, indicatorParams);
                    break;
                case PARCEL_INDICATOR:
                    parcelIndicator.addView(indicator, indicatorParams);
                    break;
            }
        }
    }

    /**
     * Looks up every view of the panel layout and attaches this instance as listener; all later
     * methods assume these fields are non-null, so this must run before anything else touches
     * them.
     */
    private void bindViews(View dialog) {
        /** 操作前判空 */
        if (null == dialog) {
            return;
        }
        /** 空白占位空间 */
        blankSpace = dialog.findViewById(R.id.vw_blank_space);
        placeHolder = (Space) dialog.findViewById(R.id.spc_place_holder);

        /** PK流程 */
        pkLayout = (LinearLayout) dialog.findViewById(R.id.llt_pk);
        /** 主播1：蓝队 */
        pkBlueLayout = (LinearLayout) dialog.findViewById(R.id.llt_pk_anchor_blue_bg);
        pkBlueHalo = (FrameLayout) dialog.findViewById(R.id.flt_pk_anchor_blue_avatar_halo);
        /** hero信息 */
        heroLayout = dialog.findViewById(R.id.ll_hero_occuption);
        heroLevelIcon = (ImageView) dialog.findViewById(R.id.iv_hero_occuption_level);
        heroNameText = (TextView) dialog.findViewById(R.id.tv_hero_occuption_nickname);
        heroExpText = (TextView) dialog.findViewById(R.id.tv_hero_occuption_exp_content);
        heroDivider = dialog.findViewById(R.id.vw_divider_hero_and_tab);
        pkBlueAvatar = (ImageView) dialog.findViewById(R.id.img_pk_anchor_blue_avatar);
        pkBlueSelected = (ImageView) dialog.findViewById(R.id.img_pk_selected_blue);
        pkBlueName = (TextView) dialog.findViewById(R.id.txt_pk_anchor_blue_nickname);

        /** 主播2：红队 */
        pkRedLayout = (LinearLayout) dialog.findViewById(R.id.llt_pk_anchor_red_bg);
        pkRedHalo = (FrameLayout) dialog.findViewById(R.id.flt_pk_anchor_red_avatar_halo);

        pkRedAvatar = (ImageView) dialog.findViewById(R.id.img_pk_anchor_red_avatar);
        pkRedSelected = (ImageView) dialog.findViewById(R.id.img_pk_selected_red);
        pkRedName = (TextView) dialog.findViewById(R.id.txt_pk_anchor_red_nickname);

        /** 分割线 */
        pkDivider = dialog.findViewById(R.id.vw_divider_pk_and_tab);

        /** Tab头 */
        tabGroup = (RadioGroup) dialog.findViewById(R.id.rgp_tabs);
        giftTab = (RadioButton) dialog.findViewById(R.id.rbtn_tab_gift);
        mallIcon = (ImageView) dialog.findViewById(R.id.img_mall);

        /** 礼物列表 */
        giftContainer = (FrameLayout) dialog.findViewById(R.id.flt_gift);
        giftLayout = (LinearLayout) dialog.findViewById(R.id.llt_gift);
        giftPager = (ViewPager) dialog.findViewById(R.id.vpg_gift);
        // The gift adapter gets the pager and this panel, which it uses to report picks through
        // onGiftSelected.
        giftAdapter = new GiftPanelAdapter(context, giftPager, this);
        giftIndicator = (LinearLayout) dialog.findViewById(R.id.llt_indicator_gift);
        /** 没有礼物的空白guide */
        giftEmptyText = (TextView) dialog.findViewById(R.id.txt_gift_empty_guide);

        /** 礼包列表 */
        parcelContainer = (FrameLayout) dialog.findViewById(R.id.flt_parcel);
        parcelLayout = (LinearLayout) dialog.findViewById(R.id.llt_parcel);
        parcelPager = (CheckIndexViewPager) dialog.findViewById(R.id.civ_parcel);
        // The parcel adapter gets the shared controller and reports picks through
        // onParcelSelected.
        parcelAdapter = new ParcelPanelAdapter(context, giftTemplateController, this);
        parcelIndicator = (LinearLayout) dialog.findViewById(R.id.llt_indicator_parcel);
        /** 没有礼包的空白guide */
        parcelEmptyText = (TextView) dialog.findViewById(R.id.txt_parcel_empty_guide);

        /** 礼物布局底部 */
        bottomGiftLayout = (LinearLayout) dialog.findViewById(R.id.llt_bottom_gift);
        bambooCountText = (TextView) dialog.findViewById(R.id.txt_bamboo_count);
        maobiCountText = (TextView) dialog.findViewById(R.id.txt_maobi_count);
        chargeText = (TextView) dialog.findViewById(R.id.txt_charge);

        /** 礼包布局底部 */
        bottomParcelLayout = (LinearLayout) dialog.findViewById(R.id.llt_bottom_parcel);
        parcelAssignIcon = (ImageView) dialog.findViewById(R.id.img_parcel_assign);
        parcelDescText = (TextView) dialog.findViewById(R.id.txt_parcel_desc);
        parcelDateText = (TextView) dialog.findViewById(R.id.txt_parcel_effective_date);
        sendButton = (TextView) dialog.findViewById(R.id.txt_send);
        countInput = (EditText) dialog.findViewById(R.id.edt_count_custom);
        countOptionButton = (TextView) dialog.findViewById(R.id.txt_count_option);

        /** 底部内容容器 */
        contentLayout = (LinearLayout) dialog.findViewById(R.id.ll_gift_content);

        keyboardLayout = (KeyboardLayout) dialog.findViewById(R.id.kb_contain_layout);

        /** 绑定监听 */
        blankSpace.setOnClickListener(this);
        // Both PK host rows route to onClick, which maps their ids to PK_HOST_INDEX and
        // PK_OPPONENT_INDEX.
        pkBlueLayout.setOnClickListener(this);
        pkRedLayout.setOnClickListener(this);
        tabGroup.setOnCheckedChangeListener(this);
        mallIcon.setOnClickListener(this);
        parcelEmptyText.setOnClickListener(this);
        giftPager.addOnPageChangeListener(this);
        parcelPager.addOnPageChangeListener(this);
        chargeText.setOnClickListener(this);
        countOptionButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // The count field gets both the tap handler and the text watcher, so taps can open the
        // presets and every text change updates sendCount.
        countInput.setOnTouchListener(countTouchListener);
        countInput.addTextChangedListener(countTextWatcher);

        keyboardLayout.setOnKeyBoardStateListener(keyboardListener);
    }

    /**
     * Any tab change starts from a neutral state: count 0, count controls and send button
     * disabled, content visible; the chosen tab then shows its list and bottom bar and clears the
     * old selection.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        /** 默认状态，重置数量为0，失能确定按钮 */
        sendCount = 0;
        // Not focusable, so a tap does not bring up the keyboard until a gift without preset
        // counts makes it focusable again.
        countInput.setFocusable(false);
        setCountEnabled(false);
        countInput.setText(String.valueOf(sendCount));
        sendButton.setEnabled(false);
        setGiftEnabled(true);
        /** 根据Tab切换相应的View，去除要隐藏的View */
        if (checkedId == R.id.rbtn_tab_gift) {
            DotUtil.dot(context, "xxzbj0003", 1);
            /** 更新当前面板类型 */
            panelType = PANEL_TYPE_GIFT;
            indicatorType = GIFT_INDICATOR;
            /** 显示：礼物列表 */
            giftContainer.setVisibility(View.VISIBLE);
            /** 隐藏：礼包列表 */
            parcelContainer.setVisibility(View.GONE);
            // Going back to the first page also fires onPageSelected, which updates the dots of
            // the list that is now active.
            giftPager.setCurrentItem(0);
            if (null != presenter) {
                presenter.unselectAllGifts(giftTemplateController);
            }

            /** 显示礼物流程模式对应的底部按钮 */
            bottomGiftLayout.setVisibility(View.VISIBLE);
            bottomParcelLayout.setVisibility(View.GONE);
            sendButton.setText(R.string.xx_gift_and_parcel_panel_send);
        } else if (checkedId == R.id.rbtn_tab_parcel) {
            DotUtil.dot(context, "xxzbj0003", 2);
            /** 更新当前面板类型 */
            panelType = PANEL_TYPE_PARCEL;
            indicatorType = PARCEL_INDICATOR;
            /** 隐藏：礼物列表 */
            giftContainer.setVisibility(View.GONE);
            /** 显示：礼包列表 */
            parcelContainer.setVisibility(View.VISIBLE);
            parcelPager.setCurrentItem(0);
            if (null != presenter) {
                presenter.unselectAllParcels(giftTemplateController);
                // Parcels are fetched again on every switch to this tab, and showParcels redraws
                // the list when the result arrives.
                presenter.requestParcelList(context, giftTemplateController, selectedRid);
            }

            /** 显示礼包流程模式对应的底部按钮 */
            bottomGiftLayout.setVisibility(View.GONE);
            bottomParcelLayout.setVisibility(View.GONE);
            sendButton.setText(R.string.xx_gift_and_parcel_panel_use);

            //登录检测,未登录调出登录
            PlayerService playerService = getPlayerService();
            // Viewing the parcel tab asks a logged-out user to log in; the tab stays selected
            // either way.
            if (playerService != null) {
                if (!playerService.isLoggedIn()) {
                    playerService.showLogin(context);
                }
            }
        }
    }

    /**
     * A single click handler routes by view id; the blank area, both PK rows, the mall, the
     * empty-parcel guide, the charge link, the count button and the send button each have their
     * own branch.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.vw_blank_space) {
            /** 键盘弹出时先收起键盘，否则关闭面板 */
            if (isKeyBoardShow) {
                // With the keyboard up, the first tap on the blank area only ends typing; a second
                // tap then closes the panel.
                setLoading(false);
                applySoftInputMode(false);
                setGiftEnabled(true);
                hideKeyboard();
            } else {
                showGiftPanel();
            }
        } else if (id == R.id.llt_pk_anchor_blue_bg) {
            selectPk(PK_HOST_INDEX);
        } else if (id == R.id.llt_pk_anchor_red_bg) {
            selectPk(PK_OPPONENT_INDEX);
        } else if (id == R.id.img_mall || id == R.id.txt_parcel_empty_guide) {
            if (null != presenter) {
                presenter.openMall(context);
            }
        } else if (id == R.id.txt_charge) {
            if (null != presenter) {
                presenter.charge(context);
            }
        } else if (id == R.id.txt_count_option) {
            toggleCountOption();
        } else if (id == R.id.txt_send) {
            sendGift();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Both pagers share this listener, so indicatorType decides which dot row follows the page,
     * e.g. position 2 selects only the third dot.
     */
    @Override
    public void onPageSelected(int position) {
        switch (indicatorType) {
            case GIFT_INDICATOR:
                for (int i = 0; i < giftIndicator.getChildCount(); i++) {
                    giftIndicator.getChildAt(i).setSelected(i == position);
                }
                break;
            case PARCEL_INDICATOR:
                for (int i = 0; i < parcelIndicator.getChildCount(); i++) {
                    parcelIndicator.getChildAt(i).setSelected(i == position);
                }
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Called by the gift adapter when a gift is picked; the red packet opens its own flow and
     * closes the panel, while every other gift enables sending with a default count.
     */
    @Override
    public void onGiftSelected(GiftInfo gift) {
        if (null == gift) {
            return;
        }
        // The red packet is never sent through this panel: an event is posted and the panel closes
        // without enabling the send button.
        if ("red_packet".equals(gift.getGiftType())) {
            DotUtil.dot(context, "xxzbj0005", 1);
            XYEventBus.getEventBus().post(new RedPacketSendEvent());
            showGiftPanel();
        } else {
            sendButton.setEnabled(true);
            setLoading(false);
            setCountEnabled(true);
            /** 注意：竹子需要特别对待 */
            if (gift.isBamboo()) {
                // Bamboo always starts at 100 and cannot be typed into; counts can only come from
                // the preset list.
                countInput.setFocusable(false);
                countInput.setFocusableInTouchMode(false);
                sendCount = 100;
            } else {
                /** 没有预设数量时允许自定义输入 */
                boolean emptyNums = CommonUtil.isEmptyList(gift.getSend_num_xxiu());
                // Typing is allowed only when the gift has no presets: no presets gives count 100
                // and a focusable field, presets give count 1 and a fixed field.
                countInput.setFocusable(emptyNums);
                countInput.setFocusableInTouchMode(emptyNums);
                sendCount = emptyNums ? 100 : 1;
            }

            setSendCount(sendCount);
        }
    }

    /**
     * Fills the parcel bottom bar for the picked parcel; the source value decides where the issuer
     * icon and description come from, and the goods status decides whether sending is allowed.
     */
    @Override
    public void onParcelSelected(final ParcelCount parcel) {
        if (null == parcel || null == presenter) {
            return;
        }

        final String source = parcel.getParcel_source();
        /** 1. 显示底部布局 */
        bottomParcelLayout.setVisibility(View.VISIBLE);

        /** 2，根据源头加载颁发者 icon */
        if ("1".equals(source)) {
            /** 加载失败时使用默认图标 */
            String cacheUrl = parcel.getPanda_icon();
            // Source "1" loads the icon as a bitmap directly, falling back to the default issuer
            // drawable if loading fails.
            Glide.with(context).load(cacheUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    parcelAssignIcon.setImageBitmap(resource);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    parcelAssignIcon.setImageResource(R.drawable.xx_parcel_panel_item_assign_default);
                }
            });
        } else {
            String assign = parcel.getAssign();
            ImageHelper.loadPlainImage(parcelAssignIcon, R.drawable.xx_parcel_panel_item_assign_default,
                    R.drawable.xx_parcel_panel_item_assign_default, assign);
        }
        /** 3. 设置有效描述的文本 */
        String desc = "1".equals(source) ? parcel.getPanda_desc() : parcel.getDesc();
        // Source "1" uses the alternate description field, any other source the plain one.
        parcelDescText.setText(desc);
        presenter.showParcelEffectiveDate(context, parcel.getEffective_date());

        /** 4. 有效则使能所有有关操作，否则去除这些入口 */
        countOptionButton.setEnabled(true);
        // Only goods status 1 allows using the parcel; any other status keeps the send button
        // disabled and shows the status message as a toast.
        boolean enabled = parcel.getGoods_status() == 1;
        sendButton.setEnabled(enabled);
        if (!enabled) {
            Toast.makeText(context, parcel.getGoods_status_msg(), Toast.LENGTH_SHORT).show();
        }

        presenter.updateParcelAction(parcel);

        /** 5. 设置默认数量 */
        parcelCount = 1;
        // Setting the text also fires the watcher, so sendCount becomes 1 as well, while sends use
        // parcelCount.
        countInput.setText(String.valueOf(parcelCount));
    }

    /**
     * Called when a row of the count popup is chosen; the chosen number replaces sendCount.
     */
    @Override
    public void onSendNumClick(GiftInfo.SendNumXxiu sendNum) {
        // The popup is closed first so that even a null entry leaves it dismissed.
        dismissCountOption();
        /** 判空：当前项的数量配置 */
        if (null == sendNum) {
            return;
        }
        setCountEnabled(true);

        sendCount = sendNum.num;
        /** 显示数量 */
        countInput.setText(String.valueOf(sendCount));
    }

    /**
     * Resets the panel to its opening state so the next show starts on the gift tab with nothing
     * selected; the PK mode and host data are kept.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Puts the PK highlight back on the room's selected artist, dropping any choice made while
        // the panel was open, as long as that rid matches one of the hosts.
        selectPkByRid(selectedRid);

        // The tab listener is detached while the gift tab is checked, so this reset does not run
        // onCheckedChanged, which would record a tab event and send presenter requests; it is
        // reattached right after.
        tabGroup.setOnCheckedChangeListener(null);
        giftTab.setChecked(true);
        indicatorType = GIFT_INDICATOR;
        tabGroup.setOnCheckedChangeListener(this);

        if (null != presenter) {
            presenter.unselectAllGifts(giftTemplateController);
            presenter.unselectAllParcels(giftTemplateController);
        }
        giftPager.setCurrentItem(0);
        parcelPager.setCurrentItem(0);
        giftContainer.setVisibility(View.VISIBLE);
        parcelContainer.setVisibility(View.GONE);
        bottomGiftLayout.setVisibility(View.VISIBLE);
        bottomParcelLayout.setVisibility(View.GONE);
        countOptionButton.setEnabled(false);
        // Both counts go back to 0; the setText below also runs the watcher, which parses "0" into
        // sendCount.
        sendCount = 0;
        parcelCount = 0;
        countInput.setText(String.valueOf(sendCount));
        sendButton.setEnabled(false);
        sendButton.setText(R.string.xx_gift_and_parcel_panel_send);

        /** 发送面板关闭事件 */
        XYEventBus.getEventBus().post(new SelectionState(false));
    }

    /**
     * 根据rid选中Pk主播。
     *
     * @param rid
     */
    private void selectPkByRid(String rid) {
        // Without both hosts, or with an empty rid, the current selection is kept.
        if (null == pkHost || null == pkOpponent) {
            return;
        }
        if (TextUtils.isEmpty(rid)) {
            return;
        }
        String hostRid = pkHost.getRid();
        String opponentRid = pkOpponent.getRid();
        // A rid matching neither host also leaves pkSelected unchanged.
        if (rid.equals(hostRid)) {
            selectPk(PK_HOST_INDEX);
        } else if (rid.equals(opponentRid)) {
            selectPk(PK_OPPONENT_INDEX);
        }
    }

    /**
     * 选中PK主播。
     *
     * @param index
     */
    private void selectPk(int index) {
        // pkSelected starts at 0, which matches neither case here or in sendGift, so in PK mode
        // nothing is sent until a host is chosen.
        pkSelected = index;
        switch (index) {
            case PK_HOST_INDEX:
                /** 选中主播1 */
                pkBlueLayout.setSelected(true);
                pkBlueHalo.setSelected(true);
                pkBlueSelected.setVisibility(View.VISIBLE);
                /** 取消主播2 */
                pkRedLayout.setSelected(false);
                pkRedHalo.setSelected(false);
                pkRedSelected.setVisibility(View.GONE);
                break;
            case PK_OPPONENT_INDEX:
                /** 取消主播1 */
                pkBlueLayout.setSelected(false);
                pkBlueHalo.setSelected(false);
                pkBlueSelected.setVisibility(View.GONE);
                /** 选中主播2 */
                pkRedLayout.setSelected(true);
                pkRedHalo.setSelected(true);
                pkRedSelected.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Sends the current pick, choosing gift or parcel by indicatorType and the receiver by
     * viewMode; in gift mode it goes to the room and its selected rid, in PK mode to the chosen
     * host's xid and rid.
     */
    private void sendGift() {
        if (null == presenter) {
            return;
        }

        // indicatorType rather than panelType selects the path; both are set together by the tab
        // listener.
        switch (indicatorType) {
            /** 礼物流程 */
            case GIFT_INDICATOR:
                switch (viewMode) {
                    case VIEW_MODE_GIFT:
                        /** 类型为3的礼物在需要时先显示头条特权对话框 **/
                        if ("3".equals(giftTemplateController.getSelectGift().getType())) {
                            // A type "3" gift may first show the headline privilege dialog; in
                            // that case nothing is sent and no PK event is recorded.
                            if (HeadlinePrivilegeDialog.isShow(context)) {
                                HeadlinePrivilegeDialog headlinePrivilegeDialog =
                                        new HeadlinePrivilegeDialog(context, RoomType.XINGXIU_LIVE_ROOM);
                                headlinePrivilegeDialog.show();
                                return;
                            }
                        }
                        // A gift is sent with sendCount as it stands, which may be -1 after the
                        // field was cleared.
                        presenter.sendGift(context, giftTemplateController, roomId, selectedRid, sendCount);
                        break;

                    case VIEW_MODE_PK:
                        // With no host chosen (pkSelected 0) neither case matches and nothing is
                        // sent.
                        switch (pkSelected) {
                            case PK_HOST_INDEX:
                                if (null != pkHost) {
                                    presenter.sendGift(context, giftTemplateController, pkHost.getXid(),
                                            pkHost.getRid(), sendCount);
                                }
                                break;
                            case PK_OPPONENT_INDEX:
                                if (null != pkOpponent) {
                                    presenter.sendGift(context, giftTemplateController, pkOpponent.getXid(),
                                            pkOpponent.getRid(), sendCount);
                                }
                                break;
                        }
                        break;
                }
                break;

            /** 礼包流程 */
            case PARCEL_INDICATOR:
                switch (viewMode) {
                    case VIEW_MODE_GIFT:
                        // Parcels always pass "1" and the extra source tag; the count comes from
                        // parcelCount, not from sendCount.
                        presenter.sendParcel(context, giftTemplateController, roomId, selectedRid, parcelCount, "1",
                                sourceTag);
                        break;

                    case VIEW_MODE_PK:
                        switch (pkSelected) {
                            case PK_HOST_INDEX:
                                if (null != pkHost) {
                                    presenter.sendParcel(context, giftTemplateController, pkHost.getXid(),
                                            pkHost.getRid(), parcelCount, "1", sourceTag);
                                }
                                break;
                            case PK_OPPONENT_INDEX:
                                if (null != pkOpponent) {
                                    presenter.sendParcel(context, giftTemplateController, pkOpponent.getXid(),
                                            pkOpponent.getRid(), parcelCount, "1", sourceTag);
                                }
                                break;
                        }
                        break;
                }
                break;
        }

        // Runs after every branch above except the headline-dialog return.
        dotPkSend();
    }

    /**
     * 打PK赠送点
     */
    private void dotPkSend() {
        // Records a PK send event with value 0 when the chosen host is the room's own selected
        // artist and 1 otherwise, e.g. choosing the opponent while selectedRid equals the host's
        // rid records 1.
        if (viewMode == VIEW_MODE_GIFT) {
            return;
        }

        if (null == pkHost || null == pkOpponent || TextUtils.isEmpty(selectedRid)) {
            return;
        }

        String hostRid = pkHost.getRid();
        String opponentRid = pkOpponent.getRid();
        // With pkSelected 0, no event is recorded.
        switch (pkSelected) {
            case PK_HOST_INDEX:
                if (selectedRid.equals(hostRid)) {
                    DotUtil.dot(context, "pkgz0003", 0);
                } else {
                    DotUtil.dot(context, "pkgz0003", 1);
                }
                break;
            case PK_OPPONENT_INDEX:
                if (selectedRid.equals(opponentRid)) {
                    DotUtil.dot(context, "pkgz0003", 0);
                } else {
                    DotUtil.dot(context, "pkgz0003", 1);
                }
                break;
        }
    }

    /**
     * Opens or closes the preset-count popup; opening asks the presenter for the counts of the
     * current tab, hides the keyboard and anchors the popup to the bottom right.
     */
    private void toggleCountOption() {
        if (null == countOptionPopup) {
            createCountOptionPopup();
        }

        if (countOptionPopup.isShowing()) {
            countOptionPopup.dismiss();
        } else {
            if (null != presenter) {
                // The presenter's reply reaches showSendNums, which fills the list shown in the
                // popup.
                presenter.showCountOptions(context, giftTemplateController, indicatorType);
            }
            hideKeyboard();
            int marginRight = context.getResources()
                    .getDimensionPixelSize(R.dimen.xx_gift_and_parcel_panel_count_option_popup_margin_right);
            int marginBottom = context.getResources()
                    .getDimensionPixelSize(R.dimen.xx_gift_and_parcel_panel_count_option_popup_margin_bottom);
            // Gravity bottom-right makes the two margins offsets from the right and bottom window
            // edges, not from the anchor view.
            countOptionPopup.showAtLocation(countOptionButton, Gravity.BOTTOM | Gravity.RIGHT, marginRight,
                    marginBottom);
            countOptionButton.setSelected(true);
        }
    }

    private void dismissCountOption() {
        if (null != countOptionPopup && countOptionPopup.isShowing()) {
            countOptionPopup.dismiss();
        }
    }

    /**
     * Built once on first use; width comes from a dimension resource and height wraps the list.
     */
    private void createCountOptionPopup() {
        int width = context.getResources()
                .getDimensionPixelSize(R.dimen.xx_gift_and_parcel_panel_count_option_popup_width);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        countOptionPopup = new PopupWindow(width, height);
        View optionLayout =
                inflater.inflate(R.layout.xx_gift_and_parcel_panel_count_option_popup, null);
        countOptionList = (RecyclerView) optionLayout.findViewById(R.id.rcv_count_option);
        countOptionList.setLayoutManager(new LinearLayoutManager(context));
        sendNumAdapter = new SendNumAdapter(context, this);
        countOptionList.setAdapter(sendNumAdapter);
        countOptionPopup.setContentView(optionLayout);
        // A focusable popup with a background drawable closes on a touch outside it or on back,
        // and the dismiss listener then clears the button's selected state.
        countOptionPopup.setFocusable(true);
        countOptionPopup.setBackgroundDrawable(new BitmapDrawable());
        // Runs however the popup is closed, so the count button's selected look always matches the
        // popup.
        countOptionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                countOptionButton.setSelected(false);
            }
        });
    }

    private PlayerService getPlayerService() {
        if (context == null) {
            return null;
        }
        // Assumes the application object implements AppServices; the account service it returns is
        // used for the login check.
        AppServices application = (AppServices) context.getApplicationContext();
        return application == null ? null : application.getAccountService();
    }

    public boolean isShowing() {
        // Reports false before the dialog exists, so callers need no null check of their own.
        return dialogView != null ? dialogView.isShowing() : false;
    }
}
