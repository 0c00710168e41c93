/*
 * Shows a red-packet dialog in one of two modes and opens the packet through a presenter. The
 * password mode is any type other than "2"; the cat-coin mode is type "2". The constructor builds
 * the dialog once: a RedPacketOpenPresenter and two stubbed views, an "opening" view and a hidden
 * "opened" view. Which widgets get bound depends on type. openRedpacket hands the request to the
 * presenter. The presenter calls back through the RedPacketOpenView methods, and the result
 * methods swap the opening view for the opened one. Set the red-packet info before show, because
 * fillData reads it on every show.
 */
package tv.panda.hudong.library.biz.redpacket;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.Locale;
import java.util.Random;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.bean.GiftSend;
import tv.panda.hudong.library.bean.GiftpackResultInfo;
import tv.panda.hudong.library.biz.redpacket.bean.RedPacketInfo;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.imagelib.ImageHelper;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.model.UserInfo2;

/**
 * The class is its own click, focus, text and editor listener for the views it inflates, and it is
 * also the view handed to its presenter. So every callback lands on this one instance and shares
 * its fields.
 */
public class RedPacketOpenDialog implements TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener, TextView.OnEditorActionListener, RedPacketOpenView {

    /**
     * The constructors cast this context's application context to AppServices, so construction
     * fails with a ClassCastException for any other application class.
     */
    private final Context mContext;

    /**
     * Read by getLoginRid to find the logged-in user's rid. goLogin fetches its own copy instead.
     */
    private PlayerService mAccountService;

    private DialogView mDialogView;

    /**
     * Password-mode tip layout. It is visible only when type is not "2".
     */
    private View mLLRedpackTipLayout;

    /**
     * Cat-coin tip layout. In that mode, clicking it sends the rank gift.
     */
    private View mLLRankRedpackTipLayout;

    //抢猫币红包
    private ImageView mTvRankRedpacketImg;
    /**
     * These cat-coin result views are bound only when type is "2".
     */
    private View mRlRankOpenedSuccessLayout;
    private TextView mTvRankOpenedSuccessTitle;
    private TextView mTvRankOpenedSuccessPrice;

    // 猫usr 红包
    private ImageView mIvOpeningUserAvtar;
    private TextView mTvOpeningUserNickName, mTvOpeningUserInputKeyTip, mTvOpeningUserAnchorKeyTip;
    private EditText mEtOpeningUserInputKey;

    private ImageView mIvOpeningRedPacketButton;
    private TextView mTvOpeningRedPacketClose;

    /**
     * Created in initView before any view is bound. It reports results back through the
     * RedPacketOpenView methods.
     */
    private RedPacketOpenPresenter mPresenter;

    /**
     * After a result arrives, setOpenedResult shows mOpenedRedPacketView and hides this view. They
     * are never shown together after that.
     */
    private View mOpeningRedPacketView;
    private View mOpenedRedPacketView;

    /**
     * Password-mode success views. They are null when type is "2".
     */
    private RelativeLayout mRlOpenedSuccessLayout;
    private TextView mTvOpenedSuccessTitle;
    private ImageView mIvOpenedSuccessIcon;
    private TextView mTvOpenedSuccessSize;
    private TextView mTvOpenedSuccessPrice;
    private TextView mTvOpenedSuccessSend;
    private TextView mTvRedPacketLog;

    private TextView mTvOpenedRedPacketClose;

    /**
     * Created lazily on the first log click and then reused. It keeps the hostid and id it was
     * created with.
     */
    private RedPacketLogDialog mRedPacketLogDialog;

    private TextView mTvOpenedFailTitle;

    private TextView mTvOpenedFailSubTitle;

    private LinearLayout mLLOpenedFailLayout;


    /**
     * The password sent with an open request. It comes from a constructor argument. For ordinary
     * viewers, openRedpacket replaces it with the trimmed text typed into the input box.
     */
    private String mKey = "";

    /**
     * Both are passed to the presenter and to the log dialog. id stays empty until setId is
     * called.
     */
    private String hostid = "", id = "";

    /**
     * Starts as a non-null empty instance. setRedPacketInfo may replace it with null, which
     * fillData, sendRankGift and the title code all check for.
     */
    private RedPacketInfo mRedPacketInfo = new RedPacketInfo();

    /**
     * True only when the second constructor receives a non-empty rid. Like isAnchor, it hides the
     * input box and shows the key tip instead.
     */
    private boolean isCurrentUser = false;

    private boolean isAnchor = false;

    /**
     * Set by showFailInputKey so that the next loss of focus shows the error hint once.
     * onFocusChange then clears it.
     */
    private boolean isInputFail = false;

    /**
     * Once true, every focus change wipes the hint and the text. It is set when an open is
     * attempted or a result arrives, and only showFailInputKey sets it back to false.
     */
    private boolean isHintClear = false;

    /**
     * The server's error text, used as the error hint. When it is empty, setHintColor falls back
     * to the default error string.
     */
    private String message = "";

    private String type = "1";//1口令红包，2猫币红包

    /**
     * type must be assigned before init, because initView picks which widgets to bind and wire by
     * type. Changing type later would leave the wrong fields null.
     */
    public RedPacketOpenDialog(Context context, String hostid, String key, String status, boolean isAnchor) {
        mContext = context;
        this.hostid = hostid;
        this.type = status;
        this.mKey = key;
        this.isAnchor = isAnchor;
        this.mAccountService = ((AppServices) context.getApplicationContext()).getAccountService();
        init();
    }

    /**
     * type keeps its default here, so this constructor always builds the password mode. The rid is
     * stored as the key, and a non-empty rid marks the current user.
     */
    public RedPacketOpenDialog(Context context, String hostid, String rid, boolean isAnchor) {
        mContext = context;
        this.hostid = hostid;
        this.mKey = rid;
        this.isCurrentUser = !TextUtils.isEmpty(rid);
        this.isAnchor = isAnchor;
        this.mAccountService = ((AppServices) context.getApplicationContext()).getAccountService();
        init();
    }

    /**
     * Use this before the log dialog is first created; an existing log dialog keeps the old value.
     */
    public void setHostid(String hostid) {
        this.hostid = hostid;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * A null argument is allowed; fillData then leaves the views unfilled.
     */
    public void setRedPacketInfo(RedPacketInfo redPacketInfo) {
        this.mRedPacketInfo = redPacketInfo;
    }

    /**
     * fillData runs after showDialog on every show. Info set after construction is therefore still
     * shown.
     */
    public void show() {
        if (mDialogView != null) {
            mDialogView.showDialog();
            fillData();
        }
    }

    private void fillData() {
        if (mRedPacketInfo != null) {
            // The nickname is cut to 8 characters by %.8s. The gift icon comes from the first rank
            // entry. The image falls back to "" when the list, the entry or its icon is missing.
            if ("2".equals(type)) {
                ImageHelper.loadCircleImage(mIvOpeningUserAvtar, R.drawable.xy_default_user_avatar, R.drawable.xy_default_user_avatar, mRedPacketInfo.getAvatar() == null ? "" : mRedPacketInfo.getAvatar());
                mTvOpeningUserNickName.setText(String.format("%.8s 发放的红包", mRedPacketInfo.getNickName()));
                ImageHelper.loadPlainImage(mTvRankRedpacketImg, R.drawable.xx_gift_panel_item_assign_default, R.drawable.xx_gift_panel_item_assign_default, mRedPacketInfo.getRank() != null && !mRedPacketInfo.getRank().isEmpty() && mRedPacketInfo.getRank().get(0) != null && mRedPacketInfo.getRank().get(0).icon != null ? mRedPacketInfo.getRank().get(0).icon : "");
            } else {
                ImageHelper.loadCircleImage(mIvOpeningUserAvtar, R.drawable.xy_default_user_avatar, R.drawable.xy_default_user_avatar, mRedPacketInfo.getAvatar() == null ? "" : mRedPacketInfo.getAvatar());
                // The anchor tip shows the key only when one exists. With an empty key, the
                // layout's own text stays.
                if (!TextUtils.isEmpty(mKey)) {
                    if (mTvOpeningUserAnchorKeyTip != null) {
                        mTvOpeningUserAnchorKeyTip
                                .setText(String.format(mContext.getString(R.string.hd_red_packet_opening_anchor_key_tip), mKey));
                    }
                }
                mTvOpeningUserNickName.setText(mRedPacketInfo.getNickName());
            }
        }
    }

    public void dismissDialog() {
        if (mDialogView != null) {
            mDialogView.dismissDialog();
        }
    }

    /**
     * The dialog has a fixed size of 264 by 275.33 dp, converted through Utils.d2p. The null check
     * means the layout is inflated only once per instance.
     */
    private void init() {
        if (mDialogView == null) {
            LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflate.inflate(R.layout.hd_dialog_red_packet_open, null);
            initView(contentView);
            mDialogView = new DialogView(mContext, contentView);
            mDialogView.setWidth(Utils.d2p(mContext, 264));
            mDialogView.setHeight(Utils.d2p(mContext, 275.33f));
            mDialogView.setFullWidth(false);
            mDialogView.setCanceledOnTouchOutside(true);
            // A dismiss by touching outside is routed through dismissDialog, the same path the
            // close buttons use.
            mDialogView.setOnDialogDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissDialog();
                }
            });
        }
    }

    /**
     * Both stubs are inflated up front so that every result view exists before the presenter can
     * answer. The opened view is hidden, so the opening view shows first.
     */
    private void initView(View view) {
        mPresenter = new RedPacketOpenPresenter();
        mPresenter.setView(this);


        ViewStub mOpeningStub = (ViewStub) view.findViewById(R.id.opening_red_packet);
        mOpeningRedPacketView = mOpeningStub.inflate();
        initOpeningView(mOpeningRedPacketView);

        ViewStub mOpenedStub = (ViewStub) view.findViewById(R.id.opened_red_packet);
        mOpenedRedPacketView = mOpenedStub.inflate();
        mOpenedRedPacketView.setVisibility(View.GONE);
        initOpenedView(mOpenedRedPacketView);

    }

    private void initOpeningView(View view) {
        mIvOpeningUserAvtar = (ImageView) view.findViewById(R.id.hd_red_packet_send_user_avtar);
        mTvOpeningUserNickName = (TextView) view.findViewById(R.id.hd_red_packet_send_user_nickname);

        View ll_tip = view.findViewById(R.id.hd_red_packet_send_user_tip);

        mLLRedpackTipLayout = view.findViewById(R.id.hd_red_packet_tip_layout);
        mLLRankRedpackTipLayout = view.findViewById(R.id.hd_rank_red_packet_tip_layout);
        // In cat-coin mode, the gift image and its tip layout both send the rank gift. In password
        // mode, anchors and the current user see the key instead of an input box.
        if ("2".equals(type)) {
            mLLRedpackTipLayout.setVisibility(View.GONE);
            mLLRankRedpackTipLayout.setVisibility(View.VISIBLE);
            ll_tip.setVisibility(View.GONE);

            mTvRankRedpacketImg = (ImageView) view.findViewById(R.id.hd_rank_red_packet_gift_img);
            mLLRankRedpackTipLayout.setOnClickListener(this);
            mTvRankRedpacketImg.setOnClickListener(this);
        } else {
            mLLRedpackTipLayout.setVisibility(View.VISIBLE);
            mLLRankRedpackTipLayout.setVisibility(View.GONE);
            ll_tip.setVisibility(View.VISIBLE);
            mEtOpeningUserInputKey = (EditText) view.findViewById(R.id.hd_et_open_red_packet_input_key);
            mEtOpeningUserInputKey.addTextChangedListener(this);
            mEtOpeningUserInputKey.setOnEditorActionListener(this);
            mEtOpeningUserInputKey.setOnClickListener(this);
            mEtOpeningUserInputKey.setOnFocusChangeListener(this);

            mTvOpeningUserInputKeyTip = (TextView) view.findViewById(R.id.hd_tv_open_red_packet_key_tip);
            mTvOpeningUserAnchorKeyTip = (TextView) view.findViewById(R.id.hd_red_packet_for_anchor_tip);
            if (isAnchor || isCurrentUser) {
                mEtOpeningUserInputKey.setVisibility(View.GONE);
                mTvOpeningUserInputKeyTip.setVisibility(View.GONE);
                mTvOpeningUserAnchorKeyTip.setVisibility(View.VISIBLE);
            } else {
                mEtOpeningUserInputKey.setVisibility(View.VISIBLE);
                mTvOpeningUserInputKeyTip.setVisibility(View.VISIBLE);
                mTvOpeningUserAnchorKeyTip.setVisibility(View.GONE);
            }
        }

        mIvOpeningRedPacketButton = (ImageView) view.findViewById(R.id.hd_open_red_packet_button);
        mIvOpeningRedPacketButton.setOnClickListener(this);

        mTvOpeningRedPacketClose = (TextView) view.findViewById(R.id.hd_red_packet_opening_txt_close);
        mTvOpeningRedPacketClose.setOnClickListener(this);
    }

    /**
     * The fail title, subtitle and layout are shared by both modes. The success layouts are bound
     * per type, to match initOpeningView.
     */
    private void initOpenedView(View view) {
        mTvOpenedFailTitle = (TextView) view.findViewById(R.id.hd_red_packet_opened_title);
        mTvOpenedFailSubTitle = (TextView) view.findViewById(R.id.hd_red_packet_opened_subtitle);

        mLLOpenedFailLayout = (LinearLayout) view.findViewById(R.id.hd_red_packet_opened_fail_layout);

        if ("2".equals(type)) {
            mRlRankOpenedSuccessLayout = view.findViewById(R.id.hd_rank_red_packet_opened_success_layout);
            mTvRankOpenedSuccessTitle = (TextView) view.findViewById(R.id.hd_rank_red_packet_opened_success_title);
            mTvRankOpenedSuccessPrice = (TextView) view.findViewById(R.id.hd_rank_red_packet_opened_success_price);
        } else {
            mRlOpenedSuccessLayout = (RelativeLayout) view.findViewById(R.id.hd_red_packet_opened_success_layout);
            mTvOpenedSuccessTitle = (TextView) view.findViewById(R.id.hd_red_packet_opened_success_title);
            mTvOpenedSuccessPrice = (TextView) view.findViewById(R.id.hd_red_packet_opened_success_price);
            mIvOpenedSuccessIcon = (ImageView) view.findViewById(R.id.hd_red_packet_opened_result_gift);
            mTvOpenedSuccessSize = (TextView) view.findViewById(R.id.hd_red_packet_opened_result_gift_count);
        }

        // The send button and the log link are shared by both modes. The result methods restyle
        // the send button for each mode.
        mTvOpenedSuccessSend = (TextView) view.findViewById(R.id.hd_red_packet_open_success_send);
        mTvOpenedSuccessSend.setOnClickListener(this);

        mTvRedPacketLog = (TextView) view.findViewById(R.id.hd_red_packet_log_text);
        mTvRedPacketLog.setOnClickListener(this);

        mTvOpenedRedPacketClose = (TextView) view.findViewById(R.id.hd_red_packet_opened_txt_close);
        mTvOpenedRedPacketClose.setOnClickListener(this);
    }

    /**
     * Typed text is not watched. The key is read only when the open button is pressed.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Dispatches on the clicked view's id. Ids that match no branch are ignored.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.hd_open_red_packet_button) {
            openRedpacket();
        } else if (i == R.id.hd_red_packet_opening_txt_close || i == R.id.hd_red_packet_opened_txt_close) {
            dismissDialog();
        } else if (i == R.id.hd_et_open_red_packet_input_key) {
            isInputFail = false;
            if (mEtOpeningUserInputKey.hasFocus()) {
                Utils.hideSoftInput(mEtOpeningUserInputKey);
                mEtOpeningUserInputKey.clearFocus();
            } else {
                Utils.showSoftInput(mEtOpeningUserInputKey);
                mEtOpeningUserInputKey.requestFocus();
            }
        } else if (i == R.id.hd_red_packet_log_text) {
            showLogDialog();
        } else if (i == R.id.hd_red_packet_open_success_send) {
            // Posts RedPacketSendEvent for listeners elsewhere, then closes this dialog.
            EventBus.getDefault().post(new RedPacketSendEvent());
            dismissDialog();
        } else if (i == R.id.hd_rank_red_packet_gift_img || i == R.id.hd_rank_red_packet_tip_layout) {
            sendRankGift();
        }
    }


    /**
     * Anchors cannot send rank gifts. The gift id comes from the first rank entry. The sender rid
     * is null when nobody is logged in.
     */
    private void sendRankGift() {
        if (isAnchor) {
            return;
        }
        if (mRedPacketInfo != null && mRedPacketInfo.getRank() != null && !mRedPacketInfo.getRank().isEmpty()) {
            RedPacketInfo.RankInfo rankInfo = mRedPacketInfo.getRank().get(0);
            mPresenter.sendRankGift(getLoginRid(), hostid, rankInfo.gift_id);
        }
    }

    /**
     * Returning false leaves editor actions to the default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    /**
     * For example, 38sp with a scaled density of 3.0 gives 114 px. The cast to int truncates any
     * fraction.
     */
    private int sp2px(float spValue) {
        Context tempContext = mContext;
        // 如果此时Context为空，则使用system的资源dm
        Resources r = tempContext == null ? Resources.getSystem() : tempContext.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, r.getDisplayMetrics());
    }

    /**
     * In cat-coin mode, anchors get a toast and everyone else goes straight to the presenter, with
     * no key.
     */
    public void openRedpacket() {
        if ("2".equals(type)) {
            if (isAnchor) {
                ToastUtil.show(mContext, "主播不能抢猫币红包");
            } else {
                mPresenter.openRankRedPacket(hostid, id);
            }
        } else {
            // The key must be read before clearFocus. With isHintClear set, that focus change
            // makes onFocusChange wipe the input text.
            if (!isAnchor && !isCurrentUser) {
                mKey = mEtOpeningUserInputKey.getText().toString().trim();
            }
            Utils.hideSoftInput(mEtOpeningUserInputKey);
            isHintClear = true;
            mEtOpeningUserInputKey.clearFocus();
            // An empty key never reaches the presenter. The user gets a toast, and the hint is
            // reset to the normal prompt.
            if (TextUtils.isEmpty(mKey)) {
                ToastUtil.show(mContext, mContext.getResources().getString(R.string.hd_red_packet_opening_key_tip));
                setHintColor(false);
            } else {
                mPresenter.openRedPacket(hostid, id, mKey);
            }
        }
    }

    /**
     * Switches to the opened view first, then fills the success layout for the current type. A
     * null result leaves the opened view visible but unfilled.
     */
    @Override
    public void showOpenSuccessRedPacket(GiftpackResultInfo result) {
        setOpenedResult();
        if (mOpenedRedPacketView != null && result != null) {
            if ("2".equals(type)) {
                // In cat-coin mode, the send button turns into plain white, unclickable text.
                mRlRankOpenedSuccessLayout.setVisibility(View.VISIBLE);
                mTvOpenedSuccessSend.setText(R.string.hd_rank_open_red_packet_success_text);
                mTvOpenedSuccessSend.setTextColor(mContext.getResources().getColor(R.color.white));
                mTvOpenedSuccessSend.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                mTvOpenedSuccessSend.setClickable(false);

                String nickname = "";
                if (mRedPacketInfo != null && !TextUtils.isEmpty(mRedPacketInfo.getNickName())) {
                    nickname = mRedPacketInfo.getNickName();
                    // A nickname longer than 8 characters picks the long template. For example, a
                    // 10-character name uses hd_red_packet_opened_success_long_tip.
                    mTvRankOpenedSuccessTitle.setText(String.format(
                            mContext.getResources()
                                    .getString(nickname.length() > 8 ? R.string.hd_red_packet_opened_success_long_tip
                                            : R.string.hd_red_packet_opened_success_tip),
                            nickname));
                } else {
                    mTvRankOpenedSuccessTitle.setText(String.format(
                            mContext.getResources().getString(R.string.hd_red_packet_opened_success_tip), nickname));
                }
                // The spans assume the formatted text starts with the prize. With prize "50",
                // characters 0–1 get 38sp and everything after gets 12sp.
                String priceString = String.format(
                        mContext.getResources().getString(R.string.hd_red_packet_opened_maobi_count), result.prize);
                SpannableString builder = new SpannableString(priceString);
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(sp2px(38f));
                builder.setSpan(sizeSpan, 0, result.prize.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(sp2px(12));
                builder.setSpan(sizeSpan1, result.prize.length(), priceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvRankOpenedSuccessPrice.setText(builder);
            } else {

                // Resets the input-state flags and clears the hint before showing the gift result,
                // so the hidden input holds no stale error.
                isHintClear = true;
                isInputFail = false;
                setHintColor(false);
                mEtOpeningUserInputKey.setHint("");
                mRlOpenedSuccessLayout.setVisibility(View.VISIBLE);
                ImageHelper.loadCircleImage(mIvOpenedSuccessIcon, R.drawable.xx_gift_panel_item_assign_default, R.drawable.xx_gift_panel_item_assign_default,
                        result.icon);

                mTvOpenedSuccessSend.setText(R.string.hd_red_packet_opened_send_tip);
                mTvOpenedSuccessSend.setTextColor(mContext.getResources().getColor(R.color.hd_red_packet_opened_send_bg));
                mTvOpenedSuccessSend.setClickable(true);
                mTvOpenedSuccessSend.setBackgroundResource(R.drawable.hd_red_packet_send_send);
                String nickname = "";
                if (mRedPacketInfo != null && !TextUtils.isEmpty(mRedPacketInfo.getNickName())) {
                    nickname = mRedPacketInfo.getNickName();
                    mTvOpenedSuccessTitle.setText(String.format(
                            mContext.getResources()
                                    .getString(nickname.length() > 8 ? R.string.hd_red_packet_opened_success_long_tip
                                            : R.string.hd_red_packet_opened_success_tip),
                            nickname));
                } else {
                    mTvOpenedSuccessTitle.setText(String.format(
                            mContext.getResources().getString(R.string.hd_red_packet_opened_success_tip), nickname));
                }
                String priceString = String.format(
                        mContext.getResources().getString(R.string.hd_red_packet_opened_gift_equal_maobi), result.prize);
                SpannableString builder = new SpannableString(priceString);
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(sp2px(38f));
                builder.setSpan(sizeSpan, 0, result.prize.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(sp2px(12));
                builder.setSpan(sizeSpan1, result.prize.length(), priceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvOpenedSuccessPrice.setText(builder);
                // The gift count is formatted with the default locale.
                mTvOpenedSuccessSize.setText(String.format(Locale.getDefault(),
                        mContext.getResources().getString(R.string.hd_red_packet_opened_count_text), result.number));
            }
        }
    }

    /**
     * Shows a random fail title and the fail layout, and hides whichever success layout this type
     * bound.
     */
    @Override
    public void showOpenFailRedPacket() {
        if (mOpenedRedPacketView != null && mOpeningRedPacketView != null) {
            setOpenedResult();
            setFailText();

            mLLOpenedFailLayout.setVisibility(View.VISIBLE);
            if ("2".equals(type)) {
                mRlRankOpenedSuccessLayout.setVisibility(View.GONE);
                // In cat-coin mode, the send button is blanked and disabled. In password mode, it
                // stays as the clickable send prompt.
                mTvOpenedSuccessSend.setText("");
                mTvOpenedSuccessSend.setClickable(false);
                mTvOpenedSuccessSend.setBackgroundResource(0);
            } else {
                isHintClear = true;
                isInputFail = false;
                setHintColor(false);
                mRlOpenedSuccessLayout.setVisibility(View.GONE);
                mTvOpenedSuccessSend.setText(R.string.hd_red_packet_opened_send_tip);
                mTvOpenedSuccessSend.setTextColor(mContext.getResources().getColor(R.color.hd_red_packet_opened_send_bg));
                mTvOpenedSuccessSend.setClickable(true);
                mTvOpenedSuccessSend.setBackgroundResource(R.drawable.hd_red_packet_send_send);
            }
        }
    }

    /**
     * Makes the result view visible and hides the opening view.
     */
    private void setOpenedResult() {
        mOpenedRedPacketView.setVisibility(View.VISIBLE);
        if (mOpeningRedPacketView.getVisibility() == View.VISIBLE) {
            mOpeningRedPacketView.setVisibility(View.GONE);
        }
    }

    /**
     * The log dialog is shown, and then this dialog is dismissed.
     */
    private void showLogDialog() {
        if (mRedPacketLogDialog == null) {
            mRedPacketLogDialog = new RedPacketLogDialog(mContext, hostid, id);
        }
        mRedPacketLogDialog.show();
        dismissDialog();
    }

    private void setFailText() {
        if (mTvOpenedFailTitle != null && mTvOpenedFailSubTitle != null) {
            String[] tips = mContext.getResources().getStringArray(R.array.hd_red_packet_fail_title_tip_array);
            // Picks one of the first three entries, so the string array must hold at least three.
            mTvOpenedFailTitle.setText(tips[new Random().nextInt(3)]);

            String nickname = "";
            // The subtitle is set only when a nickname exists. As with the title, names over 8
            // characters use the long template.
            if (mRedPacketInfo != null && !TextUtils.isEmpty(mRedPacketInfo.getNickName())) {
                nickname = mRedPacketInfo.getNickName();
                mTvOpenedFailSubTitle.setText(String.format(
                        mContext.getResources()
                                .getString(nickname.length() > 8 ? R.string.hd_red_packet_opened_subtitle_fail_long_tip
                                        : R.string.hd_red_packet_opened_subtitle_fail_tip),
                        nickname));
            }
        }
    }


    /**
     * The presenter calls this when the key is rejected. Setting isHintClear to false restores
     * normal focus handling, so the error hint in the error colour stays until the next focus
     * loss.
     */
    @Override
    public void showFailInputKey(String message) {
        this.isHintClear = false;
        this.isInputFail = true;
        this.message = message;
        Utils.hideSoftInput(mEtOpeningUserInputKey);
        setHintColor(true);
        mEtOpeningUserInputKey.setText("");
    }

    @Override
    public void showToast(String str) {
        ToastUtil.show(mContext, str);
    }

    /**
     * Anchors only get a toast. Other users are logged out and then sent to login through the
     * account service.
     */
    @Override
    public void goLogin() {
        if (isAnchor) {
            ToastUtil.show(mContext, R.string.hd_red_packet_opening_noligin);
        } else {
            PlayerService accountService = ((AppServices) mContext.getApplicationContext()).getAccountService();
            if (accountService != null) {
                accountService.logout();
                accountService.login(mContext);
            }
        }
    }

    /**
     * Posts RefreshTokenEvent for listeners elsewhere. The toast falls back to a fixed message
     * when msg is empty.
     */
    @Override
    public void refreshToken(String msg) {
        EventBus.getDefault().post(new RefreshTokenEvent());
        ToastUtil.show(mContext, TextUtils.isEmpty(msg) ? "请重新登录" : msg);
    }

    /**
     * A null gift result is reported as a failed send.
     */
    @Override
    public void showRankGift(GiftSend giftSend) {
        if (giftSend == null) {
            ToastUtil.show(mContext, "赠送失败");
        } else {
            ToastUtil.show(mContext, "赠送成功");
        }
    }

    /**
     * The error branch prefers the server message over the default error string. Both branches
     * also set the matching hint colour.
     */
    private void setHintColor(boolean isError) {
        if (isError) {
            mEtOpeningUserInputKey.setHint(!TextUtils.isEmpty(message) ? message
                    : mContext.getResources().getString(R.string.hd_red_packet_opening_key_error));
            mEtOpeningUserInputKey.setHintTextColor(mContext.getResources().getColor(R.color.hd_red_packet_opening_key_error_hint));
        } else {
            mEtOpeningUserInputKey.setHint(mContext.getResources().getString(R.string.hd_red_packet_opening_key_tip));
            mEtOpeningUserInputKey.setHintTextColor(mContext.getResources().getColor(R.color.hd_red_packet_open_key_hint));
        }
    }

    /**
     * isHintClear is checked first. While it is set, any focus change clears hint and text.
     * Otherwise, gaining focus clears the hint and opens the keyboard. Losing focus shows either
     * the error hint or the normal hint, then resets isInputFail so the error shows only once.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (isHintClear) {
            mEtOpeningUserInputKey.setHint("");
            mEtOpeningUserInputKey.setText("");
        } else if (hasFocus) {
            mEtOpeningUserInputKey.setHint("");
            Utils.showSoftInput(mEtOpeningUserInputKey);
        } else {
            setHintColor(isInputFail);
            isInputFail = false;
            Utils.hideSoftInput(mEtOpeningUserInputKey);
        }
    }

    /**
     * Returns null when the account service is missing, no user is logged in, or the user info is
     * missing. Otherwise it returns the numeric rid as a string.
     */
    private String getLoginRid() {
        String rid = null;
        if (mAccountService != null && mAccountService.isLogin()) {
            UserInfo2 userInfo = mAccountService.getUserInfo();
            if (userInfo != null) {
                rid = String.valueOf(userInfo.rid);
            }
        }
        return rid;
    }

}
