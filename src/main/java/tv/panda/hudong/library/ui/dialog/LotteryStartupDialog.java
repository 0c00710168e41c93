/*
 * Abstract dialog in which a host sets up and starts a lottery. The host picks an award, which is
 * either a stocked gift or free text typed as a virtual award, then a duration and a participation
 * condition, and ticks both agreement boxes. Subclasses supply the room type, the confirmation
 * dialog, the countdown shown afterwards and the submit button's enabled styling, and they feed
 * choices in through the setters. Every setter, text edit and checkbox change funnels into the
 * private updateButtonStatus. Submitting opens the confirmation dialog, whose confirm action posts
 * the lottery and, on success, passes the returned id to the countdown and closes this dialog.
 */
package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.model.LotteryGift;
import tv.panda.hudong.library.model.LotteryInventory;
import tv.panda.hudong.library.model.LotteryTime;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.LotteryApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.utils.ToastUtil;

/**
 * 抽奖对话框
 */

public abstract class LotteryStartupDialog extends BaseDialog implements TextWatcher, View.OnClickListener {

    private View awardCustomLayout;
    private TextView mTvRecord;
    private TextView mTvAward;
    private EditText mEtCustomAward;
    private TextView mTvTime;
    private TextView mTvCondition;
    private CheckBox mCbClause;
    private TextView mTvClause;
    private CheckBox mCbRule;
    private LinearLayout mLlRule;
    protected Button mBtnSubmit;
    /**
     * Original drawables of the award view, captured in initView before it is restyled, so
     * setCurrentAward can restore them.
     */
    private Drawable[] mAwardCompoundDrawables;
    /**
     * Original text colors of the award view, kept for the same restore as the drawables.
     */
    private ColorStateList mAwardTextColors;

    protected String mXid;
    /**
     * Starts at 0. A non-empty custom text switches it to 1, and setCurrentAward sets it back to
     * 0. Clearing the text alone leaves it at 1.
     */
    protected int type;//0 礼物抽奖，1虚拟礼品抽奖
    protected LotteryInventory mCurrentAward;

    /**
     * Durations in milliseconds paired with their display labels. For example, 5 * 60 * 1000 =
     * 300000 ms is labelled five minutes.
     */
    protected List<LotteryTime> mLotteryTimes = new ArrayList<LotteryTime>() {{
        add(new LotteryTime(5 * 60 * 1000L, "5分钟"));
        add(new LotteryTime(15 * 60 * 1000L, "15分钟"));
        add(new LotteryTime(30 * 60 * 1000L, "30分钟"));
        add(new LotteryTime(60 * 60 * 1000L, "60分钟"));
        add(new LotteryTime(2 * 60 * 60 * 1000L, "2小时"));
        add(new LotteryTime(12 * 60 * 60 * 1000L, "12小时"));
        add(new LotteryTime(24 * 60 * 60 * 1000L, "24小时"));
    }};
    /**
     * Defaults to the first entry, so a duration is set even if setCurrentTime is never called.
     */
    protected LotteryTime mCurrentTime = mLotteryTimes.get(0);
    protected LotteryGift mCurrentCondition;
    protected boolean isShowCustomAward;

    public LotteryStartupDialog(@NonNull Context context, String xid, boolean isShowCustomAward) {
        super(context);
        mXid = xid;
        this.isShowCustomAward = isShowCustomAward;
    }

    @Override
    protected void initView(View contentView) {
        mTvRecord = (TextView) contentView.findViewById(R.id.tv_dialog_lottery_record);
        awardCustomLayout = contentView.findViewById(R.id.award_custom_layout);
        // The custom-award input row appears only when the constructor flag asks for it.
        awardCustomLayout.setVisibility(isShowCustomAward ? View.VISIBLE : View.GONE);
        mTvAward = (TextView) contentView.findViewById(R.id.tv_dialog_lottery_award);
        mEtCustomAward = (EditText) contentView.findViewById(R.id.tv_dialog_lottery_award_custom);
        mTvTime = (TextView) contentView.findViewById(R.id.tv_dialog_lottery_time);
        mTvCondition = (TextView) contentView.findViewById(R.id.tv_dialog_lottery_condition);
        mCbClause = (CheckBox) contentView.findViewById(R.id.cb_dialog_lottery_clause);
        mTvClause = (TextView) contentView.findViewById(R.id.tv_dialog_lottery_clause);
        mCbRule = (CheckBox) contentView.findViewById(R.id.cb_dialog_lottery_rule);
        mLlRule = (LinearLayout) contentView.findViewById(R.id.ll_dialog_lottery_rule);
        mBtnSubmit = (Button) contentView.findViewById(R.id.btn_dialog_lottery_submit);

        mTvRecord.setOnClickListener(this);
        mTvAward.setOnClickListener(this);
        mEtCustomAward.addTextChangedListener(this);
        // Hides the example hint while the field has focus and shows it again once focus leaves.
        mEtCustomAward.setOnFocusChangeListener((v, hasFocus) -> {
            mEtCustomAward.setHint(hasFocus ? "" : "如“玩偶”,奖品需主播寄送");
        });
        mTvTime.setOnClickListener(this);
        mTvCondition.setOnClickListener(this);
        mTvClause.setOnClickListener(this);
        mLlRule.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);

        mTvClause.setText(getClickableSpan());
        mTvClause.setMovementMethod(LinkMovementMethod.getInstance());

        // Captured before the next lines overwrite them, so the original look can be restored
        // later.
        mAwardTextColors = mTvAward.getTextColors();
        mAwardCompoundDrawables = mTvAward.getCompoundDrawables();
        // Until a real award is chosen, the award view borrows the condition view's colors and
        // drawables as a placeholder look.
        mTvAward.setTextColor(mTvCondition.getTextColors());
        Drawable[] drawables = mTvCondition.getCompoundDrawables();
        // Compound drawables come in the order left, top, right, bottom.
        mTvAward.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);

        // Sets the initial button state. With type 0 and no award chosen, the condition is false.
        updateButtonStatus();

        mCbRule.setOnCheckedChangeListener((buttonView, isChecked) -> updateButtonStatus());
        mCbClause.setOnCheckedChangeListener((buttonView, isChecked) -> updateButtonStatus());
    }

    private SpannableStringBuilder getClickableSpan() {
        SpannableStringBuilder builder = new SpannableStringBuilder("我看过并同意《抽奖规范》");
        // All three spans cover the whole text, so any tap on it opens the rules page.
        builder.setSpan(new UnderlineSpan(), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Room type 1 opens the page in a half-screen web dialog. Any other room type
                // opens a full web activity.
                if (getRoomType() == 1) {
                    new HalfScreenWebViewDialog(mContext, 5).showLoadWebView("https://docs.example/anchor_ld_norm.html");
                } else {
                    WebViewUtil.openPandaWebViewActivity(mContext, "https://docs.example/anchor_ld_norm.html");
                }
            }
        }, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Re-applies the view's own default color over the whole text, so it keeps the view's
        // color instead of taking the link color.
        int textColors = mTvClause.getTextColors().getDefaultColor();
        builder.setSpan(new ForegroundColorSpan(textColors), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    protected void initDialogAttribute(DialogView dialogView) {
        // Keeps the dialog from being resized or panned when the keyboard opens for the
        // custom-award field.
        dialogView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        dialogView.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_dialog_lottery_clause) {
            // handled by the clickable span
        } else if (id == R.id.ll_dialog_lottery_rule) {
            // Tapping anywhere on the rule row toggles the checkbox, and its change listener then
            // re-evaluates the button.
            mCbRule.setChecked(!mCbRule.isChecked());
        } else if (id == R.id.btn_dialog_lottery_submit) {
            submit();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-empty text switches to a virtual award, drops a stocked award chosen earlier and
        // puts the placeholder look back on the award view.
        if (!TextUtils.isEmpty(s.toString())) {
            type = 1;
            mCurrentAward = null;
            mTvAward.setText("虚拟礼物抽奖");
            mTvAward.setTextColor(mTvCondition.getTextColors());
            Drawable[] drawables = mTvCondition.getCompoundDrawables();
            mTvAward.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
        updateButtonStatus();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void setCurrentAward(LotteryInventory currentAward) {
        // Assigned before the text is cleared, so the onTextChanged call triggered below already
        // sees the new award.
        mCurrentAward = currentAward;
        mTvAward.setText(mCurrentAward.getGift_name());
        type = 0;
        // Fires onTextChanged with empty text. That call does not touch type, so type stays 0.
        mEtCustomAward.setText("");
        mEtCustomAward.clearFocus();
        mTvAward.setTextColor(mAwardTextColors);
        mTvAward.setCompoundDrawablesWithIntrinsicBounds(mAwardCompoundDrawables[0], mAwardCompoundDrawables[1], mAwardCompoundDrawables[2], mAwardCompoundDrawables[3]);
        updateButtonStatus();
    }

    protected void setCurrentCondition(LotteryGift currentCondition) {
        mCurrentCondition = currentCondition;
        mTvCondition.setText(mCurrentCondition.getGift_name());
        updateButtonStatus();
    }

    protected abstract void updateButtonStatus(boolean condition);

    /**
     * Chooses the validity test by type. For example, with type 0, a condition, a time, an award
     * and both boxes ticked, the result is true. With type 1, the trimmed custom text must be
     * non-empty instead of an award being set. Any other type value makes no call at all.
     */
    private void updateButtonStatus() {
        if (type == 0) {
            updateButtonStatus(mCurrentCondition != null && mCurrentTime != null && mCurrentAward != null && mCbClause.isChecked() && mCbRule.isChecked());
        } else if (type == 1) {
            updateButtonStatus(mCurrentCondition != null && mCurrentTime != null && !TextUtils.isEmpty(mEtCustomAward.getText().toString().trim()) && mCbClause.isChecked() && mCbRule.isChecked());
        }

    }

    protected void setCurrentTime(LotteryTime currentTime) {
        mCurrentTime = currentTime;
        mTvTime.setText(mCurrentTime.getContent());
        updateButtonStatus();
    }

    private void submit() {
        // Clause first, then rule, and each shows its own toast. Only when both pass are the
        // choices checked.
        if (!mCbClause.isChecked()) {
            ToastUtil.show(mContext, "请阅读抽奖规范");
            return;
        }
        if (!mCbRule.isChecked()) {
            ToastUtil.show(mContext, "请阅读玩法说明");
            return;
        }
        // Accepts either a stocked award or custom text, whatever the type is. showCutDownDialog
        // then checks again according to the type and returns silently if its case fails.
        if (mCurrentTime != null && mCurrentCondition != null && (mCurrentAward != null || !TextUtils.isEmpty(mEtCustomAward.getText().toString().trim()))) {
            LotteryEnsureDialog dialog = getEnsureDialog();
            dialog.setEnsureClickListener(() -> showCutDownDialog());
            dialog.show();
        } else {
            ToastUtil.show(mContext, "请选择礼物或者虚拟礼物");
        }
    }

    @NonNull
    protected abstract LotteryEnsureDialog getEnsureDialog();

    final void showCutDownDialog() {
        String gift_id;
        String gift_name;
        // Award type is 1 for a stocked gift and 3 for custom text. Custom text is sent with an
        // empty gift id.
        int awardType = 1;
        if (type == 0) {
            if (mCurrentAward == null) {
                return;
            }
            gift_id = mCurrentAward.getGift_id();
            gift_name = mCurrentAward.getGift_name();
        } else if (type == 1) {
            if (TextUtils.isEmpty(mEtCustomAward.getText().toString().trim())) {
                return;
            }
            awardType = 3;
            gift_id = "";
            // Sends the text untrimmed. Trimming is used only for the emptiness check.
            gift_name = mEtCustomAward.getText().toString();
        } else {
            return;
        }

        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        String xy_time = TokenDataPreferences.getInstance().getXy_time();

        // The duration goes to the server in seconds. For example, the 5-minute default becomes
        // 300000 / 1000 = 300.
        Api.getService(LotteryApi.class)
                .postLottery(xy_token,
                        xy_time,
                        getRoomType(),
                        awardType,
                        gift_id,
                        gift_name,
                        mCurrentTime.getTime() / 1000,
                        mCurrentCondition.getGift_id(),
                        mCurrentCondition.getGift_name()).startSub(new XYObserver<String>() {
            @Override
            public void onSuccess(String lotteryId) {
                // 显示倒计时
                showCutDownDialog(lotteryId);
                // Shows the countdown first, then closes this dialog.
                dismissDialog();
            }

            @Override
            public void onApiError(int code, String msg, String errorData) {
                // Error code 801 posts a token-refresh event instead of showing the server
                // message.
                if (code == 801) {
                    XYEventBus.getEventBus().post(new RefreshTokenEvent());
                } else {
                    ToastUtil.show(mContext, msg);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                HDLogger.e(error, "抽奖提交");
                ToastUtil.show(mContext, "系统繁忙，请稍后再试");
            }
        });
    }

    protected abstract int getRoomType();

    protected abstract void showCutDownDialog(String lotteryId);
}
