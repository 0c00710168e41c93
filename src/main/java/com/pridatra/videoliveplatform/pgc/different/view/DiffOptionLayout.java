package com.pridatra.videoliveplatform.pgc.different.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.different.data.model.AnswerOption;
import com.pridatra.videoliveplatform.pgc.different.data.model.AnswerStatus;

/**
 * Shows one answer option of a vote: its text, a formatted vote count and a win marker, with the
 * option text styled as selectable, disabled or selected. bindOption fills content and index from
 * an AnswerOption. bindAnswerStatus then picks the style and win marker by comparing that index
 * with the status, so bindOption should run first.
 */
public class DiffOptionLayout extends RelativeLayout {

    private TextView voteNumText;  //投票数
    private TextView optionText;   //选项内容
    private View winView;          //中奖提示
    /**
     * Stays -1 until bindOption or setIndex sets it, and reset leaves it unchanged.
     */
    private int index = -1;        //选项索引

    public DiffOptionLayout(Context context) {
        super(context);
        initViews();
    }

    public DiffOptionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DiffOptionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_diff_option, this);
        optionText=(TextView) findViewById(R.id.tv_option);
        voteNumText=(TextView) findViewById(R.id.tv_vote_num);
        winView=findViewById(R.id.tv_win);
    }

    public void setOptionContent(String optionContent) {
        optionText.setText(optionContent);
    }

    public void setVoteNum(String voteNum) {
        String num = voteNum;
        // An empty or null count is shown as is, so reset clears the text instead of formatting an
        // empty number.
        if (!TextUtils.isEmpty(num)) {
            num = String.format(getContext().getString(R.string.diff_option_num_desc), voteNum);
        }

        voteNumText.setText(num);
    }

    public void setWin(boolean isWin) {
        winView.setVisibility(isWin ? VISIBLE : GONE);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void reset() {
        setOptionContent("");
        setVoteNum("");
        setWin(false);
        // Style 1 is the selectable look, and the index is kept.
        setStatusStyle(1);
    }

    public void bindAnswerStatus(AnswerStatus info) {
        // Example: after a vote for index 2, the option with index 2 gets style 3 and every other
        // option gets style 2. Without a vote, canVote picks style 1 or 2 for all options alike.
        // The win marker shows only on the option whose index equals winIndex.
        if (info.hasVoted()) {
            //已经投过票，是否选中该选项
            if (getIndex() == info.votedIndex) {
                setStatusStyle(3);
            } else {
                setStatusStyle(2);
            }
        } else {
            //未投票或未答题
            if (info.canVote()) {
                //可以投票
                setStatusStyle(1);
            } else {
                //不能投票
                setStatusStyle(2);
            }
        }

        //是否为中奖选项
        setWin(getIndex() == info.winIndex);
    }

    public void bindOption(AnswerOption option) {
        setOptionContent(option.content);
        setIndex(option.index);
        setVoteNum(option.voteNum);
    }

    /**
     * Values 1, 2 and 3 choose the normal, disabled and selected drawable with a matching text
     * color; any other value leaves the current look.
     */
    public void setStatusStyle(int status) {
        switch (status) {
            case 1: { //可选
                optionText.setBackgroundResource(R.drawable.diff_vote_option_normal);
                optionText.setTextColor(getResources().getColor(R.color.color_533bdc));
                break;
            }
            case 2: { //不可选
                optionText.setBackgroundResource(R.drawable.diff_vote_option_disable);
                optionText.setTextColor(getResources().getColor(R.color.color_999999));
                break;
            }
            case 3: { //已选中
                optionText.setBackgroundResource(R.drawable.diff_vote_option_selected);
                optionText.setTextColor(getResources().getColor(R.color.white));
                break;
            }

            default:
                break;
        }
    }
}
