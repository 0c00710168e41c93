/*
 * Shows a guessing panel that stays hidden until bindGuessInfo receives at least one option. It
 * then rebuilds its content from one of two inflated layouts: a fixed pair of buttons for two
 * options, or a row of generated buttons for three or four. setButtonsView first scans the options
 * for one marked correct. That flag sets the button backgrounds and makes every option click
 * return early, so a settled guess shows its answer and takes no more picks. Unsettled clicks
 * check login and pass the guess id and option text to the CongShowView listener.
 */
package com.pridatra.videoliveplatform.pgc.congshow.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.congshow.CongShowView;
import com.pridatra.videoliveplatform.pgc.congshow.model.GuessInfo;

import java.util.List;

import tv.panda.utils.DimenUtil;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppContext;
import tv.panda.videoliveplatform.account.LoginChecker;

/**
 * 从众竞猜界面UI  二至四个选项
 */
public class CongShowTrueFalseLayout extends FrameLayout implements View.OnClickListener {

    private TextView descriptionView;
    private TextView titleView;
    private LinearLayout buttonView;
    private AppContext app;
    private LoginChecker loginChecker;
    private Context context;
    private CongShowView operateListener;
    private View bottomGap;
    /**
     * Set by setButtonsView when any option has correct == 1 and read later by the click handlers,
     * so it reflects the most recently bound GuessInfo.
     */
    private boolean hasCorrectOption = false;

    /**
     * Indexed by option position: the two-option layout uses entries 0 and 1, and the row layout
     * uses index x from 0 to 3, matching the four-option limit in setButtonsView.
     */
    private int[] normalBackgrounds = {R.drawable.right, R.drawable.wrong, R.drawable.blue, R.drawable.red};

    /**
     * Same positions as normalBackgrounds; used only for the correct option once the guess is
     * settled.
     */
    private int[] selectedBackgrounds = {R.drawable.right_h, R.drawable.wrong_h, R.drawable.bule_h, R.drawable.red_h};
    /**
     * Background for every option that is not the correct one, once a correct one exists.
     */
    private int grayBackground = R.drawable.and_gray;

    public CongShowTrueFalseLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CongShowTrueFalseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CongShowTrueFalseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }


    /**
     * The panel starts hidden. The application context is cast to AppContext, so the view can only
     * be built inside that application.
     */
    private void init() {
        setVisibility(GONE);
        app = (AppContext) getContext().getApplicationContext();
        loginChecker = app.getLoginChecker();

    }

    /**
     * The listener is stored before the check, so click handlers built afterwards use it. With
     * null or empty options the panel is hidden and the old child views are left in place.
     */
    public void bindGuessInfo(GuessInfo guessInfo, CongShowView operateListener) {
        this.operateListener = operateListener;

        if (guessInfo != null && guessInfo.options != null && guessInfo.options.size() > 0) {
            // Must run before the texts are set, because it re-points descriptionView and
            // titleView to the new layout. The null checks cover a first bind that inflates
            // nothing.
            setButtonsView(guessInfo);
            if(descriptionView != null) {
                descriptionView.setText(guessInfo.description);
            }
            if(titleView != null) {
                titleView.setText(guessInfo.title);
            }
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }


    /**
     * Recomputes hasCorrectOption from scratch, then picks the layout by option count. A list of
     * one option, or of more than four, inflates nothing and leaves any previous layout and its
     * fields as they were.
     */
    public void setButtonsView(GuessInfo guessInfo) {
        hasCorrectOption = false;

        final List<GuessInfo.GuessOption> options = guessInfo.options;

        // Any single option with correct == 1 marks the whole guess as settled.
        for (int x = 0; x < options.size(); ++x) {
            GuessInfo.GuessOption guessItem = options.get(x);
            if (guessItem.correct == 1) {
                hasCorrectOption = true;
            }
        }

        if(options.size() == 2) {
            addTwoOptionView(guessInfo.id, options);

        } else if(options.size() == 3 || options.size() == 4){

            addThreeOrFourOptionView(guessInfo.id, options);
        }


    }

    private void addTwoOptionView(final String id, final List<GuessInfo.GuessOption> options) {
        // Drops the previous layout so only the newly inflated panel is attached.
        removeAllViews();

        View twoView = View.inflate(context, R.layout.cong_show_true_false_two_layout, null);


        // The close button is handled by this class's onClick, which hides the panel.
        twoView.findViewById(R.id.close).setOnClickListener(this);

        bottomGap = twoView.findViewById(R.id.bottom_gap);
        descriptionView = (TextView)twoView.findViewById(R.id.description);
        titleView = (TextView)twoView.findViewById(R.id.text_title);

        TextView rightText = (TextView)twoView.findViewById(R.id.right);
        TextView wrongText = (TextView)twoView.findViewById(R.id.wrong);

        addView(twoView);

        rightText.setText(options.get(0).text);
        wrongText.setText(options.get(1).text);

        // Example: with options whose correct values are 0 and 1, the first button turns gray and
        // the second gets selectedBackgrounds[1]. With neither correct, both keep their normal
        // backgrounds.
        if (hasCorrectOption) {

            if (options.get(0).correct == 1) {
                rightText.setBackgroundResource(selectedBackgrounds[0]);
            } else {
                rightText.setBackgroundResource(grayBackground);
            }
            if (options.get(1).correct == 1) {
                wrongText.setBackgroundResource(selectedBackgrounds[1]);
            } else {
                wrongText.setBackgroundResource(grayBackground);
            }
        } else {
            rightText.setBackgroundResource(normalBackgrounds[0]);
            wrongText.setBackgroundResource(normalBackgrounds[1]);
        }



        // The handler captures id and options, so a click submits the values from the bind that
        // built this button.
        rightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 已经有结果则直接返回
                if (hasCorrectOption) {
                    return;
                }

                // With no listener the click does nothing. Without login a toast is shown and
                // nothing is submitted.
                if (operateListener != null) {
                    if (!loginChecker.isLoggedIn()) {
                        ToastUtil.show(context, R.string.live_notify_please_login);
                        return;
                    }
                    // The option text, not an index, identifies the choice sent to the listener.
                    operateListener.submitGuess(id, options.get(0).text);
                }

            }
        });


        wrongText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 已经有结果则直接返回
                if (hasCorrectOption) {
                    return;
                }

                if (operateListener != null) {
                    if (!loginChecker.isLoggedIn()) {
                        ToastUtil.show(context, R.string.live_notify_please_login);
                        return;
                    }
                    operateListener.submitGuess(id, options.get(1).text);
                }

            }
        });

    }


    /**
     * Builds one TextView per option into button_view. It is called only with three or four
     * options, which keeps x inside the four-entry background arrays.
     */
    private void addThreeOrFourOptionView(final String id, final List<GuessInfo.GuessOption> options){


        removeAllViews();

        View threeFourView = View.inflate(context, R.layout.cong_show_true_false_layout, null);


        bottomGap = threeFourView.findViewById(R.id.bottom_gap);
        descriptionView = (TextView)threeFourView.findViewById(R.id.description);
        titleView = (TextView)threeFourView.findViewById(R.id.text_title);

        buttonView = (LinearLayout)threeFourView.findViewById(R.id.button_view);

        threeFourView.findViewById(R.id.close).setOnClickListener(this);

        addView(threeFourView);

        // Clears the freshly inflated row before the generated buttons are added.
        buttonView.removeAllViews();

        for (int x = 0; x < options.size(); ++x) {
            final GuessInfo.GuessOption guessItem = options.get(x);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Three buttons get 13dp on each side and four get 5dp, so four buttons use 40dp of
            // margin in total against 78dp for three.
            if (options.size() == 3) {
                params.leftMargin = DimenUtil.dp2px(context, 13f);
                params.rightMargin = DimenUtil.dp2px(context, 13f);
            } else {
                params.leftMargin = DimenUtil.dp2px(context, 5f);
                params.rightMargin = DimenUtil.dp2px(context, 5f);
            }
            params.gravity = Gravity.CENTER_VERTICAL;

            // 创建选项按钮
            TextView tv1 = new TextView(context);
            tv1.setTextColor(Color.parseColor("#ffffff"));
            tv1.setTypeface(Typeface.DEFAULT_BOLD);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextSize(16.0f);
            tv1.setLayoutParams(params);
            if (hasCorrectOption) {
                if (guessItem.correct == 1) {
                    // x is the option's list position, so option x takes the x-th entry no matter
                    // which option is the correct one.
                    tv1.setBackgroundResource(selectedBackgrounds[x]);
                } else {
                    tv1.setBackgroundResource(grayBackground);
                }
            } else {
                tv1.setBackgroundResource(normalBackgrounds[x]);
            }
            tv1.setText(guessItem.text);

            tv1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasCorrectOption) {
                        return;
                    }

                    if (operateListener != null) {

                        if (!loginChecker.isLoggedIn()) {
                            ToastUtil.show(context, R.string.live_notify_please_login);
                            return;
                        }
                        // guessItem is a fresh final local each iteration, so each button submits
                        // its own option text.
                        operateListener.submitGuess(id, guessItem.text);
                    }

                }
            });

            buttonView.addView(tv1);

        }

    }

    /**
     * bottomGap belongs to the last inflated layout and is null before the first rebuild, when
     * this call does nothing.
     */
    public void hideBottomGap() {
        if(bottomGap != null) {
            bottomGap.setVisibility(GONE);
        }
    }

    public void showBottomGap() {
        if(bottomGap != null) {
            bottomGap.setVisibility(VISIBLE);
        }
    }

    /**
     * Handles only the close buttons wired up in both builders; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                closeView();
                break;
            default:
                break;
        }

    }

    /**
     * 关闭结果界面
     */
    private void closeView() {
        // Only hides the panel; its content and hasCorrectOption stay until the next bind.
        setVisibility(GONE);

    }

}
