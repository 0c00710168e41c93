/*
 * Landscape gift-and-backpack panel for a live room. It is a full-screen DialogView with a gift
 * tab and a parcel tab, a count field with a popup of preset counts, balance labels, a send
 * button, and an optional PK strip for choosing between a blue and a red host. The constructor
 * connects the panel to the GiftTemplateController and to an injected LiveRoomDialogs presenter,
 * registering itself as the presenter's GiftView; the GiftView methods here fill lists, labels and
 * the count popup. User choices collect in shared fields (tabType, panelType, pkSelection,
 * customCount, parcelCount), which sendGift reads to choose the target and the amount. setPkData
 * and cancelPk switch between the live and PK layouts, and dismissing the dialog resets tab,
 * selection and counts.
 */
package tv.panda.hudong.xingxiu.liveroom.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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

import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.GiftFreeCount;
import tv.panda.hudong.library.bean.ParcelCount;
import tv.panda.hudong.library.bean.PkHostInfo;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.biz.hero.HeroExp;
import tv.panda.hudong.library.biz.redpacket.RedPacketSendEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.giftanim.model.GiftInfo;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.ui.KeyboardLayout;
import tv.panda.hudong.library.ui.dialog.CommonDialog;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.di.DaggerGiftPanelComponent;
import tv.panda.hudong.xingxiu.liveroom.di.module.MiscModule;
import tv.panda.hudong.xingxiu.liveroom.presenter.LiveRoomDialogs;
import tv.panda.hudong.xingxiu.liveroom.view.GiftView;
import tv.panda.hudong.xingxiu.liveroom.view.adapter.LandscapeGiftAdapter;
import tv.panda.hudong.xingxiu.liveroom.view.adapter.ParcelLandscapeAdapter;
import tv.panda.hudong.xingxiu.liveroom.view.adapter.PortraitParcelAdapter;
import tv.panda.hudong.xingxiu.liveroom.view.adapter.PortraitGiftAdapter;
import tv.panda.hudong.xingxiu.liveroom.view.adapter.SendNumAdapter;
import tv.panda.imagelib.ImageHelper;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * 礼物和背包面板 (横版)
 */
public class GiftAndParcelLandscapePanel implements DialogInterface.OnDismissListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, GiftTemplateController.OnGiftTemplateDataReceivedListener, SendNumAdapter.OnSendNumClickListener, PortraitGiftAdapter.OnGiftSelectListener, PortraitParcelAdapter.ParcelSelectListener, GiftView {
    private View blankSpaceView;
    private LinearLayout pkLayout;
    private LinearLayout blueBgLayout;
    private FrameLayout blueAvatarHalo;
    private ImageView blueAvatar;
    private ImageView blueSelectedIcon;
    private TextView blueNickname;
    private LinearLayout redBgLayout;
    private FrameLayout redAvatarHalo;
    private ImageView redAvatar;
    private ImageView redSelectedIcon;
    private TextView redNickname;
    private View pkDivider;

    private View heroLayout;
    private ImageView heroLevelIcon;
    private TextView heroNickname;
    private TextView heroExpText;
    private View heroDivider;

    private RadioGroup tabGroup;
    private RadioButton giftTabRadio;
    private FrameLayout giftContainer;
    private RecyclerView giftRecycler;
    private LandscapeGiftAdapter giftAdapter;
    private TextView giftEmptyView;
    private FrameLayout parcelContainer;
    private RecyclerView parcelRecycler;
    private ParcelLandscapeAdapter parcelAdapter;
    private TextView parcelEmptyView;

    private TextView bambooCountView;
    private TextView maobiCountView;
    private TextView chargeView;
    private TextView sendView;
    private EditText countInput;
    private TextView countOptionView;
    private KeyboardLayout keyboardLayout;

    private CommonDialog lessDialog;

    /**
     * Filled by the Dagger component in initDependencies; every use checks for null except
     * onParcelSelected, which calls it directly.
     */
    @Inject
    LiveRoomDialogs presenter;
    private LayoutInflater inflater;
    private PopupWindow countOptionPopup;
    private RecyclerView countOptionRecycler;
    private SendNumAdapter countOptionAdapter;
    private DialogView dialogView;

    private GiftTemplateController giftTemplateController;
    private String currentRid;
    private String roomId;
    /**
     * Opaque extra value passed unchanged to every presenter.sendParcel call; stays null until
     * setSendExtra is called.
     */
    private String sendExtra;
    /**
     * Tab index used by the count-field touch listener: 0 for gifts, 1 for parcels. It runs
     * alongside tabType, which uses 1 and 2 for the same tabs.
     */
    private int panelTab = 0;
    /**
     * Static, so it is shared by all instances. It is recomputed on every offsetForKeyboard call
     * whose display metrics are non-null, and keeps its last value otherwise.
     */
    private static float density;

    private int panelType; // 1 直播 2 主播PK
    private int tabType; // 1 送礼 2 使用背包
    /**
     * Starts at 0. With 0, a PK-mode send matches neither side and sends nothing until
     * selectPkSide or selectPkByRid sets 1 or 2.
     */
    private int pkSelection; // 1 蓝 2 红
    private PkHostInfo blueHostInfo;
    private PkHostInfo redHostInfo;
    private HeroExp heroExp;

    /**
     * Set only by handleKeyboardState. The blank-space click reads it to decide between hiding the
     * keyboard and dismissing the panel.
     */
    private boolean keyboardShown = false;
    private Context context;
    /**
     * Amount passed to sendParcel. onParcelSelected sets it to 1 and onDismiss sets it to 0; the
     * text watcher updates customCount, not this field.
     */
    private int parcelCount;
    /**
     * Amount passed to sendGift. It is set from the text watcher, the preset popup and
     * onGiftSelected; it is -1 when the field text does not parse and at most 99999 after
     * clamping.
     */
    private int customCount;

    /**
     * Runs when a finger lifts on the count field. On the gift tab, a bamboo gift or a gift with
     * preset counts opens or closes the preset popup, and any other selected gift switches the
     * field to free typing. On the parcel tab the popup is always toggled; with no gift selected
     * on the gift tab, nothing happens.
     */
    private View.OnTouchListener giftTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (MotionEvent.ACTION_UP == event.getAction()) {
                if (panelTab == 0) {
                    GiftInfo selectGift = giftTemplateController.getSelectGift();
                    if (selectGift != null) {
                        List<GiftInfo.SendNumXxiu> numXxiuList = selectGift.getSend_num_xxiu();
                        if (selectGift.isBamboo()) {
                            toggleCountOptions();
                        } else if (numXxiuList != null && numXxiuList.size() > 0) {
                            toggleCountOptions();
                        } else {
                            resetCountInput();
                        }
                    }
                } else if (panelTab == 1) {
                    toggleCountOptions();
                }
            }
            // Returning false lets the EditText handle the touch itself as well, so focus and the
            // cursor still behave normally.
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

        // Every text change, including programmatic setText calls, re-parses the field into
        // customCount. Empty or non-numeric text such as "" gives -1, which clampCustomCount
        // leaves as it is.
        @Override
        public void afterTextChanged(Editable s) {
            try {
                customCount = Integer.parseInt(s.toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                customCount = -1;
            }
            // Clamping calls setCustomCount(99999), which fires this watcher again. The new value
            // 99999 passes the check, so the recursion stops after one round; typing 123456 ends
            // with customCount 99999.
            clampCustomCount();
        }
    };

    private KeyboardLayout.keyBoardChangeListener keyboardListener =
            state -> handleKeyboardState(state);

    /**
     * Only three state codes have an effect: -3 shifts the keyboard layout by 58 dp and marks the
     * keyboard shown, while -2 and -1 reset the shift to 0 and mark it hidden. Any other value
     * changes nothing.
     */
    private void handleKeyboardState(byte state) {
        if (state == -2) {
            offsetForKeyboard(0);
            keyboardShown = false;
        } else if (state == -3) {
            offsetForKeyboard(58);
            keyboardShown = true;
        } else if (state == -1) {
            offsetForKeyboard(0);
            keyboardShown = false;
        }
    }

    /**
     * Positive button of the low-balance dialog built in onGiftEnd; it opens charging through the
     * presenter.
     */
    void onMaobiLessPositive(DialogInterface dialog, int which) {
        if (presenter != null) {
            presenter.charge(context);
        }
    }

    static void onMaobiLessNegative(DialogInterface dialog, int which) {
        // do nothing
    }

    /**
     * All setup runs in the constructor, so the views, adapters and dialog exist before any public
     * method is called. The panel is not shown until showPanel.
     */
    public GiftAndParcelLandscapePanel(Context context, GiftTemplateController giftTemplateController, String roomId, String currentRid) {
        this.context = context;
        this.giftTemplateController = giftTemplateController;
        this.roomId = roomId;
        this.currentRid = currentRid;
        initPanel();
    }

    public void setSendExtra(String sendExtra) {
        this.sendExtra = sendExtra;
    }

    /**
     * Order matters. initDependencies creates the inflater that createDialog needs, and
     * createDialog builds giftAdapter; without it, refreshGiftEmptyState returns early.
     */
    private void initPanel() {
        initDependencies();
        createDialog();
        refreshGiftEmptyState();
    }

    private void initDependencies() {
        // Registers for template updates so onGiftDataReceived can refresh the gift list's empty
        // state when data arrives.
        giftTemplateController.addOnGiftTemplateDataReceivedListener(this);

        DaggerGiftPanelComponent
                .builder()
                .miscModule(new MiscModule())
                .build()
                .inject(this);
        if (presenter != null) {
            presenter.setGiftView(this);
        }

        inflater = LayoutInflater.from(context);

        // The gift tab is the starting tab; onCheckedChanged and onDismiss change or restore it
        // later.
        tabType = 1;
    }

    /**
     * Builds the dialog only once. It starts in live mode, which hides the PK strip and may show
     * the hero row.
     */
    private void createDialog() {
        if (dialogView == null) {
            View contentView = inflater.inflate(R.layout.xx_gift_and_parcel_landscape_panel, null);
            bindViews(contentView);

            dialogView = new DialogView(context, contentView);
            dialogView.setFullScreen(true);
            dialogView.setOnDialogDismissListener(this);

            switchPanelType(1);
        }
    }

    /**
     * Type 1 hides the PK strip and lets updateHeroVisibility show the hero row. Type 2 shows the
     * PK strip and always hides the hero row. Other values store the type but leave the views as
     * they are.
     */
    private void switchPanelType(int type) {
        this.panelType = type;
        switch (type) {
            case 1:
                pkLayout.setVisibility(View.GONE);
                pkDivider.setVisibility(View.GONE);
                // panelType is already updated above, and updateHeroVisibility needs panelType 1
                // to show the hero row.
                updateHeroVisibility(true);
                break;

            case 2:
                pkLayout.setVisibility(View.VISIBLE);
                pkDivider.setVisibility(View.VISIBLE);
                updateHeroVisibility(false);
                break;
        }
    }

    /**
     * Needs both hosts. Loads each circular avatar with the default host avatar as placeholder and
     * error image, then preselects whichever side hosts the current room.
     */
    private void bindPkData() {
        if (blueHostInfo == null || redHostInfo == null) {
            return;
        }

        String blueAvatarUrl = blueHostInfo.getAvatar();
        String blueNicknameText = blueHostInfo.getNickname();
        String redAvatarUrl = redHostInfo.getAvatar();
        String redNicknameText = redHostInfo.getNickname();

        ImageHelper.loadCircleImage(blueAvatar, R.drawable.xy_user_info_host_default_avatar, R.drawable.xy_user_info_host_default_avatar, blueAvatarUrl);
        blueNickname.setText(blueNicknameText);

        ImageHelper.loadCircleImage(redAvatar, R.drawable.xy_user_info_host_default_avatar, R.drawable.xy_user_info_host_default_avatar, redAvatarUrl);
        redNickname.setText(redNicknameText);

        selectPkByRid(currentRid);
    }

    /**
     * Re-attaches the gift adapter and shows either the list or the empty guide, depending on its
     * item count. It does nothing before bindViews has created the adapter.
     */
    private void refreshGiftEmptyState() {
        if (giftAdapter == null) {
            return;
        }

        giftRecycler.setAdapter(giftAdapter);

        if (giftAdapter.getItemCount() > 0) {
            giftRecycler.setVisibility(View.VISIBLE);
            giftEmptyView.setVisibility(View.GONE);
        } else {
            giftRecycler.setVisibility(View.GONE);
            giftEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up every view, creates both horizontal lists with their adapters, and registers this
     * object as the listener for clicks, tab changes, preset counts and gift/parcel selection. The
     * parcel adapter is attached here, while the gift adapter is attached later by
     * refreshGiftEmptyState.
     */
    private void bindViews(View view) {
        if (view == null) {
            return;
        }

        blankSpaceView = view.findViewById(R.id.vw_blank_space);
        pkLayout = (LinearLayout) view.findViewById(R.id.llt_pk);
        blueBgLayout = (LinearLayout) view.findViewById(R.id.llt_pk_anchor_blue_bg);
        blueAvatarHalo = (FrameLayout) view.findViewById(R.id.flt_pk_anchor_blue_avatar_halo);
        blueAvatar = (ImageView) view.findViewById(R.id.img_pk_anchor_blue_avatar);
        blueSelectedIcon = (ImageView) view.findViewById(R.id.img_pk_selected_blue);
        blueNickname = (TextView) view.findViewById(R.id.txt_pk_anchor_blue_nickname);
        redBgLayout = (LinearLayout) view.findViewById(R.id.llt_pk_anchor_red_bg);
        redAvatarHalo = (FrameLayout) view.findViewById(R.id.flt_pk_anchor_red_avatar_halo);
        redAvatar = (ImageView) view.findViewById(R.id.img_pk_anchor_red_avatar);
        redSelectedIcon = (ImageView) view.findViewById(R.id.img_pk_selected_red);
        redNickname = (TextView) view.findViewById(R.id.txt_pk_anchor_red_nickname);
        pkDivider = view.findViewById(R.id.vw_divider_pk_and_tab);

        heroLayout = view.findViewById(R.id.ll_hero_occuption);
        heroLevelIcon = (ImageView) view.findViewById(R.id.iv_hero_occuption_level);
        heroNickname = (TextView) view.findViewById(R.id.tv_hero_occuption_nickname);
        heroExpText = (TextView) view.findViewById(R.id.tv_hero_occuption_exp_content);
        heroDivider = view.findViewById(R.id.vw_divider_hero_and_tab);

        tabGroup = (RadioGroup) view.findViewById(R.id.rgp_tabs);
        giftTabRadio = (RadioButton) view.findViewById(R.id.rbtn_tab_gift);
        giftContainer = (FrameLayout) view.findViewById(R.id.flt_gift);
        giftRecycler = (RecyclerView) view.findViewById(R.id.rcv_gift);
        giftRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        giftAdapter = new LandscapeGiftAdapter(context, giftTemplateController, this);
        giftEmptyView = (TextView) view.findViewById(R.id.txt_gift_empty_guide);
        parcelContainer = (FrameLayout) view.findViewById(R.id.flt_parcel);
        parcelRecycler = (RecyclerView) view.findViewById(R.id.rcv_parcel);
        parcelRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        parcelAdapter = new ParcelLandscapeAdapter(context, giftTemplateController, this);
        parcelRecycler.setAdapter(parcelAdapter);
        parcelEmptyView = (TextView) view.findViewById(R.id.txt_parcel_empty_guide);
        parcelEmptyView.setOnClickListener(this);

        bambooCountView = (TextView) view.findViewById(R.id.txt_bamboo_count);
        maobiCountView = (TextView) view.findViewById(R.id.txt_maobi_count);
        chargeView = (TextView) view.findViewById(R.id.txt_charge);
        sendView = (TextView) view.findViewById(R.id.txt_send);
        countInput = (EditText) view.findViewById(R.id.edt_count_custom);
        countOptionView = (TextView) view.findViewById(R.id.txt_count_option);
        keyboardLayout = (KeyboardLayout) view.findViewById(R.id.kb_contain_layout);

        blankSpaceView.setOnClickListener(this);
        blueBgLayout.setOnClickListener(this);
        redBgLayout.setOnClickListener(this);
        tabGroup.setOnCheckedChangeListener(this);
        chargeView.setOnClickListener(this);
        countOptionView.setOnClickListener(this);
        sendView.setOnClickListener(this);
        // The touch listener decides between the preset popup and free typing. The watcher keeps
        // customCount in step with the typed text.
        countInput.setOnTouchListener(giftTouchListener);
        countInput.addTextChangedListener(countTextWatcher);
        keyboardLayout.setOnKeyBoardStateListener(keyboardListener);
    }

    /**
     * Handles every click target registered in bindViews.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.vw_blank_space) {
            // 点击空白区域, 隐藏软键盘或关闭Panel
            if (keyboardShown) {
                setLoading(false);
                setKeyboardAdjust(false);
                clearGifts();
            } else {
                showGiftPanel();
            }

        } else if (id == R.id.llt_pk_anchor_blue_bg) {
            selectPkSide(1);

        } else if (id == R.id.llt_pk_anchor_red_bg) {
            selectPkSide(2);

        } else if (id == R.id.txt_parcel_empty_guide) {
            if (presenter != null) {
                presenter.openMall(context);
            }

        } else if (id == R.id.txt_charge) {
            if (presenter != null) {
                presenter.charge(context);
            }

        } else if (id == R.id.txt_count_option) {
            toggleCountOptions();

        } else if (id == R.id.txt_send) {
            sendGift();
        }
    }

    /**
     * Any tab switch first clears the count state: it hides the keyboard, sets the count to 0,
     * disables the count controls and disables send until a new item is selected. It then logs the
     * statistic with 1 for gifts or 2 for parcels, shows the matching list scrolled to the start,
     * and clears the old selection.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        clearGifts();
        customCount = 0;

        countInput.setFocusable(false);
        setCountInputEnabled(false);

        countOptionView.setEnabled(false);
        countInput.setText(String.valueOf(customCount));
        sendView.setEnabled(false);

        if (checkedId == R.id.rbtn_tab_gift) {
            DotUtil.dot(context, "xxzbj0003", 1);
            panelTab = 0;
            tabType = 1;
            giftContainer.setVisibility(View.VISIBLE);
            parcelContainer.setVisibility(View.GONE);
            giftRecycler.scrollToPosition(0);
            if (presenter != null) {
                presenter.unselectAllGifts(giftTemplateController);
            }
            sendView.setText(R.string.xx_gift_and_parcel_panel_send);
        } else if (checkedId == R.id.rbtn_tab_parcel) {
            DotUtil.dot(context, "xxzbj0003", 2);
            panelTab = 1;
            tabType = 2;
            giftContainer.setVisibility(View.GONE);
            parcelContainer.setVisibility(View.VISIBLE);
            parcelRecycler.scrollToPosition(0);
            if (presenter != null) {
                presenter.unselectAllParcels(giftTemplateController);
                // The parcel list is fetched again on each switch to the parcel tab; a logged-out
                // user is also sent to login.
                presenter.requestParcelList(context, giftTemplateController, currentRid);
            }
            sendView.setText(R.string.xx_gift_and_parcel_panel_use);
            PlayerService accountService = getAccountService();
            if (accountService != null && !accountService.isLoggedIn()) {
                accountService.login(context);
            }
        }
    }

    /**
     * A red-packet gift is not sent from here: it posts a RedPacketSendEvent and dismisses the
     * panel through showGiftPanel. Any other gift enables sending and sets a default count.
     */
    @Override
    public void onGiftSelected(GiftInfo giftInfo) {
        if (giftInfo == null) {
            return;
        }
        if ("red_packet".equals(giftInfo.getGiftType())) {
            DotUtil.dot(context, "xxzbj0005", 1);
            XYEventBus.getEventBus().post(new RedPacketSendEvent());
            showGiftPanel();
            return;
        }

        sendView.setEnabled(true);
        setLoading(false);
        setCountInputEnabled(true);
        // Bamboo gifts use only the preset popup (the field cannot take focus) and default to 100.
        // Other gifts with preset counts also block typing and default to 1. Gifts with an empty
        // preset list allow typing and default to 100.
        if (giftInfo.isBamboo()) {
            countInput.setFocusable(false);
            countInput.setFocusableInTouchMode(false);
            customCount = 100;
        } else {
            boolean isFixNumber = CommonUtil.isEmptyList(giftInfo.getSend_num_xxiu());
            countInput.setFocusable(isFixNumber);
            countInput.setFocusableInTouchMode(isFixNumber);
            customCount = isFixNumber ? 100 : 1;
        }
        // Writing through setCustomCount also places the cursor at the end, and the watcher
        // re-parses the same value.
        setCustomCount(customCount);
    }

    /**
     * Switches the count field to free typing: it closes any open preset popup, empties the field
     * (so the watcher sets customCount to -1), shows the cursor, and makes the window resize
     * around the soft keyboard.
     */
    private void resetCountInput() {
        if (countOptionPopup != null && countOptionPopup.isShowing()) {
            countOptionPopup.dismiss();
        }

        countInput.setText("");
        setLoading(true);
        setKeyboardAdjust(true);
    }

    private void setCountInputEnabled(boolean enabled) {
        countOptionView.setEnabled(enabled);
        countInput.setEnabled(enabled);
    }

    /**
     * ADJUST_RESIZE moves the panel above the soft keyboard while typing; ADJUST_NOTHING leaves
     * the layout in place.
     */
    private void setKeyboardAdjust(boolean adjust) {
        dialogView.setSoftInputMode(adjust ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE :
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * Only an upper bound is applied. Zero and negative values, including -1 from unparseable
     * text, pass through unchanged.
     */
    private void clampCustomCount() {
        if (customCount > 99999) {
            setCustomCount(99999);
        }
    }

    /**
     * Items whose goods_status is not 1 can be selected, but send stays disabled and a toast shows
     * the item's status message. The parcel amount always resets to 1 and is shown in the field.
     */
    @Override
    public void onParcelSelected(ParcelCount parcelCount) {
        if (parcelCount == null) {
            return;
        }

        countOptionView.setEnabled(true);
        boolean usable = parcelCount.getGoods_status() == 1;
        sendView.setEnabled(usable);
        if (!usable) {
            Toast.makeText(context, parcelCount.getGoods_status_msg(), Toast.LENGTH_SHORT).show();
        }
        presenter.updateParcelAction(parcelCount);
        this.parcelCount = 1;
        countInput.setText(String.valueOf(this.parcelCount));
    }

    /**
     * The popup closes before the chosen preset is written. Writing the text fires the watcher,
     * which parses it back into customCount and clamps it.
     */
    @Override
    public void onSendNumClick(GiftInfo.SendNumXxiu sendNum) {
        dismissCountOptions();
        if (sendNum != null) {
            customCount = sendNum.num;
            countInput.setText(String.valueOf(customCount));
        }
    }

    /**
     * Returns the panel to its opening state after every dismissal: it reselects the PK side of
     * the current room, returns to the gift tab, clears both selections and scrolls both lists to
     * the start. It also zeroes both counts and disables send.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        selectPkByRid(currentRid);

        // The listener is detached while the gift radio is checked so onCheckedChanged does not
        // run again, which would repeat the statistic dot and presenter calls. It is reattached
        // right after.
        tabGroup.setOnCheckedChangeListener(null);
        giftTabRadio.setChecked(true);
        tabType = 1;
        tabGroup.setOnCheckedChangeListener(this);

        if (presenter != null) {
            presenter.unselectAllGifts(giftTemplateController);
            presenter.unselectAllParcels(giftTemplateController);
        }
        giftRecycler.scrollToPosition(0);
        parcelRecycler.scrollToPosition(0);
        giftContainer.setVisibility(View.VISIBLE);
        parcelContainer.setVisibility(View.GONE);
        countOptionView.setEnabled(false);
        customCount = 0;
        parcelCount = 0;
        countInput.setText(String.valueOf(customCount));
        sendView.setEnabled(false);
        sendView.setText(R.string.xx_gift_and_parcel_panel_send);
    }

    /**
     * Picks the PK side whose host room id equals rid. If rid is empty, either host is missing, or
     * rid matches neither host, the current selection stays.
     */
    private void selectPkByRid(String rid) {
        if (blueHostInfo == null || redHostInfo == null || TextUtils.isEmpty(rid)) {
            return;
        }

        String xingxiuRid = rid;
        String blueRid = blueHostInfo.getRid();
        String redRid = redHostInfo.getRid();

        if (xingxiuRid.equals(blueRid)) {
            selectPkSide(1);
        } else if (xingxiuRid.equals(redRid)) {
            selectPkSide(2);
        }
    }

    /**
     * Marks one side selected (background, halo and check icon) and clears the other. Values other
     * than 1 or 2 are stored in pkSelection without changing any view.
     */
    private void selectPkSide(int side) {
        this.pkSelection = side;
        switch (side) {
            case 1:
                blueBgLayout.setSelected(true);
                blueAvatarHalo.setSelected(true);
                blueSelectedIcon.setVisibility(View.VISIBLE);
                redBgLayout.setSelected(false);
                redAvatarHalo.setSelected(false);
                redSelectedIcon.setVisibility(View.GONE);
                break;

            case 2:
                blueBgLayout.setSelected(false);
                blueAvatarHalo.setSelected(false);
                blueSelectedIcon.setVisibility(View.GONE);
                redBgLayout.setSelected(true);
                redAvatarHalo.setSelected(true);
                redSelectedIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Chooses the send call from tabType (gift or parcel) and panelType (live or PK). Live mode
     * targets this room's roomId and currentRid; PK mode targets the selected host's xid and rid.
     * Gifts send customCount and parcels send parcelCount.
     */
    private void sendGift() {
        if (presenter == null) {
            return;
        }

        switch (tabType) {
            case 1: // 礼物
                switch (panelType) {
                    case 1: // 直播
                        presenter.sendGift(context, giftTemplateController, roomId, currentRid, customCount);
                        break;

                    case 2: // 主播PK
                        // With pkSelection 0, or a selected host that is null, no gift is sent,
                        // but reportPkSend below still runs.
                        switch (pkSelection) {
                            case 1: // 蓝方
                                if (blueHostInfo != null) {
                                    presenter.sendGift(context, giftTemplateController, blueHostInfo.getXid(), blueHostInfo.getRid(), customCount);
                                }
                                break;

                            case 2: // 红方
                                if (redHostInfo != null) {
                                    presenter.sendGift(context, giftTemplateController, redHostInfo.getXid(), redHostInfo.getRid(), customCount);
                                }
                                break;
                        }
                        break;
                }
                break;

            case 2: // 背包
                switch (panelType) {
                    case 1: // 直播
                        // The constant "1" is passed unchanged in every parcel send.
                        presenter.sendParcel(context, giftTemplateController, roomId, currentRid, parcelCount, "1", sendExtra);
                        break;

                    case 2: // 主播PK
                        switch (pkSelection) {
                            case 1: // 蓝方
                                if (blueHostInfo != null) {
                                    presenter.sendParcel(context, giftTemplateController, blueHostInfo.getXid(), blueHostInfo.getRid(), parcelCount, "1", sendExtra);
                                }
                                break;

                            case 2: // 红方
                                if (redHostInfo != null) {
                                    presenter.sendParcel(context, giftTemplateController, redHostInfo.getXid(), redHostInfo.getRid(), parcelCount, "1", sendExtra);
                                }
                                break;
                        }
                        break;
                }
                break;
        }

        // Runs after every send attempt, whichever branch was taken.
        reportPkSend();
    }

    /**
     * Reports a PK send only in PK mode, with both hosts and a current room id. The value is 0
     * when the selected host is this room's own host and 1 when it is the opponent; for example,
     * blue selected with currentRid equal to blue's rid reports 0.
     */
    private void reportPkSend() {
        if (panelType == 1 || blueHostInfo == null || redHostInfo == null || TextUtils.isEmpty(currentRid)) {
            // do not report in xingxiu room
            return;
        }
        String xingxiuRid = currentRid;
        String blueRid = blueHostInfo.getRid();
        String redRid = redHostInfo.getRid();
        switch (pkSelection) {
            case 1: // blue pk host
                if (xingxiuRid.equals(blueRid)) {
                    DotUtil.dot(context, "pkgz0003", 0);
                } else {
                    DotUtil.dot(context, "pkgz0003", 1);
                }
                break;

            case 2: // red pk host
                if (xingxiuRid.equals(redRid)) {
                    DotUtil.dot(context, "pkgz0003", 0);
                } else {
                    DotUtil.dot(context, "pkgz0003", 1);
                }
                break;
        }
    }

    @Override
    public void onGiftDataReceived(List<GiftInfo> giftInfoList) {
        refreshGiftEmptyState();
    }

    /**
     * Opens the preset-count popup, or closes it if it is open. The popup is built on first use.
     */
    private void toggleCountOptions() {
        if (countOptionPopup == null) {
            createCountOptionPopup();
        }

        if (countOptionPopup.isShowing()) {
            countOptionPopup.dismiss();
        } else {
            if (presenter != null) {
                // Asks the presenter for the preset counts for the current tabType (1 gift, 2
                // parcel).
                presenter.showCountOptions(context, giftTemplateController, tabType);
            }
            // Hides the soft keyboard before the popup appears, then scrolls the option list back
            // to its first entry.
            clearGifts();
            RecyclerView.LayoutManager layoutManager = countOptionRecycler.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                if (linearLayoutManager != null) {
                    linearLayoutManager.scrollToPositionWithOffset(0, 0);
                }
            }
            int popupRightMargin = context.getResources().getDimensionPixelSize(R.dimen.xx_gift_and_parcel_landscape_panel_count_option_popup_margin_right);
            int popupBottomMargin = context.getResources().getDimensionPixelSize(R.dimen.xx_gift_and_parcel_landscape_panel_count_option_popup_margin_bottom);
            // Anchored at the bottom-right of the window, offset by dimension-resource margins.
            // The option view stays selected until the popup's dismiss listener clears it.
            countOptionPopup.showAtLocation(countOptionView, Gravity.BOTTOM | Gravity.RIGHT, popupRightMargin, popupBottomMargin);
            countOptionView.setSelected(true);
        }
    }

    private void dismissCountOptions() {
        if (countOptionPopup != null && countOptionPopup.isShowing()) {
            countOptionPopup.dismiss();
        }
    }

    /**
     * The popup is focusable and has a background drawable, so PopupWindow can dismiss it on an
     * outside touch. Its dismiss listener clears the selected state of the option view.
     */
    private void createCountOptionPopup() {
        int popupWidth = context.getResources().getDimensionPixelSize(R.dimen.xx_gift_and_parcel_panel_count_option_popup_width);
        countOptionPopup = new PopupWindow(popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = inflater.inflate(R.layout.xx_gift_and_parcel_panel_count_option_popup, null);
        countOptionRecycler = (RecyclerView) contentView.findViewById(R.id.rcv_count_option);
        countOptionRecycler.setLayoutManager(new LinearLayoutManager(context));
        countOptionAdapter = new SendNumAdapter(context, this);
        countOptionRecycler.setAdapter(countOptionAdapter);
        countOptionPopup.setContentView(contentView);
        countOptionPopup.setFocusable(true);
        countOptionPopup.setBackgroundDrawable(new BitmapDrawable());
        countOptionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                countOptionView.setSelected(false);
            }
        });
    }

    /**
     * Sets the field, and through the watcher customCount, to count, and puts the cursor after the
     * last digit so further typing appends.
     */
    public void setCustomCount(int count) {
        customCount = count;
        String customCountText = String.valueOf(customCount);
        countInput.setText(customCountText);
        int position = countInput.getText().length();
        countInput.setSelection(position);
    }

    @Override
    public void showNotice(String notice) {

    }

    @Override
    public void showGiftError(String message) {
        if (bambooCountView != null) {
            bambooCountView.setText(message);
        }
    }

    @Override
    public void showGiftMessage(String message) {
        if (maobiCountView != null) {
            maobiCountView.setText(message);
        }
    }

    /**
     * Relies on the popup having been built by createCountOptionPopup, since the adapter and popup
     * are null before that. Up to 4 options wrap their content; with 5 or more, the popup height
     * is fixed at the max-height dimension, so the list scrolls.
     */
    @Override
    public void showSendNums(List<GiftInfo.SendNumXxiu> sendNumList) {
        countOptionAdapter.setSendNumList(sendNumList);
        countOptionAdapter.notifyDataSetChanged();
        if (countOptionAdapter.getItemCount() <= 4) {
            countOptionPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            int maxHeight = context.getResources().getDimensionPixelSize(R.dimen.xx_gift_and_parcel_panel_count_option_popup_max_height);
            countOptionPopup.setHeight(maxHeight);
        }
    }

    /**
     * Resets the soft-input mode and cursor, then dismisses the dialog.
     */
    @Override
    public void showGiftPanel() {
        if (dialogView != null) {
            setKeyboardAdjust(false);
            setLoading(false);
            dialogView.dismissDialog();
        }
    }

    /**
     * Only redraws the gift list items; no view visibility changes.
     */
    @Override
    public void hideGiftPanel() {
        if (giftAdapter != null) {
            giftAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each showing re-requests both balances, the parcel list, free gift counts and the user's own
     * info. It also resets the touch-listener tab to gifts and disables the count controls until
     * something is selected.
     */
    public void showPanel() {
        if (dialogView != null) {
            if (presenter != null) {
                presenter.requestMaobiCount(context);
                presenter.requestBambooCount(context);

                presenter.requestParcelList(context, giftTemplateController, currentRid);
                presenter.loadFreeGiftCounts(context);
                presenter.refreshMineInfo(context);
            }
            panelTab = 0;

            setCountInputEnabled(false);
            dialogView.showDialog();
        }
    }

    /**
     * Shows or hides only the count field's cursor.
     */
    @Override
    public void setLoading(boolean show) {
        countInput.setCursorVisible(show);
    }

    @Override
    public void setCoinCount(int coin) {
        if (sendView != null) {
            sendView.setText(coin);
        }
    }

    /**
     * A count of 0 shows the pay-first charge label; any other value shows the normal charge
     * label.
     */
    @Override
    public void setGiftCount(int count) {
        if (chargeView != null) {
            chargeView.setText(count == 0 ? R.string.xx_gift_and_parcel_panel_maobi_charge_pay_first : R.string.xx_gift_and_parcel_panel_maobi_charge);
        }
    }

    /**
     * The list argument is not read. The parcel adapter is refreshed and its own item count
     * decides between the list and the empty guide, which opens the mall when clicked.
     */
    @Override
    public void showParcels(List<ParcelCount> list) {
        if (parcelAdapter != null) {
            parcelAdapter.notifyDataSetChanged();
            if (parcelAdapter.getItemCount() > 0) {
                parcelRecycler.setVisibility(View.VISIBLE);
                parcelEmptyView.setVisibility(View.GONE);
            } else {
                parcelRecycler.setVisibility(View.GONE);
                parcelEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A null list changes nothing. Otherwise the free counts go into the template controller and
     * the gift list redraws to show them.
     */
    @Override
    public void showFreeGifts(List<GiftFreeCount> list) {
        if (list != null) {
            giftTemplateController.updateFreeCount(list);
            if (giftAdapter != null) {
                giftAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onGiftStart() {
        if (parcelAdapter != null) {
            parcelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the low-balance dialog once and reuses it. It cannot be closed by an outside touch,
     * its positive button starts charging, and it is shown only if it is not already visible.
     */
    @Override
    public void onGiftEnd() {
        if (lessDialog == null) {
            lessDialog = new CommonDialog.Builder(context)
                    .setMessage(R.string.xx_gift_and_parcel_panel_maobi_less_dialog_message)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton(R.string.xx_gift_and_parcel_panel_maobi_less_dialog_positive, this::onMaobiLessPositive)
                    .setNegativeButton(R.string.xx_gift_and_parcel_panel_maobi_less_dialog_negative, GiftAndParcelLandscapePanel::onMaobiLessNegative)
                    .create();
        }

        if (!lessDialog.isShowing()) {
            lessDialog.show();
        }
    }

    /**
     * Hides the soft keyboard attached to the count field's window; no gift or selection state
     * changes.
     */
    @Override
    public void clearGifts() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(countInput.getWindowToken(), 0);
    }

    /**
     * Switches to PK mode only when both hosts are non-null; with either null, the hosts are
     * stored but the layout stays as it is. Binding also preselects the side hosting the current
     * room.
     */
    public void setPkData(PkHostInfo blue, PkHostInfo red) {
        HDLogger.t(GiftAndParcelLandscapePanel.class.getSimpleName()).d("setPkData");
        this.blueHostInfo = blue;
        this.redHostInfo = red;
        if (this.blueHostInfo != null && this.redHostInfo != null) {
            switchPanelType(2);
            bindPkData();
            refreshGiftEmptyState();
        }
    }

    /**
     * Moves the PK selection to the host whose room id equals rid, using the same matching rules
     * as selectPkByRid.
     */
    public void showPkVote(String rid) {
        HDLogger.t(GiftAndParcelLandscapePanel.class.getSimpleName()).d("setPkVoteWho");
        selectPkByRid(rid);
    }

    /**
     * Back to live mode: the PK strip hides and the hero row may show again. The stored hosts and
     * pkSelection are not cleared.
     */
    public void cancelPk(){
        HDLogger.t(GiftAndParcelLandscapePanel.class.getSimpleName()).d("cancelPk");
        switchPanelType(1);
        refreshGiftEmptyState();
    }

    @Override
    public void setGiftEnabled(boolean enabled) {
    }

    /**
     * Only stores the data. The hero row changes on the next updateHeroVisibility call, for
     * example from switchPanelType.
     */
    public void setHeroExp(HeroExp heroExp) {
        this.heroExp = heroExp;
    }

    /**
     * The row appears only when data exists, its status is 1, show is true and the panel is in
     * live mode (panelType 1); otherwise the row and its divider hide.
     */
    public void updateHeroVisibility(boolean show) {
        if (heroExp != null && heroExp.status == 1 && show && panelType == 1) {
            bindHeroExp(heroExp);
            heroLayout.setVisibility(View.VISIBLE);
            heroDivider.setVisibility(View.VISIBLE);
        } else {
            heroLayout.setVisibility(View.GONE);
            heroDivider.setVisibility(View.GONE);
        }
    }

    /**
     * A missing hero object leaves the row's previous content in place. The exp text is formatted
     * from the string resource using expire_min and ratio.
     */
    private void bindHeroExp(HeroExp heroExp) {
        if (heroExp == null || heroExp.hero == null) {
            return;
        }

        UserLevelController.loadHeroLevel((AppServices) context.getApplicationContext(),
                heroLevelIcon, heroExp.hero.level, heroExp.hero.cate);

        heroNickname.setText(heroExp.nickName);

        heroExpText.setText(context.getResources().getString(R.string.xx_hero_exp_content_text, heroExp.expire_min, heroExp.ratio));
    }

    /**
     * Converts nOffset from dp with dpToPx, then scales it by a third of the display density
     * before moving the keyboard layout. For example, if dpToPx gives 174 px and the density is
     * 3.0, the factor is 1.0, so the layout moves 174 px; an offset of 0 moves it back by 0.
     */
    private void offsetForKeyboard(int nOffset) {
        nOffset = DisplayUtils.dpToPx(context, nOffset);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (metrics!=null){
            density = metrics.density * 0.33333334F;
        }
        keyboardLayout.offsetTopAndBottom((int)(nOffset* density));
    }

    /**
     * Gets the account service from the application object, which must implement AppServices.
     * Returns null without a context or application.
     */
    private PlayerService getAccountService() {
        if (context == null) {
            return null;
        }

        AppServices app = (AppServices) context.getApplicationContext();
        return app == null ? null : app.getAccountService();
    }
}
