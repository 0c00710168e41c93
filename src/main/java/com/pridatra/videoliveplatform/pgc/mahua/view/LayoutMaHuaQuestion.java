/*
 * Shows a quiz question with up to five answer images and a close button, and reports the chosen
 * option to an AnswerListener. setQuestion stores the question, restores the unselected images and
 * shows only the slots whose option has non-empty answer text, together with their padding views.
 * A tap goes to the listener through checkAnswer. Only when the listener returns true does the
 * image switch to its pressed drawable, and then further taps are ignored until resetAnswers.
 * Views are bound in onFinishInflate; the null checks on answerA let setQuestion run earlier, and
 * visibility is applied once binding happens.
 */
package com.pridatra.videoliveplatform.pgc.mahua.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.mahua.model.MaHuaQuestion;

import java.util.ArrayList;

import tv.panda.utils.ToastUtils;

public class LayoutMaHuaQuestion extends LinearLayout implements View.OnClickListener {
    private Context context;

    private ImageButton closeButton;
    private View bottomGap;

    private ImageView answerA;
    private ImageView answerB;
    private ImageView answerC;
    private ImageView answerD;
    private ImageView answerE;
    /**
     * answerViews and paddingViews are parallel lists: index i is option i, for A through E. Both
     * are filled in bindViews.
     */
    private ArrayList<ImageView> answerViews = new ArrayList<>(5);
    private ArrayList<View> paddingViews = new ArrayList<>(5);
    /**
     * Once true, onClick ignores all answer taps. Only resetAnswers sets it back to false.
     */
    private boolean answered = false;

    private MaHuaQuestion question;
    private AnswerListener listener;

    public LayoutMaHuaQuestion(Context context) {
        super(context);
        this.context = context;
    }

    public LayoutMaHuaQuestion(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    public LayoutMaHuaQuestion(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
    }

    public void setListener(AnswerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    /**
     * Clears both lists before filling them, so calling this again does not add duplicate entries.
     */
    public void bindViews() {
        closeButton = (ImageButton) findViewById(R.id.close_btn);
        bottomGap = findViewById(R.id.bottom_gap);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        answerA = (ImageView) findViewById(R.id.answer_a);
        answerB = (ImageView) findViewById(R.id.answer_b);
        answerC = (ImageView) findViewById(R.id.answer_c);
        answerD = (ImageView) findViewById(R.id.answer_d);
        answerE = (ImageView) findViewById(R.id.answer_e);
        answerA.setOnClickListener(this);
        answerB.setOnClickListener(this);
        answerC.setOnClickListener(this);
        answerD.setOnClickListener(this);
        answerE.setOnClickListener(this);
        answerViews.clear();
        answerViews.add(answerA);
        answerViews.add(answerB);
        answerViews.add(answerC);
        answerViews.add(answerD);
        answerViews.add(answerE);
        paddingViews.clear();
        paddingViews.add(findViewById(R.id.answer_a_padding));
        paddingViews.add(findViewById(R.id.answer_b_padding));
        paddingViews.add(findViewById(R.id.answer_c_padding));
        paddingViews.add(findViewById(R.id.answer_d_padding));
        paddingViews.add(findViewById(R.id.answer_e_padding));

        // Applies visibility for a question that was set before inflation.
        refreshAnswerVisibility();
    }

    public void setQuestion(MaHuaQuestion question) {
        this.question = question;
        // A null question is stored, but the images and visibility are left as they were.
        if (question != null) {
            resetAnswers();
            refreshAnswerVisibility();
        }
    }

    private void refreshAnswerVisibility() {
        // A null answerA means the views are not bound yet.
        if (answerA != null && question != null) {
            int optionSize = question.options.size();
            for (int i = 0; i < answerViews.size(); i++) {
                // With three options, slots 0–2 can show and slots 3–4 are hidden. An option that
                // is null or has empty answer text is hidden as well.
                boolean visible = i < optionSize;
                if (visible) {
                    MaHuaQuestion.QuestionOption option = question.options.get(i);
                    visible = option != null && !TextUtils.isEmpty(option.answer);
                }
                answerViews.get(i).setVisibility(visible ? VISIBLE : GONE);
                paddingViews.get(i).setVisibility(visible ? VISIBLE : GONE);
            }
        }
    }

    public void resetAnswers() {
        if (answerA != null) {
            answered = false;
            answerA.setImageResource(R.drawable.mahua_answer_a);
            answerB.setImageResource(R.drawable.mahua_answer_b);
            answerC.setImageResource(R.drawable.mahua_answer_c);
            answerD.setImageResource(R.drawable.mahua_answer_d);
            answerE.setImageResource(R.drawable.mahua_answer_e);
        }
    }

    @Override
    public void onClick(View view) {
        // The switch maps the five answer ids to option indexes 0–4.
        if (!answered) {
            switch (view.getId()) {
                case R.id.answer_a:
                    if (checkAnswer(0)) {
                        selectAnswer(answerA, R.drawable.mahua_answer_a_p);
                    }
                    break;
                case R.id.answer_b:
                    if (checkAnswer(1)) {
                        selectAnswer(answerB, R.drawable.mahua_answer_b_p);
                    }
                    break;
                case R.id.answer_c:
                    if (checkAnswer(2)) {
                        selectAnswer(answerC, R.drawable.mahua_answer_c_p);
                    }
                    break;
                case R.id.answer_d:
                    if (checkAnswer(3)) {
                        selectAnswer(answerD, R.drawable.mahua_answer_d_p);
                    }
                    break;
                case R.id.answer_e:
                    if (checkAnswer(4)) {
                        selectAnswer(answerE, R.drawable.mahua_answer_e_p);
                    }
                    break;
            }
        }
    }

    /**
     * Marks the answer only after the listener has accepted it, which locks further taps.
     */
    private void selectAnswer(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
            ToastUtils.show(context, "回答完毕");
            answered = true;
        }
    }

    //将所选答案交给监听者处理
    private boolean checkAnswer(int selectIndex) {
        // Returns false when there is no listener or question, when the index is past the option
        // list, or when the option is null. The image then stays unchanged and taps are still
        // accepted.
        if (listener != null && question != null && selectIndex < question.options.size()) {
            MaHuaQuestion.QuestionOption option = question.options.get(selectIndex);
            if (option != null) {
                // The listener's return value alone decides whether the tap counts as answered.
                return listener.onAnswer(question.questionId, option.answer);
            }
        }
        return false;
    }

    //隐藏bottomgap
    public void hideBottomGap() {
        if (bottomGap != null) {
            bottomGap.setVisibility(View.GONE);
        }
    }

    //显示bottomgap
    public void showBottomGap() {
        if (bottomGap != null) {
            bottomGap.setVisibility(VISIBLE);
        }
    }

    /**
     * onAnswer receives the question id and the option's answer text. Returning true marks the
     * answer as selected.
     */
    public interface AnswerListener {
        void onClose();//关闭题目
        boolean onAnswer(String questionId, String answer);//回答题目
    }
}
