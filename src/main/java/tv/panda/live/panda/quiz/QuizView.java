/*
 * Form view for starting a two-option quiz on a translucent black background. show resets the form
 * (end time five minutes ahead, end-time box checked, limit mode on, options empty) and fetches
 * the list of valid periods, applying the first one. The end-time and valid-time checkboxes are
 * kept from both being checked by onCheckedChanged. An end time comes back from the day-picker
 * callback, a valid period from an EventBus HashMap event. postQuiz validates the title and
 * options, picks an end time and sends it in seconds through QuizRepository, calling QuizListener
 * on success.
 */
package tv.panda.live.panda.quiz;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.panda.live.biz2.model.quiz.QuizTimePickModel;
import tv.panda.live.biz2.quiz.QuizRepository;
import tv.panda.live.net2.BaseModel;
import tv.panda.live.net2.RequestListener;
import tv.panda.live.panda.R;
import tv.panda.live.panda.dialog.QuizPickDayDialog;
import tv.panda.live.panda.dialog.QuizTimePickDialog;
import tv.panda.live.res.statistics.StatisticsReporter;
import tv.panda.live.util.DigitUtils;
import tv.panda.live.util.KeyboardVisibilityListener;
import tv.panda.live.util.SettingPrefs;
import tv.panda.live.util.TimeFormatter;
import tv.panda.live.util.ToastUtil;
import tv.panda.stream.LiveStreamManager;

/**
 * 发起竞猜view
 */

public class QuizView extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener, KeyboardVisibilityListener.OnKeyboardShowListener {

    private AppCompatEditText quizTitleInput;
    private TextView validTimeButton;
    private TextView endTimeButton;
    private CheckBox endTimeCheckBox;
    private CheckBox validTimeCheckBox;
    private Switch limitModeSwitch;
    private View limitModeLayout;
    private AppCompatEditText option1Input;
    private AppCompatEditText option2Input;

    /**
     * Optional; every use is null-checked.
     */
    private QuizListener listener;
    /**
     * Stays null when the context is not a FragmentActivity and is then passed as null to the
     * QuizRepository calls.
     */
    private FragmentActivity activity;
    private View validTimeArrow;
    private KeyboardVisibilityListener keyboardListener;
    /**
     * Written by the keyboard callbacks and read by the background click handler.
     */
    private boolean keyboardShown = false;

    /**
     * Absolute end time in milliseconds, set by resetForm and the day picker; postQuiz uses it
     * only while the end-time box is checked.
     */
    private long endTimeMillis;
    /**
     * Valid period in seconds: 5 × 60000 ms / 1000 = 300 at first, later replaced through
     * setValidTime.
     */
    private int validSeconds = (int)(DateUtils.MINUTE_IN_MILLIS * 5 / 1000);

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public QuizView(@NonNull Context context) {
        super(context);
        init();
    }

    public QuizView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QuizView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors. Inflating with attachToRoot true makes the layout's views
     * children of this LinearLayout, which every findViewById below relies on.
     */
    void init() {
        if (getContext() instanceof FragmentActivity) {
            activity = (FragmentActivity)getContext();
        }

        LayoutInflater.from(getContext()).inflate(R.layout.pl_libpanda_quiz_view_layout, this, true);

        setOrientation(LinearLayout.VERTICAL);

        findViewById(R.id.iv_quiz_title_back).setOnClickListener(this);
        findViewById(R.id.tv_quiz_history).setOnClickListener(this);
        findViewById(R.id.btn_valid_time).setOnClickListener(this);
        findViewById(R.id.btn_end_time).setOnClickListener(this);
        findViewById(R.id.btn_post).setOnClickListener(this);
        // ARGB with alpha 0xE5 (229 of 255, about 90%) over black.
        setBackgroundColor(0xe5000000);

        validTimeButton = (TextView)findViewById(R.id.btn_valid_time);
        endTimeButton = (TextView)findViewById(R.id.btn_end_time);
        limitModeSwitch = (Switch)findViewById(R.id.limit_mode_switch);
        limitModeSwitch.setOnCheckedChangeListener(this);
        limitModeLayout = findViewById(R.id.limit_mode_layout);
        option1Input = (AppCompatEditText)findViewById(R.id.et_option1);
        option2Input = (AppCompatEditText)findViewById(R.id.et_option2);
        validTimeArrow = findViewById(R.id.valid_time_arrow);
        endTimeCheckBox = (CheckBox)findViewById(R.id.cb_quiz_end_time);
        endTimeCheckBox.setOnCheckedChangeListener(this);
        validTimeCheckBox = (CheckBox)findViewById(R.id.cb_quiz_validtime);
        validTimeCheckBox.setOnCheckedChangeListener(this);

        // These two buttons already got this listener above; setting it again just replaces it
        // with the same one.
        validTimeButton.setOnClickListener(this);
        endTimeButton.setOnClickListener(this);

        quizTitleInput = (AppCompatEditText)findViewById(R.id.quiz_title);
        option2Input.setOnEditorActionListener(this);
        option1Input.setOnEditorActionListener(this);

        // Casts the context to Activity without a check, so the view must be created with an
        // Activity context, or construction throws ClassCastException.
        keyboardListener = new KeyboardVisibilityListener((Activity)getContext());
        getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        keyboardListener.setKeyboardShowListener(this);

        // A tap on the view's own background hides the soft keyboard, and only when it is showing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyboardShown) {
                    hideKeyboard();
                }
            }
        });

        // onAttachedToWindow registers only if not already registered, so this registration and
        // that one never stack.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view ID.
        int id = v.getId();
        if (id == R.id.iv_quiz_title_back) {
            hide();
        } else if (id == R.id.tv_quiz_history) {
            if (listener != null) {
                listener.onHistoryClick();
            }
        } else if (id == R.id.btn_valid_time) {
            showValidTimePicker();
        } else if (id == R.id.btn_end_time) {
            showEndTimePicker();
        } else if (id == R.id.btn_post) {
            postQuiz();
        }
    }

    private void resetForm() {
        // The default end is five minutes from now, the same as the end picker's lower bound.
        endTimeMillis = System.currentTimeMillis() + DateUtils.MINUTE_IN_MILLIS * 5;
        String et = TimeFormatter.formatDateTime(endTimeMillis);
        endTimeButton.setText(String.format("结束时间：%s", et));
        // Checking this box makes onCheckedChanged uncheck the valid-time box; the next line also
        // unchecks it directly.
        endTimeCheckBox.setChecked(true);
        validTimeCheckBox.setChecked(false);
        // When this changes the state, onCheckedChanged also shows limitModeLayout.
        limitModeSwitch.setChecked(true);
        option1Input.setText("");
        option2Input.setText("");
        // Asynchronous; the valid-period label changes when the request returns.
        getTimeList();
    }

    /**
     * Null or empty text leaves the bare label. time is stored unchecked as seconds and used by
     * postQuiz and the period picker.
     */
    public void setValidTime(String text, int time) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        }

        validTimeButton.setText(String.format("有效时间段：%s", text));
        validSeconds = time;
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // The title is not part of resetForm, so only show clears it.
        resetForm();
        quizTitleInput.setText("");
    }

    /**
     * Only hides the view; the form keeps its contents until the next show.
     */
    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        keyboardShown = true;
    }

    @Override
    public void onKeyboardHidden() {
        keyboardShown = false;
    }

    private void showEndTimePicker() {
        // The picker allows from now plus five minutes up to one month after that. It preselects
        // the stored end time unless that is already below the minimum; for example, an end set
        // ten minutes ago opens at min.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 5);
        long min = calendar.getTimeInMillis();
        calendar.add(Calendar.MONTH, 1);
        long max = calendar.getTimeInMillis();

        long current = Math.max(min, endTimeMillis);
        QuizPickDayDialog dialog = new QuizPickDayDialog(getContext(), min, max, current);
        dialog.show();
        // The listener is set after show. A selection also checks the end-time box, which unchecks
        // the valid-time box.
        dialog.setListener(new QuizPickDayDialog.Listener() {
            @Override
            public void onTimeSelected(long time) {
                endTimeButton.setText(String.format("结束时间：%s", TimeFormatter.formatDateTime(time)));
                endTimeMillis = time;
                endTimeCheckBox.setChecked(true);
            }
        });
    }

    public void setListener(QuizListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        int id = v.getId();
        if (id == R.id.et_option2) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard();
                return true;
            }
        } else if (id == R.id.et_option1) {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                // A view must be focusable in touch mode for requestFocus to succeed while the
                // device is in touch mode.
                option2Input.setFocusableInTouchMode(true);
                option2Input.setFocusable(true);
                option2Input.requestFocus();
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (keyboardListener != null) {
            // Removing before adding keeps a reattach from registering the same global-layout
            // listener twice.
            getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
            getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Undoes the listener and EventBus registrations made in init and onAttachedToWindow. The
     * isRegistered check avoids a second unregister if the view detaches again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getViewTreeObserver() != null && keyboardListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Receives every HashMap<String, String> posted to the default EventBus, on the main thread.
     * Only the action "quiz_time_picker_selection" is handled: name becomes the label and value is
     * parsed as seconds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HashMap<String, String> data) {
        if (TextUtils.equals(data.get("action"), "quiz_time_picker_selection")) {
            String name = data.get("name");
            String value = data.get("value");
            setValidTime(name, DigitUtils.parseInt(value));
            // Checking the valid-time box makes onCheckedChanged uncheck the end-time box.
            validTimeCheckBox.setChecked(true);
        }
    }

    private void postQuiz() {
        // Checks run in order (title, both options, options differ). The first failure shows a
        // toast and returns without sending anything. Text is compared after trimming, so "A " and
        // "A" count as the same.
        String strQuizTitle = quizTitleInput.getText().toString().trim();
        if (TextUtils.isEmpty(strQuizTitle)) {
            ToastUtil.showToastRes(getContext(), R.string.pl_libpanda_quiz_input_title_empty_tip);
            return;
        }

        String strOption1 = option1Input.getText().toString().trim();
        String strOption2 = option2Input.getText().toString().trim();
        if (TextUtils.isEmpty(strOption1) || TextUtils.isEmpty(strOption2)) {
            ToastUtil.showToastRes(getContext(), R.string.pl_libpanda_quiz_option_empty_tip);
            return;
        }

        if (TextUtils.equals(strOption1, strOption2)) {
            ToastUtil.showToastRes(getContext(), R.string.pl_libpanda_quiz_option_notable_same_tip);
            return;
        }

        // The end-time box wins; otherwise the valid-time box gives now plus validSeconds, e.g.
        // 300 s gives now + 300000 ms; with neither checked the value stays 0.
        long endTime = 0;
        if (endTimeCheckBox.isChecked()) {
            endTime = endTimeMillis;
        } else if (validTimeCheckBox.isChecked()) {
            endTime = System.currentTimeMillis() + validSeconds * 1000;
        }

        // With limit mode off, 0 is sent whatever the checkboxes say.
        if (!limitModeSwitch.isChecked()) {
            endTime = 0;
        }

        // The end time is sent in whole seconds, with leftover milliseconds dropped; 0 stays 0.
        QuizRepository.getInstance().beginQuiz(activity, strOption1, strOption2, strQuizTitle, endTime / 1000L,new RequestListener<BaseModel>() {
            @Override
            public void onSuccess(String reqId, BaseModel result) {
                // Records the post with the room category and the current stream's rid before
                // telling the listener.
                StatisticsReporter.report(StatisticsReporter.EVENT_QUIZ_POST, SettingPrefs.getRoomCate(), LiveStreamManager.getInstance().getStreamInfo().rid);
                if (listener != null){
                    listener.onQuizPosted();
                }
            }

            @Override
            public void onFailure(String reqId, String errCode, String msg) {
                // A failure with an empty message gives the user no feedback.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showToast(getContext(), msg);
                }
            }
        });
    }

    private void getTimeList() {
        QuizRepository.getInstance().fetchTimePick(activity, new RequestListener<QuizTimePickModel>() {
            @Override
            public void onSuccess(String reqId, QuizTimePickModel result) {
                // Only the first item becomes the default period, and the arrow is shown only when
                // items exist.
                if (!result.items.isEmpty()) {
                    setValidTime(result.items.get(0).content, result.items.get(0).seconds);
                    validTimeArrow.setVisibility(View.VISIBLE);
                } else {
                    // Only the label is cleared; validSeconds keeps its previous value.
                    validTimeButton.setText("有效时间段：");
                    validTimeArrow.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(String reqId, String errCode, String msg) {
                // A failed request is treated the same as an empty list.
                validTimeButton.setText("有效时间段：");
                validTimeArrow.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.limit_mode_switch) {
            limitModeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        } else if (isChecked) {
            if (id == R.id.cb_quiz_end_time){
                validTimeCheckBox.setChecked(false);
            } else {
                endTimeCheckBox.setChecked(false);
            }
        }
    }

    public void hideKeyboard() {
        // With no window token (the view is detached) nothing happens.
        if (getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showValidTimePicker() {
        // Opens with the current seconds preselected. No listener is attached here; validSeconds
        // changes only through setValidTime, from the fetched list or onEventMainThread.
        QuizTimePickDialog dialog = new QuizTimePickDialog(getContext(), validSeconds);
        dialog.show();
    }
}
