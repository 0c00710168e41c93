/*
 * Shows one question with up to four answer slots and turns a tap on a slot into a submit call to
 * its listener, locking further taps once the listener accepts. Views are bound in
 * onFinishInflate, and setQuestion may come before or after that, because fillOptions does nothing
 * until both the views and a question exist. The lock held in answerSelected is released only by
 * clearSelection, which setQuestion calls and which the owner can call after a rejected answer.
 */
package com.pridatra.videoliveplatform.pgc.zhizhang.view;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.zhizhang.model.QuestionData;

import java.util.ArrayList;

import tv.panda.utils.DensityUtils;

public class LayoutZhiZhangQuestion extends LinearLayout implements View.OnClickListener {
  private Context  context;

  public interface LayoutZhiZhangQuestionListener {
    boolean onSubmit(String id, String optionId);

    void onClose();
  }

  private LayoutZhiZhangQuestionListener listener;
  private QuestionData                    question;
  private ImageButton                     closeButton;
  private TextView                        titleView;
  private TextView                        descView;
  private LinearLayout                    option1Layout;
  private LinearLayout                    option2Layout;
  private LinearLayout                    option3Layout;
  private LinearLayout                    option4Layout;
  private TextView                        option1Text;
  private TextView                        option2Text;
  private TextView                        option3Text;
  private TextView                        option4Text;

  /**
   * The four option TextViews in slot order; slot i shows question.options at index i.
   */
  private ArrayList<TextView>    optionViews   = new ArrayList<TextView>(4);
  /**
   * Set once a submit is accepted; while true, every option tap is ignored.
   */
  private boolean                answerSelected = false;

  public LayoutZhiZhangQuestion(Context context) {
    super(context);
    this.context = context;
  }

  public LayoutZhiZhangQuestion(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  public LayoutZhiZhangQuestion(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
  }

  public void setListener(LayoutZhiZhangQuestionListener l) {
    this.listener = l;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    bindViews();
  }

  /**
   * Expects the close button, title, description and four question layouts and texts in the
   * inflated layout; it ends with fillOptions so that a question set before inflation is shown.
   */
  public void bindViews() {
    this.closeButton = (ImageButton) findViewById(R.id.close_btn);
    this.closeButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onClose();
        }
      }
    });

    this.titleView = (TextView) findViewById(R.id.title);
    this.descView = (TextView) findViewById(R.id.desc_txt);

    this.option1Layout = (LinearLayout) findViewById(R.id.question1_layout);
    this.option2Layout = (LinearLayout) findViewById(R.id.question2_layout);
    this.option3Layout = (LinearLayout) findViewById(R.id.question3_layout);
    this.option4Layout = (LinearLayout) findViewById(R.id.question4_layout);
    option1Layout.setOnClickListener(this);
    option2Layout.setOnClickListener(this);
    option3Layout.setOnClickListener(this);
    option4Layout.setOnClickListener(this);

    this.option1Text = (TextView) findViewById(R.id.question1);
    this.option2Text = (TextView) findViewById(R.id.question2);
    this.option3Text = (TextView) findViewById(R.id.question3);
    this.option4Text = (TextView) findViewById(R.id.question4);
    optionViews.clear();
    optionViews.add(option1Text);
    optionViews.add(option2Text);
    optionViews.add(option3Text);
    optionViews.add(option4Text);

    fillOptions();
  }

  /**
   * A null question is stored but leaves the current text and selection untouched.
   */
  public void setQuestion(QuestionData q) {
    this.question = q;
    if(null != q) {
      clearSelection();
      fillOptions();
    }
  }

  private void fillOptions() {
    if (this.titleView == null) {
      return;
    }
    if (question == null) {
      return;
    }

    this.titleView.setText(question.title);
    this.descView.setText(question.desc);

    // Slots beyond the option count get an empty string, which also makes them untappable in
    // onClick; for example, 3 options leave the fourth slot empty.
    int valideOptions = question.options.size();

    String opTitle;
    String opDesc;
    String option;
    for (int i = 0; i < optionViews.size(); ++i) {
      option = "";
      if (i < valideOptions) {
        QuestionData.OptionData od = question.options.get(i);
        if (null != od) {
          opTitle = (null != od.id) ? od.id : "";
          opDesc = (null != od.content) ? od.content : "";
          if (!TextUtils.isEmpty(opTitle) || !TextUtils.isEmpty(opDesc)) {
            // Shown as id and content joined by a full-width colon; a null option, or one with
            // both parts empty, leaves the slot empty.
            option = opTitle + "：" + opDesc;
          }
        }
      }
      setOptionText(optionViews.get(i), option);
    }
  }

  public void clearSelection() {
    // Does nothing before bindViews has run.
    if(null == this.option1Layout) return;

    answerSelected = false;
    this.option1Layout.setBackgroundResource(R.drawable.zhizhang_question_unselect);
    this.option2Layout.setBackgroundResource(R.drawable.zhizhang_question_unselect);
    this.option3Layout.setBackgroundResource(R.drawable.zhizhang_question_unselect);
    this.option4Layout.setBackgroundResource(R.drawable.zhizhang_question_unselect);
  }

  @Override
  public void onClick(View v) {
    // Allows one answer per question until clearSelection unlocks it.
    if(answerSelected) return;

    switch (v.getId()) {
      case R.id.question1_layout:
        // Empty slots are skipped, and the highlight is set only when the listener returns true.
        if(option1Text.length() > 0 && submitOption(0)) setSelect(option1Layout);
        break;
      case R.id.question2_layout:
        if(option2Text.length() > 0 && submitOption(1)) setSelect(option2Layout);
        break;
      case R.id.question3_layout:
        if(option3Text.length() > 0 && submitOption(2)) setSelect(option3Layout);
        break;
      case R.id.question4_layout:
        if(option4Text.length() > 0 && submitOption(3)) setSelect(option4Layout);
        break;
      default:
        break;
    }
  }

  private void setSelect(LinearLayout l) {
    if(null == l) return;
    l.setBackgroundResource(R.drawable.zhizhang_question_select);
    answerSelected = true;
  }

  private void setOptionText(TextView tv, String txt) {
    if(null == tv || txt == null) return;
    // Text starts at 13dip and drops to 11dip when its width measured at 13dip exceeds 241dp in
    // pixels; the size is reset on each call, so a short option shown after a long one returns to
    // 13dip.
    int maxwidth = DensityUtils.dpToPx(context, 241f);
    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
    if((int)Layout.getDesiredWidth(txt, tv.getPaint()) > maxwidth) {
      tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
    }
    tv.setText(txt);
  }

  private boolean submitOption(int idx) {
    // An out-of-range index, a missing listener or question, or a null option returns false, so no
    // slot is highlighted.
    if(listener != null && question != null && idx < question.options.size()) {
      QuestionData.OptionData od = question.options.get(idx);
      if(od != null) {
        return listener.onSubmit(question.id, od.id);
      }
    }
    return false;
  }
}
