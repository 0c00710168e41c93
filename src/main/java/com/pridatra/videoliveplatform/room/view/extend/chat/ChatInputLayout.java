/*
 * Builds the chat input bar of a live room: a text box, a send button, gift, hero, emoji and
 * left-side buttons, and an emoji panel inflated on demand from a ViewStub. Clicks either send the
 * typed text through a LiveRoomLayout.RoomEventListener or pass a numeric code to a
 * ChatRoomEventListener, which acts on it. sendMessage picks one of four send calls from the host
 * flag, inputMode, titanBarrageMode and runtime switches 0, 2 and 4. refreshInputStyle recomputes
 * the drawables, hint and length limit from the same state, so every setter that changes that
 * state calls it again. Set the live-room listener before onEnterRoom or setPgcTopMessageConfig,
 * because both read it without a null check.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.StringRes;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.ChatListener;
import com.pridatra.videoliveplatform.chat.EmoticonsEditText;
import com.pridatra.videoliveplatform.chat.FaceCategroyAdapter;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.dialog.PayBarrageToastPopup;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.room.EmojiPackageInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.common.model.PriceStatus;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.uikit.emoticon.EmojiInfo;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.KeyboardUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * Description: 输入框面板
 */

public class ChatInputLayout extends LinearLayout {
    /**
     * Set to true only in onEnterRoom, when the user's rid equals the host's rid; nothing here
     * sets it back to false. When true, refreshInputStyle always uses the host style and skips the
     * world-message and titan hints.
     */
    protected boolean isHostRoom = false;
    /**
     * Set to true only by applySkin; the style and icon setters then choose the skin drawables.
     */
    protected boolean isSkinMode = false;
    /**
     * Written from the room's payBarrageSwitch in onEnterRoom, or from the config in
     * setPgcTopMessageConfig; isPayBarrageEnabled also needs runtime switch 0 to be on.
     */
    protected int inputMode = 0; //低能量0 高能量1
    /**
     * sendMessage calls sendChatLine only when this is 1 and runtime switch 4 is on.
     */
    protected int titanBarrageMode = 0; // 泰坦模式： 0 普通模式, 1 泰坦模式
    /**
     * When true, the face button sends code 12 to the chat-room listener instead of opening the
     * emoji panel.
     */
    protected boolean isFaceBadgeStyle = false;
    /**
     * Only ever grows; onLayout compares the view's top with this value minus 180dp.
     */
    private int maxChatRoomHeight = 0;// chatroom出现过的最大高度
    /**
     * Gates the automatic face-button style chosen in onLayout.
     */
    protected boolean isAutoFaceStyle = true;
    /**
     * In this class it is only read, by the left button's click handler, to pick the paid-toggle
     * branch.
     */
    protected boolean isPayBarrageRoom = false;
    /**
     * Applied as a LengthFilter; refreshInputStyle resets it to 40 and lowers it to 20 when world
     * messages are on, and getEditTextMaxLength reports the current value.
     */
    private int maxInputLength = 40;

    protected ChatRoomEventListener chatRoomListener;
    protected LiveRoomLayout.RoomEventListener liveRoomListener;
    protected AppServices appContext;
    protected PlayerService accountService;
    protected TextView sendButton;
    protected EmoticonsEditText messageEditText;
    protected ImageView faceButton;
    protected ImageView leftCheckButton;
    protected FrameLayout toolBox;
    private ImageView giftButton;
    private ImageView heroButton;
    private FaceCategroyAdapter faceAdapter;
    private ArrayList<EmojiInfo> emoticonList;
    private ViewPager faceViewPager;
    private PagerSlidingTabStrip faceTabStrip;
    private TextView faceSendButton;
    private LinearLayout faceLayout;
    private List<EmojiPackageInfo> emojiPackages;
    private ChatListener inputListener;
    private EnterRoomState enterRoomState;
    private TextView loginHintView;
    private ImageView skinBackground;
    private View divider;
    private View inputArea;
    /**
     * Holds the price shown in the paid-barrage popup; it is stored only while an ad is visible.
     */
    protected PriceStatus pgcTopMessageConfig;
    /**
     * Stays null until ensureFacePanel first inflates the stub, so the methods here use it as the
     * "panel exists" marker.
     */
    private View bottomHideLayout;

    protected boolean isGiftExperience;

    /**
     * Every constructor calls initView after super, so the child views and listeners exist however
     * the view is created.
     */
    public ChatInputLayout(Context context) {
        super(context);
        initView();
    }

    public ChatInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChatInputLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * This four-argument super constructor exists only from API 21.
     */
    @TargetApi(21)
    public ChatInputLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * initView inflates this resource, so a subclass can swap the layout, as long as it still
     * holds every id looked up below.
     */
    public int getLayoutResId() {
       return R.layout.room_layout_message_input;
    }

    protected void initView() {
        // Passing this as root attaches the inflated children straight to this layout.
        inflate(getContext(), getLayoutResId(), this);
        setOrientation(LinearLayout.VERTICAL);
        // The application object must implement AppServices, or this cast throws.
        appContext = (AppServices) getContext().getApplicationContext();
        accountService = appContext.getAccountService();
        toolBox = (FrameLayout) findViewById(R.id.messageToolBox);
        messageEditText = (EmoticonsEditText) findViewById(R.id.messageEditText);
        // A starting limit; the refreshInputStyle call at the end of initView replaces this
        // filter.
        messageEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxInputLength) });
        sendButton = (TextView) findViewById(R.id.sendButton);
        giftButton = (ImageView) findViewById(R.id.gift_btn);
        heroButton = (ImageView) findViewById(R.id.hero_btn);
        faceButton = (ImageView) findViewById(R.id.faceButton);
        leftCheckButton = (ImageView) findViewById(R.id.bt_left_check_normal);
        leftCheckButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a tap that LiveRoomNavigator counts as a double click.
                if (LiveRoomNavigator.isDoubleClick())
                    return;
                // Logged-out users get code 8, the same code the login hint sends.
                if (accountService.isLoggedIn()) {
                    // With an ad visible and a non-empty price, each tap flips runtime switch 0.
                    // Example: switch off, so the popup opens, the switch is set on and the style
                    // is refreshed; the next tap only sets it off and refreshes.
                    if (isPayBarrageRoom) {
                        if (liveRoomListener.isAdVisible() && pgcTopMessageConfig != null && !TextUtils.isEmpty(pgcTopMessageConfig.price)) {
                            if (appContext.getRuntimeConfigService().getSwitch(0, false)) {
                                appContext.getRuntimeConfigService().setSwitch(0, false);
                                refreshInputStyle();
                            } else {
                                PayBarrageToastPopup payBarrageDialog = new PayBarrageToastPopup(appContext, v, getContext(), false, pgcTopMessageConfig.price,getTopMessageName());
                                if (payBarrageDialog != null) {
                                    // The popup's bottom offset comes from a dimension resource.
                                    int bottom = getResources().getDimensionPixelSize(R.dimen.chat_pay_barrage_dialog_bottom);
                                    payBarrageDialog.showAtPosition(0, bottom);
                                }
                                appContext.getRuntimeConfigService().setSwitch(0, true);
                                refreshInputStyle();
                            }
                        }
                    } else {

                        // Hides the keyboard and the emoji panel before sending code 13, and does
                        // so only once a room state has been received.
                        if (chatRoomListener != null && enterRoomState != null) {
                            KeyboardUtils.hideSoftInput(getContext());
                            hideFacePanel();
                            chatRoomListener.onUnreadChanged(13);

                        }
                    }

                } else {
                    if (chatRoomListener != null) {
                        chatRoomListener.onUnreadChanged(8);
                    }
                }
            }
        });

        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        // The gift and hero buttons both close the emoji panel before sending their code.
        giftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFacePanel();
                if (chatRoomListener != null) {
                    chatRoomListener.onUnreadChanged(2);
                }
            }
        });
        heroButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFacePanel();
                if (chatRoomListener != null) {
                    chatRoomListener.onUnreadChanged(17);
                }
            }
        });

        faceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LiveRoomNavigator.isDoubleClick())
                    return;
                toggleFacePanel();
            }
        });

        // On finger lift it closes the emoji panel and sends code 4; returning false lets the
        // EditText still handle the touch itself.
        messageEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    hideFacePanel();
                    if (chatRoomListener != null) {
                        chatRoomListener.onUnreadChanged(4);
                    }
                }
                return false;
            }
        });

        // A null event means an IME action rather than a key press, so the text is sent and false
        // returned. For a hardware Enter only ACTION_DOWN sends, so one press sends one message.
        messageEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (null == event) {
                    sendMessage();
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    sendMessage();
                    return true;
                }
                return false;
            }
        });


        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Code 5 fires on every change that leaves non-blank text, not once per message.
                if (null != s && !"".equals(s.toString().trim())) {
                    if (null != chatRoomListener) {
                        chatRoomListener.onUnreadChanged(5);
                    }
                }

                // Typing clears the selected highlight whenever the left button is shown.
                if (View.GONE != leftCheckButton.getVisibility()) {
                    setInputHighlightState(false);
                }

                // Whitespace counts as content here but not in the check above. Example: "  "
                // turns the send button to its pressed drawable and makes the text bold, yet sends
                // no code 5.
                if (!TextUtils.isEmpty(s)) {
                    if (isSkinMode) {
                        sendButton.setBackgroundResource(R.drawable.input_send_andvance_highenergy_pressed);
                    } else {
                        sendButton.setBackgroundResource(R.drawable.input_send_common_pressed);
                    }
                    messageEditText.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    // With the left button hidden, only the host style is restored, as
                    // refreshInputStyle would do for a host.
                    if (GONE != leftCheckButton.getVisibility()) {
                        refreshInputStyle();
                    } else {
                        setHostStyle();
                    }

                    messageEditText.setTypeface(Typeface.DEFAULT);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        loginHintView = (TextView) findViewById(R.id.chat_login);
        loginHintView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatRoomListener != null) {
                    chatRoomListener.onUnreadChanged(8);
                }
            }
        });
        skinBackground = (ImageView) findViewById(R.id.iv_bg_input);

        divider = findViewById(R.id.divider);
        inputArea = findViewById(R.id.layout_input_area);
        // Sets the non-skin hint colors and shows either the hint or the editor. initInputListener
        // must run before ensureFacePanel, which hands that listener to the face adapter.
        updateLoginHint(false);
        updateLoginState();
        initInputListener();
        refreshInputStyle();
    }

    /**
     * Logged-out users are sent to login, which requires the context to be an Activity. In badge
     * style only code 12 is sent; otherwise the panel toggles on faceLayout's visibility, and code
     * 3 goes out before it opens.
     */
    protected void toggleFacePanel() {
        if (!accountService.isLoggedIn()) {
            WebLoginActivity.launchLoginIfNeeded(accountService, (Activity) getContext(), false);
        } else {
            if (isFaceBadgeStyle) {
                if (null != chatRoomListener) {
                    chatRoomListener.onUnreadChanged(12);
                }
            } else {
                if (faceLayout != null && faceLayout.getVisibility() == View.VISIBLE) {
                    hideFacePanel();
                } else {
                    if (chatRoomListener != null) {
                        chatRoomListener.onUnreadChanged(3);
                    }
                    showFacePanel();
                }
            }
        }
    }

    /**
     * Type 1 selects the badge icon; any other value selects the normal face icon in its skin or
     * plain form. Does nothing if faceButton is null.
     */
    public void setFaceButtonStyle(int type) {
        if (null != faceButton) {
            if (1 == type) {
                isFaceBadgeStyle = true;
                faceButton.setImageResource(R.drawable.badge_btn);
            } else {
                isFaceBadgeStyle = false;
                faceButton.setImageResource(isSkinMode ? R.drawable.skin_input_icon : R.drawable.input_icon);
            }
        }
    }

    /**
     * Of these callbacks, only onError and onRelease reach the chat-room listener; onMessage
     * reports false.
     */
    private void initInputListener() {
        inputListener = new ChatListener() {
            @Override
            public void onConnected() {

            }

            @Override
            public void onDisconnected() {

            }

            @Override
            public boolean onMessage(String message) {
                return false;
            }

            @Override
            public void onError(String errorMessage) {
                if (chatRoomListener != null) {
                    chatRoomListener.onMessageReceived(errorMessage);
                }
            }

            @Override
            public void onRelease() {
                if (chatRoomListener != null) {
                    chatRoomListener.onChatClosed();
                }
            }
        };
    }

    /**
     * A ViewStub can be inflated only once, so the first call inflates it and builds the pager,
     * tab strip and adapter, and later calls just refresh the adapter and tabs. Data is bound only
     * if setFaceData already ran; otherwise setFaceData binds it later.
     */
    private void ensureFacePanel() {
        if (bottomHideLayout != null) {
            if (faceAdapter != null) {
                faceAdapter.refresh();
                faceTabStrip.updateEmoji();
            }
            return;
        } else {
            bottomHideLayout = ((ViewStub) findViewById(R.id.bottomHideLayout)).inflate();
            faceLayout = (LinearLayout) bottomHideLayout.findViewById(R.id.faceLayout);
            faceViewPager = (ViewPager) findViewById(R.id.faceCategroyViewPager);
            // With no offscreen limit, every emoji page stays built once created.
            faceViewPager.setOffscreenPageLimit(Integer.MAX_VALUE);
            faceTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_sliding);
            faceSendButton = (TextView) findViewById(R.id.tv_face_send);
            faceSendButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendMessage();
                }
            });
            faceAdapter = new FaceCategroyAdapter(getContext());
            if (inputListener != null) {
                faceAdapter.setChatListener(inputListener);
            }
            if (emojiPackages != null) {
                faceAdapter.setData(emojiPackages);
                faceViewPager.setAdapter(faceAdapter);
                faceTabStrip.setViewPager(faceViewPager);
            }
        }


    }

    public EditText getEditText() {
        return messageEditText;
    }

    public int getEditTextMaxLength() {
        return maxInputLength;
    }

    /**
     * Hides the keyboard and makes sure the panel exists, then makes it visible 50 ms later, on a
     * posted Runnable rather than at once.
     */
    public void showFacePanel() {
        KeyboardUtils.hideSoftInput(getContext());
        ensureFacePanel();
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                faceLayout.setVisibility(View.VISIBLE);
                bottomHideLayout.setVisibility(View.VISIBLE);
            }
        }, 50);
    }

    /**
     * Does nothing until the panel has been inflated. Each call also tells the adapter that the
     * panel was hidden.
     */
    public void hideFacePanel() {
        if (bottomHideLayout == null) {
            return;
        }
        if (faceLayout != null && faceLayout.getVisibility() != View.GONE) {
            faceLayout.setVisibility(View.GONE);
        }
        if (null != bottomHideLayout && bottomHideLayout.getVisibility() != View.GONE)
            bottomHideLayout.setVisibility(View.GONE);
        if (faceAdapter != null) {
            faceAdapter.onPanelHidden();
        }
    }

    /**
     * Returns false when it has just hidden a visible emoji panel, and true when there was nothing
     * to close.
     */
    public boolean consumeBackPress() {
        if (this.faceLayout != null && this.faceLayout.getVisibility() == View.VISIBLE) {
            hideFacePanel();
            return false;
        }
        return true;
    }

    public List<EmojiPackageInfo> getFaceData() {
        return emojiPackages;
    }

    /**
     * Always stores the list. It rebinds the pager and tabs only if the panel already exists;
     * otherwise ensureFacePanel binds the list when it first inflates.
     */
    public void setFaceData(List<EmojiPackageInfo> infos) {
        this.emojiPackages = infos;
        if (bottomHideLayout != null) {
            faceAdapter.setData(infos);
            faceViewPager.setAdapter(faceAdapter);
            faceTabStrip.setViewPager(faceViewPager);
        }
    }

    /**
     * The list goes to the EmoticonsEditText as well as being kept here.
     */
    public void setEmoticonList(ArrayList<EmojiInfo> list) {
        emoticonList = list;
        messageEditText.setEmoticonList(emoticonList);
    }

    /**
     * The hint has six characters: the first two get one fixed color, and characters two to six
     * get a color chosen by skin mode, so the spans cover the whole string.
     */
    private void updateLoginHint(boolean isSkinModle) {
        String hint = "登录发个弹幕";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(hint);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#1cd39b")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!isSkinModle) {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 2, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 2, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        loginHintView.setText(spannableStringBuilder);
    }

    /**
     * Shows either the login hint or the text box, never both, depending on whether the user is
     * logged in.
     */
    public void updateLoginState() {
        if (!accountService.isLoggedIn()) {
            loginHintView.setVisibility(View.VISIBLE);
            messageEditText.setVisibility(View.GONE);
        } else {
            loginHintView.setVisibility(View.GONE);
            messageEditText.setVisibility(View.VISIBLE);
        }
    }

    public void hideInputPanels() {
        KeyboardUtils.hideSoftInput(getContext());
        hideFacePanel();
    }

    /**
     * Blank text only shows a toast, and without a live-room listener nothing happens. The order
     * of checks: non-host with switch 2, then switch 4 with titan mode 1, then inputMode. Example:
     * non-host, switch 2 off, switch 4 on, titan mode 0, inputMode 1, switch 0 off ends in
     * sendPaidBarrage.
     */
    private void sendMessage() {
        if ("".equals(messageEditText.getText().toString().trim())) {
            ToastUtil.show(getContext(), R.string.chat_send_empty_message);
        } else if (liveRoomListener != null) {
            String message = messageEditText.getText().toString().trim();
            boolean isSuccess = false;
            KeyboardUtils.hideSoftInput(getContext());
            if (!isHostRoom  && isWorldMessageEnabled()) {   //普通世界公告模式
                isSuccess = liveRoomListener.sendAudienceMessage(message,false);
            } else if (isGreatDmEnabled() && 1 == titanBarrageMode) {//泰坦模式
                isSuccess = liveRoomListener.sendChatLine(message, false);
            } else {
                if (1 == inputMode) { // 付费弹幕输入打开
                    // In paid mode, the host or an active switch 0 sends plain text through
                    // sendTextContent; everyone else gets a paid barrage.
                    if (isHostRoom || appContext.getRuntimeConfigService().getSwitch(0, false)) {
                        isSuccess = sendTextContent(message);
                    } else {
                        isSuccess = liveRoomListener.sendPaidBarrage(message, false, false, false);
                    }

                } else { // 付费弹幕输入关闭
                    isSuccess = liveRoomListener.sendPaidBarrage(message, false, false, false);
                }
            }
            // The box is cleared only on success, but codes 16 and 14 are sent either way.
            if (isSuccess) {
                messageEditText.setText("");
            }
            if (null != chatRoomListener) {
                chatRoomListener.onUnreadChanged(16);
                chatRoomListener.onUnreadChanged(14);
            }
        }

    }

    public void setChatRoomEventListener(ChatRoomEventListener eventListener) {
        this.chatRoomListener = eventListener;
    }

    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener eventListener) {
        this.liveRoomListener = eventListener;
    }

    /**
     * The state is stored even when incomplete, because the left button checks only that it is
     * non-null. While an ad is visible, inputMode is left to setPgcTopMessageConfig.
     */
    public void onEnterRoom(EnterRoomState state) {
        this.enterRoomState = state;

        if (null == state || null == state.mInfo || null == state.mInfoExtend) {
            return;
        }
        if (!liveRoomListener.isAdVisible()) {
            inputMode = state.mInfoExtend.roomInfo.payBarrageSwitch;
        }

        if (null != accountService && accountService.getUserInfo().rid == state.mInfoExtend.hostInfo.rid) {
            isHostRoom = true;
        }

        titanBarrageMode = state.mInfoExtend.roomInfo.titanBarrageSwitch;
        refreshInputStyle();
    }

    /**
     * Picks the face-button style from the bar's position. Example: tallest parent 1000px and
     * 180dp = 540px gives a limit of 460; a top of 600 gives badge style and a top of 300 the
     * normal style. The parent must be a FrameLayout; any exception is caught and the style stays
     * as it was.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        try {
            if (isAutoFaceStyle && ConfigManager.isFaceBadgeEnabled() && null != liveRoomListener && !liveRoomListener.isPlaybackMode()) {
                int chatRoomHeightCurrent = ((FrameLayout) getParent()).getHeight();
                if (chatRoomHeightCurrent > maxChatRoomHeight) {
                    maxChatRoomHeight = chatRoomHeightCurrent;
                }
                int HIGH_ENERGY_DEFAULT_TOP_SPACE = DisplayUtils.dip2px(getContext(), 180.0F);
                int bottomLimit = maxChatRoomHeight - HIGH_ENERGY_DEFAULT_TOP_SPACE;
                if (top > bottomLimit) {
                    setFaceButtonStyle(1);
                } else {
                    setFaceButtonStyle(2);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only a room super admin triggers a restyle; other types are ignored.
     */
    public void setUserIdentity(Message.MsgReceiverType type) {
        if (Message.MsgReceiverType.MSG_RECEIVER_ROOM_SUPER_ADMIN == type) {
            refreshInputStyle();
        }
    }

    /**
     * Resets the limit to 40 on each call. A non-host with paid input on, a VIP level and a barcnt
     * above zero gets the VIP hint with the count. The world-message hint (limit 20), or else the
     * titan hint, then overrides the hint. setFilters replaces every filter the EditText had.
     */
    public void refreshInputStyle() {
        maxInputLength = 40;
        if (isHostRoom) {
            setHostStyle();
        } else {
            if (isPayBarrageEnabled()) {
                if (isSkinMode) {
                    if (appContext.getAccountService().getUserInfo().vip_level > 0 && appContext.getAccountService().getUserInfo().barcnt > 0) {
                        setAndvanceRoomHighEnergyVIPPressedModel(appContext.getAccountService().getUserInfo().barcnt);
                    } else {
                        setAdvanceHighEnergyStyle();
                    }
                } else {
                    if (appContext.getAccountService().getUserInfo().vip_level > 0 && appContext.getAccountService().getUserInfo().barcnt > 0) {
                        setHighEnergyVIPPressedModel(appContext.getAccountService().getUserInfo().barcnt);
                    } else {
                        setHighEnergyStyle();
                    }
                }
            } else {
                if (isSkinMode) {
                    setAdvanceRoomStyle();
                } else {
                    setNormalStyle();
                }
            }

            if (isWorldMessageEnabled()) {   //普通世界公告模式
                messageEditText.setHint(R.string.input_hint_world_message);
                maxInputLength = 20;
            } else if (isGreatDmEnabled()) { // 泰坦模式
                messageEditText.setHint(R.string.input_hint_great_dm_message);
            }
        }
        messageEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxInputLength) });
    }


    /**
     * Both runtime switch 0 and inputMode 1 are needed.
     */
    protected boolean isPayBarrageEnabled () {
        boolean bGolobalSwitch = appContext.getRuntimeConfigService().getSwitch(0, false);
        return bGolobalSwitch && inputMode == 1;
    }

    protected boolean isWorldMessageEnabled () {
        return appContext.getRuntimeConfigService().getSwitch(2, false);
    }

    protected boolean isGreatDmEnabled () {
        return appContext.getRuntimeConfigService().getSwitch(4, false);
    }


    /**
     * Only the host style removes the toolbox padding and hides the left button.
     */
    protected void setHostStyle() {
        toolBox.setBackgroundResource(R.drawable.input_check);
        toolBox.setPadding(0, 0, 0, 0);
        leftCheckButton.setVisibility(View.GONE);
        sendButton.setBackgroundResource(R.drawable.input_send);
        messageEditText.setHintTextColor(Color.parseColor("#8e8e8e"));
        messageEditText.setHint(getInputDefaultHintStringResource());
    }

    /**
     * Same as setHighEnergyStyle except for the hint; it shows the default hint, which subclasses
     * may override.
     */
    protected void setNormalStyle() {
        toolBox.setBackgroundResource(R.drawable.input_check);
        leftCheckButton.setVisibility(View.VISIBLE);
        sendButton.setBackgroundResource(R.drawable.input_highenergy_send);
        messageEditText.setHintTextColor(Color.parseColor("#8e8e8e"));
        messageEditText.setHint(getInputDefaultHintStringResource());
    }

    protected void setHighEnergyStyle() {
        toolBox.setBackgroundResource(R.drawable.input_check);
        leftCheckButton.setVisibility(View.VISIBLE);
        sendButton.setBackgroundResource(R.drawable.input_highenergy_send);
        messageEditText.setHintTextColor(Color.parseColor("#8e8e8e"));
        messageEditText.setHint(R.string.input_hint_highenergy);
    }

    /**
     * The hint string is formatted with barcnt.
     */
    protected void setHighEnergyVIPPressedModel(int barcnt) {
        toolBox.setBackgroundResource(R.drawable.input_check);
        leftCheckButton.setVisibility(View.VISIBLE);
        sendButton.setBackgroundResource(R.drawable.input_highenergy_send);
        messageEditText.setHintTextColor(Color.parseColor("#8e8e8e"));
        messageEditText.setHint(getResources().getString(R.string.input_hint_vip_hideenergy, String.valueOf(barcnt)));
    }

    /**
     * Skin variants use the skin toolbox drawable, a white hint color and the skin image for the
     * left button.
     */
    protected void setAdvanceRoomStyle() {
        toolBox.setBackgroundResource(R.drawable.input_advanced_room_check);
        leftCheckButton.setVisibility(View.VISIBLE);
        leftCheckButton.setImageResource(R.drawable.input_left_btn_andvance_room_select);
        sendButton.setBackgroundResource(R.drawable.input_advance_highenergy_send);
        messageEditText.setHintTextColor(getResources().getColor(R.color.white));
        messageEditText.setHint(getInputDefaultHintStringResource());
    }

    protected void setAdvanceHighEnergyStyle() {
        toolBox.setBackgroundResource(R.drawable.input_advanced_room_check);
        leftCheckButton.setVisibility(View.VISIBLE);
        leftCheckButton.setImageResource(R.drawable.input_left_btn_andvance_room_select);
        sendButton.setBackgroundResource(R.drawable.input_advance_highenergy_send);
        messageEditText.setHintTextColor(getResources().getColor(R.color.white));
        messageEditText.setHint(R.string.input_hint_highenergy);
    }

    protected void setAndvanceRoomHighEnergyVIPPressedModel(int barcnt) {
        toolBox.setBackgroundResource(R.drawable.input_advanced_room_check);
        leftCheckButton.setVisibility(View.VISIBLE);
        leftCheckButton.setImageResource(R.drawable.input_left_btn_andvance_room_select);
        sendButton.setBackgroundResource(R.drawable.input_advance_highenergy_send);
        messageEditText.setHintTextColor(getResources().getColor(R.color.white));
        messageEditText.setHint(getResources().getString(R.string.input_hint_vip_hideenergy, String.valueOf(barcnt)));
    }

    /**
     * isSkinMode is set before refreshInputStyle so that it picks the skin styles. The gift icon
     * keeps the experience icon when that flag is on, and the login hint switches to its skin
     * color.
     */
    public void applySkin(Bitmap bitmap, String colorText) {
        isSkinMode = true;
        skinBackground.setVisibility(View.VISIBLE);
        skinBackground.setImageBitmap(bitmap);
        faceButton.setImageResource(R.drawable.skin_input_icon);
        if (isGiftExperience) {
            giftButton.setImageResource(R.drawable.input_icon_gift_exp);
        } else {
            giftButton.setImageResource(R.drawable.skin_input_icon_gif);
        }
        divider.setVisibility(View.INVISIBLE);
        inputArea.setBackgroundResource(0);

        refreshInputStyle();
        updateLoginHint(true);
        requestLayout();
    }

    /**
     * Ignored unless an ad is visible; in that case the config must be non-null, because isEnabled
     * is called on it directly.
     */
    public void setPgcTopMessageConfig(PriceStatus topMessageConfig) {
        if (liveRoomListener.isAdVisible()) {
            pgcTopMessageConfig = topMessageConfig;
            if (pgcTopMessageConfig.isEnabled()) {
                inputMode = 1;
            } else {
                inputMode = 0;
            }
            refreshInputStyle();
        }

    }

    /**
     * Passed as the popup's name; here it is empty unless a subclass overrides it.
     */
    protected String getTopMessageName () {
        return "";
    }

    /**
     * The hint used by the default, normal and skin-room styles; subclasses can override it.
     */
    @StringRes
    protected int getInputDefaultHintStringResource () {
        return R.string.input_hint_new;
    }

    public void setHintText(String hintText) {
        messageEditText.setHint(hintText);
    }

    /**
     * Selects or deselects the toolbox, the left button and the send button together.
     */
    public void setInputHighlightState(boolean enable) {
        if (enable) {
            toolBox.setSelected(true);
            leftCheckButton.setSelected(true);
            sendButton.setSelected(true);
        } else {
            toolBox.setSelected(false);
            leftCheckButton.setSelected(false);
            sendButton.setSelected(false);
        }
    }

    public void setHeroButtonVisibility(int visibility) {
        if (null != heroButton) {
            heroButton.setVisibility(visibility);
        }
    }

    /**
     * Type 0 clears the experience flag and uses the normal icon in skin or plain form; type 1
     * sets the flag. Any other value shows the plain icon and leaves the flag unchanged.
     */
    public void setGiftBtnStyle(int type) {
        int icon;
        if (type == 0) {
            isGiftExperience = false;
            icon = isSkinMode ? R.drawable.skin_input_icon_gif : R.drawable.input_icon_gif;
        } else if (type == 1) {
            isGiftExperience = true;
            icon = R.drawable.input_icon_gift_exp;
        } else {
            icon = R.drawable.input_icon_gif;
        }
        giftButton.setImageResource(icon);
    }


    /**
     * Called only on the host or switch-0 paid path in sendMessage; subclasses can replace the
     * plain danmaku send.
     */
    protected boolean sendTextContent (String content) {
        boolean isSuccess;
        isSuccess = liveRoomListener.sendDanmaku(content,false);
        return isSuccess;
    }

}
