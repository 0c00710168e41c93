/*
 * Shows a live game's schedule screen: bonus, time, play button, balance, card value, nickname and
 * avatar, plus an invite-code input bar and actions that open web pages, an invite dialog or the
 * video. Live, user and image data come in through setters that store them and refresh the
 * matching views. Those refreshes only touch views while the layout is attached to a window, which
 * the attached flag tracks. Actions that need an account first call WebLoginActivity.needLogin and
 * go on only when it returns false. Work that leaves this screen, such as binding an invite code,
 * showing the video or going back, goes through the LiveRoomEventListener.
 */
package com.pridatra.videoliveplatform.pgc.different.view;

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
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.WebDetailActivity;
import com.pridatra.videoliveplatform.pgc.different.model.entity.ImageInfo;
import com.pridatra.videoliveplatform.pgc.different.model.entity.LiveInfo;
import com.pridatra.videoliveplatform.pgc.different.model.entity.UserInfo;
import com.pridatra.videoliveplatform.pgc.different.view.dialog.InviteDialog;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import com.pridatra.videoliveplatform.activity.MobileNotBindActivity;
import tv.panda.account.activity.WebLoginActivity;
import tv.panda.utils.ClickUtils;
import tv.panda.videoliveplatform.api.ImageLoader;
import tv.panda.videoliveplatform.VideoLiveApplication;

public class DiffScheduleLayout extends FrameLayout implements View.OnClickListener {

    private Activity activity;
    private VideoLiveApplication app;
    private LiveInfo liveInfo;
    private UserInfo userInfo;
    private ImageInfo imageInfo;
    /**
     * Target for the downloaded background, held weakly; the load callback checks it is still
     * present before setting the drawable.
     */
    private WeakReference<View> rootRef;
    /**
     * Set true in onAttachedToWindow and false in onDetachedFromWindow; it gates updateLiveInfo,
     * updateUserViews and loadBackground.
     */
    private AtomicBoolean attached = new AtomicBoolean(false);

    private DiffLiveRoomLayout.LiveRoomEventListener liveRoomListener;

    private TextView cardValueText, balanceText, nicknameText, bonusText, timeHeaderText, timeText;
    private View playButton;
    private ImageView avatarView;

    private ImageView sendButton;
    private Toolbar toolbar;
    private View inviteInputView;

    //输入邀请码组件
    private View editBarRoot;
    private FrameLayout editBarLayout;
    private EditText inputEditText;

    public DiffScheduleLayout(Context context) {
        super(context);
        initViews();
    }

    public DiffScheduleLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }

    public DiffScheduleLayout(Context context, AttributeSet attributeSet, int defstyle) {
        super(context, attributeSet, defstyle);
        initViews();
    }

    private void initViews() {
        // The cast requires the layout to be created with an Activity context, otherwise a
        // ClassCastException is thrown here.
        activity = (Activity) getContext();
        inflate(this.getContext(), R.layout.diff_schedule_layout, this);
        app = (VideoLiveApplication) getContext().getApplicationContext();
        // Inflation must come before every findViewById below, since the child views only exist
        // once the layout is added to this frame.
        rootRef = new WeakReference<>(findViewById(R.id.fl_root));
        cardValueText = (TextView) findViewById(R.id.tv_value_card);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        bonusText = (TextView) findViewById(R.id.tv_bouns);
        timeHeaderText = (TextView) findViewById(R.id.tv_time_header);
        timeText = (TextView) findViewById(R.id.tv_time);
        playButton = findViewById(R.id.tv_play);
        nicknameText.setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);

        editBarLayout = (FrameLayout) findViewById(R.id.layoutEditbar);

        editBarRoot = findViewById(R.id.ll_root_edit);
        playButton.setOnClickListener(this);
        balanceText.setOnClickListener(this);
        findViewById(R.id.tv_rule).setOnClickListener(this);
        findViewById(R.id.tv_invite_friend).setOnClickListener(this);
        findViewById(R.id.iv_avatar).setOnClickListener(this);
        findViewById(R.id.tv_pick_cash).setOnClickListener(this);

        initToolbar(R.drawable.btn_back_normal);
        // Must run before resetViews, which calls setInviteVisible and so needs inviteInputView to
        // be assigned.
        initInviteInput();

        // The constructor runs before the view is attached, so the three update calls after this
        // do nothing yet. Only these placeholders and the logged-in nickname and avatar from
        // updateUserInfo are shown at first.
        resetViews();
        updateLiveInfo();
        updateUserViews();
        loadBackground();
        updateUserInfo();
    }

    private void updateUserInfo() {
        // When logged out, nothing is set here, so the placeholder nickname and default avatar
        // from resetViews stay.
        if (app.getAccountService().isLoggedIn()) {
            nicknameText.setText(app.getAccountService().getUserInfo().nickName);
            app.getImageLoader().displayImage((Activity) getContext(), avatarView, R.drawable.diff_avatar_default_bg, app.getAccountService().getUserInfo().avatar, true);
        }
    }

    private void initInviteInput() {
        inviteInputView = findViewById(R.id.tv_invite_input);
        inviteInputView.setOnClickListener(this);

        inputEditText = (EditText) findViewById(R.id.editText);
        inputEditText.setHint(R.string.hq_invite_input_hint);

        inputEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            // Marks the send button and field as selected and makes the text bold while there is
            // input. When the text is emptied, including by setText(""), both go back to normal.
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if (!TextUtils.isEmpty(text)) {
                    sendButton.setSelected(true);
                    inputEditText.setTypeface(Typeface.DEFAULT_BOLD);
                    inputEditText.setSelected(true);
                } else {
                    sendButton.setSelected(false);
                    inputEditText.setSelected(false);
                    inputEditText.setTypeface(Typeface.DEFAULT);
                }
            }
        });

        // The watcher above reads sendButton only when the text changes, so assigning it after
        // registering the watcher works as long as no text is set in between.
        sendButton = (ImageView) findViewById(R.id.btnSend);
        sendButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (!WebLoginActivity.needLogin(app.getAccountService(), activity, false)) {
                    String inviteCode = inputEditText.getText().toString();
                    // An empty code does nothing and leaves the bar open; a sent code clears the
                    // field and closes the bar.
                    if (!TextUtils.isEmpty(inviteCode)) {
                        submitInviteCode(inviteCode);
                        inputEditText.setText("");
                        hideInputBar();
                    }
                }
            }
        });
    }

    /**
     * Runs before the soft keyboard sees the key, along the focus path. Every back key event,
     * press or release, is consumed to close the input bar, even when the bar is already hidden.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // 返回键收起输入栏
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            hideInputBar();
            return true;
        } else {
            return super.dispatchKeyEventPreIme(event);
        }
    }

    public void setLiveRoomLayoutEventListener(DiffLiveRoomLayout.LiveRoomEventListener liveRoomLayoutEventListener) {
        this.liveRoomListener = liveRoomLayoutEventListener;
    }

    /**
     * 提交邀请码
     */
    private void submitInviteCode(String inviteCode) {
        // Without a listener the code is dropped silently, though the caller still clears the
        // field and hides the bar.
        if (this.liveRoomListener != null) {
            liveRoomListener.bindInviteCode(inviteCode);
        }
    }

    /**
     * Can be called when the bar is already hidden. Clearing the root's click listener removes the
     * tap-outside handler that showInputBar installs.
     */
    void hideInputBar() {
        KeyboardUtils.hideSoftInput((Activity) getContext());
        editBarLayout.setVisibility(View.GONE);
        editBarRoot.setVisibility(View.GONE);
        editBarRoot.setOnClickListener(null);
    }

    void showInputBar() {
        // The field takes focus before showSoftInput so the keyboard opens for it. A tap on the
        // surrounding root then closes the bar again.
        inputEditText.setHint(R.string.hq_invite_input_hint);
        inputEditText.requestFocus();
        KeyboardUtils.showSoftInput(inputEditText);
        editBarLayout.setVisibility(View.VISIBLE);
        editBarRoot.setVisibility(View.VISIBLE);
        editBarRoot.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideInputBar();
            }
        });
    }

    /**
     * Largest visible-frame bottom seen so far, taken as the bottom with no keyboard; it starts at
     * 0 and only grows.
     */
    private int maxBottom = 0;

    /**
     * Keyboard height is the drop of the visible frame's bottom below maxBottom. Example:
     * maxBottom 1920 and a current bottom of 1100 give 820. If that exceeds hq_ime_min_height, the
     * bar is laid out so its bottom edge sits bottomMargin above 1100. Below API 19 the frame's
     * top is subtracted first, e.g. 1100 − 50 = 1050. Smaller drops leave the bar where it is.
     */
    public void adjustForKeyboard() {
        if (null == activity || editBarLayout == null) {
            return;
        }
        Window window = activity.getWindow();
        if (null == window) {
            return;
        }
        Rect rectDecor = new Rect();
        if (null == window.getDecorView()) {
            return;
        }
        window.getDecorView().getWindowVisibleDisplayFrame(rectDecor);
        if (rectDecor.bottom > maxBottom) {
            maxBottom = rectDecor.bottom;
        }
        int ime_height = maxBottom - rectDecor.bottom;
        if (ime_height > activity.getResources().getDimensionPixelOffset(R.dimen.hq_ime_min_height)) {
            int layout_bottom = rectDecor.bottom;
            if (Build.VERSION.SDK_INT < 19) {
                layout_bottom -= rectDecor.top;
            }
            int bottomMargin = ((ViewGroup.MarginLayoutParams) editBarLayout.getLayoutParams()).bottomMargin;
            int h = editBarLayout.getMeasuredHeight();
            // Moves the bar directly with layout() using its measured height, without changing its
            // layout params.
            editBarLayout.layout(editBarLayout.getLeft(), layout_bottom - h - bottomMargin, editBarLayout.getRight(),
                    layout_bottom - bottomMargin);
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

    public void dismissInput() {
        if (editBarLayout != null) {
            hideInputBar();
        }
    }

    /**
     * Restores placeholders, resets the stored user data and fills nickname and avatar if now
     * logged in. Balance, card value and invite state keep their placeholders until setUserInfo is
     * called again.
     */
    public void onLoginStateChanged(boolean isLogin) {
        resetViews();
        if (userInfo != null) userInfo.reset();
        updateUserInfo();
    }

    private void resetViews() {
        // Fills the rmb format string with "0" for the placeholder balance.
        balanceText.setText(String.format(getContext().getString(R.string.rmb), "0"));
        cardValueText.setText("0");
        timeHeaderText.setText(R.string.diff_time);
        timeText.setText("-");
        bonusText.setText("-");
        setInviteVisible(false);
        avatarView.setImageResource(R.drawable.diff_avatar_default_bg);
        nicknameText.setText(getContext().getString(R.string.diff_login_out_tips));
        playButton.setBackgroundResource(R.drawable.diff_game_wait_bg);
    }

    /**
     * While detached the value is stored but not shown; it appears only when this or another
     * update runs while attached.
     */
    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
        updateLiveInfo();
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        updateUserViews();
    }

    public void setImageInfo(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
        loadBackground();
    }

    public void loadBackground() {
        // Needs the layout attached, image data present and a non-empty background URL. A failed
        // load is ignored and the current background stays.
        if (attached.get() && imageInfo != null && !TextUtils.isEmpty(imageInfo.backgroundUrl)) {
            app.getImageLoader().loadBitmap(getContext(), imageInfo.backgroundUrl, false, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onFailure(Exception e) {

                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (rootRef != null && rootRef.get() != null) {
                        rootRef.get().setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }
                }
            });
        }

    }

    private void updateLiveInfo() {
        if (attached.get() && liveInfo != null) {
            bonusText.setText(liveInfo.getBonusText(getContext()));
            timeText.setText(liveInfo.getTimeText());
            timeHeaderText.setText(liveInfo.getTimeHeaderText(getContext()));
            // The play drawable is shown only while the game is playable; otherwise the waiting
            // background is used, as in resetViews.
            if (liveInfo.isPlayable()) {
                playButton.setBackgroundResource(R.drawable.diff_play);
            } else {
                playButton.setBackgroundResource(R.drawable.diff_game_wait_bg);
            }
        }
    }

    private void updateUserViews() {
        if (attached.get() && userInfo != null) {
            balanceText.setText(userInfo.getBalanceText(getContext()));
            cardValueText.setText(userInfo.getCardValueText());
            // An invited user has the invite-code entry hidden; a user not yet invited sees it.
            setInviteVisible(userInfo.invited);
        }
    }

    private void setInviteVisible(boolean isInvite) {
        if (isInvite) {
            inviteInputView.setVisibility(GONE);
        } else {
            inviteInputView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_rule://规则
                if (this.liveRoomListener != null) {
                    // The rules page needs no login and gets the room id from the listener;
                    // without a listener the click does nothing.
                    openWebPage(false, "https://different.pgc.site.example/h5/rupage?roomid=" + liveRoomListener.getRoomId(), "");
                }
                break;
            case R.id.iv_avatar://头像
            case R.id.tv_nickname://用户名
            case R.id.tv_balance://点券
            case R.id.ll_value_add_card_layout://点券
                // These profile and balance clicks only run the login check; once logged in
                // nothing more happens.
                if (!WebLoginActivity.needLogin(app.getAccountService(), (Activity) getContext(), false)) {

                }
                break;
            case R.id.tv_invite_friend://分享
                if (!WebLoginActivity.needLogin(app.getAccountService(), (Activity) getContext(), false)) {
                    showInviteDialog();
                }
                break;
            case R.id.tv_invite_input:
                if (!WebLoginActivity.needLogin(app.getAccountService(), (Activity) getContext(), false)) {
                    showInputBar();
                }
                break;
            case R.id.tv_play://游戏正在进行中
                // Ignored until live data says the game is playable. It then needs login before
                // asking the listener to show the video and sending a statistic event.
                if (liveInfo != null && liveInfo.isPlayable()) {
                    if (!WebLoginActivity.needLogin(app.getAccountService(), (Activity) getContext(), false)) {
                        liveRoomListener.showVideo();
                        app.getStatisticService().sendEvent(app, null, "10152");
                    }
                }
                break;
            case R.id.tv_pick_cash:
                if (!WebLoginActivity.needLogin(app.getAccountService(), (Activity) getContext(), false)) {
                    if (liveRoomListener != null) {
                        // A user without a bound mobile number is sent to the bind-mobile screen
                        // instead of the cash page.
                        if (TextUtils.isEmpty(app.getAccountService().getUserInfo().mobile)) {
                            MobileNotBindActivity.showMobileNotBind(activity, "", true);
                        } else {
                            // Opened for a result with request code 100 through the Activity, so
                            // the result arrives in that Activity's onActivityResult.
                            openWebPageForResult(true, "https://pgc.site.example/h5/cash?appurl=different.pgc.site.example&roomid=" + liveRoomListener.getRoomId(), "", 100);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showInviteDialog() {
        // Without user data there is no invite code to show. The listener is asked to refresh at
        // once and a stat is reported, and the dialog stays closed.
        if (userInfo == null) {
            if (liveRoomListener != null) {//重试获取数据
                this.liveRoomListener.refreshDelayed(0L);
                this.liveRoomListener.reportStat("user_info", "request onInviteClick when userinfo is null");
            }
            return;
        }
        InviteDialog dialog = new InviteDialog(activity);
        dialog.setInviteCode(userInfo.inviteCode);
        if (imageInfo != null) {
            dialog.setInviteImage(imageInfo.inviteImage);
        }
        dialog.setEventId("10151");
        dialog.show();
    }

    /**
     * isLogined true means a login is required first. Both this and the result variant return
     * early when ClickUtils.canClick() is false. The title extra is added only when non-empty.
     */
    private void openWebPage(boolean isLogined, String url, String title) {
        if (isLogined) {
            if (WebLoginActivity.needLogin(app.getAccountService(), (Activity) getContext(), false)) {
                return;
            }
        }
        if (!ClickUtils.canClick()) {
            return;
        }
        Intent intent = new Intent(getContext(), WebDetailActivity.class);
        intent.putExtra("link", url);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        getContext().startActivity(intent);
    }

    private void openWebPageForResult(boolean isLogined, String url, String title, int requestCode) {
        if (isLogined) {
            if (WebLoginActivity.needLogin(app.getAccountService(), (Activity) getContext(), false)) {
                return;
            }
        }
        if (!ClickUtils.canClick()) {
            return;
        }
        Intent intent = new Intent(getContext(), WebDetailActivity.class);
        intent.putExtra("link", url);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        // Unlike openWebPage, this starts through the Activity so the request code can be returned
        // to it.
        activity.startActivityForResult(intent, requestCode);
    }

    private Toolbar initToolbar(int navigationIcon) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(navigationIcon);
        toolbar.setNavigationOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back arrow only asks the listener to go back; without a listener it does
                // nothing.
                if (liveRoomListener != null) liveRoomListener.onBackRequested();
            }
        });
        return toolbar;
    }
}
