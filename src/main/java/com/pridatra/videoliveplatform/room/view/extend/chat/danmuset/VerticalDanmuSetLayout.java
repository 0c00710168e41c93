/*
 * Runs the vertical danmu settings panel. After inflation, it binds a UserDanmuSetData to pickers
 * for position, font size, font color and bubble, and to three mode toggles: world message, great
 * danmu and high energy. Choices are stored through ConfigManager or the runtime config service.
 * Style changes go to the room listener as small JSON strings through onConfigUpdate, and the UI
 * shows them by activating buttons, dimming other sections to 0.4 alpha and refreshing adapter
 * rows. The modes and the bubble shut each other out, and any position, size or color choice
 * clears them, so the reset helpers run before each new choice is stored. show() puts up a loading
 * view; bindData then either fills the panel or shows the lazily inflated error view, and tapping
 * that error view calls the listener's onHostAction.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat.danmuset;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.api2.PageUrls;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.dialog.GreatDanmuTipPopup;
import com.pridatra.videoliveplatform.dialog.PayBarrageToastPopup;
import com.pridatra.videoliveplatform.model.room.UserDanmuSetData;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsNum;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.extend.chat.ChatRoomEventListener;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import org.json.JSONObject;

import tv.panda.imagelib.ImageHelper;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;

/**
 * Acts as the click listener for its own buttons and as the callback for both the color grid
 * adapter and the bubble strip adapter, so color and bubble taps arrive in onColorClick and
 * onBubbleClick.
 */
public class VerticalDanmuSetLayout extends LinearLayout implements View.OnClickListener,
        BubbleAdapter.OnBubbleClickListener, FontColorAdapter.OnColorClickListener {
    /**
     * These three layouts, together with the four section layouts below, are the seven views whose
     * alpha shows which mode or bubble is active: 1 for the active one or when nothing is active,
     * 0.4 for the sections it dims.
     */
    private View worldMessageLayout;
    private View greatDanmuLayout;
    private View highEnergyLayout;
    private ImageButton worldMessageButton;
    private ImageButton greatDanmuButton;
    private ImageButton highEnergyButton;
    /**
     * Its text also serves as state: onClick compares it with the "none" string set by setGoodsNum
     * to decide whether to open the shop.
     */
    private TextView worldDanmuNumberText;

    private TextView posFullText;
    private TextView posTopText;
    private TextView posBottomText;
    private TextView posReverseText;
    private ImageView closeButton;
    private TextView moreText;
    private TextView fontSmallText;
    private TextView fontMiddleText;
    private TextView fontBigText;

    private View barrageSwitchLayout;
    private View danmuPosLayout;
    private View fontSizeLayout;
    private View fontColorLayout;
    private View bubbleLayout;

    private RecyclerView colorRecyclerView;
    private FontColorAdapter colorAdapter;

    /**
     * Kept from setGoodsNum so the great danmu tip can show the titan card count; 0 is used while
     * it is still null.
     */
    private PackageGoodsNum packageGoodsNum;

    private RecyclerView bubbleRecyclerView;
    private BubbleAdapter bubbleAdapter;
    private View bubblePreviewLayout;
    private View bubbleHeadView;
    private ImageView headBubbleImage;
    private ImageView bubbleHeadImage;
    private ImageView headBubbleBgImage;
    private TextView bubbleMiddleText;
    private ImageView bubbleEndImage;

    /**
     * Inflated at most once, by initErrorStub; errorView stays null until then.
     */
    protected ViewStub errorStub;
    protected View loadingView;
    protected View errorView;
    private LiveRoomLayout.RoomEventListener liveRoomListener;
    private ChatRoomEventListener chatRoomListener;

    /**
     * Opened by the "more" text; it is public, so callers can replace it before the tap.
     */
    public String privilegeBarrageUrl = "https://m.videolive.example/privilege_barrage.html";
    /**
     * A single Toast that showToast reuses.
     */
    private Toast toast;


    /**
     * Set through setBarrageEnableFlags; they decide whether the high energy and great danmu
     * sections are shown and whether their alpha helpers do anything at all.
     */
    private boolean payBarrageEnabled = false;
    private boolean titanBarrageEnabled = false;

    /**
     * Null until bindData gets non-null data; position, size and tip handling check it, and the
     * bubble and color lists are read from it.
     */
    private UserDanmuSetData danmuSetData = null;

    /**
     * The items currently marked selected; their isSelect flags are changed in place before the
     * adapter rows are notified.
     */
    private UserDanmuSetData.DanmuSetCommonItem selectedColorItem = null;
    private UserDanmuSetData.DanmuSetCommonItem selectedBubbleItem = null;

    /**
     * Current choices as strings: position "1" to "4", size "1" to "3", and colorId, where "1" is
     * the default color; these three are what reportDanmuStyle sends.
     */
    private String fontSizePos = "1";
    private String danmuPos = "1";
    private String colorId = "1";
    /**
     * Empty when no bubble is chosen; several handlers test it to decide whether to report the
     * style again.
     */
    private String selectedBubbleId = "";
    /**
     * Adapter positions kept as strings and parsed with Integer.valueOf in the update*Selection
     * helpers; -1 means there is no previous row to refresh.
     */
    private String selectedColorPos = "0";
    private String selectedBubblePos = "0";

    /**
     * Application object cast once in the constructors; it supplies the runtime config flags,
     * account info and the adapters' context.
     */
    private AppServices pandaApp;
    /**
     * Context given at construction; used as the Activity for openUrl and for dimension lookups.
     */
    private Context baseContext;

    /**
     * Each constructor only records the context and fetches the app services; child views are
     * looked up in onFinishInflate, so every view field is null before that.
     */
    public VerticalDanmuSetLayout(Context context) {
        super(context);
        baseContext = context;
        initPandaApp();
    }

    public VerticalDanmuSetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseContext = context;
        initPandaApp();
    }

    public VerticalDanmuSetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        baseContext = context;
        initPandaApp();
    }

    @TargetApi(21)
    public VerticalDanmuSetLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        baseContext = context;
        initPandaApp();
    }


    /**
     * Child lookups need the inflated hierarchy, so initViews runs here, after
     * super.onFinishInflate.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener) {
        liveRoomListener = listener;
    }

    public void setChatRoomEventListener(ChatRoomEventListener listener) {
        chatRoomListener = listener;
    }

    /**
     * Safe to call before or after inflation: the flags are stored, updateBarrageVisibility
     * null-checks the views, and initViews calls it again so flags set earlier still apply.
     */
    public void setBarrageEnableFlags(boolean payBarrageEnable,boolean titanBarrageEnable) {
        payBarrageEnabled = payBarrageEnable;
        titanBarrageEnabled = titanBarrageEnable;
        updateBarrageVisibility();
    }

    /**
     * Shows each section only when its flag is on. The shared container is hidden only when both
     * flags are off and both sections were found; otherwise it is shown if present. Example: pay
     * true, titan false gives high energy visible, great danmu gone and the container visible.
     */
    private void updateBarrageVisibility() {
        if (highEnergyLayout != null) {
            if (payBarrageEnabled) {
                highEnergyLayout.setVisibility(VISIBLE);
            } else {
                highEnergyLayout.setVisibility(GONE);
            }
        }
        if (greatDanmuLayout!= null) {
            if (titanBarrageEnabled) {
                greatDanmuLayout.setVisibility(VISIBLE);
            } else {
                greatDanmuLayout.setVisibility(GONE);
            }
        }

        // When either section was not found, this branch is skipped and the container stays
        // visible.
        if (!payBarrageEnabled && !titanBarrageEnabled && highEnergyLayout != null && greatDanmuLayout != null) {
            barrageSwitchLayout.setVisibility(GONE);
        } else if (barrageSwitchLayout != null) {
            barrageSwitchLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * The application object must implement AppServices, otherwise this cast throws
     * ClassCastException during construction.
     */
    private void initPandaApp() {
        pandaApp = (AppServices) getContext().getApplicationContext();
    }

    /**
     * Looks up every child, routes the clicks to this class and sets up both recycler views. It
     * ends with updateBarrageVisibility so that flags set before inflation take effect.
     */
    private void initViews() {
        worldDanmuNumberText = (TextView) findViewById(R.id.tv_world_danmu_number);
        worldMessageButton = (ImageButton) findViewById(R.id.button_world_message_set);
        greatDanmuButton = (ImageButton) findViewById(R.id.button_great_danmu_set);
        highEnergyButton = (ImageButton) findViewById(R.id.button_high_energy_set);
        posFullText = (TextView) findViewById(R.id.view_button_danmu_pos_full);
        posTopText = (TextView) findViewById(R.id.view_button_danmu_pos_top);
        posBottomText = (TextView) findViewById(R.id.view_button_danmu_pos_bottom);
        posReverseText = (TextView) findViewById(R.id.view_button_danmu_pos_reverse);


        worldDanmuNumberText.setOnClickListener(this);
        worldMessageButton.setOnClickListener(this);
        greatDanmuButton.setOnClickListener(this);
        highEnergyButton.setOnClickListener(this);
        posFullText.setOnClickListener(this);
        posTopText.setOnClickListener(this);
        posBottomText.setOnClickListener(this);
        posReverseText.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.iv_danmu_set_close);
        closeButton.setOnClickListener(this);
        moreText = (TextView) findViewById(R.id.txt_more);
        moreText.setOnClickListener(this);

        fontSmallText = (TextView) findViewById(R.id.txt_danmu_set_font_small);
        fontSmallText.setOnClickListener(this);
        fontMiddleText = (TextView) findViewById(R.id.txt_danmu_set_font_middle);
        fontMiddleText.setOnClickListener(this);
        fontBigText = (TextView) findViewById(R.id.txt_danmu_set_font_big);
        fontBigText.setOnClickListener(this);


        worldMessageLayout = findViewById(R.id.layout_world_message_set);
        greatDanmuLayout = findViewById(R.id.layout_great_danmu_set);
        highEnergyLayout = findViewById(R.id.layout_high_energy_set);

        barrageSwitchLayout = findViewById(R.id.layout_great_danmu_and_high_energy_set);
        danmuPosLayout = findViewById(R.id.layout_anmu_pos_set);
        fontSizeLayout = findViewById(R.id.layout_font_size_set);
        fontColorLayout = findViewById(R.id.layout_font_color_set);
        bubbleLayout = findViewById(R.id.layout_bubble_set);

        // The preview views are searched only inside bubbleLayout.
        bubblePreviewLayout = bubbleLayout.findViewById(R.id.view_bubble_iten);
        bubbleHeadView = bubbleLayout.findViewById(R.id.view_bubble_iten_head);
        bubbleHeadImage = (ImageView) bubbleLayout.findViewById(R.id.iv_bubble_iten_head);
        headBubbleBgImage = (ImageView) bubbleLayout.findViewById(R.id.iv_head_bubble_iten_bg);
        headBubbleImage = (ImageView) bubbleLayout.findViewById(R.id.iv_head_bubble_iten);

        bubbleMiddleText = (TextView) bubbleLayout.findViewById(R.id.view_bubble_iten_middle);
        bubbleEndImage = (ImageView) bubbleLayout.findViewById(R.id.iv_bubble_iten_end);

        colorRecyclerView = (RecyclerView) findViewById(R.id.danmu_set_color_view);
        colorRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        colorAdapter = new FontColorAdapter(pandaApp.getApplication().getApplicationContext(), this);

        // Colors are laid out eight per row.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 8);
        colorRecyclerView.setLayoutManager(gridLayoutManager);
        colorRecyclerView.setAdapter(colorAdapter);

        bubbleRecyclerView = (RecyclerView) findViewById(R.id.danmu_set_bubble_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(baseContext);
        bubbleRecyclerView.setLayoutManager(linearLayoutManager);
        bubbleAdapter = new BubbleAdapter(pandaApp.getApplication().getApplicationContext(), this);
        // This horizontal manager replaces the vertical one set above, so the bubbles scroll
        // sideways.
        bubbleRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        bubbleRecyclerView.setAdapter(bubbleAdapter);

        // Loading starts hidden; show() turns it on and bindData hides it again.
        loadingView = findViewById(R.id.layout_loading);
        loadingView.setVisibility(GONE);
        // The error view stays an uninflated stub until showError needs it.
        errorStub = (ViewStub) findViewById(R.id.layout_error);

        updateBarrageVisibility();
    }

    /**
     * With null data, only the error view is shown. Otherwise all alphas are reset to 1 and the
     * three mode buttons are deactivated, and then the stored modes, position, size, color and
     * bubble are applied again. The reset must come first because the alpha helpers, called with
     * onClick false, only dim when a mode is on and never restore.
     */
    public void bindData(UserDanmuSetData danmuData) {
        hideAllStates();
        if (danmuData != null) {
            // Undoes the INVISIBLE that show() set.
            worldMessageLayout.setVisibility(View.VISIBLE);
            danmuSetData = danmuData;
            worldMessageLayout.setAlpha(1f);
            greatDanmuLayout.setAlpha(1f);
            highEnergyLayout.setAlpha(1f);
            danmuPosLayout.setAlpha(1f);
            fontSizeLayout.setAlpha(1f);
            fontColorLayout.setAlpha(1f);
            bubbleLayout.setAlpha(1f);
            worldMessageButton.setActivated(false);
            highEnergyButton.setActivated(false);
            greatDanmuButton.setActivated(false);
            // at most three bubbles are offered
            if(danmuData.mBubbleList.size() > 3){
                // Example: with five bubbles the first three are kept; subList gives a view backed
                // by the received list.
                danmuSetData.mBubbleList = danmuData.mBubbleList.subList(0,3);
            }

            // The flags under keys 0, 2 and 4 are the stored high energy, world message and great
            // danmu toggles. If several are on, the alphas from the later call overwrite the
            // earlier ones, while each call still activates its own button.
            updateHighEnergyAlpha(pandaApp.getRuntimeConfigService().getBoolean(0, false), false);
            updateWorldMessageAlpha(pandaApp.getRuntimeConfigService().getBoolean(2, false), false);
            updateGreatDanmuAlpha(pandaApp.getRuntimeConfigService().getBoolean(4, false), false);

            // pos
            danmuPos = DanmuSetHelper.getSelectedId(danmuSetData.mPositionList);
            // The id returned for the position list becomes the current position and activates the
            // matching button; the size is handled the same way below.
            updatePosSelection(danmuPos);
            fontSizePos = DanmuSetHelper.getSelectedId(danmuSetData.mSizeList);
            // size
            updateFontSizeSelection(fontSizePos);

            // color
            colorId = DanmuSetHelper.getSelectedId(danmuSetData.mColorList);
            // The color id, item and index all come from the same list, so a later tap can clear
            // this item's flag and refresh its old row.
            selectedColorItem = DanmuSetHelper.getSelectedItem(danmuSetData.mColorList);
            colorAdapter.setItems(danmuSetData.mColorList);
            selectedColorPos = DanmuSetHelper.getSelectedIndex(danmuSetData.mColorList);


            // bubble
            if(danmuSetData.mBubbleList.size() > 0){
                bubbleLayout.setVisibility(View.VISIBLE);
                selectedBubblePos = DanmuSetHelper.getSelectedIndex(danmuSetData.mBubbleList);
                selectedBubbleId =  DanmuSetHelper.getSelectedIdOrEmpty(danmuSetData.mBubbleList);
                bubbleAdapter.setItems(danmuSetData.mBubbleList);
                selectedBubbleItem = DanmuSetHelper.getSelectedItem(danmuSetData.mBubbleList);
                showBubble(selectedBubbleId);
            }

        } else {
            showError();
        }
    }

    /**
     * goodsNum must be non-null, since it is dereferenced at once. With a positive world card
     * count, e.g. 3, the count is formatted into the number string in color_666666. With 0 or
     * less, the fixed "none" string is shown in text_green, and onClick later matches that exact
     * text to open the shop.
     */
    public void setGoodsNum(PackageGoodsNum goodsNum) {
        packageGoodsNum =goodsNum;
        int worldCard = goodsNum.getWorldCardNum();
        String numberStr;
        if (worldCard > 0) {
            numberStr = String.format(getResources().getString(R.string.danmu_set_world_message_number), worldCard);
            worldDanmuNumberText.setTextColor(getContext().getResources().getColor(R.color.color_666666));
        } else {
            numberStr = getResources().getString(R.string.danmu_set_world_message_number_null);
            worldDanmuNumberText.setTextColor(getContext().getResources().getColor(R.color.text_green));
        }
        worldDanmuNumberText.setText(numberStr);
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {

            case R.id.view_button_danmu_pos_full:
            case R.id.view_button_danmu_pos_reverse:
            case R.id.view_button_danmu_pos_top:
            case R.id.view_button_danmu_pos_bottom:
                if (danmuSetData != null) {

                    // Maps each button to a position id: full 1, top 2, bottom 3, reverse 4.
                    int daunmuPos = 1;

                    if (R.id.view_button_danmu_pos_top == id) {
                        daunmuPos = 2;
                    } else if (R.id.view_button_danmu_pos_bottom == id) {
                        daunmuPos = 3;
                    } else if (R.id.view_button_danmu_pos_reverse == id) {
                        daunmuPos = 4;
                    }

                    // The lookup uses a zero-based index, e.g. bottom gives 3, which is index 2 in
                    // mPositionList. A non-null result means the item is disabled, and its toast
                    // text is shown instead.
                    UserDanmuSetData.DanmuSetCommonItem danmuSetItem = DanmuSetHelper.getDisabledItem(danmuSetData.mPositionList, daunmuPos - 1);
                    if (danmuSetItem == null) {
                        // Reports when the position changed or when a bubble is active, so
                        // dropping the bubble below is also sent. This check must run before
                        // resetBubbleSelection, which empties selectedBubbleId.
                        if (!String.valueOf(daunmuPos).equals(danmuPos)||!TextUtils.isEmpty(selectedBubbleId)) {
                            danmuPos = String.valueOf(daunmuPos);
                            reportDanmuStyle();
                        }

                        resetBubbleSelection();
                        resetHighEnergy();
                        resetWorldMessage();
                        resetGreatDanmu();

                        // Persisted before the UI update; updatePosSelection writes danmuPos again
                        // with the same value.
                        ConfigManager.setPositionId(danmuPos);
                        updatePosSelection(danmuPos);

                        if (liveRoomListener != null) {
                            // After any accepted style choice, the input hint goes back to the
                            // default one.
                            liveRoomListener.onInfoUpdate(getResources().getString(R.string.input_hint_new));
                        }
                    } else {
                        showToast(danmuSetItem.toast);
                    }
                }
                break;

            case R.id.txt_danmu_set_font_small:
            case R.id.txt_danmu_set_font_middle:
            case R.id.txt_danmu_set_font_big:
                if (danmuSetData != null) {
                    // This local shadows the field; this.fontSizePos is the stored value. Small is
                    // 1, middle 2, big 3.
                    int fontSizePos = 1;

                    if (R.id.txt_danmu_set_font_middle == id) {
                        fontSizePos = 2;
                    } else if (R.id.txt_danmu_set_font_big == id) {
                        fontSizePos = 3;
                    }


                    // Same pattern as position: e.g. big gives 3, which is index 2 in mSizeList.
                    UserDanmuSetData.DanmuSetCommonItem danmuSetItem = DanmuSetHelper.getDisabledItem(danmuSetData.mSizeList, fontSizePos - 1);
                    if (danmuSetItem == null) {
                        if (!String.valueOf(fontSizePos).equals(this.fontSizePos)||!TextUtils.isEmpty(selectedBubbleId)) {
                            this.fontSizePos = String.valueOf(fontSizePos);
                            reportDanmuStyle();
                        }

                        resetBubbleSelection();
                        resetHighEnergy();
                        resetWorldMessage();
                        resetGreatDanmu();

                        ConfigManager.setSizeId(this.fontSizePos);
                        updateFontSizeSelection(this.fontSizePos);
                        if (liveRoomListener != null) {
                            liveRoomListener.onInfoUpdate(getResources().getString(R.string.input_hint_new));
                        }
                    } else {

                        showToast(danmuSetItem.toast);
                    }


                }
                break;


            case R.id.button_world_message_set:

                // Reports only while a bubble is active, and must come before resetBubbleSelection
                // clears that id.
                if(!TextUtils.isEmpty(selectedBubbleId)){
                    reportDanmuStyle();
                }

                // Clears the bubble, high energy and great danmu but not its own flag, so a second
                // tap on this button turns world message off.
                resetBubbleSelection();
                resetHighEnergy();
                resetGreatDanmu();
                boolean bWorldMessageOn = pandaApp.getRuntimeConfigService().getBoolean(2, false);
                pandaApp.getRuntimeConfigService().setBoolean(2, !bWorldMessageOn);
                if (liveRoomListener != null) {
                    // bWorldMessageOn holds the old value, so false here means the mode was just
                    // turned on, and the world message hint is shown.
                    if (!bWorldMessageOn) {
                        liveRoomListener.onInfoUpdate(getResources().getString(R.string.input_hint_world_message));
                    } else {
                        liveRoomListener.onInfoUpdate(getResources().getString(R.string.input_hint_new));
                    }
                }

                // update ui
                updateWorldMessageAlpha(pandaApp.getRuntimeConfigService().getBoolean(2, false), true);

                break;

            case R.id.tv_world_danmu_number:
                String numberStr = getResources().getString(R.string.danmu_set_world_message_number_null);
                // Acts only when the text equals the "none" string set by setGoodsNum, i.e. when
                // there are no world cards. getContext() must be an Activity for this cast.
                if (numberStr.equals(worldDanmuNumberText.getText())) {
                    LiveRoomNavigator.openWebDetailWithSwipe((Activity) getContext(), PageUrls.getShopUrl(pandaApp), "", true);
                }
                break;

            case R.id.button_great_danmu_set:


                if(!TextUtils.isEmpty(selectedBubbleId)){
                    reportDanmuStyle();
                }

                resetBubbleSelection();
                resetHighEnergy();
                resetWorldMessage();

                // Same toggle pattern on key 4, read after the other modes were cleared. When the
                // mode turns on, a tip is shown with the titan price, discount and card count; the
                // hint is updated whether or not the tip could be built.
                boolean bGreatDMMsgOn = pandaApp.getRuntimeConfigService().getBoolean(4, false);
                pandaApp.getRuntimeConfigService().setBoolean(4, !bGreatDMMsgOn);

                if (!bGreatDMMsgOn) {

                    // The card count falls back to 0 when setGoodsNum has not run.
                    int card = 0;
                    if(packageGoodsNum!=null){
                        card = packageGoodsNum.getTitanCardNum();
                    }
                    if (danmuSetData != null) {
                        // The tip is created only when data is bound, because the prices come from
                        // danmuSetData.titanMsg.
                        GreatDanmuTipPopup greatDMTip = new GreatDanmuTipPopup(pandaApp, this, getContext(), false, danmuSetData.titanMsg.price, danmuSetData.titanMsg.priceDiscount, card);
                        if (greatDMTip != null) {
                            // Placed using the chat_pay_barrage_dialog_bottom dimension, the same
                            // offset the high energy popup uses.
                            greatDMTip.showAt(0, baseContext.getResources().getDimensionPixelSize(R.dimen.chat_pay_barrage_dialog_bottom));
                        }
                    }

                    if (liveRoomListener != null) {
                            liveRoomListener.onInfoUpdate(getResources().getString(R.string.input_hint_great_dm_message));
                    }
                } else {
                    if (liveRoomListener != null) {
                        liveRoomListener.onInfoUpdate(getResources().getString(R.string.input_hint_new));
                    }
                }

                updateGreatDanmuAlpha(pandaApp.getRuntimeConfigService().getBoolean(4, false), true);

                break;

            case R.id.button_high_energy_set:
                // The old flag is read first and the new one written last, after the bubble, world
                // message and great danmu are cleared. resetHighEnergy is not called here because
                // it would clear this same flag.
                boolean bHigh = pandaApp.getRuntimeConfigService().getBoolean(0, false);
                if (!bHigh) {
                    // The popup gets -1 and "" unless the data has a price of 0 or more and a
                    // non-empty discount; both values are taken together. Example: price 10 with
                    // discount "" still sends -1 and "".
                    int mPayMsgPrice = -1;
                    String mPayMsgPriceDiscount = "";
                    if (danmuSetData != null && danmuSetData.mPayMsgPrice >= 0 && !TextUtils.isEmpty(danmuSetData.mPayMsgPriceDiscount)) {
                        mPayMsgPrice = danmuSetData.mPayMsgPrice;
                        mPayMsgPriceDiscount = danmuSetData.mPayMsgPriceDiscount;
                    }
                    // Unlike the great danmu tip, this popup is built even when no data is bound,
                    // using the defaults above.
                    PayBarrageToastPopup payBarrageDialog = new PayBarrageToastPopup(pandaApp, this, getContext(), false, mPayMsgPrice, mPayMsgPriceDiscount);
                    if (payBarrageDialog != null) {
                        payBarrageDialog.showAtPosition(0, baseContext.getResources().getDimensionPixelSize(R.dimen.chat_pay_barrage_dialog_bottom));
                    }

                    if (liveRoomListener != null) {
                        // VIP users with a positive barcnt get a hint that includes that count as
                        // text; everyone else gets the plain high energy hint.
                        if (pandaApp.getAccountService().getUserInfo().vip_level > 0 && pandaApp.getAccountService().getUserInfo().barcnt > 0) {
                            liveRoomListener.onInfoUpdate(getResources().getString(R.string.input_hint_vip_hideenergy, String.valueOf(pandaApp.getAccountService().getUserInfo().barcnt)));
                        } else {
                            liveRoomListener.onInfoUpdate(getResources().getString(R.string.input_hint_highenergy));
                        }
                    }
                } else {
                    if (liveRoomListener != null) {
                        liveRoomListener.onInfoUpdate(getResources().getString(R.string.input_hint_new));
                    }

                }

                if(!TextUtils.isEmpty(selectedBubbleId)){
                    reportDanmuStyle();
                }


                resetBubbleSelection();
                resetWorldMessage();
                resetGreatDanmu();

                // bHigh still holds the value read before the resets, so this flips the state the
                // user saw.
                pandaApp.getRuntimeConfigService().setBoolean(0, !bHigh);
                updateHighEnergyAlpha(pandaApp.getRuntimeConfigService().getBoolean(0, false), true);
                break;

            case R.id.txt_more:
                LiveRoomNavigator.openUrl((Activity)baseContext,privilegeBarrageUrl);
                break;

            case R.id.iv_danmu_set_close:
                if(chatRoomListener!=null){
                    // 14 is passed unchanged to the chat listener.
                    chatRoomListener.onUnreadChanged(14);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onColorClick(View view, int position, Object item) {
        if (item instanceof UserDanmuSetData.DanmuSetCommonItem) {
            if (((UserDanmuSetData.DanmuSetCommonItem) item) != null &&
                    1 == ((UserDanmuSetData.DanmuSetCommonItem) item).isDisable) {
                showToast(((UserDanmuSetData.DanmuSetCommonItem) item).toast);
            } else {

                // lastItemData may be the same object as item when the selected color is tapped
                // again; clearing it first and setting isSelect to 1 afterwards leaves it
                // selected.
                UserDanmuSetData.DanmuSetCommonItem lastItemData = selectedColorItem;
                selectedColorItem = (UserDanmuSetData.DanmuSetCommonItem) item;

                if (lastItemData != null) {
                    lastItemData.isSelect = 0;
                }


                if (selectedColorItem != null) {

                    // Like the position check, this must run before resetBubbleSelection empties
                    // selectedBubbleId.
                    if (!colorId.equals(selectedColorItem.id)||!TextUtils.isEmpty(selectedBubbleId)) {
                        colorId = selectedColorItem.id;
                        reportDanmuStyle();

                    }

                    selectedColorItem.isSelect = 1;

                    // the default color ("1") is stored as an empty value
                    String colorVal = "";
                    // Example: id "1" stores "", while any other id stores the item's val.
                    if (!"1".equals(colorId)) {
                        colorVal = selectedColorItem.val;
                    }

                    resetBubbleSelection();

                    resetHighEnergy();
                    resetWorldMessage();
                    resetGreatDanmu();

                    ConfigManager.setThemeColor(colorVal);

                    updateColorSelection(position);

                    if (liveRoomListener != null) {
                        liveRoomListener.onInfoUpdate(getResources().getString(R.string.input_hint_new));
                    }
                }

            }
        }
    }

    /**
     * Example: with selectedColorPos "0", a tap at position 5 stores "5" and notifies rows 5 and
     * 0. Parse and notify exceptions are ignored, and the new position stays stored.
     */
    private void updateColorSelection(int position) {
        int lastPos = Integer.valueOf(selectedColorPos);
        selectedColorPos = String.valueOf(position);
        try {
            colorAdapter.notifyItemChanged(Integer.valueOf(selectedColorPos));
            if (lastPos != -1) {
                colorAdapter.notifyItemChanged(lastPos);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onBubbleClick(View view, int position, Object item) {
        if (item instanceof UserDanmuSetData.DanmuSetCommonItem) {
            if (((UserDanmuSetData.DanmuSetCommonItem) item) != null &&
                    1 == ((UserDanmuSetData.DanmuSetCommonItem) item).isDisable) {

                showToast(((UserDanmuSetData.DanmuSetCommonItem) item).toast);
            } else {

                UserDanmuSetData.DanmuSetCommonItem lastItemData = selectedBubbleItem;
                selectedBubbleItem = (UserDanmuSetData.DanmuSetCommonItem) item;

                if (selectedBubbleItem != null) {

                    // clicking the selected bubble again deselects it
                    if (null != lastItemData && selectedBubbleItem.id.equals(lastItemData.id) && 1 == selectedBubbleItem.isSelect) {

                        // bubbleLayout is left as it is; the other six are restored because a
                        // shown bubble had dimmed them.
                        worldMessageLayout.setAlpha(1.0f);
                        greatDanmuLayout.setAlpha(1.0f);
                        highEnergyLayout.setAlpha(1.0f);
                        danmuPosLayout.setAlpha(1.0f);
                        fontSizeLayout.setAlpha(1.0f);
                        fontColorLayout.setAlpha(1.0f);

                        lastItemData.isSelect = 0;
                        selectedBubbleItem.isSelect = 0;
                        selectedBubbleId = "";
                        ConfigManager.setBubbleId("");
                        updateBubbleSelection(position);
                        // Runs after selectedBubbleId is emptied, so the listener gets size, color
                        // and position again with no bubble.
                        reportDanmuStyle();


                    } else {

                        if (lastItemData != null) {
                            lastItemData.isSelect = 0;
                        }
                        // resetBubbleSelection is not called here, because it would clear the
                        // flags and id about to be set.
                        resetHighEnergy();
                        resetWorldMessage();
                        resetGreatDanmu();

                        selectedBubbleItem.isSelect = 1;
                        selectedBubbleId = selectedBubbleItem.id;
                        ConfigManager.setBubbleId(selectedBubbleItem.id);
                        updateBubbleSelection(position);
                        reportBubble(selectedBubbleItem.id);
                        // Stored and reported before the preview; showBubble with a non-empty id
                        // also dims the other six sections.
                        showBubble(selectedBubbleItem.id);


                        if (liveRoomListener != null) {
                            liveRoomListener.onInfoUpdate(getResources().getString(R.string.input_hint_new));
                        }
                    }
                }
            }
        }
    }

    /**
     * Same bookkeeping as updateColorSelection, but for the bubble adapter and selectedBubblePos.
     */
    private void updateBubbleSelection(int position) {
        int lastPos = Integer.valueOf(selectedBubblePos);
        selectedBubblePos = String.valueOf(position);
        try {
            bubbleAdapter.notifyItemChanged(Integer.valueOf(selectedBubblePos));
            if (lastPos != -1) {
                bubbleAdapter.notifyItemChanged(lastPos);
            }
        } catch (Exception ex) {
        }

    }

    // builds the bubble preview from the head, middle and end bitmaps of the given bubble
    private void showBubble(String id) {
        // Every preview part is hidden first, so parts from the previous bubble are not left
        // showing. An empty id, when bubbles exist, is replaced by the first bubble's id without
        // dimming; any other id dims all sections except bubbleLayout to 0.4. Any exception here
        // is swallowed.
        if (pandaApp != null) {
            try {
                bubblePreviewLayout.setVisibility(GONE);
                bubbleHeadView.setVisibility(GONE);
                bubbleMiddleText.setVisibility(GONE);
                bubbleEndImage.setVisibility(GONE);
                bubbleHeadImage.setVisibility(GONE);
                headBubbleBgImage.setVisibility(GONE);
                headBubbleImage.setVisibility(GONE);
                if ("".equals(id) && danmuSetData != null && 0 < danmuSetData.mBubbleList.size()) {
                    id = danmuSetData.mBubbleList.get(0).id;
                } else {

                    bubbleLayout.setAlpha(1f);
                    worldMessageLayout.setAlpha(0.4f);
                    greatDanmuLayout.setAlpha(0.4f);
                    highEnergyLayout.setAlpha(0.4f);
                    danmuPosLayout.setAlpha(0.4f);
                    fontSizeLayout.setAlpha(0.4f);
                    fontColorLayout.setAlpha(0.4f);
                }
                // Parts are drawn only when DanmuSetHelper.isIdUnused returns false and all three
                // ConfigManager bitmaps are non-null.
                if (!DanmuSetHelper.isIdUnused(danmuSetData.mBubbleList, id)) {
                    Bitmap headBM = ConfigManager.getBubbleLeft(id);
                    Bitmap middleBM = ConfigManager.getBubbleCenter(id);
                    Bitmap endBM = ConfigManager.getBubbleRight(id);
                    if (headBM != null && middleBM != null && endBM != null) {
                        bubblePreviewLayout.setVisibility(VISIBLE);
                        // Sizes use half the bitmap's pixel size, with integer division, passed
                        // through DisplayUtils.dip2px; e.g. a 61 by 40 head bitmap gives 30 and 20
                        // before conversion.
                        int headWidth = DisplayUtils.dip2px(getContext(), headBM.getWidth() / 2);
                        int headHeight = DisplayUtils.dip2px(getContext(), headBM.getHeight() / 2);
                        int bubbleType = DanmuSetHelper.getBubbleType(id);
                        // Types 2, 3, 4, 5 and 7 draw the head bitmap as the background of
                        // bubbleHeadView, with the user's avatar loaded as a circle on top; 3 and
                        // 4 also put a background image behind it. Any other type shows the head
                        // bitmap directly in bubbleHeadImage.
                        if (5 == bubbleType || 7 == bubbleType || 2 == bubbleType || 3 == bubbleType || 4 == bubbleType) {

                            if (3 == bubbleType) {
                                headBubbleBgImage.setImageResource(R.drawable.bg_pay_barrage_avatar_5);
                                headBubbleBgImage.setVisibility(VISIBLE);
                            } else if (4 == bubbleType) {
                                headBubbleBgImage.setImageResource(R.drawable.bg_pay_barrage_avatar_6);
                                headBubbleBgImage.setVisibility(VISIBLE);
                            }
                            headBubbleImage.setVisibility(VISIBLE);
                            bubbleHeadView.setVisibility(VISIBLE);
                            bubbleHeadView.setBackgroundDrawable(new BitmapDrawable(headBM));

                            bubbleHeadView.setLayoutParams(new LinearLayout.LayoutParams(headWidth, headHeight));
                            // Horizontal padding is dip2px of 2, and the bottom padding is 1 raw
                            // pixel.
                            bubbleMiddleText.setPadding(DisplayUtils.dip2px(getContext(), 2.0f), 0, DisplayUtils.dip2px(getContext(), 2.0f), 1);
                            ImageHelper.loadCircleImage(headBubbleImage, R.drawable.ic_avatar_default, R.drawable.ic_avatar_default, pandaApp.getAccountService().getUserInfo().avatar);
                        } else {
                            bubbleHeadImage.setVisibility(VISIBLE);
                            bubbleHeadImage.setImageBitmap(headBM);

                            bubbleHeadImage.setLayoutParams(new LinearLayout.LayoutParams(headWidth, headHeight));
                        }
                        bubbleMiddleText.setVisibility(VISIBLE);
                        // The middle bitmap is fetched from ConfigManager again for the
                        // background. Its halved height sets the text height, while the width
                        // keeps the existing layout params.
                        bubbleMiddleText.setBackgroundDrawable(new BitmapDrawable(ConfigManager.getBubbleCenter(id)));
                        bubbleMiddleText.setText(getContext().getString(R.string.danmu_set_bubble_message_text));
                        LinearLayout.LayoutParams lpMiddle = (LinearLayout.LayoutParams) bubbleMiddleText.getLayoutParams();
                        lpMiddle.height = DisplayUtils.dip2px(getContext(), middleBM.getHeight() / 2);
                        bubbleMiddleText.setLayoutParams(lpMiddle);
                        bubbleEndImage.setVisibility(VISIBLE);
                        // The end piece is sized the same way as the head.
                        int endWidth = DisplayUtils.dip2px(getContext(), endBM.getWidth() / 2);
                        int endHeight = DisplayUtils.dip2px(getContext(), endBM.getHeight() / 2);
                        bubbleEndImage.setImageBitmap(endBM);

                        bubbleEndImage.setLayoutParams(new LinearLayout.LayoutParams(endWidth, endHeight));
                    }
                }
            }catch(Exception ex){
            }

        }
    }

    private void updatePosSelection(String danmuPos) {
        // Also writes the field, so callers keep state in sync. Any value other than "1" to "4"
        // leaves all four buttons inactive.
        this.danmuPos = danmuPos;
        posFullText.setActivated(false);
        posTopText.setActivated(false);
        posBottomText.setActivated(false);
        posReverseText.setActivated(false);
        if ("1".equals(danmuPos)) {
            posFullText.setActivated(true);
        } else if ("2".equals(danmuPos)) {
            posTopText.setActivated(true);
        } else if ("3".equals(danmuPos)) {
            posBottomText.setActivated(true);
        } else if ("4".equals(danmuPos)) {
            posReverseText.setActivated(true);
        }
    }

    private void updateFontSizeSelection(String fontSizePos) {
        // Writes the field, then rebuilds each label as a colored span: the chosen size gets
        // #1CD39B and the others #828282. A value outside "1" to "3" leaves all three in #828282.
        // One builder is reused and cleared between labels.
        this.fontSizePos = fontSizePos;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String smallFontColor = "#828282";
        String middleFontColor = "#828282";
        String bigFontColor = "#828282";

        if ("1".equals(fontSizePos)) {
            smallFontColor = "#1CD39B";
        } else if ("2".equals(fontSizePos)) {
            middleFontColor = "#1CD39B";
        } else if ("3".equals(fontSizePos)) {
            bigFontColor = "#1CD39B";
        }
        String small = getContext().getString(R.string.danmu_set_size_small);
        SpannableString smallSpan = new SpannableString(small);
        smallSpan.setSpan(new ForegroundColorSpan(Color.parseColor(smallFontColor)), 0, small.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(smallSpan);

        fontSmallText.setText(builder);

        builder.clear();

        String middle = getContext().getString(R.string.danmu_set_size_middle);
        SpannableString middleSpan = new SpannableString(middle);
        middleSpan.setSpan(new ForegroundColorSpan(Color.parseColor(middleFontColor)), 0, middle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(middleSpan);

        fontMiddleText.setText(builder);

        builder.clear();

        String big = getContext().getString(R.string.danmu_set_size_big);
        SpannableString bigSpan = new SpannableString(big);
        bigSpan.setSpan(new ForegroundColorSpan(Color.parseColor(bigFontColor)), 0, big.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(bigSpan);

        fontBigText.setText(builder);
    }

    private void updateHighEnergyAlpha(boolean bHigh, boolean onClick) {

        // Does nothing while pay barrage is disabled. When on, high energy stays at full alpha,
        // the rest drop to 0.4 and the button is activated. When off, it restores everything only
        // if the call came from a click; with onClick false it leaves the UI untouched.
        if (payBarrageEnabled) {
            if (bHigh) {
                worldMessageLayout.setAlpha(0.4f);
                greatDanmuLayout.setAlpha(0.4f);
                highEnergyLayout.setAlpha(1.0f);
                danmuPosLayout.setAlpha(0.4f);
                fontSizeLayout.setAlpha(0.4f);
                fontColorLayout.setAlpha(0.4f);
                bubbleLayout.setAlpha(0.4f);
                highEnergyButton.setActivated(true);
            } else if (onClick) {
                worldMessageLayout.setAlpha(1.0f);
                greatDanmuLayout.setAlpha(1.0f);
                highEnergyLayout.setAlpha(1.0f);
                danmuPosLayout.setAlpha(1.0f);
                fontSizeLayout.setAlpha(1.0f);
                fontColorLayout.setAlpha(1.0f);
                bubbleLayout.setAlpha(1.0f);
                highEnergyButton.setActivated(false);
            }
        }
    }

    private void updateGreatDanmuAlpha(boolean on, boolean onClick) {

        // Same rules as updateHighEnergyAlpha, applied to great danmu and gated by
        // titanBarrageEnabled.
        if (titanBarrageEnabled) {
            if (on) {

                greatDanmuLayout.setAlpha(1.0f);

                worldMessageLayout.setAlpha(0.4f);
                highEnergyLayout.setAlpha(0.4f);
                danmuPosLayout.setAlpha(0.4f);
                fontSizeLayout.setAlpha(0.4f);
                fontColorLayout.setAlpha(0.4f);
                bubbleLayout.setAlpha(0.4f);

                greatDanmuButton.setActivated(true);
            } else if (onClick) {
                greatDanmuLayout.setAlpha(1.0f);
                worldMessageLayout.setAlpha(1.0f);
                highEnergyLayout.setAlpha(1.0f);
                danmuPosLayout.setAlpha(1.0f);
                fontSizeLayout.setAlpha(1.0f);
                fontColorLayout.setAlpha(1.0f);
                bubbleLayout.setAlpha(1.0f);

                greatDanmuButton.setActivated(false);
            }
        }
    }

    private void updateWorldMessageAlpha(boolean on, boolean onClick) {
        // Unlike the other two alpha helpers, no enable flag gates this one.
        if (on) {
            worldMessageLayout.setAlpha(1.0f);
            greatDanmuLayout.setAlpha(0.4f);
            highEnergyLayout.setAlpha(0.4f);
            danmuPosLayout.setAlpha(0.4f);
            fontSizeLayout.setAlpha(0.4f);
            fontColorLayout.setAlpha(0.4f);
            bubbleLayout.setAlpha(0.4f);
            worldMessageButton.setActivated(true);
        } else if (onClick) {
            worldMessageLayout.setAlpha(1.0f);
            greatDanmuLayout.setAlpha(1.0f);
            highEnergyLayout.setAlpha(1.0f);
            danmuPosLayout.setAlpha(1.0f);
            fontSizeLayout.setAlpha(1.0f);
            fontColorLayout.setAlpha(1.0f);
            bubbleLayout.setAlpha(1.0f);
            worldMessageButton.setActivated(false);
        }
    }

    private void reportDanmuStyle() {
        // Silent when there is no room listener. Sends the current ids as string values under
        // size, color and position, e.g. size "2", color "1", position "3"; JSON errors are
        // ignored.
        if (liveRoomListener != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("size", String.valueOf(fontSizePos));
                jsonObject.put("color", String.valueOf(colorId));
                jsonObject.put("position", String.valueOf(danmuPos));
                liveRoomListener.onConfigUpdate(jsonObject.toString());
            } catch (Exception ex) {
            }
        }
    }

    private void reportBubble(String id){
        // Sends only the bubble id under "bubble"; the style fields are not included.
        if (liveRoomListener != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("bubble", id);
                liveRoomListener.onConfigUpdate(jsonObject.toString());
            } catch (Exception ex) {
            }
        }
    }

    private void resetBubbleSelection() {
        // Needs bound data. It clears every bubble's flag, rebinds the list and restores all seven
        // alphas. The stored bubble id is cleared only if one was set; selectedBubbleItem and
        // selectedBubblePos are kept.
        if (danmuSetData != null) {
            for (int i = 0; i < danmuSetData.mBubbleList.size(); i++) {
                danmuSetData.mBubbleList.get(i).isSelect = 0;
            }
            bubbleAdapter.setItems(danmuSetData.mBubbleList);
            worldMessageLayout.setAlpha(1.0f);
            greatDanmuLayout.setAlpha(1.0f);
            highEnergyLayout.setAlpha(1.0f);
            danmuPosLayout.setAlpha(1.0f);
            fontSizeLayout.setAlpha(1.0f);
            fontColorLayout.setAlpha(1.0f);
            bubbleLayout.setAlpha(1.0f);
            if (!TextUtils.isEmpty(selectedBubbleId)) {
                selectedBubbleId ="";
                ConfigManager.setBubbleId("");
            }
        }

    }

    private void resetHighEnergy() {
        // Acts only when key 0 is on: it clears the flag, deactivates the button, and restores
        // high energy and the four style sections, but not the world message or great danmu
        // layouts.
        boolean bHigh = pandaApp.getRuntimeConfigService().getBoolean(0, false);
        if (bHigh) {
            pandaApp.getRuntimeConfigService().setBoolean(0, !bHigh);
            highEnergyButton.setActivated(false);
            highEnergyLayout.setAlpha(1.0f);
            danmuPosLayout.setAlpha(1.0f);
            fontSizeLayout.setAlpha(1.0f);
            fontColorLayout.setAlpha(1.0f);
            bubbleLayout.setAlpha(1.0f);
        }
    }

    private void resetWorldMessage() {
        // Acts only when key 2 is on: it clears the flag, deactivates the button, and restores the
        // high energy layout and the four style sections.
        boolean bOn = pandaApp.getRuntimeConfigService().getBoolean(2, false);
        if (bOn) {
            pandaApp.getRuntimeConfigService().setBoolean(2, false);
            worldMessageButton.setActivated(false);
            highEnergyLayout.setAlpha(1.0f);
            danmuPosLayout.setAlpha(1.0f);
            fontSizeLayout.setAlpha(1.0f);
            fontColorLayout.setAlpha(1.0f);
            bubbleLayout.setAlpha(1.0f);
        }
    }

    private void resetGreatDanmu() {
        // Same as resetWorldMessage, but for key 4 and the great danmu button.
        boolean bOn = pandaApp.getRuntimeConfigService().getBoolean(4, false);
        if (bOn) {
            pandaApp.getRuntimeConfigService().setBoolean(4, false);
            greatDanmuButton.setActivated(false);
            highEnergyLayout.setAlpha(1.0f);
            danmuPosLayout.setAlpha(1.0f);
            fontSizeLayout.setAlpha(1.0f);
            fontColorLayout.setAlpha(1.0f);
            bubbleLayout.setAlpha(1.0f);
        }
    }

    public void hide() {
        // Error and loading are cleared first, so the next show() starts from the loading view
        // alone.
        hideAllStates();
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
        // The world message section stays INVISIBLE until bindData receives data and makes it
        // visible.
        if (loadingView != null && loadingView.getVisibility() != VISIBLE) {
            loadingView.setVisibility(VISIBLE);
        }
        worldMessageLayout.setVisibility(INVISIBLE);
    }

    private void showToast(String text) {
        // The first call creates a long toast; later calls reuse it with the short duration, so a
        // new message replaces the text of the shown one.
        if (toast == null) {
            toast = Toast.makeText(getContext(), text, Toast.LENGTH_LONG);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    private void initErrorStub() {
        // Throws unless initViews has found the stub and the loading view. The stub is inflated
        // once; tapping the error view swaps it for the loading view and calls onHostAction.
        if (errorStub == null || loadingView == null) {
            throw new IllegalArgumentException("initStubViews first.");
        }
        if (errorView == null) {
            errorView = errorStub.inflate();
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(GONE);
                    loadingView.setVisibility(VISIBLE);

                    if (liveRoomListener != null) {
                        liveRoomListener.onHostAction();
                    }
                }
            });
        }
    }

    private void showError() {
        // Inflates the stub on first use.
        initErrorStub();
        errorView.setVisibility(VISIBLE);
    }

    private void hideLoading() {
        if (loadingView != null && loadingView.getVisibility() == VISIBLE) {
            loadingView.setVisibility(GONE);
        }
    }

    private void hideAllStates() {
        // Each helper only hides a view that is currently visible, so calling this with nothing
        // shown is harmless.
        hideError();
        hideLoading();
    }

    private void hideError() {
        if (errorView != null && errorView.getVisibility() == VISIBLE) {
            errorView.setVisibility(GONE);
        }
    }
}
