/*
 * Shows one quiz: its title, two options with ratios, the top contributor, the participant count,
 * and liupan, fengpan and result buttons. setMsg loads a QuizModel item and then either starts a
 * countdown to the item's end time or shows the stopped state. Each button opens a ConfirmDialog,
 * and confirming it calls submitAnswer, which posts a progress value through QuizRepository. While
 * attached, the view listens to PushManager, and onRoomStateChanged refreshes ratios, participants
 * and the top contributor. setHighestMsg and the push path share highestCount, and a successful
 * progress 4 submit reports back through QuizBackListener.
 */
package tv.panda.live.panda.quiz;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONObject;

import tv.panda.live.biz2.model.quiz.QuizModel;
import tv.panda.live.biz2.model.quiz.QuizOptionModel;
import tv.panda.live.biz2.quiz.QuizRepository;
import tv.panda.live.gson.GsonUtils2;
import tv.panda.live.log.Logger;
import tv.panda.live.net2.BaseModel;
import tv.panda.live.net2.RequestListener;
import tv.panda.live.panda.R;
import tv.panda.live.panda.data.UserTotalInfo;
import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.live.res.view.ConfirmDialog;
import tv.panda.live.util.ToastUtil;

public class MyQuizView extends FrameLayout implements View.OnClickListener, CheckBox.OnCheckedChangeListener, PushManager.ViewerCountListener {

    private AppCompatTextView quizTitle;

    private CheckBox option1CheckBox, option2CheckBox;

    private AppCompatTextView option1Text, option2Text;

    private QuizBackListener listener;

    private AppCompatTextView option1Ratio, option2Ratio, giftNumberHigh, personNum;

    private View liupanButton, fengpanButton, resultButton;

    /**
     * Ids of the two options in display order, filled by setMsg. Index 0 goes with option1CheckBox
     * and index 1 with option2CheckBox, and both the result dialog and the push ratios look them
     * up by that index.
     */
    private String[] optionIds = new String[2];

    private String quizId = "";
    /**
     * Largest top-contributor total seen for the current quiz. setMsg resets it to 0, and
     * setHighestMsg and onRoomStateChanged only ever raise it, so a push update can't replace the
     * top line with a smaller total.
     */
    private int highestCount = 0;

    private LifecycleOwner lifecycleOwner;

    private AppCompatTextView progressTitle, optionTitle;

    /**
     * Milliseconds until the quiz end time. isExpired writes it and startCountDown reads it, and
     * it is negative once the end has passed.
     */
    private long remainingMillis = 0;

    private CountDownTimer countDownTimer;

    public MyQuizView(@NonNull Context context) {
        super(context);
        initView();
    }

    public MyQuizView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MyQuizView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setListener(QuizBackListener listener) {
        this.listener = listener;
    }

    void initView() {
        // The view only gets a LifecycleOwner when its context is one; otherwise lifecycleOwner
        // stays null and is passed as null to the submit request.
        if (getContext() instanceof LifecycleOwner) {
            lifecycleOwner = (LifecycleOwner) getContext();
        }
        LayoutInflater.from(getContext()).inflate(R.layout.pl_libpanda_myquiz_view_layout, this, true);
        quizTitle = (AppCompatTextView) findViewById(R.id.quiz_title);
        option1CheckBox = (CheckBox) findViewById(R.id.cb_quiz_option1);
        option2CheckBox = (CheckBox) findViewById(R.id.cb_quiz_option2);
        option1Text = (AppCompatTextView) findViewById(R.id.text_option1);
        option2Text = (AppCompatTextView) findViewById(R.id.text_option2);
        option1Ratio = (AppCompatTextView) findViewById(R.id.ratio_option1);
        option2Ratio = (AppCompatTextView) findViewById(R.id.ratio_option2);
        giftNumberHigh = (AppCompatTextView) findViewById(R.id.gift_number_high);
        personNum = (AppCompatTextView) findViewById(R.id.person_num);
        liupanButton = findViewById(R.id.btn_liupan);
        fengpanButton = findViewById(R.id.btn_fengpan);
        resultButton = findViewById(R.id.btn_result);
        progressTitle = (AppCompatTextView) findViewById(R.id.quiz_progress_title);
        optionTitle = (AppCompatTextView) findViewById(R.id.option_title);

        option1CheckBox.setOnCheckedChangeListener(this);
        option2CheckBox.setOnCheckedChangeListener(this);
        liupanButton.setOnClickListener(this);
        fengpanButton.setOnClickListener(this);
        resultButton.setOnClickListener(this);
        option1Text.setOnClickListener(this);
        option2Text.setOnClickListener(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 消费点击事件，避免传递到下层
            }
        });

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attach and detach, so push updates reach the view only while it is
        // in a window, and the PushManager singleton drops it on detach.
        PushManager.getInstance().addViewerCountListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PushManager.getInstance().removeViewerCountListener(this);
    }

    /**
     * Returns whether the end time has passed and, as a side effect, stores the time left in
     * remainingMillis. An empty end time counts as not expired with 0 left, so no countdown starts
     * for it.
     */
    private boolean isExpired(String endTime) {
        boolean expired;
        if (TextUtils.isEmpty(endTime)) {
            remainingMillis = 0;
            expired = false;
        } else {
            try {
                Calendar calendar = Calendar.getInstance();
                // The text is parsed as yyyy-MM-dd HH:mm:ss in the device's default time zone. For
                // example, an end of 20:00:00 checked at 19:59:30 gives remainingMillis 30000 and
                // not expired, while at 20:00:05 it gives -5000 and expired.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                calendar.setTime(simpleDateFormat.parse(endTime));
                remainingMillis = calendar.getTimeInMillis() - System.currentTimeMillis();
                expired = remainingMillis < 0;
            } catch (Exception e) {
                Logger.error("MyQuizView", e.getMessage());
                // 无法解析结束时间时视为已结束
                expired = true;
            }
        }
        return expired;
    }

    /**
     * Resets the selection, top line and participant count before filling them from the item. The
     * option texts, ratios and ids are only rewritten when the item has exactly two teams, so with
     * any other count they keep their earlier values.
     */
    public void setMsg(QuizModel.QuizItem item) {
        quizTitle.setText(item.name);
        quizId = item.id;
        option1CheckBox.setChecked(false);
        option2CheckBox.setChecked(false);
        highestCount = 0;
        giftNumberHigh.setText("");
        personNum.setText("0");
        // Short-circuiting means isExpired runs only when progress is 2, and it must run before
        // startCountDown because it sets remainingMillis. Any other progress, or an end time that
        // is past or unparseable, shows the stopped state.
        if (item.progress == 2 && !isExpired(item.endTime)) {
            // 未封盘
            fengpanButton.setVisibility(VISIBLE);
            resultButton.setVisibility(GONE);
            progressTitle.setText(R.string.pl_libpanda_quiz_myquiz_title);
            optionTitle.setText(R.string.pl_libpanda_quiz_myquiz_option);
            startCountDown();
        } else {
            showStoppedState();
        }
        setHighestMsg(item.mostrUser);
        // The participant count is the sum of both teams' pnum; for example, 12 and 30 give 42.
        if (!item.teamsInfo.isEmpty()) {
            if (item.teamsInfo.size() == 2) {
                QuizOptionModel item1 = item.teamsInfo.get(0);
                option1Text.setText(item1.option.name);
                option1Ratio.setText(item1.ratio);
                optionIds[0] = item1.id;

                QuizOptionModel item2 = item.teamsInfo.get(1);
                option2Text.setText(item2.option.name);
                option2Ratio.setText(item2.ratio);
                optionIds[1] = item2.id;

                personNum.setText(String.valueOf(item1.pnum + item2.pnum));
            }
        }
    }

    /**
     * Builds the top line as the total, then the 竹子/ suffix, then the nickname; total 500 with
     * nickname A gives 500竹子/A. A total of 0 or less is left out, and when both parts are empty
     * the empty-state string is shown. Unlike the push path, this always replaces the text.
     */
    public void setHighestMsg(QuizOptionModel.MostrusrItem item) {
        StringBuilder sb = new StringBuilder();
        if (item.total > 0) {
            sb.append(item.total);
            sb.append("竹子/");
            if (item.total > highestCount) {
                highestCount = item.total;
            }
        }
        if (!TextUtils.isEmpty(item.nickname)) {
            sb.append(item.nickname);
        }
        String str = sb.toString();
        if (TextUtils.isEmpty(str)) {
            str = getResources().getString(R.string.pl_libpanda_quiz_highest_empty);
        }
        giftNumberHigh.setText(str);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_liupan) {
            showLiupanDialog();
        } else if (id == R.id.btn_fengpan) {
            showFengpanDialog();
        } else if (id == R.id.btn_result) {
            showResultDialog();
        } else if (id == R.id.text_option1) {
            option1CheckBox.setChecked(!option1CheckBox.isChecked());
        } else if (id == R.id.text_option2) {
            option2CheckBox.setChecked(!option2CheckBox.isChecked());
        }
    }

    /**
     * The request is sent from the dismiss listener and only when the dialog's result is 1, so any
     * other way of closing the dialog sends nothing.
     */
    private void showLiupanDialog() {
        final ConfirmDialog dlg = new ConfirmDialog(getContext());
        dlg.setDialogTitle(getResources().getString(R.string.pl_libpanda_quiz_liupan_dialog_tip));
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dlg.result == 1) {
                    submitAnswer("4", null);
                }
            }
        });
        dlg.show();
    }

    private void showFengpanDialog() {
        final ConfirmDialog dlg = new ConfirmDialog(getContext());
        dlg.setDialogTitle(getResources().getString(R.string.pl_libpanda_quiz_fengpan_dialog_tip));
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dlg.result == 1) {
                    submitAnswer("3", null);
                }
            }
        });
        dlg.show();
    }

    /**
     * Confirming sends progress 4 with the checked option's id as the answer. With neither option
     * checked, it shows a toast and sends nothing.
     */
    private void showResultDialog() {
        final ConfirmDialog dlg = new ConfirmDialog(getContext());
        dlg.setDialogTitle(getResources().getString(R.string.pl_libpanda_quiz_show_result_dialog_tip));
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dlg.result == 1) {
                    String correct;
                    if (option1CheckBox.isChecked()) {
                        correct = optionIds[0];
                    } else if (option2CheckBox.isChecked()) {
                        correct = optionIds[1];
                    } else {
                        ToastUtil.showToast(getContext(), "请选择竞猜结果");
                        return;
                    }
                    submitAnswer("4", correct);
                }
            }
        });
        dlg.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int id = compoundButton.getId();
        if (isChecked) {
            if (id == R.id.cb_quiz_option1) {
                option2CheckBox.setChecked(false);
            } else if (id == R.id.cb_quiz_option2) {
                option1CheckBox.setChecked(false);
            }
        }
    }

    /**
     * On success, progress 4 hands control to the listener's onBack, while any other progress
     * (here only 3) switches this view to the stopped state. A failure shows the server message
     * only when it is non-empty and leaves the view as it was.
     */
    private void submitAnswer(String progress, String correct) {
        QuizRepository.getInstance().submitAnswer(lifecycleOwner, quizId, progress, correct, new RequestListener<BaseModel>() {
            @Override
            public void onSuccess(String s, BaseModel baseModel) {
                if (TextUtils.equals(progress, "4")) {
                    if (listener != null) {
                        listener.onBack();
                    }
                } else {
                    //封盘后需要展示结果
                    showStoppedState();
                }
            }

            @Override
            public void onFailure(String s, String s1, String s2) {
                if (!TextUtils.isEmpty(s2)) {
                    ToastUtil.showToast(getContext(), s2);
                }
            }
        });
    }

    public void hideQuiz() {
        // The timer is cancelled before hiding, so a pending onFinish can't change the hidden
        // view's state.
        cancelCountDown();
        setVisibility(View.GONE);

    }

    /**
     * Hides the fengpan button, shows the result button and switches both titles. It is reached
     * from setMsg, from the countdown's onFinish and from a successful progress 3 submit.
     */
    private void showStoppedState() {
        fengpanButton.setVisibility(GONE);
        resultButton.setVisibility(VISIBLE);
        progressTitle.setText(R.string.pl_libpanda_quiz_myquiz_stoped);
        optionTitle.setText(R.string.pl_libpanda_quiz_myquiz_result);
    }

    /**
     * Any earlier timer is cancelled so only one countdown can finish; none starts when no
     * positive time remains. Ticks are ignored; only onFinish switches to the stopped state.
     */
    private void startCountDown() {
        cancelCountDown();
        if (remainingMillis > 0) {
            countDownTimer = new CountDownTimer(remainingMillis, 300) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    showStoppedState();
                }
            }.start();
        }
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onRoomStateChanged(UserTotalInfo mostusr, String progress, JSONObject pNum, JSONObject ratio) {
        if (TextUtils.equals(progress, "2")) {
            if (mostusr != null) {
                int highCount;
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(mostusr.total)) {
                    sb.append(mostusr.total);
                    sb.append("竹子/");
                    // The total arrives as text: a numeric value is parsed as a double and
                    // truncated, so "1234.7" counts as 1234, and non-numeric or empty text counts
                    // as 0. The line is replaced only when this beats highestCount, so an equal or
                    // smaller total keeps the old text.
                    highCount = GsonUtils2.isNumeric(mostusr.total) ? (int) Double.parseDouble(mostusr.total) : 0;
                } else {
                    highCount = 0;
                }
                if (!TextUtils.isEmpty(mostusr.nickName)) {
                    sb.append(mostusr.nickName);
                }
                if (highestCount < highCount) {
                    highestCount = highCount;
                    giftNumberHigh.setText(sb.toString());
                }
            }

            // The participant count is the sum of every numeric value in pNum, whatever the key,
            // and empty or non-numeric entries are skipped; {a: 3, b: x, c: 2} gives 5.
            if (pNum != null) {
                Iterator<String> iterator = pNum.keys();
                int total = 0;
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String countStr = pNum.optString(key);
                    if (TextUtils.isEmpty(countStr) || !GsonUtils2.isNumeric(countStr)) {
                        continue;
                    }
                    total += (int) Double.parseDouble(countStr);
                }
                personNum.setText(String.valueOf(total));
            }

            if (ratio != null) {
                // Ratios are looked up by the option ids from setMsg. optString yields an empty
                // string for a missing id, which clears that label.
                String ratio1 = ratio.optString(optionIds[0]);
                option1Ratio.setText(ratio1);
                String ratio2 = ratio.optString(optionIds[1]);
                option2Ratio.setText(ratio2);
            }
        }
    }
}
