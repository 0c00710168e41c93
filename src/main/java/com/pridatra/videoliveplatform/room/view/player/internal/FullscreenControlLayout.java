/*
 * Drives the fullscreen player's control overlay: it inflates the control layout, wires its
 * buttons, and turns taps into integer event codes or callbacks on three listeners that the owner
 * sets after construction. Room data arriving through the public setters is cached in fields and
 * passed on to child layouts and to panels and dialogs that are created lazily, so a panel built
 * later still receives earlier data. The chat input's style, hint and length limit are recomputed
 * by updateInputMode from host status, the room's pay barrage switch and runtime config flags.
 * setLiveRoomEventListener must be called before setRoomInfo, setTopMessageConfig or a pay-mode
 * check tap, because those paths call the room listener without a null check.
 */
package com.pridatra.videoliveplatform.room.view.player.internal;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.MultiTypeRecyclerAdapter;
import com.pridatra.videoliveplatform.chat.EmojiDataManager;
import com.pridatra.videoliveplatform.chat.EmoticonsEditText;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.dialog.OtherRoomDialog;
import com.pridatra.videoliveplatform.dialog.PayBarrageToastPopup;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.room.BambooCouponData;
import com.pridatra.videoliveplatform.model.room.CannonPkDrawBoxData;
import com.pridatra.videoliveplatform.model.room.CannonPkInfoData;
import com.pridatra.videoliveplatform.model.room.EmojiPackageInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.HotwordsList;
import com.pridatra.videoliveplatform.model.room.JingCaiChangedInfo;
import com.pridatra.videoliveplatform.model.room.JingCaiList;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.model.room.SendPropInfo;
import com.pridatra.videoliveplatform.model.room.SetJingCaiResponse;
import com.pridatra.videoliveplatform.model.room.StickPropInfo;
import com.pridatra.videoliveplatform.model.room.UserDanmuSetData;
import com.pridatra.videoliveplatform.model.room.VideoInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsNum;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsSendResponse;
import com.pridatra.videoliveplatform.pgc.common.model.PriceStatus;
import com.pridatra.videoliveplatform.pgc.common.otherroom.RoomList;
import com.pridatra.videoliveplatform.room.contract.BambooTaskContract;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.player.BasicControlLayout;
import com.pridatra.videoliveplatform.room.view.player.PandaPlayerContainerLayout;
import com.pridatra.videoliveplatform.room.view.player.dialog.DanmuSetDialog;
import com.pridatra.videoliveplatform.room.view.player.dialog.DanmuSettingsDialog;
import com.pridatra.videoliveplatform.room.view.player.dialog.P2pSettingsDialog;
import com.pridatra.videoliveplatform.room.view.player.dialog.VideoLineSettingsDialog;
import com.pridatra.videoliveplatform.room.view.player.pk.HotwordsPopup;

import java.util.ArrayList;
import java.util.List;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.account.avatar.login.AccountPrefs;
import tv.panda.uikit.emoticon.EmojiInfo;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.KeyboardUtils;
import tv.panda.utils.NetworkUtil;
import tv.panda.utils.NumberFormatUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * Acts as the click listener for most buttons, as the item listener for the emoji list, and as the
 * line listener for the video line dialog, so all three kinds of callbacks arrive in this one
 * object.
 */
public class FullscreenControlLayout extends RelativeLayout implements View.OnClickListener, MultiTypeRecyclerAdapter.OnItemClickListener2<Object>, VideoLineSettingsDialog.OnLineSelectListener {

    private TextView mTxtPersonnum;
    private TextView mRoomNameView;
    private TextView mTitleView;
    private TextView mLoginView;
    private ImageView mBtnSend;
    protected ImageView mCheckBtn;
    private ImageView mBtnGift;
    private ContributeLayout mContributeLayout;
    /**
     * Receives the guessing data from showJingCaiList and the related setters; only the basic
     * control listener is passed to it, not the room listener.
     */
    protected JingCaiLayout_H mJingCaiLayout;
    private CannonPKLayout mCannonPKLayout;
    private GiftPkLayout mGiftPkLayout;
    private ImageButton mBtnBadge;
    private ImageView mBtnUseSkill;
    private TextView mTvProgram;
    private HotwordsPopup mHotwordsPopup;
    private TextView mFollowButton;
    private TextView mLineSelectButton;
    private TextView mOtherRoomButton;
    /**
     * The four dialogs below are created on first use and then reused; onDetachedFromWindow
     * dismisses each one and drops its reference, so a later use builds a fresh one.
     */
    private VideoLineSettingsDialog mLineSelectionDialog;
    private DanmuSettingsDialog mDanmuSettingsDialog;
    private P2pSettingsDialog mP2pSettingsDialog;
    private DanmuSetDialog mDanmuSetDialog;
    /**
     * These bars are made invisible while the screen is locked and visible again when it is
     * unlocked; the chat bar is swapped with the gift panel when that panel opens or closes.
     */
    protected View mHostDataView;
    protected View mInfoTopView;
    protected View mInfoBottomView;
    protected View mInfoBottomViewChat;

    /**
     * Its background and padding are replaced by the apply...InputStyle methods whenever the input
     * mode changes.
     */
    private FrameLayout mInputBar;
    private ImageButton mStopButton;
    private ImageButton mPlayButton;
    private ImageButton mEditButton;
    private ImageButton mEditUnavailableButton;
    private BambooTasksLayout mBambooNineTask;

    /**
     * Inflated at most once, by ensureEmojiList; after that mEmojiListView holds the inflated
     * view.
     */
    private ViewStub mEmojiViewStub;
    private HorizontalEmojiListLayout mEmojiListView;
    /**
     * The package list, prop list, package goods and stick prop are cached so that a panel created
     * later by ensureEmojiList or ensureGiftPanel can be filled with data that arrived before it
     * existed.
     */
    private List<EmojiPackageInfo> mEmojiPackages;
    private List<PropInfo.PropData> mPropDataList;
    private List<PackageGoodsInfo.PackageGoods> mPackageGoodsList;
    private StickPropInfo mStickPropInfo;
    private HotwordsList mHotwordsList;
    /**
     * A private copy handed to the edit text for emoticon rendering; setEmojiPackages clears and
     * refills it, which leaves the lists held by EmojiDataManager untouched.
     */
    private List<EmojiInfo> mEmoticonBeanList;

    private boolean mRoomStatus = false;

    private AppServices mServices;
    private EnterRoomState mEnterRoomState;
    protected PlayerService mAccountService;

    /**
     * Set only by setTopMessageConfig, and only while the room listener reports the ad as visible;
     * the check button reads its price.
     */
    protected PriceStatus mTopMsgConfigData;
    /**
     * Read by the check button: when false, a tap opens the danmu settings dialog instead of the
     * pay barrage flow.
     */
    protected boolean mPayBarrageMode = false;//付费弹幕模式
    protected EmoticonsEditText mEdtTextMsg;

    private LiveRoomLayout.RoomEventListener mLiveRoomEventListener;
    private PandaPlayerContainerLayout.PandaPlayerEventListener mPandaPlayerEventListener;
    BasicControlLayout.BasicControlEventListener mBasicControlEventListener;
    protected PandaPlayerContainerLayout.GifEditStateListener mGifEditStateListener;
    private CheckBox mCheckBoxFsLock;
    private ImageView mDanmuFlag;
    private OtherRoomDialog mOtherRoomDialog;
    protected RoomList mOtherRoomList;
    /**
     * Set in setRoomInfo to whether the user's rid matches the host's rid.
     */
    private boolean mIsHostRoom = false; //判断自己是否为主播
    /**
     * Set by setUserIdentity; a super admin never gets the top-message flag in the hotwords popup.
     */
    private boolean mIsAdminRoom = false; //判断自己是否是超管
    /**
     * The selected line and stream type are passed to the line dialog and used for the line
     * button's label; both are updated by setVideoLineSettings.
     */
    private int mVideoLine = 0;
    private String mStreamType = VideoInfo.STREAM_TYPE_HD;
    /**
     * Created lazily by ensureGiftPanel as one of two layouts, depending on the room listener's
     * countdown flag.
     */
    private GiftPanel mGiftPanel;
    /**
     * 1 means the switch is on; it comes from the room info in setRoomInfo or from the top message
     * config in setTopMessageConfig.
     */
    protected int mPayBarrageSwitch = 0; //直播间的付费弹幕开关
    protected int mTitanBarrageSwitch = 0;//直播间的泰坦弹幕
    protected int mGifEditState = 0;//直播间gif编辑器状态 1-正在生成中 2-可编辑
    //连续点击三次 启动P2p设置功能
    private int mFullOnClickFlag = 0;
    private long mFullLastClickTime = 0;
    /**
     * Reset to 40 at the start of every updateInputMode and lowered to 20 in world-message mode;
     * it also limits how many characters an emoji insertion may add.
     */
    private int mMsgMaxLength = 40;

    /**
     * Each constructor calls the matching super constructor and then init, so every view is looked
     * up and wired no matter how the layout is created.
     */
    public FullscreenControlLayout(Context context) {
        super(context);
        init();
    }

    public FullscreenControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FullscreenControlLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The four-argument RelativeLayout constructor only exists from API 21, which is why this
     * constructor carries the annotation.
     */
    @TargetApi(21)
    public FullscreenControlLayout(Context context, AttributeSet attrs, int defStyle,
            int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    /**
     * init inflates whatever layout this returns; a subclass that returns another layout has to
     * provide every view id that init looks up, or the later casts and listener calls fail.
     */
    public int getLayoutResId() {
        return R.layout.room_layout_fullscreen_control;
    }

    /**
     * Services are fetched before anything else because the login checks further down in init need
     * the account service; the layout must be inflated into this view before any findViewById call
     * can find its children.
     */
    protected void init() {
        mServices = (AppServices) getContext().getApplicationContext();
        mAccountService = mServices.getAccountService();
        setFitsSystemWindows(true);
        inflate(getContext(), getLayoutResId(), this);


        // These seven views send their taps to onClick below, which tells them apart by view id.
        findViewById(R.id.btn_emoji).setOnClickListener(this);
        findViewById(R.id.button_full_control_return).setOnClickListener(this);
        findViewById(R.id.button_full_control_refresh).setOnClickListener(this);
        findViewById(R.id.button_full_control_gift).setOnClickListener(this);
        findViewById(R.id.button_full_control_hotword).setOnClickListener(this);
        findViewById(R.id.button_full_control_src_select).setOnClickListener(this);
        findViewById(R.id.button_full_control_setting).setOnClickListener(this);
        // The gift button was already wired to onClick just above; here it is only kept so that
        // setGiftStyle can change its icon.
        mBtnGift = (ImageView) findViewById(R.id.button_full_control_gift);
        mBtnBadge = (ImageButton) findViewById(R.id.button_full_control_badge);
        mBtnUseSkill = (ImageView) findViewById(R.id.btn_full_use_skill);
        mTitleView = (TextView) findViewById(R.id.textview_full_control_title);
        mTitleView.setOnClickListener(this);
        mRoomNameView = (TextView) findViewById(R.id.mini_room_name);
        mTxtPersonnum = (TextView) findViewById(R.id.txt_personnum); //人气数
        mFollowButton = (TextView) findViewById(R.id.follow_host);
        mFollowButton.setOnClickListener(this);
        mLineSelectButton = (TextView) findViewById(R.id.button_full_control_src_select);

        mInfoTopView = findViewById(R.id.layout_full_control_bar_top);
        mInfoBottomView = findViewById(R.id.layout_full_control_bar_bottom);
        mHostDataView = findViewById(R.id.host_detail);
        mInfoBottomViewChat = findViewById(R.id.layout_full_control_bar_bottom_chat);
        mTvProgram = (TextView) findViewById(R.id.tv_program);
        mTvProgram.setOnClickListener(this);
        mOtherRoomButton = (TextView) findViewById(R.id.button_full_control_other_room);
        mOtherRoomButton.setOnClickListener(this);
        mEditButton = (ImageButton) findViewById(R.id.btn_edit_gif_normal);
        mEditButton.setOnClickListener(this);
        mEditUnavailableButton = (ImageButton) findViewById(R.id.btn_edit_gif_normal_unavailable); //编辑器不可用按钮
        mEditUnavailableButton.setOnClickListener(this);
        mLoginView = (TextView) findViewById(R.id.chat_login);
        // The prompt has six characters; characters 0 to 2 are colored #1cd39b and characters 2 to
        // 6 are colored #999999, so the first two stand out from the rest.
        String login = "登录发个弹幕";
        SpannableStringBuilder style = new SpannableStringBuilder(login);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#1cd39b")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 2, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mLoginView.setText(style);
        mLoginView.setOnClickListener(this);


        mInputBar = (FrameLayout) findViewById(R.id.messageToolBox);
        mBtnSend = (ImageView) findViewById(R.id.button_full_control_danmu_send);
        mBtnSend.setOnClickListener(this);

        // The text box is looked up inside the chat bar view rather than the whole layout.
        mEdtTextMsg = (EmoticonsEditText) mInfoBottomViewChat.findViewById(R.id.textview_full_control_text_msg);
        // This limit of 40 is applied again by updateInputMode at the end of init, which may also
        // replace it.
        mEdtTextMsg.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMsgMaxLength)});
        mEmojiPackages = new ArrayList<>(EmojiDataManager.getEmojiPackages());
        mEmoticonBeanList = new ArrayList<>(EmojiDataManager.getDefaultFaces());
        mEdtTextMsg.setEmoticonList(mEmoticonBeanList);
        // A hardware Enter key-down sends the message and consumes the event; an IME action
        // arrives with a null event, sends as well, and returns false. Any other key event is
        // ignored and not consumed.
        mEdtTextMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isEnter = false;
                if (event != null) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            sendChatMessage();
                            isEnter = true;
                        }
                    }
                } else {
                    //ime
                    sendChatMessage();
                }
                return isEnter;
            }
        });
        // On finger up it closes the emoji list, reports basic event 1 and warns a logged-out
        // user; returning false lets the EditText handle the touch as usual and take focus.
        mEdtTextMsg.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    closePanels();

                    notifyBasicControlEvent(1);
                    if (!mAccountService.isLogin()) {
                        ToastUtil.show(getContext(), R.string.live_notify_please_login);
                    }
                }
                return false;
            }
        });
        mEdtTextMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The send button is selected and the text bold only while the box holds text:
                // typing "a" switches to the pressed style, and deleting back to empty restores
                // the normal one.
                if (!TextUtils.isEmpty(s)) {
                    mBtnSend.setSelected(true);
                    mBtnSend.setBackgroundResource(R.drawable.input_send_full_common_pressed);
                    mEdtTextMsg.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    mBtnSend.setSelected(false);
                    mBtnSend.setBackgroundResource(R.drawable.horizontal_send_chat_normal);
                    mEdtTextMsg.setTypeface(Typeface.DEFAULT);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mCheckBtn = (ImageView) findViewById(R.id.bt_full_left_check_normal);
        // A logged-out tap opens login. In normal mode the tap opens danmu settings and notifies
        // the host action; in pay mode the tap goes through the top message flow below.
        mCheckBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //付费弹幕
                if (mAccountService.isLogin()) {
                    if (mPayBarrageMode) {
                        //判断是否有topMsg 配置
                        if (mLiveRoomEventListener.isAdVisible()) {
                            // The pay flow only runs when a top message config with a non-empty
                            // price exists; otherwise the tap does nothing.
                            if (mTopMsgConfigData != null && !TextUtils.isEmpty(mTopMsgConfigData.price)) {
                                //判断是否弹过了
                                if (mServices.getRuntimeConfigService().getBoolean(0, false)) {
                                    mServices.getRuntimeConfigService().setBoolean(0, false);
                                    updateInputMode();
                                } else {
                                    PayBarrageToastPopup payBarrageDialog = new PayBarrageToastPopup(mServices,v, getContext(), true, mTopMsgConfigData.price, getTopMessageName());
                                    if (payBarrageDialog != null) {
                                        payBarrageDialog.showAtPosition(0, FullscreenControlLayout.this.getResources().getDimensionPixelSize(R.dimen.chat_pay_barrage_dialog_bottom));
                                    }
                                    //判断是否为 vip用户 如果是vip 高亮输入框
                                    if (mServices.getAccountService().getUserInfo().vip_level > 0 && mServices.getAccountService().getUserInfo().barcnt > 0) {
                                        setHighEnergyVIPPressedModel(mServices.getAccountService().getUserInfo().barcnt);
                                    } else {
                                        applyHighEnergyInputStyle(); //高能弹幕
                                    }
                                    mServices.getRuntimeConfigService().setBoolean(0, true);
                                }

                            }
                        }
                    } else {//普通模式
                        // The settings dialog needs the room listener, so without one the
                        // normal-mode tap does nothing.
                        if(mLiveRoomEventListener != null) {
                            showDanmuSettings();
                            mLiveRoomEventListener.onHostAction();
                        }
                    }
                    //未登录
                } else {
                    WebLoginActivity.launchLoginIfNeeded(mAccountService, (Activity) getContext(), false);
                }
            }
        });
        // Exactly one of the text box and the login prompt stays visible; setLoginState swaps them
        // again when the login state changes.
        if (mAccountService.isLogin()) {
            mLoginView.setVisibility(View.INVISIBLE);
        } else {
            mEdtTextMsg.setVisibility(View.INVISIBLE);
        }
        mCheckBoxFsLock = (CheckBox) findViewById(R.id.cb_fullscreen_lock);

        // Checking the lock box sends player event 11 and unchecking it sends 12; resetLockState
        // unchecks it from code, which also fires this listener.
        mCheckBoxFsLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                notifyPlayerEvent(isChecked ? 11 : 12);

            }
        });
        mBambooNineTask = (BambooTasksLayout) findViewById(R.id.layout_bamboo_tasks);
        mContributeLayout = (ContributeLayout) findViewById(R.id.layout_contribute);
        // The visibility comes from the isContributeVisible hook.
        mContributeLayout.setVisibility(isContributeVisible() ? View.VISIBLE : View.GONE);
        mJingCaiLayout = (JingCaiLayout_H) findViewById(R.id.layout_jingcai);
        mEmojiViewStub = (ViewStub) findViewById(R.id.layout_full_control_emoji);
        mCannonPKLayout = (CannonPKLayout) findViewById(R.id.layout_cannon_pk); //炮战
        // Both PK layouts start hidden; setCannonPkVisible and setGiftPkVisible show them.
        mCannonPKLayout.setVisibility(GONE);
        mGiftPkLayout = (GiftPkLayout) findViewById(R.id.layout_gift_pk_h); //礼物pk
        mGiftPkLayout.setVisibility(GONE);

        mDanmuFlag = (ImageView) findViewById(R.id.button_full_control_danmu_flag);
        mDanmuFlag.setOnClickListener(this);

        mPlayButton = (ImageButton) findViewById(R.id.button_full_control_play);
        mStopButton = (ImageButton) findViewById(R.id.button_full_control_stop);
        mPlayButton.setOnClickListener(this);
        mStopButton.setOnClickListener(this);

        // The danmu icon starts out matching the stored preference; the click handler below only
        // changes the icon, and the player acts on the event it receives.
        boolean isDanmuOn = AccountPrefs.isDanmuOpen(); //弹幕是否开启
        mDanmuFlag.setImageResource(isDanmuOn ? R.drawable.danmu_icon : R.drawable.danmu_icon_closed);

        // At this point the host flag is false and the pay switch is 0, so a user who is not a
        // host gets the normal or world/great-danmu style until setRoomInfo runs.
        updateInputMode();
    }

    public void setPandaPlayerEventListener(PandaPlayerContainerLayout.PandaPlayerEventListener listener) {
        mPandaPlayerEventListener = listener;
    }


    /**
     * The same room listener is passed on to four child layouts, so it should be set once, after
     * init has looked up those children.
     */
    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener) {
        mLiveRoomEventListener = listener;
        mBambooNineTask.setLiveRoomEventListener(listener);
        mContributeLayout.setLiveRoomEventListener(listener);
        mCannonPKLayout.setLiveRoomEventListener(listener);
        mGiftPkLayout.setLiveRoomEventListener(listener);
    }

    public void setGifEditStateChangedListener(PandaPlayerContainerLayout.GifEditStateListener listener) {
        mGifEditStateListener = listener;
    }

    /**
     * The basic control listener goes to all five child layouts, including the guessing layout,
     * which gets no room listener.
     */
    public void setBasicControlEventListener(BasicControlLayout.BasicControlEventListener listener) {
        mBasicControlEventListener = listener;
        mBambooNineTask.setBasicControlEventListener(listener);
        mJingCaiLayout.setBasicControlEventListener(listener);
        mContributeLayout.setBasicControlEventListener(listener);
        mCannonPKLayout.setBasicControlEventListener(listener);
        mGiftPkLayout.setBasicControlEventListener(listener);
    }

    /**
     * Taps on the many buttons arrive here; the login checks return early so that no event is
     * reported for a logged-out user.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_login:
                // When the launcher returns false, the login prompt is hidden here.
                if (!WebLoginActivity.launchLoginIfNeeded(mAccountService, (Activity) getContext(), false)) {
                    mLoginView.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.button_full_control_return:
                // Player event 13 is sent together with a statistics report for leaving the
                // horizontal screen.
                notifyPlayerEvent(13);
                mServices.getStatisticService().reportEvent(mServices, null, RbiCode.HorizontalToQuit);
                break;
            case R.id.textview_full_control_title:
                // Title taps are only counted toward the hidden dialog when web debug is enabled
                // in the config.
                if (ConfigManager.isWebDebugEnabled()) {
                    onTitleTap();
                }
                break;
            case R.id.tv_program:
                if (mPandaPlayerEventListener != null) mPandaPlayerEventListener.onRetryRequested();
                break;
            case R.id.btn_edit_gif_normal:
                if (mGifEditStateListener != null)
                    mGifEditStateListener.onGifEditStateChanged(5);
                break;
            case R.id.btn_edit_gif_normal_unavailable:
                // The tap is reported only when room state exists; the toast text then depends on
                // the state stored by setGifEditState (1, 3 or 4), and any other state shows
                // nothing.
                if (mEnterRoomState != null) {
                    mServices.getStatisticService().reportEvent(mServices, mEnterRoomState.mRoomId, RbiCode.GIF_EDIT_CLICK);
                }
                if (1 == mGifEditState) {
                    ToastUtil.show(getContext(), "录像正在获取中，请稍后重试 >_<", Toast.LENGTH_LONG);
                } else if (3 == mGifEditState) {
                    ToastUtil.show(getContext(), "本直播间暂未支持此功能", Toast.LENGTH_LONG);
                } else if (4 == mGifEditState) {
                    ToastUtil.show(getContext(), "此功能仅支持 Android 5.0 以上系统", Toast.LENGTH_LONG);
                }
                break;
            case R.id.follow_host:
                if (!mAccountService.isLogin()) {
                    ToastUtil.show(getContext(), R.string.login_first);
                    return;
                }
                if (mLiveRoomEventListener != null) {
                    // setFollowed puts a tag on the button only when the host is followed, so a
                    // missing tag means this tap asks to follow and a present tag asks to
                    // unfollow.
                    boolean isFollow = mFollowButton.getTag() == null;
                    mLiveRoomEventListener.onFollowChanged(isFollow, true);
                }
                notifyBasicControlEvent(0);
                break;
            case R.id.button_full_control_setting:
                // The player listener is read only when the dialog is first created; a listener
                // set after that first tap never reaches the dialog.
                if (mDanmuSettingsDialog == null) {
                    mDanmuSettingsDialog = new DanmuSettingsDialog(getContext());

                    if (mPandaPlayerEventListener != null){
                        mDanmuSettingsDialog.setListener(mPandaPlayerEventListener.getDanmuSettingsListener());
                        mDanmuSettingsDialog.setHiberListener(mPandaPlayerEventListener);
                    }
                }
                notifyBasicControlEvent(2);
                mDanmuSettingsDialog.showSettings();
                break;
            case R.id.button_full_control_src_select:
                // Line selection is blocked while the non-wifi prompt is showing and the device is
                // not on wifi; in that case only a toast is shown.
                if(!(NonWifiPromptLayout.promptShowing && !NetworkUtil.isWifi(mServices.getApplication()))) {
                    // Without room state there are no lines to offer, so the tap does nothing
                    // until setRoomInfo has run.
                    if (mEnterRoomState != null) {
                        if (mLineSelectionDialog == null) {
                            mLineSelectionDialog = new VideoLineSettingsDialog(getContext());
                            mLineSelectionDialog.setOnLineSelectListener(this);
                        }
                        notifyBasicControlEvent(2);
                        mLineSelectionDialog.showLineSettings(mEnterRoomState, mVideoLine, mStreamType);
                    }
                }else {
                    ToastUtil.show(getContext(), R.string.non_wifi_dialog_no_check_line_toast);
                }
                break;
            case R.id.button_full_control_other_room:
                // With a room list the dialog is shown; its dismiss listener clears the field so
                // the next tap builds a new dialog. Without a list the tap only asks the room
                // listener for data, and setOtherRoomInfo supplies the list later.
                if (mOtherRoomList != null) {
                    if (mOtherRoomDialog == null) {
                        mOtherRoomDialog = new OtherRoomDialog(getContext());
                        mOtherRoomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                mOtherRoomDialog = null;
                            }
                        });
                    }
                    notifyBasicControlEvent(2);
                    mOtherRoomDialog.showRoom(mOtherRoomList);
                } else {
                    if (mLiveRoomEventListener != null)
                        mLiveRoomEventListener.onDataRequest();
                }

                break;
            case R.id.button_full_control_stop:
                notifyPlayerEvent(6);
                break;
            case R.id.button_full_control_play:
                // Play and refresh are blocked under the same non-wifi condition as line
                // selection, while stop is always sent.
                if (!(NonWifiPromptLayout.promptShowing && !NetworkUtil.isWifi(mServices.getApplication())) ) {
                    notifyPlayerEvent(5);
                }
                break;
            case R.id.button_full_control_refresh:
                if (!(NonWifiPromptLayout.promptShowing && !NetworkUtil.isWifi(mServices.getApplication())) ) {
                    notifyPlayerEvent(8);
                }
                break;
            case R.id.button_full_control_badge:
                if (!mAccountService.isLogin()) {
                    ToastUtil.show(getContext(), R.string.login_first);
                    return;
                }

                notifyPlayerEvent(24);
                break;
            case R.id.btn_emoji:
                KeyboardUtils.hideKeyboard(getContext());
                if (!mAccountService.isLogin()) {
                    ToastUtil.show(getContext(), R.string.login_first);
                    return;
                }
                // ensureEmojiList creates the view invisible, so the first tap always takes the
                // show branch, refreshes the list and makes it visible; a second tap hides it.
                ensureEmojiList();
                if (mEmojiListView.getVisibility() == View.VISIBLE) {
                    hideEmojiList();
                } else {
                    mEmojiListView.refresh();
                    mEmojiListView.setVisibility(View.VISIBLE);
                }
                notifyBasicControlEvent(1);
                break;
            case R.id.button_full_control_danmu_send:
                sendChatMessage();
                break;
            case R.id.btn_full_use_skill:
                if (!mAccountService.isLogin()) {
                    ToastUtil.show(getContext(), R.string.login_first);
                    return;
                }
                notifyPlayerEvent(32);
                break;
            case R.id.button_full_control_gift:
                KeyboardUtils.hideKeyboard(getContext());
                if (!mAccountService.isLogin()) {
                    ToastUtil.show(getContext(), R.string.login_first);
                    return;
                }
                // The panel must exist before hideEmojiList and isExpanded are used; when
                // isExpanded returns false the chat bar stays and an error toast is shown instead.
                ensureGiftPanel();
                hideEmojiList();
                if (mGiftPanel.isExpanded()) {
                    mGiftPanel.setVisibility(View.VISIBLE);
                    mInfoBottomViewChat.setVisibility(View.GONE);

                    if(mBasicControlEventListener != null) {
                        mBasicControlEventListener.onPkPanelRequest();
                    }

                } else {
                    mGiftPanel.setVisibility(View.GONE);
                    mInfoBottomViewChat.setVisibility(View.VISIBLE);
                    ToastUtil.show(getContext(), getContext().getString(R.string.gift_data_error_msg));

                }
                notifyBasicControlEvent(1);
                // After each gift tap the six room callbacks fire in this order, whatever branch
                // the panel took.
                if (mLiveRoomEventListener != null) {
                    mLiveRoomEventListener.onRoomEnterCheck();
                    mLiveRoomEventListener.onResumeRequested();
                    mLiveRoomEventListener.onReloadRoom();
                    mLiveRoomEventListener.onRankRequest();
                    mLiveRoomEventListener.onRefreshRequest();
                    mLiveRoomEventListener.onOpenRecharge();
                }
                break;
            case R.id.button_full_control_hotword:
                KeyboardUtils.hideKeyboard(getContext());
                //topMsg 对应礼物icon 显示图标 普通群聊不做上图处理
                boolean bTopMsg = false;
                // The popup's top-message flag needs the pay switch at 1 and no super admin; then
                // either the user is the host or runtime flag 0 is set. Example: switch 1, not an
                // admin, not the host, flag 0 true gives true.
                if (1 == mPayBarrageSwitch && !mIsAdminRoom &&
                        (mIsHostRoom || mServices.getRuntimeConfigService().getBoolean(0, false))) {
                    bTopMsg = true;
                }
                // The popup is built once, and every dismiss reports basic event 0.
                if (mHotwordsPopup == null) {
                    mHotwordsPopup = new HotwordsPopup(getContext(), this, mLiveRoomEventListener);
                    mHotwordsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            notifyBasicControlEvent(0);
                        }
                    });
                }
                closePanels();
                notifyBasicControlEvent(1);
                // When no hotwords have arrived through setHotwords, null is passed to the popup.
                mHotwordsPopup.showHotwords(mHotwordsList == null ? null : mHotwordsList.hotwords);
                mHotwordsPopup.setTopMsg(bTopMsg);
                break;
            case R.id.button_full_control_danmu_flag:
                boolean isDanmuOn = AccountPrefs.isDanmuOpen(); //弹幕是否开启
                // The stored value is read and inverted only to choose the new icon; nothing is
                // written here, and player event 10 is sent for the player to act on.
                isDanmuOn = !isDanmuOn ? true : false;
                mDanmuFlag.setImageResource(isDanmuOn ? R.drawable.danmu_icon : R.drawable.danmu_icon_closed);
                notifyPlayerEvent(10);
                break;
            default:
                break;
        }
    }

    /**
     * Three taps with gaps of at most 1000 ms open the P2P dialog. Example: taps at 0, 400 and 900
     * ms give counts 1, 2 and 3, so the third tap opens it and resets both counters; a gap of 1200
     * ms or a negative gap restarts the count at 1.
     */
    private void onTitleTap() {
        long now = System.currentTimeMillis();
        long duration = now - mFullLastClickTime;
        mFullLastClickTime = now;
        if (duration < 0 || duration > 1000) {
            mFullOnClickFlag = 0;
        }

        ++mFullOnClickFlag;
        if (mFullOnClickFlag > 2) {
            mFullLastClickTime = 0;
            mFullOnClickFlag = 0;
            if (mP2pSettingsDialog == null) {
                mP2pSettingsDialog = new P2pSettingsDialog(getContext());
            }
            notifyBasicControlEvent(2);
            mP2pSettingsDialog.showFullScreen();
        }
    }

    /**
     * Lock state goes to all five child layouts. The bars become invisible rather than gone, so
     * the layout keeps their space; unlocking shows the bars again but does not reopen the emoji
     * list.
     */
    public void setLocked(boolean locked) {
        mBambooNineTask.setBambooLocked(locked);
        mJingCaiLayout.setLocked(locked);
        mContributeLayout.setLocked(locked);
        mCannonPKLayout.setLocked(locked);
        mGiftPkLayout.setLocked(locked);
        if (locked) {
            mInfoTopView.setVisibility(View.INVISIBLE);
            mInfoBottomView.setVisibility(View.INVISIBLE);
            mHostDataView.setVisibility(View.INVISIBLE);
            hideEmojiList();
        } else {
            mInfoTopView.setVisibility(View.VISIBLE);
            mInfoBottomView.setVisibility(View.VISIBLE);
            mHostDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when the panel was never created or is already hidden; otherwise it swaps the
     * chat bar back in.
     */
    public void hideGiftPanel(){
        if(mGiftPanel == null || mGiftPanel.getVisibility() != View.VISIBLE){
            return;
        }
        mGiftPanel.setVisibility(GONE);
        mInfoBottomViewChat.setVisibility(View.VISIBLE);
    }

    public void closePanels() {
        //隐藏表情
        hideEmojiList();
    }

    /**
     * Returns true when the caller should keep handling the back press; only a visible emoji list
     * is closed here, and it also reports basic event 0.
     */
    public boolean onBackPressed() {
        boolean needFurther = true;
        if (mEmojiListView != null && mEmojiListView.getVisibility() == View.VISIBLE) {
            hideEmojiList();
            notifyBasicControlEvent(0);
            needFurther = false;
        }
        return needFurther;
    }

    /**
     * State 1 shows the stop button; any other value shows the play button.
     */
    public void setPlayState(int state) {
        if (state == 1) {
            mStopButton.setVisibility(View.VISIBLE);
            mPlayButton.setVisibility(View.GONE);
        } else {
            mStopButton.setVisibility(View.GONE);
            mPlayButton.setVisibility(View.VISIBLE);
        }
    }

    public void setFullscreen(boolean fullscreen) {
        if (mBambooNineTask != null)
            mBambooNineTask.setFullscreen(fullscreen);
    }

    /**
     * info and its extended room, host and video info must be non-null, and the room listener must
     * already be set. The line label uses the stored mStreamType, so a line chosen before room
     * state existed shows up now.
     */
    public void setRoomInfo(EnterRoomState info, boolean needUpdateBambooTaskData, boolean isReLink) {
        mEnterRoomState = info;
        ((BambooTaskContract.BambooTaskPresenter) mBambooNineTask.getPresenter()).onRoomInfo(info, needUpdateBambooTaskData, isReLink);
        VideoInfo videoInfo = info.mInfoExtend.videoInfo;
        mLineSelectButton.setText(videoInfo.getStreamTypeName(mStreamType));
        mRoomNameView.setText(info.mInfoExtend.hostInfo.name);
        mTitleView.setText(info.mInfoExtend.roomInfo.name);
        mTxtPersonnum.setText(getResources().getString(R.string.room_person_num,
                NumberFormatUtils.formatCountWithUnit(info.mInfoExtend.roomInfo.getPersonNumText())));
        // The pay switch, badge, host and skill steps run only when the basic room info is
        // present.
        if (null != info && null != info.mInfo) {
            //付费弹幕开关
            if (!mLiveRoomEventListener.isPlaybackMode()) {//普通直播间 从直播间配置roominfo中获取
                // A live room takes the pay switch straight from room info and shows the badge
                // button only when badges are enabled in the config.
                mPayBarrageSwitch = info.mInfoExtend.roomInfo.payBarrageSwitch;
                //设置获得勋章列表按钮
                if (mBtnBadge != null && ConfigManager.isBadgeEnabled()) {
                    if (mBtnBadge != null) {
                        mBtnBadge.setVisibility(View.VISIBLE);
                        mBtnBadge.setOnClickListener(this);
                    }

                } else {
                    if (mBtnBadge != null) {
                        mBtnBadge.setVisibility(View.GONE);
                    }
                }
            } else {//pgc直播间发弹幕权限
                // In playback mode the switch is taken from room info only while the ad is hidden
                // and pay barrage is enabled; otherwise it keeps its earlier value.
                if (!mLiveRoomEventListener.isAdVisible()) {
                    if (mLiveRoomEventListener.isPayBarrageEnabled()) {
                        mPayBarrageSwitch = info.mInfoExtend.roomInfo.payBarrageSwitch;
                    }
                }
            }
            mTitanBarrageSwitch = info.mInfoExtend.roomInfo.titanBarrageSwitch;//获取泰坦弹幕开关
            //判断是否为房主
            if (mAccountService != null) {
                // The user counts as host when their rid equals the host's rid; this decides the
                // input style and the routing in sendChatMessage.
                mIsHostRoom = mAccountService.getUserInfo().rid == info.mInfoExtend.hostInfo.rid;
            }
            if (mBtnUseSkill != null) {
                mBtnUseSkill.setVisibility(View.VISIBLE);
                mBtnUseSkill.setOnClickListener(this);
            }
            // Called last so that the input style sees the new host flag and pay switch.
            updateInputMode();
        }

    }

    public void setHotwords(HotwordsList datas) {
        mHotwordsList = datas;
    }

    /**
     * The list is cached for a gift panel created later and pushed into one that already exists.
     */
    public void setPropList(List<PropInfo.PropData> datas) {
        mPropDataList = datas;
        if (mGiftPanel != null) {
            mGiftPanel.setupGift(mLiveRoomEventListener, datas);
        }
    }

    /**
     * Stored even when no panel exists yet, because ensureGiftPanel passes the stored list on when
     * it creates one.
     */
    public void setPackageGoodsList(List<PackageGoodsInfo.PackageGoods> list) {
        mPackageGoodsList = list;
        if (mGiftPanel != null) {
            mGiftPanel.setPackageData(mPackageGoodsList);
        }
    }

    /**
     * Same caching as the prop list: ensureGiftPanel replays this value once the panel is built.
     */
    public void showStickProp(StickPropInfo datas) {
        mStickPropInfo = datas;
        if (mGiftPanel != null) {
            mGiftPanel.showStickProp(mStickPropInfo);
        }
    }

    public void showSendProp(SendPropInfo sendPropInfo) {
        if (mGiftPanel != null) {
            mGiftPanel.showSendProp(sendPropInfo);
        }
    }

    /**
     * A null response is ignored, as is any response that arrives before the panel exists.
     */
    public void showPackageSendResult(PackageGoodsSendResponse response) {
        if (mGiftPanel != null && response != null) {
            mGiftPanel.showSendResult(mLiveRoomEventListener, response);
        }
    }

    /**
     * Besides the look, the tag is set to a new object when followed and to null otherwise; the
     * follow tap reads this tag to pick the direction.
     */
    public void setFollowed(boolean followed) {
        if (followed) {
            mFollowButton.setText("已订阅");
            mFollowButton.setTextColor(Color.parseColor("#80ffffff"));
            mFollowButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mFollowButton.setBackgroundResource(0);
        } else {
            mFollowButton.setText("订阅");
            mFollowButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.horizontal_add, 0, 0, 0);
            mFollowButton.setCompoundDrawablePadding(DisplayUtils.dpToPx(getContext(), 5.0F));
            mFollowButton.setTextColor(Color.parseColor("#ffffff"));
            mFollowButton.setBackgroundResource(R.drawable.xianlu_normal);
        }
        mFollowButton.setTag(followed ? new Object() : null);
    }

    /**
     * Count, hint and refresh calls are dropped while the gift panel has not been created.
     */
    public void setBambooCount(String count) {
        if (mGiftPanel != null) {
            mGiftPanel.showMessage(count);
        }
    }

    public void setMaobiHint(String maobi) {
        if (mGiftPanel != null) {
            mGiftPanel.setHint(maobi);
        }
    }

    public void refreshGiftPanel() {
        if (mGiftPanel != null) {
            mGiftPanel.refresh();
        }
    }

    public void setPersonNum(String num) {
        mTxtPersonnum.setText(getResources().getString(R.string.room_person_num, NumberFormatUtils.formatCountWithUnit(num)));
    }

    /**
     * Swaps the text box and the login prompt, tells the bamboo tasks, and on logout also shows
     * the host as not followed.
     */
    public void setLoginState(boolean isLogin) {
        mEdtTextMsg.setVisibility(isLogin ? View.VISIBLE : View.INVISIBLE);
        mLoginView.setVisibility(isLogin ? View.INVISIBLE : View.VISIBLE);
        mBambooNineTask.onLoginChanged(isLogin);
        if (!isLogin) {
            setFollowed(false);
        }
    }

    /**
     * Unchecking the lock box goes through its change listener, so player event 12 is sent only if
     * the box was checked before; the other-room dialog is closed as well.
     */
    public void resetLockState() {
        mCheckBoxFsLock.setChecked(false);
        dismissOtherRoom();
    }

    public void setProgramText(String text) {
        mTvProgram.setVisibility(VISIBLE);
        mTvProgram.setText(text);
    }

    /**
     * Events are dropped while no player listener is set; this helper and the next one are the
     * only ways codes reach the two listeners.
     */
    protected void notifyPlayerEvent(int playerEvent) {
        if (mPandaPlayerEventListener != null) {
            mPandaPlayerEventListener.onPlayerEvent(playerEvent);
        }
    }

    protected void notifyBasicControlEvent(int event) {
        if (mBasicControlEventListener != null) {
            mBasicControlEventListener.onActionEvent(event);
        }
    }

    /**
     * The stub is inflated on first use; the view starts invisible so that the emoji button's
     * toggle shows it on the first tap.
     */
    private void ensureEmojiList() {
        if (mEmojiListView == null) {
            mEmojiListView = (HorizontalEmojiListLayout) mEmojiViewStub.inflate();
            mEmojiListView.setVisibility(View.INVISIBLE);
            mEmojiListView.setup(this, mEmojiPackages);
        }
    }

    /**
     * The plain layout is chosen only when a room listener exists and reports countdown as
     * disabled; with no listener the layout with pack is used. Cached props, package goods and the
     * stick prop are then replayed into the new panel.
     */
    private void ensureGiftPanel() {
        if (null == mGiftPanel) {
            if (mLiveRoomEventListener != null && !mLiveRoomEventListener.isCountdownEnabled()) {
                mGiftPanel = (HorizontalGiftListLayout) ((ViewStub) findViewById(R.id.layout_full_control_bar_bottom_gift)).inflate();
            } else {
                mGiftPanel = (HorizontalGiftListWithPackLayout) ((ViewStub) findViewById(R.id.layout_full_control_bar_bottom_gift_with_pack)).inflate();
            }
            mGiftPanel.setupGift(mLiveRoomEventListener, mPropDataList);
            mGiftPanel.setPackageData(mPackageGoodsList);
            mGiftPanel.showStickProp(mStickPropInfo);
        }
    }

    public void hideEmojiList() {
        if (mEmojiListView != null) {
            mEmojiListView.setVisibility(View.GONE);
        }
    }

    /**
     * An emoji is inserted only if its content name is non-empty and fits within mMsgMaxLength.
     * Example: limit 40, 35 characters typed, a 6-character name gives 41, so the tap is ignored;
     * otherwise the name goes in at the cursor, or is appended when there is no selection.
     */
    @Override
    public void onItemClick(View v, int postion, Object data) {
        if (data instanceof EmojiInfo) {
            String strBean = ((EmojiInfo) data).getContentName();
            if (!TextUtils.isEmpty(strBean) && mEdtTextMsg.length() + strBean.length() <= mMsgMaxLength) {
                int index = mEdtTextMsg.getSelectionStart();
                Editable editable = mEdtTextMsg.getEditableText();
                if (index < 0) {
                    editable.append(strBean);
                } else {
                    editable.insert(index, strBean);
                }
            }
        }
    }

    /**
     * Local state and label are updated first; the player listener and then the line listener it
     * supplies are informed with the same stream and type.
     */
    @Override
    public void onLineSelected(int stream, String type) {
        setVideoLineSettings(stream, type);
        if (mPandaPlayerEventListener != null) {
            mPandaPlayerEventListener.onStreamTypeChanged(stream, type);

            VideoLineSettingsDialog.OnLineSelectListener listener = mPandaPlayerEventListener.getVideoLineSettingsListener();
            if(listener != null) {
                listener.onLineSelected(stream, type);
            }
        }
    }

    /**
     * The values are always stored, but the label and the open dialog are updated only once room
     * state exists; setRoomInfo later uses the stored type for the label.
     */
    public void setVideoLineSettings(int line, String type) {
        mVideoLine = line;
        mStreamType = type;
        if (mEnterRoomState != null) {
            mLineSelectButton.setText(mEnterRoomState.mInfoExtend.videoInfo.getStreamTypeName(type));
            if (mLineSelectionDialog != null) {
                mLineSelectionDialog.updateLineSettings(mEnterRoomState, line, type);
            }
        }
    }

    /**
     * Showing the button lets the other-room tap use this list instead of asking for data.
     */
    public void setOtherRoomInfo(RoomList info) {
        mOtherRoomList = info;
        mOtherRoomButton.setVisibility(VISIBLE);
    }

    /**
     * Every lazily created popup and dialog is dismissed and dropped so none outlives the view;
     * the danmu settings dialog is also released.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mHotwordsPopup != null) {
            mHotwordsPopup.dismiss();
            mHotwordsPopup = null;
        }
        if (mDanmuSettingsDialog != null) {
            mDanmuSettingsDialog.dismiss();
            mDanmuSettingsDialog.release();
            mDanmuSettingsDialog = null;
        }
        if (mLineSelectionDialog != null) {
            mLineSelectionDialog.dismiss();
            mLineSelectionDialog = null;
        }
        if (mDanmuSetDialog != null) {
            mDanmuSetDialog.dismiss();
            mDanmuSetDialog = null;
        }
        if (mP2pSettingsDialog != null) {
            mP2pSettingsDialog.dismiss();
            mP2pSettingsDialog = null;
        }
        dismissOtherRoom();
    }

    /**
     * Login is checked first, then blank or whitespace-only text is rejected. A non-host with
     * world messages goes to audience messages; otherwise great danmu with titan switch 1 goes to
     * chat line; then pay switch 1 uses sendDanmaku for the host or flag 0, and any other case
     * uses paid barrage.
     */
    private void sendChatMessage() {
        String content = mEdtTextMsg.getText().toString();
        if (!mAccountService.isLogin()) {
            ToastUtil.show(getContext(), R.string.login_first);
            return;
        }
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            ToastUtil.show(getContext(), R.string.chat_send_empty_message);
            return;
        }
        boolean sent = false;
        if (mLiveRoomEventListener != null) {
            //判断是普通群聊
            if (!mIsHostRoom && isWorldMessageEnabled()) {
                sent = mLiveRoomEventListener.sendAudienceMessage(content, true);
            } else {
                if (isGreatDanmuEnabled() && 1 == mTitanBarrageSwitch) { //泰坦直播间与付费直播间 判断
                    sent = mLiveRoomEventListener.sendChatLine(content, true);
                    //判断是否为付费直播间
                } else if (1 == mPayBarrageSwitch) {
                    if ( (mIsHostRoom || mServices.getRuntimeConfigService().getBoolean(0, false))) {
                        sent = sendDanmaku(content);
                    }else {
                        sent = mLiveRoomEventListener.sendPaidBarrage(content, false, false, false);
                    }
                } else {
                    sent = mLiveRoomEventListener.sendPaidBarrage(content, false, false, false);
                }
            }
        }
        // Only a successful send clears the text and hides the keyboard; after a failure, or with
        // no room listener, the text stays for another try.
        if (sent) {
            mEdtTextMsg.setText(null);
            KeyboardUtils.hideKeyboard(getContext());
        }

    }

    /**
     * A protected hook used for the pay-room route in sendChatMessage; by default it delegates to
     * the room listener without its flag set.
     */
    protected boolean sendDanmaku(String content) {
        return mLiveRoomEventListener.sendDanmaku(content, false);
    }

    /**
     * The guessing data setters pass their data to the guessing layout unchanged.
     */
    public void showJingCaiList(JingCaiList data) {
        if(mJingCaiLayout != null) {
            mJingCaiLayout.setJingCaiList(data);
        }
    }

    public void setJingCaiDataResponse(SetJingCaiResponse response) {
        if(mJingCaiLayout != null) {
            mJingCaiLayout.setJingCaiDataResponse(response);
        }
    }

    public void setJingCaiChangedInfo(JingCaiChangedInfo data) {
        if(mJingCaiLayout != null) {
            mJingCaiLayout.setJingCaiChangedInfo(data);
        }
    }

    public void showBambooCoupon(BambooCouponData data) {
        if(mJingCaiLayout != null) {
            mJingCaiLayout.showBambooCoupon(data);
        }
    }

    /**
     * True only when the panel exists, is visible and reports that it is loading.
     */
    public boolean isGiftPanelShowing() {
        return mGiftPanel != null && mGiftPanel.getVisibility() == View.VISIBLE
                && mGiftPanel.isLoading();
    }

    /**
     * The state is stored before the visibility switch so the unavailable button's toast can read
     * it; an unknown value is stored but leaves both buttons as they were.
     */
    public void setGifEditState(int nState) {
        mGifEditState = nState ;
        switch (nState) {
            case 0:
                mEditUnavailableButton.setVisibility(View.GONE);
                mEditButton.setVisibility(View.GONE);
                break;
            case 1: //录像获取中
            case 3: //本直播间不支持
            case 4: //系统版本低于5.0
                mEditUnavailableButton.setVisibility(View.VISIBLE);
                mEditButton.setVisibility(View.GONE);
                break;
            case 2: //可编辑
                mEditUnavailableButton.setVisibility(View.GONE);
                mEditButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Each call first clears the admin flag; only the super admin type sets it again and
     * recomputes the input mode.
     */
    public void setUserIdentity(Message.MsgReceiverType type) {
        mIsAdminRoom = false;
        if (Message.MsgReceiverType.MSG_RECEIVER_ROOM_SUPER_ADMIN == type) { //超管
            mIsAdminRoom = true;
            updateInputMode(); //更新输入框状态 ui
        }
    }

    /**
     * A host always gets the host style with 40 characters. Others get a VIP or high-energy style
     * when pay barrage is available and the normal style otherwise; world messages then replace
     * the hint and cut the limit to 20, and great danmu replaces the hint. Example: world messages
     * on gives the world hint and a 20-character filter whatever style was applied.
     */
    public void updateInputMode() {
        //初始化输入框初始状态
        mMsgMaxLength = 40;
        if (mIsHostRoom) { //自己主播房间
            applyHostInputStyle();
        } else {
            if (isPayBarrageAvailable()) { //可以发布付费弹幕
                //判断是否为vip会员
                if(mServices.getAccountService().getUserInfo().vip_level > 0 && mServices.getAccountService().getUserInfo().barcnt > 0) {
                    setHighEnergyVIPPressedModel(mServices.getAccountService().getUserInfo().barcnt);
                }else {
                    applyHighEnergyInputStyle(); //不是vip 则普通高能弹幕
                }
            } else { //普通弹幕 显示
                applyNormalInputStyle();
            }
            if (isWorldMessageEnabled()) {
                mEdtTextMsg.setHint(R.string.input_hint_world_message);
                mMsgMaxLength = 20;
            } else if (isGreatDanmuEnabled()) {
                mEdtTextMsg.setHint(R.string.input_hint_great_dm_message);
            }
        }
        // A new filter array replaces the old one, so the limit always matches the mode just
        // chosen.
        mEdtTextMsg.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMsgMaxLength)});
    }

    /**
     * Needs both runtime flag 0 and a room switch of 1; either one alone is not enough.
     */
    protected boolean isPayBarrageAvailable() {
        boolean bGolobalSwitch = mServices.getRuntimeConfigService().getBoolean(0, false);
        return bGolobalSwitch && mPayBarrageSwitch == 1;
    }

    /**
     * Runtime flags 2 and 4, read in these two methods, steer updateInputMode and sendChatMessage.
     */
    protected boolean isWorldMessageEnabled() {
        return mServices.getRuntimeConfigService().getBoolean(2, false);
    }

    protected boolean isGreatDanmuEnabled() {
        return mServices.getRuntimeConfigService().getBoolean(4, false);
    }

    //主播自己房间的输入框样式
    protected void applyHostInputStyle() {
        mInputBar.setBackgroundResource(R.drawable.horizontal_chat_bg);
        mInputBar.setPadding(0, 0, 0, 0);
        mCheckBtn.setVisibility(View.GONE);
        mBtnSend.setBackgroundResource(R.drawable.input_full_send);
        mEdtTextMsg.setHint(R.string.input_hint_new);
    }

    //普通模式弹幕底图
    protected void applyNormalInputStyle() {
        //恢复默认底图
        mInputBar.setBackgroundResource( R.drawable.input_full_check);
        //恢复checkbox
        mCheckBtn.setVisibility(View.VISIBLE);
        //发送按钮底图
        mBtnSend.setBackgroundResource(R.drawable.input_full_send);
        mEdtTextMsg.setHint(R.string.input_hint_new);
    }

    //高能模式 修改底图
    protected void applyHighEnergyInputStyle() {
        mInputBar.setBackgroundResource( R.drawable.input_full_check);
        //显示checkbox
        mCheckBtn.setVisibility(View.VISIBLE);
        //显示可点击状态
        mBtnSend.setBackgroundResource(R.drawable.input_full_highenergy_send);
        //输入框显示高能模式提示
        mEdtTextMsg.setHint(R.string.input_hint_highenergy);
    }

    //高能弹幕vip 提示中显示剩余次数
    protected void setHighEnergyVIPPressedModel(int value) {
        //先更新底图
        mInputBar.setBackgroundResource( R.drawable.input_full_check);
        //显示checkbox
        mCheckBtn.setVisibility(View.VISIBLE);
        //显示可点击状态
        mBtnSend.setBackgroundResource(R.drawable.input_full_highenergy_send);
        mEdtTextMsg.setHint(getResources().getString(R.string.input_hint_vip_hideenergy, String.valueOf(value)));
    }


    /**
     * Has no effect while the ad is hidden; otherwise topmsgConfig must be non-null, because its
     * enabled state sets the pay switch to 1 or 0 before the input mode is recomputed.
     */
    public void setTopMessageConfig(PriceStatus topmsgConfig) {
        if (mLiveRoomEventListener.isAdVisible()) {
            mTopMsgConfigData = topmsgConfig;
            //判断置顶用户是否可以发送置顶 判断权限
            mPayBarrageSwitch = mTopMsgConfigData.isEnabled() ? 1 : 0;
            updateInputMode();
        }
    }

    /**
     * Supplies the name passed to the pay barrage popup; a subclass may override it.
     */
    protected String getTopMessageName() {
        String topMessageName = "";
        return topMessageName;

    }

    /**
     * Closes at most one panel per call, the emoji list before the gift panel, and returns false
     * when it closed one; unlike onBackPressed it sends no basic event.
     */
    public boolean onBackPressedPanels() {
        boolean goOnBack = true;
        if (mEmojiListView != null && mEmojiListView.getVisibility() == VISIBLE) {
            mEmojiListView.setVisibility(View.GONE);
            goOnBack = false;
        } else if (mGiftPanel != null && mGiftPanel.getVisibility() == VISIBLE) {
            mGiftPanel.setVisibility(View.GONE);
            mInfoBottomViewChat.setVisibility(View.VISIBLE);
            goOnBack = false;
        }
        return goOnBack;
    }

    /**
     * Only hides the line dialog and keeps it for reuse; onDetachedFromWindow is what drops it.
     */
    public void dismissLineSettings() {
        if (mLineSelectionDialog != null) {
            mLineSelectionDialog.dismiss();
        }
    }

    /**
     * Clearing the field makes the next other-room tap build a new dialog.
     */
    private void dismissOtherRoom() {
        if (mOtherRoomDialog != null) {
            mOtherRoomDialog.dismiss();
            mOtherRoomDialog = null;
        }
    }

    /**
     * The two barrage switches are captured only when the dialog is first created, so later
     * changes to either switch do not reach an existing dialog.
     */
    public void showDanmuSettings() {
        if (mDanmuSetDialog == null) {
            mDanmuSetDialog = new DanmuSetDialog(getContext(), this);
            mDanmuSetDialog.setRoomEventListener(mLiveRoomEventListener);
            mDanmuSetDialog.setBarrageEnable(1 == mPayBarrageSwitch, 1 == mTitanBarrageSwitch);
        }
        notifyBasicControlEvent(2);
        mDanmuSetDialog.showDialog();
    }

    /**
     * Creates the dialog the same way as showDanmuSettings, so settings data can arrive before the
     * dialog has ever been shown.
     */
    public void applyDanmuSettings(UserDanmuSetData danmuData) {
        if (mDanmuSetDialog == null) {
            mDanmuSetDialog = new DanmuSetDialog(getContext(), this);
            mDanmuSetDialog.setRoomEventListener(mLiveRoomEventListener);
            mDanmuSetDialog.setBarrageEnable(1 == mPayBarrageSwitch, 1 == mTitanBarrageSwitch);
        }
        mDanmuSetDialog.setDanmuSetData(danmuData);
    }

    /**
     * Creates the dialog in the same way as well, so the package goods count also survives until
     * the dialog is shown.
     */
    public void showPackageGoodsNum(PackageGoodsNum goodsNum) {
        if (mDanmuSetDialog == null) {
            mDanmuSetDialog = new DanmuSetDialog(getContext(), this);
            mDanmuSetDialog.setRoomEventListener(mLiveRoomEventListener);
            mDanmuSetDialog.setBarrageEnable(1 == mPayBarrageSwitch, 1 == mTitanBarrageSwitch);
        }
        mDanmuSetDialog.setPackageGoodsNum(goodsNum);
    }

    public boolean isDanmuSettingsShowing() {
        return mDanmuSetDialog != null && mDanmuSetDialog.isShowing();
    }

    public void setInputHint(String text) {
        // updateInputMode runs before the hint is set, so the given hint replaces the mode's own.
        updateInputMode();
        mEdtTextMsg.setHint(text);
    }

    /**
     * A subclass may override this; here it always returns true, so init shows the contribute
     * layout.
     */
    protected boolean isContributeVisible(){
        return true;
    }

    /**
     * The PK data is passed along with the current room state, which is null until setRoomInfo has
     * run.
     */
    public void showCannonPkInfo(CannonPkInfoData data){
        if(mCannonPKLayout != null) {
            mCannonPKLayout.setPkInfo(data, mEnterRoomState);
        }
    }

    public void setCannonPkVisible(boolean visible){
        if(mCannonPKLayout != null) {
            mCannonPKLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void showCannonPkDrawBox(CannonPkDrawBoxData drawBoxData){
        if(mCannonPKLayout != null) {
            mCannonPKLayout.setDrawBoxData(drawBoxData);
        }
    }

    /**
     * Style 0 and style 1 each pick an icon; any other value leaves the icon unchanged.
     */
    public void setGiftStyle(int style){
        if(style == 0){
            mBtnGift.setImageResource(R.drawable.input_icon_gif);
        }else if(style == 1){
            mBtnGift.setImageResource(R.drawable.input_icon_gift_exp);
        }
    }

    /**
     * The flat emoticon list is rebuilt from each package in order, followed by the default faces;
     * with packages of 3 and 5 emoticons it holds those 8 and then the defaults. An emoji view
     * that was never inflated gets the packages later from mEmojiPackages.
     */
    public void setEmojiPackages(List<EmojiPackageInfo> emojiPackageInfos) {
        mEmojiPackages = emojiPackageInfos;
        mEmoticonBeanList.clear();
        for (int i = 0; i < emojiPackageInfos.size(); i++) {
            mEmoticonBeanList.addAll(emojiPackageInfos.get(i).emoticonBeanList);
        }
        mEmoticonBeanList.addAll(EmojiDataManager.getDefaultFaces());
        mEdtTextMsg.setEmoticonList(mEmoticonBeanList);
        if (mEmojiListView != null) {
            mEmojiListView.setEmojiPackages(emojiPackageInfos);
        }
    }

    /**
     * Shows or hides the gift PK layout that init hid.
     */
    public void setGiftPkVisible(boolean visible) {
        if(mGiftPkLayout != null) {
            if(visible){
                mGiftPkLayout.setVisibility(VISIBLE);
            }else {
                mGiftPkLayout.setVisibility(GONE);
            }

        }
    }
}
