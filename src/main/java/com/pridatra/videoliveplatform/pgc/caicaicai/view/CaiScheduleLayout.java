/*
 * Drives a live-room schedule screen: it shows the signed-in user's balance, value-add cards and
 * rank, a list of live notices and an invite-code entry, and routes taps to login, in-app web
 * pages or a host callback. Models arrive through setLiveInfo, setUserInfo, setConfInfo and
 * setReceiveMoneyInfo; each stores its model and refreshes its part of the view, but every refresh
 * returns early until onAttachedToWindow has set the attached flag. Receive-money items are
 * offered one at a time through a chain of dialogs (receive, verification, double-check), where
 * each dismiss listener picks the next step and often calls showNextReceiveMoney again. The host
 * must forward onResume and onPause and register the callback, because checkReceiveMoney needs the
 * view attached, resumed and reported as shown by that callback.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.caicaicai.ResultDialogFactory;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiBalanceInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiLiveList;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiReceiveMoneyList;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiScheduleInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiUserInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog.BaseReceiveMoneyDialog;
import com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog.BaseShareDialog;
import com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog.ConfirmDialog;
import com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog.InviteCodeInputDialog;
import com.pridatra.videoliveplatform.util.SpanTextBuilder;
import com.pridatra.videoliveplatform.view.verify.VerifyWebDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import com.pridatra.videoliveplatform.activity.MobileNotBindActivity;
import tv.panda.account.activity.WebLoginActivity;
import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.utils.ClickThrottle;
import tv.panda.videoliveplatform.AppServices;

/**
 * Also acts as the shared click listener for the header, rank, rule, invite, H5 and balance views;
 * onClick dispatches on the view id.
 */
public class CaiScheduleLayout extends FrameLayout implements View.OnClickListener {

    private ViewGroup noticeContainer;
    private TextView valueAddCardText;
    private TextView balanceText;
    private TextView rankText;
    private TextView nicknameText;
    private ImageView avatarView;

    private TextView inviteFriendText;
    private TextView scheduleTitleText;
    private TextView h5EnterText;
    private Toolbar toolbar;
    private View inviteInputView;

    /**
     * Models from the data setters; each stays null until its setter runs, and the refresh methods
     * return early while it is null.
     */
    private CaiLiveList liveInfo;
    private CaiUserInfo userInfo;
    private CaiScheduleInfo confInfo;
    /**
     * The item whose dialog chain is running; showReceiveMoneyResult uses its style and does
     * nothing while it is null.
     */
    private CaiReceiveMoneyList.CaiReceiveMoneyItem currentReceiveData;

    private BaseReceiveMoneyDialog receiveMoneyDialog;
    private VerifyWebDialog resultDialog;
    private ConfirmDialog confirmDialog;

    /**
     * Set by onAttachedToWindow and onDetachedFromWindow; every refresh method and
     * checkReceiveMoney test it before touching views.
     */
    private AtomicBoolean attached = new AtomicBoolean(false);
    /**
     * Set by the host through onResume and onPause; receive-money dialogs are only started while
     * it is true.
     */
    private AtomicBoolean resumed = new AtomicBoolean(false);

    private CaiReceiveMoneyList receiveMoneyInfo;
    private CaiLiveRoomLayout.CaiLiveRoomCallback liveRoomListener;
    private View editBarRoot;
    private EditText inputEditText;
    private ImageView sendButton;

    private Activity activity;

    private FrameLayout editBarLayout;
    /**
     * Largest visible-frame bottom seen so far, taken as the window bottom with no keyboard;
     * adjustEditBarForIme measures the keyboard against it.
     */
    private int maxWindowBottom = 0;

    private AppServices appContext;

    public CaiScheduleLayout(Context context) {
        super(context);
        initViews();
    }

    public CaiScheduleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CaiScheduleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The cast means the view must be created with an Activity context; any other Context
        // throws ClassCastException here.
        activity = (Activity) getContext();
        inflate(getContext(), R.layout.cai_schedule_layout, this);
        appContext = (AppServices) getContext().getApplicationContext();
        noticeContainer = (ViewGroup) findViewById(R.id.ll_notice_parent);
        valueAddCardText = (TextView) findViewById(R.id.tv_value_add_card);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        rankText = (TextView) findViewById(R.id.tv_user_rank);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        nicknameText.setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        editBarLayout = (FrameLayout) findViewById(R.id.layoutEditbar);
        editBarRoot = findViewById(R.id.ll_root_edit);

        findViewById(R.id.tv_rule).setOnClickListener(this);
        findViewById(R.id.tv_all_rank_enter).setOnClickListener(this);
        inviteFriendText = (TextView) findViewById(R.id.tv_invite_friend);
        inviteFriendText.setOnClickListener(this);
        scheduleTitleText = (TextView) findViewById(R.id.tv_schedule_title);
        h5EnterText = (TextView) findViewById(R.id.tv_h5_enter);
        findViewById(R.id.iv_avatar).setOnClickListener(this);
        findViewById(R.id.ll_balance_layout).setOnClickListener(this);
        findViewById(R.id.ll_value_add_card_layout).setOnClickListener(this);

        // The navigation icon's click handler reaches the host only if a callback is already
        // registered, so a click before setLiveRoomLayoutEventListener does nothing.
        initToolbar(R.drawable.btn_back_normal);
        initInput();
        // resetUi runs unconditionally, but attached is still false during construction, so the
        // four calls after it return without effect; the data setters have to run after attach for
        // the view to fill in.
        resetUi();
        refreshNoticeList();
        refreshUserView();
        refreshInviteButton();
        checkReceiveMoney();

        // Runs after resetUi so a logged-in user's name and avatar replace the logged-out
        // placeholder text and default icon.
        refreshLoginUser();
    }

    private void refreshLoginUser() {
        if (appContext.getAccountService().isLoggedIn()) {
            nicknameText.setText(appContext.getAccountService().getUserInfo().nickName);
            // Loads the account avatar into avatarView with the default user icon as the
            // placeholder.
            appContext.getImageService().loadImage(avatarView, R.drawable.hq_def_user_icon, appContext.getAccountService().getUserInfo().avatar, true);
        }
    }

    private void initInput() {
        inviteInputView = findViewById(R.id.tv_invite_input);
        inviteInputView.setOnClickListener(this);
        inputEditText = (EditText) findViewById(R.id.editText);
        inputEditText.setHint(R.string.hq_invite_input_hint);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    sendButton.setSelected(true);
                    inputEditText.setTypeface(Typeface.DEFAULT_BOLD);
                    inputEditText.setSelected(true);
                } else {
                    sendButton.setSelected(false);
                    inputEditText.setSelected(false);
                    inputEditText.setTypeface(Typeface.DEFAULT);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Assigned after the watcher is registered; this is fine because the watcher only runs on
        // later text changes, not during init.
        sendButton = (ImageView) findViewById(R.id.btnSend);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // launchLoginIfNeeded returning true means nothing is sent; otherwise a non-empty
                // code goes to the host, the field is cleared and the bar closes.
                if (!WebLoginActivity.launchLoginIfNeeded(appContext.getAccountService(), activity, false)) {
                    String text = inputEditText.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        notifyInviteCode(text);
                        // Clearing the text fires onTextChanged with an empty value, which resets
                        // the send button and typeface.
                        inputEditText.setText("");
                        hideEditBar();
                    }
                }
            }
        });

    }

    /**
     * Back is handled before the input method sees it: while the edit bar is shown, the edit bar
     * and keyboard close and the event is consumed.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        boolean result;
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && editBarLayout.getVisibility() == View.VISIBLE) {
            hideEditBar();
            result = true;
        } else {
            result = super.dispatchKeyEventPreIme(event);
        }
        return result;
    }

    public void setLiveRoomLayoutEventListener(CaiLiveRoomLayout.CaiLiveRoomCallback liveRoomLayoutEventListener) {
        this.liveRoomListener = liveRoomLayoutEventListener;
    }

    /**
     * Does nothing when no callback has been registered, so codes typed before
     * setLiveRoomLayoutEventListener are dropped.
     */
    private void notifyInviteCode(String inviteCode) {
        if (liveRoomListener != null) {
            liveRoomListener.bindInviteCode(inviteCode);
        }
    }

    /**
     * Removing the root's click listener ties tap-outside-to-close to the bar being open;
     * showEditBar sets it again.
     */
    void hideEditBar() {
        KeyboardUtils.hideSoftInput((Activity) getContext());
        editBarLayout.setVisibility(View.GONE);
        editBarRoot.setVisibility(View.GONE);
        editBarRoot.setOnClickListener(null);
    }

    /**
     * The hint is reset and focus requested before the keyboard is asked for, so the soft input
     * attaches to inputEditText.
     */
    void showEditBar() {
        inputEditText.setHint(R.string.hq_invite_input_hint);
        inputEditText.requestFocus();
        KeyboardUtils.showSoftInput(inputEditText);
        editBarLayout.setVisibility(View.VISIBLE);
        editBarRoot.setVisibility(View.VISIBLE);
        editBarRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEditBar();
            }
        });
    }

    /**
     * Moves the edit bar above the soft keyboard. The keyboard height is maxWindowBottom minus the
     * current visible bottom; for example, with a max of 1920 and a current bottom of 1100 the
     * height is 820, and if that exceeds the minimum dimension the bar is laid out so its bottom
     * sits bottomMargin pixels above 1100.
     */
    public void adjustEditBarForIme() {
        if (activity == null || editBarLayout == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        Rect rectDecor = new Rect();
        if (window.getDecorView() == null) {
            return;
        }
        window.getDecorView().getWindowVisibleDisplayFrame(rectDecor);
        // The first call records the current bottom as the maximum, so if the keyboard is already
        // open on that first call the height comes out 0 and the bar is not moved.
        if (rectDecor.bottom > maxWindowBottom) {
            maxWindowBottom = rectDecor.bottom;
        }
        int ime_height = maxWindowBottom - rectDecor.bottom;
        if (ime_height > activity.getResources().getDimensionPixelOffset(R.dimen.hq_ime_min_height)) {
            int layout_bottom = rectDecor.bottom;
            // Below KitKat the frame's top is subtracted, giving a bottom relative to the top of
            // the visible frame.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                layout_bottom = layout_bottom - rectDecor.top;
            }
            int bottomMargin = ((MarginLayoutParams) editBarLayout.getLayoutParams()).bottomMargin;
            int h = editBarLayout.getMeasuredHeight();
            // Calls layout directly with the measured height, keeping left and right unchanged and
            // moving only the vertical position.
            editBarLayout.layout(editBarLayout.getLeft(), layout_bottom - h - bottomMargin, editBarLayout.getRight(), layout_bottom - bottomMargin);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached.set(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached.set(false);
    }

    public void onResume() {
        resumed.set(true);
    }

    /**
     * Closing the edit bar on pause also hides the keyboard; the null check covers calls before
     * initViews assigned the bar.
     */
    public void onPause() {
        resumed.set(false);
        if (editBarLayout != null) {
            hideEditBar();
        }
    }

    /**
     * Clears every view back to its logged-out state and closes open dialogs, resets the cached
     * user model, then refills name and avatar if an account is logged in.
     */
    public void onLoginStateChanged(boolean hasLogin) {
        resetUi();
        if (userInfo != null) {
            userInfo.reset();
        }
        refreshLoginUser();
    }

    /**
     * Stores the list and immediately tries to start the next dialog, which only happens if
     * checkReceiveMoney's conditions all hold.
     */
    public void setReceiveMoneyInfo(CaiReceiveMoneyList result) {
        receiveMoneyInfo = result;
        checkReceiveMoney();
    }

    /**
     * With a balance result, the page query carries the current item's style, the prize and
     * balance strings and the invite code, and the user's prize text is set to the new total
     * before the view refreshes; with a null result the base page opens. Both paths use scene 200.
     */
    public void showReceiveMoneyResult(CaiBalanceInfo result) {
        if (userInfo == null || currentReceiveData == null) {
            return;
        }
        String url = "https://h5.app.example/h5/cgpage";
        if (result != null) {
            url = String.format("https://h5.app.example/h5/cgpage?style=%s&prize_format=%s&total_balance_format=%s&remain_balance_format=%s&invite_code=%s",
                    currentReceiveData.style, result.prizeFormat, result.totalBalanceFormat, result.remainBalanceFormat, userInfo.invite_code);
            userInfo.prize_format = result.totalBalanceFormat;
            setUserInfo(userInfo);
        }
        openCaiWebPage(url, 200);
    }

    /**
     * Missing config or user info is passed as empty strings rather than null.
     */
    private void openCaiWebPage(String url, int scene) {
        String shareImg = confInfo != null ? confInfo.share : "";
        String inviteDialogBg = confInfo != null ? confInfo.sharePopup : "";
        String openHongbaoSwitch = confInfo != null ? confInfo.hongbaoSwitch : "";
        String inviteCode = userInfo != null ? userInfo.invite_code : "";
        CaiWebActivity.start((Activity) getContext(), url, scene, inviteCode, shareImg, inviteDialogBg, openHongbaoSwitch);
    }

    /**
     * All five conditions must hold: attached, a receive-money list, a callback, the schedule
     * reported as shown, and resumed. Otherwise nothing is shown and no item is marked.
     */
    public void checkReceiveMoney() {
        if (attached.get() && receiveMoneyInfo != null && liveRoomListener != null
                && liveRoomListener.isScheduleShown() && resumed.get()) {

            showNextReceiveMoney();
        }
    }

    /**
     * currentReceiveData is overwritten even with null, so after the last item
     * showReceiveMoneyResult returns early.
     */
    private void showNextReceiveMoney() {
        if (receiveMoneyInfo != null) {
            CaiReceiveMoneyList.CaiReceiveMoneyItem data = pickValidReceiveData(receiveMoneyInfo);
            currentReceiveData = data;
            if (data != null) {
                showReceiveDialog(data);
            }
        }
    }

    /**
     * canReceive serves as a picked flag. With remainList [A(flagged), B, C], successive calls
     * return B, then C, then the expired item if it is valid and unflagged, then null. The only
     * caller passes the field, so the parameter and this.receiveMoneyInfo refer to the same list.
     */
    private CaiReceiveMoneyList.CaiReceiveMoneyItem pickValidReceiveData(CaiReceiveMoneyList receiveMoneyInfo) {
        CaiReceiveMoneyList.CaiReceiveMoneyItem data = null;
        if (!receiveMoneyInfo.remainList.isEmpty()) {
            // takes the first item not picked yet and marks it as picked
            for (CaiReceiveMoneyList.CaiReceiveMoneyItem item : this.receiveMoneyInfo.remainList) {
                if (item.canReceive) {
                    continue;
                }
                item.canReceive = true;
                data = item;
                break;
            }
        }
        if (data == null) {
            if (receiveMoneyInfo.expiredItem.isValid() && !receiveMoneyInfo.expiredItem.canReceive) {
                receiveMoneyInfo.expiredItem.canReceive = true;
                data = receiveMoneyInfo.expiredItem;
            }
        }
        return data;
    }

    private void showReceiveDialog(final CaiReceiveMoneyList.CaiReceiveMoneyItem data) {
        // The factory may return null, in which case no dialog is shown and the chain stops here.
        receiveMoneyDialog = ResultDialogFactory.createDialog((Activity) getContext(), data);
        if (receiveMoneyDialog != null) {
            receiveMoneyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Result 2 moves on to verification; result 1 either asks for a double check
                    // or, when the dialog does not allow dismissal, restarts the reward timer for
                    // an expired item and moves on. Any other result ends the chain.
                    if (receiveMoneyDialog.getClickResult() == 2) {
                        showResultDialog(data);
                    } else if (receiveMoneyDialog.getClickResult() == 1) {
                        if (receiveMoneyDialog.allowsDismiss()) {
                            showDoubleCheckDialog(data);
                        } else {
                            if (data.isExpired()) {
                                if (liveRoomListener != null) {
                                    liveRoomListener.scheduleRewardTimer(0);
                                }
                            }
                            showNextReceiveMoney();
                        }
                    }

                    // showNextReceiveMoney above may already have stored a newer dialog in the
                    // field, so it is cleared only when it still holds the dialog being dismissed.
                    if (receiveMoneyDialog == dialog) {
                        receiveMoneyDialog = null;
                    }
                }
            });
            receiveMoneyDialog.show();
        }
    }

    private void showResultDialog(final CaiReceiveMoneyList.CaiReceiveMoneyItem data) {
        resultDialog = new VerifyWebDialog(getContext());
        resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Result 2 sends the item's id and the dialog's token to the host; result 1 asks
                // for a double check; any other result ends the chain.
                if (resultDialog.getResult() == 2) {
                    if (liveRoomListener != null) {
                        liveRoomListener.receiveRedEnvelope(data.hbId, resultDialog.getToken());
                    }
                } else if (resultDialog.getResult() == 1) {
                    showDoubleCheckDialog(data);
                }
                resultDialog = null;
            }
        });
        resultDialog.show();
    }

    private void showDoubleCheckDialog(final CaiReceiveMoneyList.CaiReceiveMoneyItem data) {
        String contentText;
        // Expired items get fixed text; others get the item's end-time text formatted into the
        // message.
        if (data.isExpired()) {
            contentText = getContext().getString(R.string.cai_double_check_dialog_content_for_expired);
        } else {
            contentText = String.format(getContext().getString(R.string.cai_double_check_dialog_content), data.endtimeFormat);
        }

        String okText = getContext().getString(R.string.cai_double_check_dialog_yes);
        String cancelText = getContext().getString(R.string.cai_double_check_dialog_no);

        // Only the confirm label is styled, at the sp_15 size and the accent color; the cancel
        // label stays plain.
        Spannable spanText = SpanTextBuilder.create(getContext())
                .append(okText, R.dimen.sp_15, R.color.color_F45836, false)
                .build();

        confirmDialog = new ConfirmDialog(getContext(), contentText,
                spanText,
                cancelText,
                AlertDialog.DEFAULT_BTN.DEFAULT_YES);

        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Continue on an expired item marks it received and moves to the next item, while
                // on a live item it reopens verification; cancel moves to the next item.
                if (confirmDialog.getClickedButtonId() == R.id.button_continue) {
                    if (data.isExpired()) {
                        data.markReceived();
                        showNextReceiveMoney();
                    } else {
                        showResultDialog(data);
                    }

                } else if (confirmDialog.getClickedButtonId() == R.id.button_cancel) {
                    showNextReceiveMoney();
                }

                confirmDialog = null;
            }
        });

        confirmDialog.show();

    }

    /**
     * Each dialog's dismiss listener still runs when dismissed here; the confirm dialog is closed
     * through cancelWithResult rather than dismiss.
     */
    public void dismissDialogs() {
        if (receiveMoneyDialog != null) {
            receiveMoneyDialog.dismiss();
        }
        if (resultDialog != null) {
            resultDialog.dismiss();
        }
        if (confirmDialog != null) {
            confirmDialog.cancelWithResult();
        }
    }

    /**
     * Shows zero values, a dash for the rank, the invite-code entry, the default avatar and the
     * logged-out nickname text, then closes every open dialog.
     */
    private void resetUi() {
        balanceText.setText("0");
        valueAddCardText.setText("0");
        rankText.setText(String.format(getContext().getString(R.string.cai_rank_title), "-"));
        setInviteInputVisible(false);
        avatarView.setImageResource(R.drawable.hq_def_user_icon);
        nicknameText.setText(getContext().getString(R.string.hq_login_out_tips));
        dismissDialogs();
    }

    /**
     * true means the user has already been invited, so the entry is hidden; false shows it.
     */
    private void setInviteInputVisible(boolean invited) {
        if (invited) {
            inviteInputView.setVisibility(View.GONE);
        } else {
            inviteInputView.setVisibility(View.VISIBLE);
        }
    }

    public void setLiveInfo(CaiLiveList liveList) {
        this.liveInfo = liveList;
        refreshNoticeList();
    }

    /**
     * Replacing the model refreshes balance, cards, rank and invite entry once the view is
     * attached.
     */
    public void setUserInfo(CaiUserInfo confInfo) {
        this.userInfo = confInfo;
        refreshUserView();
    }

    public void setConfInfo(CaiScheduleInfo confInfo) {
        this.confInfo = confInfo;
        refreshInviteButton();
    }

    /**
     * The invite button's background depends on whether the feature is enabled, and the H5 button
     * is shown and wired only when the config has a share page.
     */
    private void refreshInviteButton() {
        if (!attached.get() || confInfo == null) {
            return;
        }

        inviteFriendText.setBackgroundResource(confInfo.isHongbaoEnabled() ? R.drawable.cai_schedule_invite_friend : R.drawable.cai_schedule_invite_friend_normal);
        scheduleTitleText.setText(confInfo.getTitle(getContext()));
        if (confInfo.hasShareH5()) {
            h5EnterText.setVisibility(View.VISIBLE);
            h5EnterText.setText(confInfo.shareH5BtnTxt);
            h5EnterText.setOnClickListener(this);
        } else {
            h5EnterText.setVisibility(View.GONE);
        }
    }

    /**
     * Removing all rows first means repeated calls rebuild the list instead of appending to it; an
     * empty list leaves the container empty.
     */
    private void refreshNoticeList() {
        if (!attached.get() || liveInfo == null) {
            return;
        }

        noticeContainer.removeAllViews();
        if (!liveInfo.lives.isEmpty()) {
            for (CaiLiveList.CaiLiveItem liveData : liveInfo.lives) {
                noticeContainer.addView(createNoticeView(liveData));
            }
        }
    }

    private View createNoticeView(CaiLiveList.CaiLiveItem liveData) {
        // Inflating with the container but without attaching gives the row the container's layout
        // params; addView attaches it.
        View noticeView = LayoutInflater.from(getContext()).inflate(R.layout.layout_cai_schedule_notice, noticeContainer, false);

        TextView timeView = (TextView) noticeView.findViewById(R.id.tv_time);
        TextView playView = (TextView) noticeView.findViewById(R.id.tv_play);
        // A playing item gets a play button that requires login, then asks the host to show video
        // and sends a statistics event only if a callback is set.
        if (liveData.isPlaying()) {
            timeView.setText(liveData.getNoticeTitle(getContext()));
            playView.setText(R.string.play);
            playView.setBackgroundResource(R.drawable.cai_schedule_play_bg);
            playView.setTextColor(getContext().getResources().getColor(R.color.color_521F04));
            playView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (WebLoginActivity.launchLoginIfNeeded(appContext.getAccountService(), (Activity)getContext(), false)) {
                        return;
                    }
                    if (liveRoomListener != null) {
                        liveRoomListener.showVideo();
                        appContext.getStatisticService().sendEvent(appContext, null, "10144");
                    }
                }
            });
        } else {
            // A waiting item shows its start time and prize text and gets no click handler.
            timeView.setText(liveData.liveStartTimeText);
            playView.setText(liveData.prizeText);
            playView.setTextColor(getContext().getResources().getColor(R.color.color_FDEDC9));
            playView.setBackgroundResource(R.drawable.cai_schedule_wait_bg);
        }
        return noticeView;
    }

    private void refreshUserView() {
        if (!attached.get() || userInfo == null) {
            return;
        }

        // Balance, card count and rank text come from the model's own formatters; the invite entry
        // is hidden once is_invited is true.
        balanceText.setText(userInfo.formatPrize(getContext()));
        valueAddCardText.setText(userInfo.formatIncrCard());
        rankText.setText(userInfo.formatRank(getContext()));
        setInviteInputVisible(userInfo.is_invited);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
            case R.id.tv_nickname:
                // Avatar and nickname taps only prompt login; when already logged in they do
                // nothing.
                if (WebLoginActivity.launchLoginIfNeeded(appContext.getAccountService(), (Activity)getContext(), false)) {
                    return;
                }
                break;
            case R.id.tv_all_rank_enter:
                if (liveRoomListener != null) {
                    // Rank and rule pages need a callback for the room id but no login, and use
                    // scenes 300 and 400.
                    openUrl(false, "https://h5.app.example/h5/rapage?roomid=" + liveRoomListener.getRoomId(), 300);
                }
                break;
            case R.id.tv_rule:
                if (liveRoomListener != null) {
                    openUrl(false, "https://h5.app.example/h5/rupage?roomid=" + liveRoomListener.getRoomId(), 400);
                }
                break;
            case R.id.tv_invite_friend:

                if (WebLoginActivity.launchLoginIfNeeded(appContext.getAccountService(), (Activity)getContext(), false)) {
                    return;
                }

                showInviteDialog();
                break;
            case R.id.tv_invite_input:

                if (WebLoginActivity.launchLoginIfNeeded(appContext.getAccountService(), (Activity)getContext(), false)) {
                    return;
                }

                showInviteInputDialog();
                break;
            case R.id.tv_h5_enter:
                // Rechecks the config because it may have been replaced since the listener was
                // set.
                if (confInfo == null || !confInfo.hasShareH5()) {
                    return;
                }
                openUrl(false, confInfo.shareH5Url, 500);
                break;
            case R.id.ll_value_add_card_layout:
                // Prompts login only; a logged-in tap does nothing further.
                if (WebLoginActivity.launchLoginIfNeeded(appContext.getAccountService(), (Activity)getContext(), false)) {
                    return;
                }
                break;
            case R.id.ll_balance_layout:
                if (WebLoginActivity.launchLoginIfNeeded(appContext.getAccountService(), (Activity)getContext(), false)) {
                    return;
                }

                if (liveRoomListener != null) {
                    // A user without a bound mobile number is sent to the bind screen instead of
                    // the balance page.
                    if(TextUtils.isEmpty(appContext.getAccountService().getUserInfo().mobile)) {
                        MobileNotBindActivity.showMobileNotBind(activity, "", true);
                    } else {
                        // Passes needAuth true, so openUrl checks login a second time before
                        // opening scene 100.
                        openUrl(true, "https://h5.app.example/h5/cpage?roomid=" + liveRoomListener.getRoomId(), 100);
                    }
                }
                break;
        }
    }

    private void showInviteInputDialog() {

        // Without config, or with the feature disabled, the inline edit bar is used instead of the
        // dialog.
        if (confInfo == null || !confInfo.isHongbaoEnabled()) {
            showEditBar();
        } else {
            final InviteCodeInputDialog inputDialog = new InviteCodeInputDialog((Activity) getContext());
            inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Only result 2 with a logged-in user forwards the code, and an empty code is
                    // ignored.
                    if (inputDialog.getClickResult() == 2 &&
                            !WebLoginActivity.launchLoginIfNeeded(appContext.getAccountService(), activity, false)) {

                        String inputCode = inputDialog.getInputCode();
                        if (!TextUtils.isEmpty(inputCode)) {
                            notifyInviteCode(inputCode);
                        }
                    }
                }
            });
            inputDialog.show();
        }
    }

    private void showInviteDialog() {
        if (liveRoomListener == null) {
            return;
        }
        // Without user info there is no invite code to share, so the host is asked to restart the
        // reward timer and the case is logged.
        if (userInfo == null) {

            if (liveRoomListener != null) {
                liveRoomListener.scheduleRewardTimer(0);
                liveRoomListener.logEvent("user_info", "request onInviteClick when userinfo is null");
            }
        } else {
            // The dialog comes from the host; background and content images are set only when
            // config is present.
            BaseShareDialog dialog = liveRoomListener.createInviteDialog();
            dialog.setInviteCode(userInfo.invite_code);
            if (confInfo != null) {
                dialog.setBackgroundUrl(confInfo.share);
                dialog.setContentImageUrl(confInfo.sharePopup);
            }
            dialog.setShareSource("10143");
            dialog.show();
        }
    }

    private void openUrl(boolean needAuth, String url, final int scene) {
        // needAuth false skips the login check; ClickThrottle then drops taps that come too close
        // together before the page opens.
        if (!needAuth || !WebLoginActivity.launchLoginIfNeeded(appContext.getAccountService(), (Activity)getContext(), false)) {
            if (!ClickThrottle.isClickAllowed()) {
                return;
            }
            openCaiWebPage(url, scene);
        }
    }

    private Toolbar initToolbar(int navigationIconId) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(navigationIconId);
        // The back icon exits the room through the host callback; with no callback registered the
        // tap is ignored.
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (liveRoomListener != null) {
                    liveRoomListener.exitRoom();
                }
            }
        });
        return toolbar;
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
