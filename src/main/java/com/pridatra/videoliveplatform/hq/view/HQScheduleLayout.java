/*
 * Shows the game start time, prize text and guide state from MainInfo, the player's balance,
 * weekly rank and heart count from UserInfo2, and the account's nickname and avatar. setMainInfo
 * and setUserInfo store their value and redraw only while the view is attached to a window.
 * onClick routes taps: most actions pass a login gate first, then call the HQLayoutCallback or
 * open a web page. One bottom input bar serves both invite-code and watchword entry, chosen by
 * inputMode, and repositionInputBar moves it above the soft keyboard.
 */
package com.pridatra.videoliveplatform.hq.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.WebDetailActivity;
import com.pridatra.videoliveplatform.hq.data.model.MainInfo;
import com.pridatra.videoliveplatform.hq.data.model.UserInfo2;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import com.pridatra.videoliveplatform.activity.MobileNotBindActivity;
import tv.panda.account.activity.WebLoginActivity;
import tv.panda.utils.ClickThrottle;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

public class HQScheduleLayout extends LinearLayout implements View.OnClickListener {
    private Activity activity;

    private AppServices app;
    private Toolbar toolbar;
    private TextView startTimeText;
    private TextView bonusText;
    private TextView balanceText;
    private TextView weekRankText;
    private TextView heartNumText;
    private TextView nicknameText;
    private TextView adTitleText;
    private TextView gameTipsText;

    /**
     * Held weakly, so the asynchronous background-image callback in refreshMainInfo sets a
     * background only while the view is still reachable.
     */
    private WeakReference<View> rootFrame;
    private View gameGuideWaitView;
    private View gameGuideStartView;
    private View inviteInputButton;
    private View watchWordView;
    private View inviteButton;
    private ImageView avatarView;
    private View editBar;
    private FrameLayout editBarContainer;
    private EditText inputEdit;
    private ImageView sendButton;


    private HQLiveRoomLayout.HQLayoutCallback liveRoomListener;
    private MainInfo mainInfo;
    private UserInfo2 userInfo;
    /**
     * Set and cleared only by the window attach and detach callbacks; both data refresh methods
     * return early while it is false.
     */
    private AtomicBoolean attached = new AtomicBoolean(false);

    //输入模式（邀请码 或 口令）
    private int inputMode;

    //最大窗口高度
    private int maxWindowHeight = 0;

    public HQScheduleLayout(Context context) {
        super(context);
        initViews();
    }

    public HQScheduleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HQScheduleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The cast requires the layout to be created with an Activity context; any other context
        // throws ClassCastException here.
        activity = (Activity) getContext();

        inflate(getContext(), R.layout.layout_hq_schedule, this);
        app = (AppServices) getContext().getApplicationContext();
        gameGuideStartView = findViewById(R.id.layout_game_guide_start);
        gameGuideWaitView = findViewById(R.id.layout_game_guide_wait);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        bonusText = (TextView) findViewById(R.id.tv_bonus);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        weekRankText = (TextView) findViewById(R.id.tv_week_rank);
        heartNumText = (TextView) findViewById(R.id.tv_heart_num);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        nicknameText.setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        editBarContainer = (FrameLayout) findViewById(R.id.layoutEditbar);
        editBar = findViewById(R.id.ll_root_edit);
        adTitleText = (TextView) findViewById(R.id.tv_ad_title);
        gameTipsText = (TextView) findViewById(R.id.tv_game_tips);

        rootFrame = new WeakReference<View>(findViewById(R.id.fl_root));

        findViewById(R.id.btn_game_enter).setOnClickListener(this);
        findViewById(R.id.btn_rule).setOnClickListener(this);
        findViewById(R.id.layout_rank).setOnClickListener(this);
        findViewById(R.id.layout_balance).setOnClickListener(this);
        watchWordView = findViewById(R.id.tv_watch_word);
        watchWordView.setOnClickListener(this);
        inviteButton = findViewById(R.id.btn_invite);
        inviteButton.setOnClickListener(this);

        findViewById(R.id.iv_avatar).setOnClickListener(this);
        initToolbar(R.drawable.btn_back_normal);
        initInviteInput();
        // These run from the constructor, before attachment, so the two data refreshes return at
        // once; only refreshUserProfile, which has no attachment check, fills views here.
        refreshMainInfo();
        refreshUserInfo();
        refreshUserProfile();
    }

    private void refreshUserProfile() {
        // Reads the account service directly, so the nickname and avatar can appear before any
        // UserInfo2 is supplied.
        if (app.getAccountService().isLoggedIn()) {
            nicknameText.setText(app.getAccountService().getUserInfo().nickName);
            app.getImageService().loadImage(avatarView, R.drawable.hq_def_user_icon, app.getAccountService().getUserInfo().avatar, true);
        } else {
            avatarView.setImageResource(R.drawable.hq_def_user_icon);
            nicknameText.setText(getContext().getString(R.string.hq_login_out_tips));
        }
    }

    private void initInviteInput() {
        inviteInputButton = findViewById(R.id.btn_invite_input);
        inviteInputButton.setOnClickListener(this);
        inputEdit = (EditText) findViewById(R.id.editText);

        inputEdit.setHint(R.string.hq_invite_input_hint);

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty field puts both the send button and the field into their selected
                // state and bolds the text; clearing the field reverts all three.
                if (!TextUtils.isEmpty(s)) {
                    // sendButton is assigned only after this watcher is registered; the field is
                    // read when the text changes, by which time initInviteInput has set it.
                    sendButton.setSelected(true);
                    inputEdit.setTypeface(Typeface.DEFAULT_BOLD);
                    inputEdit.setSelected(true);
                } else {
                    sendButton.setSelected(false);
                    inputEdit.setSelected(false);
                    inputEdit.setTypeface(Typeface.DEFAULT);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sendButton = (ImageView) findViewById(R.id.btnSend);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending proceeds only when launchLoginIfNeeded returns false; an empty field
                // does nothing and leaves the bar open.
                if (!WebLoginActivity.launchLoginIfNeeded(app.getAccountService(), activity, false)) {
                    String msg = inputEdit.getText().toString();
                    if (!TextUtils.isEmpty(msg)) {
                        // inputMode 1 binds an invite code; every other value, including the
                        // initial 0, is sent as a watchword message.
                        if (inputMode == 1) {
                            sendInviteCode(msg);
                        } else {
                            sendWatchWord(msg);
                        }
                        // The field is cleared before hiding, so reopening the bar in the other
                        // mode starts empty.
                        inputEdit.setText("");
                        hideInputBar();
                    }
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Every back key event reaching this layout before the IME, down and up alike, is consumed
        // and hides the input bar, even when the bar is already hidden.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            hideInputBar();
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public void setLiveRoomLayoutEventListener(HQLiveRoomLayout.HQLayoutCallback liveRoomLayoutEventListener) {
        this.liveRoomListener = liveRoomLayoutEventListener;
    }

    private void sendInviteCode(String msg) {
        if (liveRoomListener != null) {
            liveRoomListener.bindInviteCode(msg);
        }
    }

    private void sendWatchWord(String msg) {
        if (liveRoomListener != null) {
            liveRoomListener.sendMessage(msg);
        }
    }

    void hideInputBar() {
        com.blankj.utilcode.util.KeyboardUtils.hideSoftInput((Activity) getContext());
        editBarContainer.setVisibility(GONE);
        editBar.setVisibility(GONE);
        // The tap-to-dismiss listener installed by showInputBar is removed together with the bar.
        editBar.setOnClickListener(null);
    }

    void showInputBar() {
        // The hint follows inputMode: 1 gives the invite-code hint, 2 the watchword hint, anything
        // else an empty hint.
        if (inputMode == 1) {
            inputEdit.setHint(R.string.hq_invite_input_hint);
        } else if (inputMode == 2) {
            inputEdit.setHint(R.string.hq_watchword_input_hint);
        } else {
            inputEdit.setHint("");
        }
        // Focus is requested before asking for the soft keyboard, so the keyboard opens for
        // inputEdit.
        inputEdit.requestFocus();
        com.blankj.utilcode.util.KeyboardUtils.showSoftInput(inputEdit);
        editBarContainer.setVisibility(VISIBLE);
        editBar.setVisibility(VISIBLE);
        // Tapping editBar itself closes the bar again.
        editBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputBar();
            }
        });
    }

    // Moves the input bar above the soft keyboard when the keyboard is shown
    public void repositionInputBar() {
        if (activity == null || editBarContainer == null) {
            return;
        }

        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        Rect rectDecor = new Rect();
        if (null != window.getDecorView()) {
            window.getDecorView().getWindowVisibleDisplayFrame(rectDecor);
            // maxWindowHeight keeps the largest visible bottom seen so far and serves as the
            // keyboard-free height; it only ever grows.
            if (rectDecor.bottom > maxWindowHeight) {
                maxWindowHeight = rectDecor.bottom;
            }
            // The keyboard height is the difference. For example, a max of 1920 and a current
            // bottom of 1100 give 820, which must exceed the hq_ime_min_height dimension before
            // anything moves, so small frame changes are ignored.
            int ime_height = maxWindowHeight - rectDecor.bottom;
            if (ime_height > activity.getResources().getDimensionPixelOffset(R.dimen.hq_ime_min_height)) {
                int layout_bottom = rectDecor.bottom;
                // Below API 19, the visible frame's top offset is subtracted from its bottom
                // before the bar is placed.
                if (android.os.Build.VERSION.SDK_INT < 19) {
                    layout_bottom = layout_bottom - rectDecor.top;
                }
                int bottomMargin = ((ViewGroup.MarginLayoutParams) editBarContainer.getLayoutParams()).bottomMargin;
                int h = editBarContainer.getMeasuredHeight();
                // Positions the container directly with layout() and leaves its layout params
                // unchanged; with a height of 120 and a bottom margin of 16 on a bottom of 1100,
                // it spans 964 to 1084.
                editBarContainer.layout(editBarContainer.getLeft(), layout_bottom - h - bottomMargin, editBarContainer.getRight(), layout_bottom - bottomMargin);
            }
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

    public void onHostPause() {
        // Called from the fragment's onPause, so the bar and its keyboard are closed whenever the
        // host pauses.
        if (editBarContainer != null) {
            hideInputBar();
        }
    }

    public void onLoginStateChanged(boolean loggedIn) {
        // Logging in only reloads the nickname and avatar; balance, rank and hearts wait for a new
        // setUserInfo.
        if (loggedIn) {
            refreshUserProfile();
        } else {
            // On logout the views are reset only when a UserInfo2 was set; with none, the
            // displayed profile is left as it was.
            if (userInfo != null) {
                userInfo.clear();
                resetUserInfo();
            }
        }
    }

    private void resetUserInfo() {
        // Shows placeholder values for the logged-out state and switches the invite buttons to the
        // not-invited layout.
        balanceText.setText("0");
        weekRankText.setText("—");
        heartNumText.setText("0");
        setInviteVisible(false);

        avatarView.setImageResource(R.drawable.hq_def_user_icon);
        nicknameText.setText(getContext().getString(R.string.hq_login_out_tips));
    }

    public void setMainInfo(MainInfo mainInfo) {
        this.mainInfo = mainInfo;
        refreshMainInfo();
    }

    private void refreshMainInfo() {
        // Skipped while detached, so a MainInfo set at that time is only stored, and it is shown
        // only by a later setMainInfo call made while attached.
        if (!attached.get()) {
            return;
        }
        if (mainInfo == null) {
            return;
        }

        // Text fields are updated only for loaded info, while the guide, watchword and background
        // steps below run for any non-null MainInfo.
        if (mainInfo.isLoaded()) {
            startTimeText.setText(mainInfo.gameInfo.getStartTimeText());
            bonusText.setText(mainInfo.gameInfo.prizeText);
            adTitleText.setText(mainInfo.gameInfo.title);
        }

        // Exactly one of the two guide views is visible: the start guide while the game is open,
        // the wait guide otherwise.
        if (mainInfo.gameInfo.isOpen()) {
            gameGuideStartView.setVisibility(VISIBLE);
            gameGuideWaitView.setVisibility(GONE);
        } else {
            gameGuideStartView.setVisibility(GONE);
            gameGuideWaitView.setVisibility(VISIBLE);
        }

        // The watchword entry is shown only when the config value is the string "1"; any other
        // value, including null, hides it.
        watchWordView.setVisibility(("1".equals(mainInfo.configInfo.watchword)) ? View.VISIBLE : View.GONE);

        String imageUrl = mainInfo.imageInfo.schedulePageBg;
        // An empty or null URL leaves the current background in place, and a failed load is
        // ignored.
        if (!TextUtils.isEmpty(imageUrl)) {
            //load image.
            app.getImageService().loadBitmap(getContext(), imageUrl, false, new ImageService.ImageLoadCallback() {
                @Override
                public void onLoadFailed(Exception ex) {

                }

                @Override
                public void onLoadSuccess(Bitmap image) {
                    if (rootFrame != null && rootFrame.get() != null) {
                        rootFrame.get().setBackgroundDrawable(new BitmapDrawable(image));
                    }
                }
            });
        }
    }

    public void setUserInfo(UserInfo2 userInfo) {
        this.userInfo = userInfo;
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        if (!attached.get()) {
            return;
        }
        if (userInfo == null) {
            return;
        }
        balanceText.setText(userInfo.prizeFormat);
        weekRankText.setText(userInfo.getRank());
        // Negative heart counts are clamped, so -2 is shown as "0".
        heartNumText.setText(String.valueOf(Math.max(0, userInfo.getLifePointValue())));

        // The invite buttons follow isInvited, so a user who is already invited loses the
        // code-entry button.
        setInviteVisible(userInfo.isInvited());
    }

    private void setInviteVisible(boolean hasInvited) {
        // Invited users see no code-entry button and a 237 dp invite button; others see the entry
        // button and a 145 dp invite button.
        if (hasInvited) {
            inviteInputButton.setVisibility(GONE);
            ViewGroup.LayoutParams params = inviteButton.getLayoutParams();
            params.width = DisplayUtils.dp2px(getContext(), 237.0F);
            inviteButton.setLayoutParams(params);
        } else {
            inviteInputButton.setVisibility(VISIBLE);
            ViewGroup.LayoutParams params = inviteButton.getLayoutParams();
            params.width = DisplayUtils.dp2px(getContext(), 145.0F);
            inviteButton.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_game_enter:
                // Most cases act only when launchLoginIfNeeded returns false; here the statistics
                // event is tracked whether or not login was launched.
                if (!WebLoginActivity.launchLoginIfNeeded(app.getAccountService(), (Activity) getContext(), false)) {
                    if (liveRoomListener != null) {
                        liveRoomListener.showVideo();
                    }
                }
                app.getStatisticService().trackEvent(app, "", "10131");
                break;

            case R.id.tv_nickname:
            case R.id.iv_avatar:
                // Tapping the nickname or avatar has no effect beyond the login check.
                if (!WebLoginActivity.launchLoginIfNeeded(app.getAccountService(), (Activity) getContext(), false)) {
                }
                break;

            case R.id.btn_invite:
                if (!WebLoginActivity.launchLoginIfNeeded(app.getAccountService(), (Activity) getContext(), false)) {
                    onInviteClick();
                }
                app.getStatisticService().trackEvent(app, "", "10130");
                break;

            case R.id.btn_rule:
                if (liveRoomListener != null) {
                    // The rules and rank pages need the callback for the room id and open without
                    // a login check.
                    openWebPage(false, "https://app.example/h5/rupage?roomid=" + liveRoomListener.getRoomId(), "");
                }
                break;
            case R.id.layout_rank:
                if (liveRoomListener != null) {
                    openWebPage(false, "https://app.example/h5/rapage?roomid=" + liveRoomListener.getRoomId(), "");
                }
                break;
            case R.id.layout_balance:
                if (!WebLoginActivity.launchLoginIfNeeded(app.getAccountService(), (Activity) getContext(), false)) {
                    if (liveRoomListener != null) {
                        // A logged-in account with no mobile number is sent to
                        // MobileNotBindActivity; otherwise the page opens for a result with
                        // request code 100, which is delivered to the host activity.
                        if (TextUtils.isEmpty(app.getAccountService().getUserInfo().mobile)) {
                            MobileNotBindActivity.showMobileNotBind(activity, "", true);
                        } else {
                            openWebPageForResult(true, "https://app.example/h5/cpage?roomid=" + liveRoomListener.getRoomId(), "", 100);
                        }
                    }
                }
                break;

            case R.id.btn_invite_input:
                if (!WebLoginActivity.launchLoginIfNeeded(app.getAccountService(), (Activity) getContext(), false)) {
                    // The mode must be set before showInputBar, which picks its hint from it; the
                    // send button reads the same mode later.
                    inputMode = 1;
                    showInputBar();
                }
                break;
            case R.id.tv_watch_word:
                if (!WebLoginActivity.launchLoginIfNeeded(app.getAccountService(), (Activity) getContext(), false)) {
                    inputMode = 2;
                    showInputBar();
                }
                break;
        }
    }


    private void onInviteClick() {
        // Without user info no dialog opens; instead a refresh with delay 0 is requested and the
        // missing data is reported.
        if (userInfo == null) {
            if (liveRoomListener != null) {
                liveRoomListener.delayRefresh(0);
                liveRoomListener.reportEvent("user_info", "request onInviteClick when userinfo is null");
            }
            return;
        }
        String backgroundUrl = "";
        // The share background comes from the callback's MainInfo, not this layout's field, and
        // stays empty when any link in that chain is null.
        if (liveRoomListener != null && liveRoomListener.getMainInfo() != null
                && liveRoomListener.getMainInfo().imageInfo != null) {
            backgroundUrl = liveRoomListener.getMainInfo().imageInfo.shareImageCommonBg;
        }
        InviteShareDialog shareDialog = new InviteShareDialog(activity);
        shareDialog.setBackgroundUrl(backgroundUrl);
        shareDialog.setInviteCode(userInfo.inviteCode);
        shareDialog.setShareSource("10130");
        shareDialog.show();
    }

    private void openWebPage(boolean needLogin, String url, String title) {
        if (needLogin) {
            // With needLogin set, the page is not opened when launchLoginIfNeeded returns true.
            if (WebLoginActivity.launchLoginIfNeeded(app.getAccountService(), (Activity) getContext(), false)) {
                return;
            }
        }

        // The activity starts only when ClickThrottle.isClickAllowed() returns true, and the title
        // extra is added only when it is non-empty.
        if (ClickThrottle.isClickAllowed()) {
            Intent mIntent = new Intent(getContext(), WebDetailActivity.class);
            mIntent.putExtra("link",url);
            if (!TextUtils.isEmpty(title)){
                mIntent.putExtra("title",title);
            }
            getContext().startActivity(mIntent);
        }
    }

    private void openWebPageForResult(boolean needLogin, String url, String title, int reqCode) {
        if (needLogin) {
            if (WebLoginActivity.launchLoginIfNeeded(app.getAccountService(), (Activity) getContext(), false)) {
                return;
            }
        }

        if (ClickThrottle.isClickAllowed()) {
            Intent mIntent = new Intent(getContext(), WebDetailActivity.class);
            mIntent.putExtra("link",url);
            if (!TextUtils.isEmpty(title)){
                mIntent.putExtra("title",title);
            }
            // Started from the Activity rather than the context, so the result carrying reqCode
            // returns to that activity's onActivityResult.
            activity.startActivityForResult(mIntent, reqCode);
        }
    }

    private Toolbar initToolbar(int resId) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(resId);
        // Navigation taps are forwarded to the callback's onBackRequested and do nothing while no
        // callback is set.
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (liveRoomListener != null) {
                    liveRoomListener.onBackRequested();
                }
            }
        });

        return toolbar;
    }
}
