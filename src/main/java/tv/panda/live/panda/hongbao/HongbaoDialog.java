/*
 * Dialog that sets up a hongbao from three inputs: a total amount picked from six radio buttons, a
 * count and a chat password. The constructor sets the content view, but views are looked up only
 * in onCreate, so the view fields stay null until the dialog is first shown. The check button
 * validates the input and calls RedbagBiz.checkRedbag; on success the prepare layout is swapped
 * for the send layout, whose tips use the values saved at check time. The send button passes those
 * saved values to RedbagBiz.beginRedbag, and isSending blocks a second send until a callback
 * returns.
 */
package tv.panda.live.panda.hongbao;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import tv.panda.live.biz.d.RedbagBiz;
import tv.panda.live.panda.R;
import tv.panda.live.panda.utils.ChatMessageUtils;
import tv.panda.live.util.DigitUtils;
import tv.panda.live.util.ToastUtil;

/**
 * 在线红包
 */
public class HongbaoDialog extends Dialog implements View.OnClickListener {
    //传入的Context
    private Context context;

    private View prepareLayout;
    private View sendLayout;

    //Button
    private Button checkButton;
    private Button sendButton;

    //TextView
    private TextView hongbaoText1;
    private TextView hongbaoText2;
    private TextView hongbaoText3;
    private TextView hongbaoText4;

    //RadioButton
    private RadioButton radio200;
    private RadioButton radio500;
    private RadioButton radio1000;
    private RadioButton radio5000;
    private RadioButton radio10000;
    private RadioButton radio50000;

    //EditText
    private EditText countInput;
    private EditText pwdInput;

    /**
     * Starts at 200, the same value the maobi200 handler sets; afterwards only the amount radio
     * clicks change it.
     */
    private int selectedAmount = 200;
    /**
     * countValue and pwdValue are captured when the check button is tapped and reused by the send
     * branch and the tip builders, so the send step uses what was checked rather than the fields'
     * current text.
     */
    private String countValue = "";
    private String pwdValue = "";

    /**
     * Set before beginRedbag and cleared in both of its callbacks; while true, further send taps
     * only show a toast.
     */
    private boolean isSending = false;

    /**
     * Creates the dialog, turns off dismissing by a touch outside it, and shows it; showing runs
     * onCreate and so initViews.
     */
    public static void showHongbao(Context context) {
        HongbaoDialog dlg = new HongbaoDialog(context);
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    public HongbaoDialog(Context context) {
        super(context, R.style.pl_libpanda_dialog);
        initWindow(context);
    }


    /**
     * Stores the context used later for toasts and colours. FEATURE_NO_TITLE is requested before
     * setContentView because a window refuses feature requests once its content is set.
     */
    private void initWindow(Context context) {
        this.context = context;
        View parentView = getLayoutInflater().inflate(R.layout.pl_libpanda_hongbao_layout, null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(parentView);
    }

    /**
     * Runs from onCreate, after initWindow has set the content view, so each findViewById here
     * finds the inflated layout; every registered click goes to this dialog's onClick.
     */
    private void initViews() {
        //Button
        checkButton = (Button) findViewById(R.id.btn_check_hongbao);
        sendButton = (Button) findViewById(R.id.btn_send_hongbao);

        //TextView
        hongbaoText1 = (TextView) findViewById(R.id.hongbao_text_1);
        hongbaoText2 = (TextView) findViewById(R.id.hongbao_text_2);
        hongbaoText3 = (TextView) findViewById(R.id.hongbao_text_3);
        hongbaoText4 = (TextView) findViewById(R.id.hongbao_text_4);

        //RadioButton
        radio200 = (RadioButton) findViewById(R.id.maobi200);
        radio500 = (RadioButton) findViewById(R.id.maobi500);
        radio1000 = (RadioButton) findViewById(R.id.maobi1000);
        radio5000 = (RadioButton) findViewById(R.id.maobi5000);
        radio10000 = (RadioButton) findViewById(R.id.maobi10000);
        radio50000 = (RadioButton) findViewById(R.id.maobi50000);

        //EditText
        countInput = (EditText) findViewById(R.id.hongbaoCount);
        pwdInput = (EditText) findViewById(R.id.hongbaoPwd);

        //layout
        prepareLayout = findViewById(R.id.hongbao_prepare);
        sendLayout = findViewById(R.id.hongbao_send);

        //bindEvent
        findViewById(R.id.close).setOnClickListener(this);
        checkButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        radio200.setOnClickListener(this);
        radio500.setOnClickListener(this);
        radio1000.setOnClickListener(this);
        radio5000.setOnClickListener(this);
        radio10000.setOnClickListener(this);
        radio50000.setOnClickListener(this);

        // Both inputs are cleared before their watchers are attached, so these setText calls
        // trigger no watcher.
        pwdInput.setText("");
        countInput.setText("");

        countInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-runs the count limit check, then shows the hint with start
                // alignment when the field is empty or centres typed text otherwise.
                String countString = countInput.getText().toString();
                checkMaxCount();
                if (TextUtils.isEmpty(countString)) {
                    countInput.setHint("请填写个数");
                    countInput.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                } else {
                    countInput.setGravity(Gravity.CENTER);
                }
            }
        });

        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same hint and alignment handling as the count field, without any limit check.
                String pwdString = pwdInput.getText().toString();
                if (TextUtils.isEmpty(pwdString)) {
                    pwdInput.setHint("请填写口令");
                    pwdInput.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                } else {
                    pwdInput.setGravity(Gravity.CENTER);
                }
            }
        });
    }

    /**
     * Parses the count field, treating empty text as 0 and keeping 0 when DigitUtils.parseCount
     * throws NumberFormatException, and only toasts when the result exceeds 5000. It never blocks
     * input or changes the text; typing 5001 shows the tip, while 5000 does not.
     */
    private void checkMaxCount() {
        String hongBaoCountStr = countInput.getText().toString();
        int hongBaoCounts = 0;
        try {
            if (TextUtils.isEmpty(hongBaoCountStr)) {
                hongBaoCountStr = "0";
            }
            hongBaoCounts = DigitUtils.parseCount(hongBaoCountStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (hongBaoCounts > 5000) {
            Toast.makeText(getContext().getApplicationContext(),
                    getContext().getApplicationContext().getString(R.string.pl_libpanda_hongbao_max_tip_text, String.valueOf(5000)),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * Dispatches by view id: the check and send branches form the two-step flow, and the amount
     * branches keep the radio buttons mutually exclusive.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_check_hongbao) {
            countValue = countInput.getText().toString();

            // Any exception from parsing leaves count at 0, which then triggers the fill-in-count
            // toast below, so unparsable text is reported as a missing count.
            int count = 0;
            try {
              count =  DigitUtils.parseCount(countValue);
            } catch (Exception e){
                e.printStackTrace();
            }

            // Checks run in a fixed order (amount, count of 0 or over 5000, then password), and
            // the first failure toasts and returns; a count of 6000 with an empty password reports
            // only the limit.
            if (selectedAmount == 0) {
                ToastUtil.showToast(context, "请选择红包总额");
                return;
            }

            if (count == 0) {
                ToastUtil.showToast(context, "请填写红包个数");
                return;
            } else if (count > 5000) {
                Toast.makeText(getContext().getApplicationContext(),
                        getContext().getApplicationContext().getString(R.string.pl_libpanda_hongbao_max_tip_text, String.valueOf(5000)),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            pwdValue = pwdInput.getText().toString();
            if (TextUtils.isEmpty(pwdValue)) {
                ToastUtil.showToast(context, "请填写弹幕口令");
                return;
            }

            // Only after every check passes is RedbagBiz.checkRedbag called; the layouts switch
            // only in onSuccess, so a failure leaves the form in place for another try.
            RedbagBiz.getInstance().checkRedbag(context, "checkHongbao", count, selectedAmount, pwdValue, new RedbagBiz.CheckRedbagCallback() {

                @Override
                public void onSuccess() {
                    // Swapping layouts moves the user to the send step, and the tips show
                    // countValue and pwdValue, the exact values that passed the checks.
                    prepareLayout.setVisibility(View.GONE);
                    sendLayout.setVisibility(View.VISIBLE);
                    // set send tip
                    hongbaoText1.setText(buildSendTip(countValue));
                    // set pwd tip
                    hongbaoText2.setText(buildPwdTip(pwdValue));
                    hongbaoText3.setText(buildStartTip());
                    hongbaoText4.setText(buildRefundTip());
                }

                @Override
                public void onFailure(String errno, String msg) {
                    // An empty message from the callback is replaced by a generic failure text.
                    ToastUtil.showToast(context, TextUtils.isEmpty(msg) ? "红包发起失败，请稍后再试" : msg);
                }
            });


        } else if (v.getId() == R.id.btn_send_hongbao) {
            // Guards against starting a second beginRedbag while one is still pending.
            if (isSending) {
                ToastUtil.showToast(context, "正在发送红包");
                return;
            }
            // Re-parses the count saved at check time rather than the field's current text.
            int count = 0;
            try {
                count =  DigitUtils.parseCount(countValue);
            } catch (Exception e){
                e.printStackTrace();
            }
            // Set before the call, so a tap that arrives while beginRedbag is pending hits the
            // guard above.
            isSending = true;
            RedbagBiz.getInstance().beginRedbag(context, "beginHongbao", count, selectedAmount, pwdValue, new RedbagBiz.BeginRedbagCallback() {
                @Override
                public void onSuccess() {
                    ToastUtil.showToast(context, "红包已发送到你的直播间");
                    // On success the dialog closes and the flag is then cleared; on failure the
                    // dialog stays open with isSending cleared, so send can be tapped again.
                    dismiss();
                    isSending = false;
                }

                @Override
                public void onFailure(String errno, String msg) {
                    ToastUtil.showToast(context, TextUtils.isEmpty(msg) ? "红包发起失败，请稍后再试" : msg);
                    isSending = false;
                }
            });
        } else if (v.getId() == R.id.close) {
            dismiss();
            //猫币
        } else if (v.getId() == R.id.maobi200) {
            selectedAmount = 200;
            //猫币
            radio500.setChecked(false);
            radio1000.setChecked(false);
            radio5000.setChecked(false);
            radio10000.setChecked(false);
            radio50000.setChecked(false);
        } else if (v.getId() == R.id.maobi500) {
            selectedAmount = 500;
            //猫币
            radio200.setChecked(false);
            radio1000.setChecked(false);
            radio5000.setChecked(false);
            radio10000.setChecked(false);
            radio50000.setChecked(false);
        } else if (v.getId() == R.id.maobi1000) {
            selectedAmount = 1000;
            //猫币
            radio200.setChecked(false);
            radio500.setChecked(false);
            radio5000.setChecked(false);
            radio10000.setChecked(false);
            radio50000.setChecked(false);
        } else if (v.getId() == R.id.maobi5000) {
            selectedAmount = 5000;
            //猫币
            radio200.setChecked(false);
            radio500.setChecked(false);
            radio1000.setChecked(false);
            radio10000.setChecked(false);
            radio50000.setChecked(false);
        } else if (v.getId() == R.id.maobi10000) {
            selectedAmount = 10000;
            //猫币
            radio200.setChecked(false);
            radio500.setChecked(false);
            radio1000.setChecked(false);
            radio5000.setChecked(false);
            radio50000.setChecked(false);
        } else if (v.getId() == R.id.maobi50000) {
            selectedAmount = 50000;
            //猫币
            radio200.setChecked(false);
            radio500.setChecked(false);
            radio1000.setChecked(false);
            radio5000.setChecked(false);
            radio10000.setChecked(false);
        } else if (v.getId() == R.id.hongbaoCount) {
            countInput.setHint(null);
        } else if (v.getId() == R.id.hongbaoPwd) {
            pwdInput.setHint(null);
        }
    }

    /**
     * Appends three spans to one SpannableStringBuilder through ChatMessageUtils: a lead-in in the
     * base colour, the count enlarged 1.5 times in the highlight colour, then the trailing text in
     * the base colour.
     */
    private CharSequence buildSendTip(String count) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        ChatMessageUtils.appendText(stringBuilder, "你将送出", ContextCompat.getColor(context, R.color.pl_libutil_color_646464));
        ChatMessageUtils.appendSizedText(stringBuilder, count, ContextCompat.getColor(context, R.color.pl_libutil_color_f6740b), 1.5f);
        ChatMessageUtils.appendText(stringBuilder, "个红包，每个红包价值不低于2猫币。", ContextCompat.getColor(context, R.color.pl_libutil_color_646464));
        return stringBuilder;
    }

    /**
     * Follows the same pattern for the password: a label in the base colour, then the password
     * enlarged 1.5 times in the highlight colour.
     */
    private CharSequence buildPwdTip(String pwd) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        ChatMessageUtils.appendText(stringBuilder, "弹幕口令：", ContextCompat.getColor(context, R.color.pl_libutil_color_646464));
        ChatMessageUtils.appendSizedText(stringBuilder, pwd, ContextCompat.getColor(context, R.color.pl_libutil_color_f6740b), 1.5f);
        return stringBuilder;
    }

    /**
     * Fixed single-span text in the base colour; it takes no input and only needs context to be
     * set.
     */
    private CharSequence buildStartTip() {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        ChatMessageUtils.appendText(stringBuilder, "点击「开始」按钮，30 秒后，开始活动。", ContextCompat.getColor(context, R.color.pl_libutil_color_646464));
        return stringBuilder;
    }

    /**
     * Like buildStartTip, a fixed single span in the base colour with no input.
     */
    private CharSequence buildRefundTip() {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        ChatMessageUtils.appendText(stringBuilder, "点击「关闭」按钮，或者活动结束后未领取的红包猫币，会于次日 2 点退款到你的账户。", ContextCompat.getColor(context, R.color.pl_libutil_color_646464));
        return stringBuilder;
    }

}
