/*
 * Shows a full-height side panel where a viewer picks danmu settings: position, font size, color
 * and bubble, plus three modes stored as runtime config flags 0, 2 and 4. showDialog opens the
 * panel with a loading view. The host then passes data to setDanmuSetData, which fills the
 * adapters and buttons, or shows an error view whose click asks the host to load again through
 * onHostAction. Each click handler first switches off the settings that exclude it (clearBubble
 * and the close methods), then saves the choice through ConfigManager. It reports the change
 * through roomEventListener.onConfigUpdate as JSON and through onInfoUpdate as an input hint.
 * Alpha 0.4 dims the sections that do not apply while a mode or bubble is active, and 1.0 restores
 * them.
 */
package com.pridatra.videoliveplatform.room.view.player.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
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
import com.pridatra.videoliveplatform.room.view.extend.chat.danmuset.BubbleAdapter;
import com.pridatra.videoliveplatform.room.view.extend.chat.danmuset.DanmuSetHelper;
import com.pridatra.videoliveplatform.room.view.extend.chat.danmuset.FontColorAdapter;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import org.json.JSONObject;

import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;

/**
 * 用户弹幕功能设置弹窗
 */
public class DanmuSetDialog extends Dialog implements View.OnClickListener, BubbleAdapter.OnBubbleClickListener,FontColorAdapter.OnColorClickListener {

    /**
     * Inflated only once, by initErrorView, the first time loading fails.
     */
    protected ViewStub errorViewStub; // 异常显示占位
    protected View loadingView; // 加载中

    /**
     * Stays null until showErrorView first runs; hideErrorView checks for null.
     */
    protected View errorView; // 错误占位

    // 状态
    private boolean payBarrageEnable = false;
    /**
     * Together with payBarrageEnable, decides whether the high-energy and great-danmu sections are
     * visible. They also gate updateHighEnergyState and updateGreatDanmuState.
     */
    private boolean titanBarrageEnable = false;

    /**
     * Set in initViews, so it is null until onCreate has run.
     */
    private AppServices app;
    /**
     * May be null; every use below checks it first, so a missing listener only skips
     * notifications.
     */
    private LiveRoomLayout.RoomEventListener roomEventListener;    // room activity需要处理的事件

    /**
     * Null until setDanmuSetData gets non-null data. While null, position and size clicks do
     * nothing and clearBubble is a no-op.
     */
    private UserDanmuSetData danmuSetData = null;  // 弹幕各项配置数据
    /**
     * Its isSelect flag is cleared when another color is clicked, so only one color item is marked
     * selected at a time.
     */
    private UserDanmuSetData.DanmuSetCommonItem selectedColorItem = null;//选中的弹幕颜色数据模型
    // 选中的弹幕气泡数据模型
    private UserDanmuSetData.DanmuSetCommonItem selectedBubbleItem = null;

    // 弹幕大小：小1 中2 大3
    private String fontSize = "1";
    // 弹幕位置：滚动 1 顶部 2 底部 3，逆滚 4
    private String danmuPosition = "1";
    //弹幕颜色id
    private String fontColor = "1";
    //弹幕气泡
    private String bubbleId = "";
    // 颜色列表选中item
    private String colorSelectedPos = "0";
    // 气泡列表选中下标
    private String bubbleSelectedPos = "0";

    /**
     * Null until setPackageGoodsNum is called; the great-danmu click then uses a titan card count
     * of 0.
     */
    private PackageGoodsNum goodsNum = null;

    private RecyclerView colorRecyclerView;
    private FontColorAdapter colorAdapter;
    /**
     * One Toast is reused, so a new message replaces the text of the last one. The first showing
     * lasts LENGTH_LONG, later ones LENGTH_SHORT.
     */
    private Toast toast;
    private RecyclerView bubbleRecyclerView;
    private BubbleAdapter bubbleAdapter;

    /**
     * Used to open the shop page when it is an Activity, and to read the great-danmu popup offset.
     */
    private Context hostContext;

    /**
     * Anchor view passed to the great-danmu and high-energy popups.
     */
    private View parentView;

    private ImageButton highEnergyButton;

    private ImageButton greatDanmuButton;
    private TextView worldDanmuNumberText;
    private ImageButton worldMessageButton;

    private TextView posFullButton;
    private TextView posTopButton;
    private TextView posBottomButton;
    private TextView posReverseButton;

    private TextView fontSmallText;
    private TextView fontMiddleText;
    private TextView fontBigText;

    private View worldMessageLayout;//世界弹幕设置
    private View greatDanmuLayout;//超级弹幕设置
    private View highEnergyLayout;//高能弹幕设置
    private View positionLayout;//弹幕位置布局
    private View fontSizeLayout;//弹幕大小布局
    private View fontColorLayout;//弹幕颜色布局
    private View bubbleLayout;//弹幕气泡布局

    /**
     * Hidden on each showDialog and shown only when setDanmuSetData receives data.
     */
    private View loadSuccessBg; //弹幕设置加载成功背景

    /**
     * Leaves parentView and hostContext null; the two-argument constructor chains here and fills
     * them in.
     */
    public DanmuSetDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Fixes the theme to horizontal_dialog. It keeps the given context as hostContext for
     * navigation and resources.
     */
    public DanmuSetDialog(Context context, View parentView) {
        this(context, R.style.horizontal_dialog);
        this.parentView = parentView;
        hostContext = context;
    }

    /**
     * setContentView must come before initWindow and initViews, because both look up views from
     * this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_dialog_user_danmu_settings);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim2);
        initWindow();
        initViews();
    }

    /**
     * Sets the window height to the display height and pins the window to the right edge,
     * vertically centred. Width is left as the theme and layout define it.
     */
    private void initWindow() {
        Window dialogWindow = getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = d.getHeight();
        dialogWindow.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        dialogWindow.setAttributes(p);
    }

    /**
     * Can be set at any time; handlers read the field when they fire.
     */
    public void setRoomEventListener(LiveRoomLayout.RoomEventListener roomEventListener) {
        this.roomEventListener = roomEventListener;
    }

    /**
     * 设置状态
     *
     * @param isPayBarrageOn true 支持付费弹幕
     * @param isTitanOn      true 支持超级弹幕
     */
    public void setBarrageEnable(boolean isPayBarrageOn, boolean isTitanOn) {
        // Safe to call before onCreate: the layouts are still null, so updateBarrageVisibility
        // changes nothing. initViews then applies the stored flags at its end.
        payBarrageEnable = isPayBarrageOn;
        titanBarrageEnable = isTitanOn;
        updateBarrageVisibility();
    }

    /**
     * Shows the high-energy section only when paid barrage is enabled, and the great-danmu section
     * only when titan barrage is enabled. Null checks cover calls made before initViews.
     */
    private void updateBarrageVisibility() {
        if (highEnergyLayout != null) {
            if (payBarrageEnable) {
                highEnergyLayout.setVisibility(View.VISIBLE);
            }else {
                highEnergyLayout.setVisibility(View.GONE);
            }
        }

        if (greatDanmuLayout != null) {
            if (titanBarrageEnable) {
                greatDanmuLayout.setVisibility(View.VISIBLE);
            } else {
                greatDanmuLayout.setVisibility(View.GONE);
            }
        }
    }

    private void initViews() {

        // Requires the application object to implement AppServices; any other application class
        // fails this cast.
        app = (AppServices) getContext().getApplicationContext();

        worldDanmuNumberText = (TextView) findViewById(R.id.tv_world_danmu_number);
        loadSuccessBg = findViewById(R.id.bg_danmu_set_load_success);

        worldMessageButton = (ImageButton) findViewById(R.id.button_world_message_set);
        greatDanmuButton = (ImageButton) findViewById(R.id.button_great_danmu_set);
        highEnergyButton = (ImageButton) findViewById(R.id.button_high_energy_set);

        posFullButton = (TextView) findViewById(R.id.view_button_danmu_pos_full);
        posTopButton = (TextView) findViewById(R.id.view_button_danmu_pos_top);
        posBottomButton = (TextView) findViewById(R.id.view_button_danmu_pos_bottom);
        posReverseButton = (TextView) findViewById(R.id.view_button_danmu_pos_reverse);

        worldDanmuNumberText.setOnClickListener(this);
        worldMessageButton.setOnClickListener(this);
        greatDanmuButton.setOnClickListener(this);
        highEnergyButton.setOnClickListener(this);

        posFullButton.setOnClickListener(this);
        posTopButton.setOnClickListener(this);
        posBottomButton.setOnClickListener(this);
        posReverseButton.setOnClickListener(this);

        fontSmallText = (TextView) findViewById(R.id.txt_danmu_set_font_small);
        fontSmallText.setOnClickListener(this);
        fontMiddleText = (TextView) findViewById(R.id.txt_danmu_set_font_middle);
        fontMiddleText.setOnClickListener(this);
        fontBigText = (TextView) findViewById(R.id.txt_danmu_set_font_big);
        fontBigText.setOnClickListener(this);

        worldMessageLayout = findViewById(R.id.layout_world_message_set);
        greatDanmuLayout = findViewById(R.id.layout_great_danmu_set);
        highEnergyLayout = findViewById(R.id.layout_high_energy_set);
        positionLayout = findViewById(R.id.layout_anmu_pos_set);
        fontSizeLayout = findViewById(R.id.layout_font_size_set);
        fontColorLayout = findViewById(R.id.layout_font_color_set);
        bubbleLayout = findViewById(R.id.layout_bubble_set);

        // 设置颜色列表
        colorRecyclerView = (RecyclerView) findViewById(R.id.danmu_set_color_view);
        // Passing this as the listener routes item taps to onColorClick.
        colorAdapter = new FontColorAdapter(
                app.getApplication().getApplicationContext(), this);
        // Colors are laid out four per row.
        colorRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        colorRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 4dp below each color cell, with no spacing on the other sides.
                outRect.set(0, 0, 0, DisplayUtils.dip2px(getContext(), 4.0F));
            }
        });
        colorRecyclerView.setAdapter(colorAdapter);

        //设置气泡列表
        bubbleRecyclerView = (RecyclerView) findViewById(R.id.danmu_set_bubble_view);
        // Passing this as the listener routes item taps to onBubbleClick.
        bubbleAdapter = new BubbleAdapter(
                app.getApplication().getApplicationContext(), this);
        // Bubbles sit in a single horizontal row.
        bubbleRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        bubbleRecyclerView.setAdapter(bubbleAdapter);

        loadingView = findViewById(R.id.layout_loading);
        // The loading view gets a fully transparent background so the panel shows through. It
        // starts hidden until showDialog.
        loadingView.setBackgroundColor(0);
        loadingView.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        loadingView.setVisibility(View.GONE);

        // The error layout is only looked up here; initErrorView inflates it on demand.
        errorViewStub = (ViewStub) this.findViewById(R.id.layout_error);

        // Applies paid and titan flags that setBarrageEnable may have stored before onCreate.
        updateBarrageVisibility();
    }

    /**
     * Data that arrives while the dialog is hidden is dropped, and danmuSetData keeps its earlier
     * value. With non-null data, all sections are reset to full alpha and the mode buttons to
     * inactive, then each setting is restored from the data and the runtime flags.
     */
    public void setDanmuSetData(UserDanmuSetData dms) {

        if (!isShowing()) {
            return;
        }

        // Loading and error views are hidden in both branches, so a failure replaces the loading
        // view with the error view.
        hideStatusViews();
        if (dms != null) {

            danmuSetData = dms;
            // 加载成功
            loadSuccessBg.setVisibility(View.VISIBLE);

            worldMessageLayout.setAlpha(1.0f);
            greatDanmuLayout.setAlpha(1.0f);
            highEnergyLayout.setAlpha(1.0f);
            positionLayout.setAlpha(1.0f);
            fontSizeLayout.setAlpha(1.0f);
            fontColorLayout.setAlpha(1.0f);
            bubbleLayout.setAlpha(1.0f);
            worldMessageButton.setActivated(false);
            highEnergyButton.setActivated(false);
            greatDanmuButton.setActivated(false);

            //只取前三项
            if (dms.mBubbleList.size() > 3) {
                // Keeps at most three bubbles. With five items, only indices 0 to 2 remain; the
                // list is a subList view stored back on the same object.
                danmuSetData.mBubbleList = dms.mBubbleList.subList(0, 3);
            }

            //高能弹幕
            updateHighEnergyState(app.getRuntimeConfigService().getBoolean(0, false), false);
            //世界消息
            updateWorldMessageState(app.getRuntimeConfigService().getBoolean(2, false), false);
            //超级弹幕
            updateGreatDanmuState(app.getRuntimeConfigService().getBoolean(4, false), false);

            // 弹幕位置
            danmuPosition = DanmuSetHelper.getSelectedId(danmuSetData.mPositionList);
            // Marks one of the four position buttons active from the selected id in the data.
            selectDanmuPosition(danmuPosition);

            //字体大小
            fontSize = DanmuSetHelper.getSelectedId(danmuSetData.mSizeList);
            // Recolors the three size labels so the selected size shows green.
            selectFontSize(fontSize);

            //字体颜色
            fontColor = DanmuSetHelper.getSelectedId(danmuSetData.mColorList);
            // The selected color item is kept so the next color click can clear its isSelect flag.
            selectedColorItem = DanmuSetHelper.getSelectedItem(danmuSetData.mColorList);
            colorAdapter.setItems(danmuSetData.mColorList);
            // Stored as a string index and parsed back in updateColorSelection to refresh the
            // previously selected cell.
            colorSelectedPos = DanmuSetHelper.getSelectedIndex(danmuSetData.mColorList);

            //弹幕气泡
            if (danmuSetData.mBubbleList.size() > 0) {
                bubbleLayout.setVisibility(View.VISIBLE);
                bubbleSelectedPos = DanmuSetHelper.getSelectedIndex(danmuSetData.mBubbleList);
                bubbleId = DanmuSetHelper.getSelectedIdOrEmpty(danmuSetData.mBubbleList);
                // Runs after the mode updates, so a preselected bubble dims every section except
                // the bubble row.
                updateBubbleState(bubbleId);
                bubbleAdapter.setItems(danmuSetData.mBubbleList);
                selectedBubbleItem = DanmuSetHelper.getSelectedItem(danmuSetData.mBubbleList);
            } else {
                bubbleLayout.setVisibility(View.GONE);
            }
        } else {
            // 加载失败，或异常情况
            showErrorView();
        }
    }

    // 用户背包道具数量回调，显示世界弹幕卡数量
    public void setPackageGoodsNum(PackageGoodsNum obj) {
        // A world-card count above zero shows the formatted count in white. Zero or less shows the
        // no-card string in green. The tv_world_danmu_number click compares against that no-card
        // string to decide whether to open the shop.
        goodsNum = obj;
        String text;
        int num = goodsNum.getWorldCardNum();

        if (num > 0) {
            text = String.format(getContext().getResources().getString(R.string.danmu_set_world_message_number), num);
            worldDanmuNumberText.setTextColor(getContext().getResources().getColor(R.color.white));
        } else {
            text = getContext().getResources().getString(R.string.danmu_set_world_message_number_null);
            worldDanmuNumberText.setTextColor(getContext().getResources().getColor(R.color.text_green));
        }

        worldDanmuNumberText.setText(text);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.view_button_danmu_pos_bottom:
            case R.id.view_button_danmu_pos_top:
            case R.id.view_button_danmu_pos_reverse:
            // All four position buttons share one handler; the button id picks the value.
            case R.id.view_button_danmu_pos_full: {

                // 弹幕位置 1 全屏 2 顶部 3 底部 4 逆滚
                if (danmuSetData != null) {
                    // Ids are 1 full, 2 top, 3 bottom, 4 reverse; the full button keeps the
                    // default 1.
                    int ipos = 1;
                    if (R.id.view_button_danmu_pos_top == id) {
                        ipos = 2;
                    } else if (R.id.view_button_danmu_pos_bottom == id) {
                        ipos = 3;
                    } else if (R.id.view_button_danmu_pos_reverse == id) {
                        ipos = 4;
                    }

                    // getDisabledItem gets the zero-based index, so the top button (2) checks
                    // entry 1. A non-null result means the option is disabled; its toast is shown
                    // and nothing else changes.
                    UserDanmuSetData.DanmuSetCommonItem disabled = DanmuSetHelper.getDisabledItem(danmuSetData.mPositionList, ipos - 1);
                    if (disabled == null) {
                        // 位置变化或气泡已选中时通知配置更新
                        if (!String.valueOf(ipos).equals(danmuPosition) || !TextUtils.isEmpty(bubbleId)) {
                            danmuPosition = String.valueOf(ipos);
                            notifyDanmuConfigChanged();
                        }

                        // Picking a position turns off the bubble and all three modes, so only
                        // plain styling is left.
                        clearBubble();
                        closeHighEnergy();
                        closeWorldMessage();
                        closeGreatDanmu();

                        // Saves the choice, then updates the button highlight.
                        ConfigManager.setPositionId(danmuPosition);
                        selectDanmuPosition(danmuPosition);
                        if (roomEventListener != null) {
                            // Resets the input hint to the default one.
                            roomEventListener.onInfoUpdate(getContext().getResources().getString(R.string.input_hint_new));
                        }
                    } else {
                        showToast(disabled.toast);
                    }
                }

            }
            break;
            case R.id.txt_danmu_set_font_big:
            case R.id.txt_danmu_set_font_middle:
            case R.id.txt_danmu_set_font_small: {
                // 选中的弹幕大小
                if (danmuSetData != null) {
                    // Ids are 1 small, 2 middle, 3 big; the small label keeps the default 1.
                    int isize = 1;
                    if (R.id.txt_danmu_set_font_middle == id) {
                        isize = 2;
                    } else if (R.id.txt_danmu_set_font_big == id) {
                        isize = 3;
                    }

                    // Same disabled-item rule as position, with zero-based index isize - 1.
                    UserDanmuSetData.DanmuSetCommonItem disabled = DanmuSetHelper.getDisabledItem(danmuSetData.mSizeList, isize - 1);
                    if (disabled == null) {
                        // Sends only when the size changes or a bubble is active, matching the
                        // position case.
                        if (!String.valueOf(isize).equals(fontSize) || !TextUtils.isEmpty(bubbleId)) {
                            fontSize = String.valueOf(isize);
                            notifyDanmuConfigChanged();
                        }

                        clearBubble();
                        closeHighEnergy();
                        closeWorldMessage();
                        closeGreatDanmu();

                        // Saves the chosen size, then recolors the labels.
                        ConfigManager.setSizeId(fontSize);
                        selectFontSize(fontSize);
                        if (roomEventListener != null) {
                            roomEventListener.onInfoUpdate(getContext().getResources().getString(R.string.input_hint_new));
                        }
                    } else {
                        showToast(disabled.toast);
                    }
                }
            }
            break;
            case R.id.button_world_message_set: {
                // 【世界消息】
                // 互斥操作：先关闭其他模式，再切换
                if (!TextUtils.isEmpty(bubbleId)) {
                    notifyDanmuConfigChanged();
                }

                // World message excludes the bubble, high energy and great danmu, so those are
                // closed before flag 2 is toggled.
                clearBubble();
                closeHighEnergy();
                closeGreatDanmu();

                // The hint below is chosen from the old value: off becomes on and shows the
                // world-message hint, on becomes off and shows the default hint.
                boolean bWorldMessageOn = app.getRuntimeConfigService().getBoolean(2, false);
                app.getRuntimeConfigService().setBoolean(2, !bWorldMessageOn);

                if (roomEventListener != null) {
                    if (!bWorldMessageOn) {
                        roomEventListener.onInfoUpdate(getContext().getResources().getString(R.string.input_hint_world_message));
                    } else {
                        roomEventListener.onInfoUpdate(getContext().getResources().getString(R.string.input_hint_new));
                    }
                }
                // Re-reads the stored flag so the button matches it. isChangeClick true lets the
                // off case restore full alpha.
                updateWorldMessageState(app.getRuntimeConfigService().getBoolean(2, false), true);
            }
            break;
            //取号
            case R.id.tv_world_danmu_number: {
                // Opens the shop only when the label shows the no-card text set by
                // setPackageGoodsNum and the host context is an Activity. Otherwise the tap does
                // nothing.
                String text = getContext().getResources().getString(R.string.danmu_set_world_message_number_null);
                if (text.equals(worldDanmuNumberText.getText())&&hostContext instanceof Activity){
                    LiveRoomNavigator.openWebDetailWithSwipe((Activity) hostContext, PageUrls.getShopUrl(app),"",true);
                }

            }
            break;
            case R.id.button_great_danmu_set: {
                // 【超级弹幕】
                if (!TextUtils.isEmpty(bubbleId)) {
                    // Resends the plain settings before clearBubble empties bubbleId, as in the
                    // world-message case.
                    notifyDanmuConfigChanged();
                }

                clearBubble();
                closeHighEnergy();
                closeWorldMessage();

                // Flag 4 is toggled before the popup is built, so the popup appears when the mode
                // turns on.
                boolean GreatDMMesOn = app.getRuntimeConfigService().getBoolean(4, false);
                app.getRuntimeConfigService().setBoolean(4, !GreatDMMesOn);
                // Turning on shows a price popup from titanMsg with the titan card count (0 when
                // goodsNum is unknown). The popup appears only once danmuSetData is loaded; the
                // hint is updated either way.
                if (!GreatDMMesOn) {
                    int worldCard = 0;
                    if (goodsNum != null) {
                        worldCard = goodsNum.getTitanCardNum();
                    }
                    if (danmuSetData != null) {
                        GreatDanmuTipPopup greatdmTip = new GreatDanmuTipPopup(
                                app,
                                parentView,
                                getContext(),
                                true,
                                danmuSetData.titanMsg.price,
                                danmuSetData.titanMsg.priceDiscount,
                                worldCard);

                        if (greatdmTip != null) {
                            // The vertical offset comes from a dimension read through hostContext.
                            greatdmTip.showAt(0, hostContext.getResources()
                                    .getDimensionPixelSize(R.dimen.chat_pay_barrage_dialog_bottom));
                        }
                    }
                    //超级弹幕显示文字通知
                    if (roomEventListener != null) {
                        roomEventListener.onInfoUpdate(getContext().getResources().getString(R.string.input_hint_great_dm_message));
                    }
                } else {
                    if (roomEventListener != null) {
                        roomEventListener.onInfoUpdate(getContext().getResources().getString(R.string.input_hint_new));
                    }
                }
                // isChangeClick true, so turning off restores full alpha on every section; turning
                // on dims all but great danmu. This applies only when titan barrage is enabled.
                updateGreatDanmuState(app.getRuntimeConfigService().getBoolean(4, false), true);
            }
            break;
            case R.id.button_high_energy_set: {
                // 【高能弹幕】
                boolean bHigh = app.getRuntimeConfigService().getBoolean(0, false);
                if (!bHigh) {
                    // -1 and an empty discount are passed unless the data has both a non-negative
                    // price and a non-empty discount. Example: price 10 with discount "" still
                    // passes -1.
                    int pay_msg_price = -1;
                    String pay_msg_price_discount = "";
                    if (danmuSetData != null) {
                        if (danmuSetData.mPayMsgPrice >= 0 && !TextUtils.isEmpty(danmuSetData.mPayMsgPriceDiscount)) {
                            pay_msg_price = danmuSetData.mPayMsgPrice;
                            pay_msg_price_discount = danmuSetData.mPayMsgPriceDiscount;
                        }
                    }
                    PayBarrageToastPopup payBarrageDialog = new PayBarrageToastPopup(app,
                            parentView,
                            getContext(),
                            true,
                            pay_msg_price,
                            pay_msg_price_discount);
                    if (payBarrageDialog != null) {
                        payBarrageDialog.showAtPosition(0, getContext().getResources().getDimensionPixelSize(R.dimen.chat_pay_barrage_dialog_gull_bottom));
                    }
                    //高能弹幕显示文字通知
                    if (roomEventListener != null) {
                        // A VIP level above 0 with barcnt above 0 shows the VIP hint containing
                        // barcnt, for example 3. Otherwise the generic high-energy hint is shown.
                        if (app.getAccountService().getUserInfo().vip_level > 0 && app.getAccountService().getUserInfo().barcnt > 0) {
                            roomEventListener.onInfoUpdate(getContext().getResources().getString(R.string.input_hint_vip_hideenergy, String.valueOf(app.getAccountService().getUserInfo().barcnt)));
                        } else {
                            roomEventListener.onInfoUpdate(getContext().getResources().getString(R.string.input_hint_highenergy));
                        }
                    }
                } else {
                    if (roomEventListener != null) {
                        //弹幕刷新通知
                        roomEventListener.onInfoUpdate(getContext().getResources().getString(R.string.input_hint_new));
                    }
                }
                // Resends the plain settings before clearBubble empties bubbleId.
                if (!TextUtils.isEmpty(bubbleId)) {
                    notifyDanmuConfigChanged();
                }

                clearBubble();
                closeWorldMessage();
                closeGreatDanmu();

                // Stores the toggled value; the update call below re-reads it.
                app.getRuntimeConfigService().setBoolean(0, !bHigh);

                updateHighEnergyState(app.getRuntimeConfigService().getBoolean(0, false), true);
            }
            break;
        }
    }

    @Override
    public void onColorClick(View view, int position, Object object) {
        // An item with isDisable 1 only shows its toast; the selection and config stay unchanged.
        if (object instanceof UserDanmuSetData.DanmuSetCommonItem) {
            // 当前点击的颜色数据
            UserDanmuSetData.DanmuSetCommonItem newItem = (UserDanmuSetData.DanmuSetCommonItem) object;
            if (newItem != null && 1 == newItem.isDisable) {
                showToast(newItem.toast);
            } else {
                // 之前的颜色数据
                UserDanmuSetData.DanmuSetCommonItem lastItem = selectedColorItem;
                // The previous item is cleared before the new one is marked. Clicking the same
                // item clears it and sets it back to 1 below.
                selectedColorItem = (UserDanmuSetData.DanmuSetCommonItem) object;
                if (lastItem != null) {
                    lastItem.isSelect = 0;
                }
                if (selectedColorItem != null) {
                    // 如果未选中或气泡是选中状态可以操作
                    if (!fontColor.equals(selectedColorItem.id) || !TextUtils.isEmpty(bubbleId)) {
                        fontColor = selectedColorItem.id;
                        notifyDanmuConfigChanged();
                    }

                    selectedColorItem.isSelect = 1;
                    String color = "";
                    // Color id "1" saves an empty theme color; any other id saves the item's val.
                    // Example: id "1" gives "", id "3" gives that item's val.
                    if (!"1".equals(fontColor)) {
                        color = selectedColorItem.val;
                    }

                    // Choosing a color turns off the bubble and all three modes.
                    clearBubble();
                    closeHighEnergy();
                    closeWorldMessage();
                    closeGreatDanmu();

                    ConfigManager.setThemeColor(color);

                    // Refreshes the new and previous cells so their selected look updates.
                    updateColorSelection(position);
                    if (roomEventListener != null) {
                        //弹幕刷新通知
                        roomEventListener.onInfoUpdate(getContext().getResources().getString(R.string.input_hint_new));
                    }
                }
            }
        }
    }

    // 切换选中状态
    private void updateColorSelection(int position) {

        // 选中颜色在该位置
        int tmp = Integer.valueOf(colorSelectedPos);
        // The old index is read before being overwritten. -1 means nothing was selected, so there
        // is no old cell to refresh. Example: old "2", tap 5 refreshes cell 5 then cell 2. Parse
        // or notify errors are swallowed.
        colorSelectedPos = String.valueOf(position);

        try {
            colorAdapter.notifyItemChanged(Integer.valueOf(colorSelectedPos));
            if (tmp != -1) {
                // 复位上次选中的颜色
                colorAdapter.notifyItemChanged(tmp);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBubbleClick(View view, int position, Object object) {
        if (object instanceof UserDanmuSetData.DanmuSetCommonItem) {
            // 当前点击的气泡数据
            UserDanmuSetData.DanmuSetCommonItem newItem = (UserDanmuSetData.DanmuSetCommonItem) object;
            // A disabled bubble shows its toast and changes nothing.
            if (newItem != null && 1 == newItem.isDisable) {
                showToast(newItem.toast);
            } else {
                // 之前的气泡数据
                UserDanmuSetData.DanmuSetCommonItem lastItem = selectedBubbleItem;
                selectedBubbleItem = (UserDanmuSetData.DanmuSetCommonItem) object;
                if (selectedBubbleItem != null) {
                    // Tapping the bubble that is already selected (same id, isSelect 1) deselects
                    // it. Any other tap selects the new bubble.
                    if (lastItem != null && selectedBubbleItem.id.equals(lastItem.id) && 1 == selectedBubbleItem.isSelect) {
                        //取消
                        worldMessageLayout.setAlpha(1.0f);
                        greatDanmuLayout.setAlpha(1.0f);
                        highEnergyLayout.setAlpha(1.0f);
                        positionLayout.setAlpha(1.0f);
                        fontSizeLayout.setAlpha(1.0f);
                        fontColorLayout.setAlpha(1.0f);
                        lastItem.isSelect = 0;
                        selectedBubbleItem.isSelect = 0;
                        bubbleId = "";
                        // Saves the empty id so no bubble stays stored.
                        ConfigManager.setBubbleId("");
                        updateBubbleSelection(position);
                        // After deselection, size, color and position are sent so the listener
                        // gets plain settings again.
                        notifyDanmuConfigChanged();
                    } else {
                        //选中
                        if (lastItem != null) {
                            lastItem.isSelect = 0;
                        }
                        //互斥
                        closeHighEnergy();
                        closeWorldMessage();
                        closeGreatDanmu();
                        selectedBubbleItem.isSelect = 1;
                        bubbleId = selectedBubbleItem.id;
                        ConfigManager.setBubbleId(selectedBubbleItem.id);
                        updateBubbleSelection(position);
                        // Only the bubble id is sent; updateBubbleState then dims the other
                        // sections.
                        notifyBubbleChanged(selectedBubbleItem.id);
                        updateBubbleState(selectedBubbleItem.id);
                        if (roomEventListener != null) {
                            //弹幕刷新通知
                            roomEventListener.onInfoUpdate(getContext().getResources().getString(R.string.input_hint_new));
                        }
                    }
                }
            }
        }
    }

    // 切换选中状态
    private void updateBubbleSelection(int position) {

        // 选中气泡在该位置
        int tmp = Integer.valueOf(bubbleSelectedPos);
        // Same previous-index refresh as updateColorSelection, for the bubble row. -1 skips the
        // reset, and errors are swallowed.
        bubbleSelectedPos = String.valueOf(position);

        try {
            bubbleAdapter.notifyItemChanged(Integer.valueOf(bubbleSelectedPos));
            if (tmp != -1) {
                // 复位上次选中的气泡
                bubbleAdapter.notifyItemChanged(tmp);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 弹幕位置
     *
     * @param id 1 全屏 2 顶部 3 底部 4 逆滚
     */
    private void selectDanmuPosition(String id) {
        // Clears all four buttons, then activates the one matching id. An unknown id leaves all
        // four inactive.
        danmuPosition = id;
        posFullButton.setActivated(false);
        posTopButton.setActivated(false);
        posBottomButton.setActivated(false);
        posReverseButton.setActivated(false);

        if ("1".equals(id)) {
            posFullButton.setActivated(true);
        } else if ("2".equals(id)) {
            posTopButton.setActivated(true);
        } else if ("3".equals(id)) {
            posBottomButton.setActivated(true);
        } else if ("4".equals(id)) {
            posReverseButton.setActivated(true);
        }
    }

    /**
     * 弹幕大小，选中项高亮
     *
     * @param id 1 小 2 中 3 大
     */
    private void selectFontSize(String id) {
        // The selected size label turns green and the others white. An unknown id leaves all three
        // white. The shared builder is cleared after each label is set.
        fontSize = id;
        SpannableStringBuilder style = new SpannableStringBuilder();
        String small = "#FFFFFF";
        String middle = "#FFFFFF";
        String big = "#FFFFFF";

        if ("1".equals(id)) {
            small = "#1CD39B";
        } else if ("2".equals(id)) {
            middle = "#1CD39B";
        } else if ("3".equals(id)) {
            big = "#1CD39B";
        }

        String smallText = getContext().getString(R.string.danmu_set_size_small);
        SpannableString ss2 = new SpannableString(smallText);
        ss2.setSpan(new ForegroundColorSpan(Color.parseColor(small)), 0, smallText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.append(ss2);
        fontSmallText.setText(style);
        style.clear();

        String middleText = getContext().getString(R.string.danmu_set_size_middle);
        SpannableString ss = new SpannableString(middleText);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor(middle)), 0, middleText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.append(ss);
        fontMiddleText.setText(style);
        style.clear();

        String bigText = getContext().getString(R.string.danmu_set_size_big);
        SpannableString ss3 = new SpannableString(bigText);
        ss3.setSpan(new ForegroundColorSpan(Color.parseColor(big)), 0, bigText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.append(ss3);
        fontBigText.setText(style);
    }

    /**
     * 高能弹幕
     *
     * @param on true 开启
     */
    private void updateHighEnergyState(boolean on, boolean isChangeClick) {
        // 是否支持高能弹幕
        if (payBarrageEnable) {
            // Does nothing unless paid barrage is enabled. On dims all but this section. Off
            // restores full alpha only for a click (isChangeClick); during data load it leaves
            // alphas as they are.
            if (on) {
                //开启
                worldMessageLayout.setAlpha(0.4f);
                greatDanmuLayout.setAlpha(0.4f);
                highEnergyLayout.setAlpha(1.0f);
                positionLayout.setAlpha(0.4f);
                fontSizeLayout.setAlpha(0.4f);
                fontColorLayout.setAlpha(0.4f);
                bubbleLayout.setAlpha(0.4f);
                highEnergyButton.setActivated(true);
            } else if (isChangeClick) {
                //关闭
                worldMessageLayout.setAlpha(1.0f);
                greatDanmuLayout.setAlpha(1.0f);
                highEnergyLayout.setAlpha(1.0f);
                positionLayout.setAlpha(1.0f);
                fontSizeLayout.setAlpha(1.0f);
                fontColorLayout.setAlpha(1.0f);
                bubbleLayout.setAlpha(1.0f);
                highEnergyButton.setActivated(false);
            }
        }
    }

    /**
     * Same rules as updateHighEnergyState, gated by titan barrage support instead.
     */
    private void updateGreatDanmuState(boolean on, boolean isChangeClick) {
        // 是否支持超级弹幕
        if (titanBarrageEnable) {
            if (on) {
                //开启
                greatDanmuLayout.setAlpha(1.0f);
                worldMessageLayout.setAlpha(0.4f);
                highEnergyLayout.setAlpha(0.4f);
                positionLayout.setAlpha(0.4f);
                fontSizeLayout.setAlpha(0.4f);
                fontColorLayout.setAlpha(0.4f);
                bubbleLayout.setAlpha(0.4f);
                greatDanmuButton.setActivated(true);
            } else if (isChangeClick) {
                //关闭
                greatDanmuLayout.setAlpha(1.0f);
                worldMessageLayout.setAlpha(1.0f);
                highEnergyLayout.setAlpha(1.0f);
                positionLayout.setAlpha(1.0f);
                fontSizeLayout.setAlpha(1.0f);
                fontColorLayout.setAlpha(1.0f);
                bubbleLayout.setAlpha(1.0f);
                greatDanmuButton.setActivated(false);
            }
        }
    }

    /**
     * 世界消息
     *
     * @param on true 开启
     */
    private void updateWorldMessageState(boolean on, boolean isChangeClick) {
        // Unlike the other two modes, this has no support gate and applies whenever called.
        if (on) {
            // 开启
            worldMessageLayout.setAlpha(1.0f);
            greatDanmuLayout.setAlpha(0.4f);
            highEnergyLayout.setAlpha(0.4f);
            positionLayout.setAlpha(0.4f);
            fontSizeLayout.setAlpha(0.4f);
            fontColorLayout.setAlpha(0.4f);
            bubbleLayout.setAlpha(0.4f);
            worldMessageButton.setActivated(true);
        } else if (isChangeClick) {
            // 关闭
            worldMessageLayout.setAlpha(1.0f);
            greatDanmuLayout.setAlpha(1.0f);
            highEnergyLayout.setAlpha(1.0f);
            positionLayout.setAlpha(1.0f);
            fontSizeLayout.setAlpha(1.0f);
            fontColorLayout.setAlpha(1.0f);
            bubbleLayout.setAlpha(1.0f);
            worldMessageButton.setActivated(false);
        }
    }

    /**
     * 弹幕气泡选中时突出气泡区域，淡化其他设置
     *
     * @param id 气泡id，空表示未选中
     */
    private void updateBubbleState(String id) {

        // An empty id changes nothing, so this only dims and never restores; the callers restore
        // alpha themselves.
        if (!"".equals(id)) {
            //设置弹幕
            bubbleLayout.setAlpha(1.0f);
            worldMessageLayout.setAlpha(0.4f);
            greatDanmuLayout.setAlpha(0.4f);
            highEnergyLayout.setAlpha(0.4f);
            positionLayout.setAlpha(0.4f);
            fontSizeLayout.setAlpha(0.4f);
            fontColorLayout.setAlpha(0.4f);
        }
    }

    /**
     * 刷新弹幕
     */
    private void notifyDanmuConfigChanged() {
        // {"size":"1","color":"1","position":"1"}
        if (roomEventListener != null) {
            // Sends all three plain settings as strings, for example
            // {"size":"2","color":"1","position":"3"}. JSON or listener exceptions are swallowed.
            try {
                JSONObject obj = new JSONObject();
                obj.put("size", String.valueOf(fontSize));
                obj.put("color", String.valueOf(fontColor));
                obj.put("position", String.valueOf(danmuPosition));
                roomEventListener.onConfigUpdate(obj.toString());
            } catch (Exception e) {

            }
        }
    }

    /**
     * 气泡刷新弹幕
     */
    private void notifyBubbleChanged(String bubbleId) {
        if (roomEventListener != null) {
            // Sends only the bubble key. A JSON or listener exception is swallowed.
            try {
                JSONObject obj = new JSONObject();
                obj.put("bubble", bubbleId);
                roomEventListener.onConfigUpdate(obj.toString());
            } catch (Exception e) {

            }
        }
    }

    /**
     * 气泡互斥关闭
     */
    private void clearBubble() {
        // Does nothing before data loads. Otherwise every bubble is unmarked and the adapter
        // rebound. Five sections return to full alpha (not world message or great danmu). bubbleId
        // is cleared and saved only when it was set.
        if (danmuSetData != null) {
            for (int i = 0; i < danmuSetData.mBubbleList.size(); i++) {
                danmuSetData.mBubbleList.get(i).isSelect = 0;
            }

            bubbleAdapter.setItems(danmuSetData.mBubbleList);
            highEnergyLayout.setAlpha(1.0f);
            positionLayout.setAlpha(1.0f);
            fontSizeLayout.setAlpha(1.0f);
            fontColorLayout.setAlpha(1.0f);
            bubbleLayout.setAlpha(1.0f);

            if (!TextUtils.isEmpty(bubbleId)) {
                bubbleId = "";
                ConfigManager.setBubbleId("");
            }
        }
    }

    /**
     * 高能弹幕全部关闭
     */
    private void closeHighEnergy() {
        // No-op when flag 0 is already off. Otherwise it turns the flag off, deactivates the
        // button and restores full alpha everywhere.
        boolean on = app.getRuntimeConfigService().getBoolean(0, false);
        if (on) {
            app.getRuntimeConfigService().setBoolean(0, !on);
            highEnergyButton.setActivated(false);
            worldMessageLayout.setAlpha(1.0f);
            greatDanmuLayout.setAlpha(1.0f);
            highEnergyLayout.setAlpha(1.0f);
            positionLayout.setAlpha(1.0f);
            fontSizeLayout.setAlpha(1.0f);
            fontColorLayout.setAlpha(1.0f);
            bubbleLayout.setAlpha(1.0f);

        }
    }

    /**
     * 世界消息弹幕全部关闭
     */
    private void closeWorldMessage() {
        // No-op when flag 2 is off. Otherwise it clears the flag, deactivates the button and
        // restores full alpha everywhere.
        boolean on = app.getRuntimeConfigService().getBoolean(2, false);
        if (on) {
            app.getRuntimeConfigService().setBoolean(2, false);
            worldMessageButton.setActivated(false);
            worldMessageLayout.setAlpha(1.0f);
            greatDanmuLayout.setAlpha(1.0f);
            highEnergyLayout.setAlpha(1.0f);
            positionLayout.setAlpha(1.0f);
            fontSizeLayout.setAlpha(1.0f);
            fontColorLayout.setAlpha(1.0f);
            bubbleLayout.setAlpha(1.0f);
        }
    }

    /**
     * 超级弹幕消息弹幕全部关闭
     */
    private void closeGreatDanmu() {
        // No-op when flag 4 is off. Otherwise it clears the flag, deactivates the button and
        // restores full alpha everywhere.
        boolean on = app.getRuntimeConfigService().getBoolean(4, false);
        if (on) {
            app.getRuntimeConfigService().setBoolean(4, false);
            greatDanmuButton.setActivated(false);
            greatDanmuLayout.setAlpha(1.0f);
            worldMessageLayout.setAlpha(1.0f);
            highEnergyLayout.setAlpha(1.0f);
            positionLayout.setAlpha(1.0f);
            fontSizeLayout.setAlpha(1.0f);
            fontColorLayout.setAlpha(1.0f);
            bubbleLayout.setAlpha(1.0f);
        }
    }

    @Override
    public void dismiss() {
        // Hides loading and error views so the next showDialog starts from the loading state.
        hideStatusViews();
        super.dismiss();
    }

    /**
     * 显示对话框
     */
    public void showDialog() {
        // dialog 内部设置 fullScreen 属性，每次show都重设
        if (!isShowing()) {
            // The fullscreen and immersive flags are reapplied before every show, and skipped
            // while already showing.
            int flag = getWindow().getDecorView().getSystemUiVisibility();
            flag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(flag);
            show();
        }

        // The loading view is shown on every call, even when already showing, until
        // setDanmuSetData hides it.
        if (loadingView != null) {
            if (loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }

        // Hidden until setDanmuSetData succeeds, so stale content is not shown behind the loading
        // view.
        loadSuccessBg.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示提示
     */
    private void showToast(String text) {
        // The first call creates the toast with LENGTH_LONG; later calls reuse it with new text
        // and LENGTH_SHORT.
        if (toast == null) {
            toast = Toast.makeText(getContext(), text, Toast.LENGTH_LONG);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }

        toast.show();
    }

    /**
     * 初始化错误页面，点击后重新加载
     */
    private void initErrorView() {
        // Requires initViews to have run; otherwise it throws.
        if (errorViewStub == null || loadingView == null) {
            throw new IllegalArgumentException("initStubViews first.");
        }

        // The stub is inflated once; later calls reuse the same errorView.
        if (errorView == null) {
            errorView = errorViewStub.inflate();
            errorView.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
            errorView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Retrying hides the error, shows loading and asks the host to reload. The
                    // result is expected back through setDanmuSetData.
                    errorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    if (roomEventListener != null) {
                        roomEventListener.onHostAction();
                    }
                }
            });
        }
    }

    /**
     * 显示错误页面
     */
    private void showErrorView() {
        // Builds the error view if needed, then makes it visible.
        initErrorView();
        errorView.setVisibility(View.VISIBLE);
    }

    private void hideLoadingView() {
        // Hides loading only when it exists and is visible.
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void hideStatusViews() {
        // Called on new data and on dismiss so neither status view lingers.
        hideErrorView();
        hideLoadingView();
    }

    private void hideErrorView() {
        // Does nothing before the stub has been inflated.
        if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
            errorView.setVisibility(View.GONE);
        }
    }
}
