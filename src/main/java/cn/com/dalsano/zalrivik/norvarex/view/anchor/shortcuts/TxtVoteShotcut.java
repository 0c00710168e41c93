package cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;

/**
 * The preview of a text vote: its title and one line per option.
 */
public class TxtVoteShotcut extends TxtShotcut {

    public TxtVoteShotcut(Context context) {
        super(context);
    }

    @Override
    protected void fillData() {
        StringBuilder text = new StringBuilder(resultBean.getTitle() == null ? "" : resultBean.getTitle());
        if (resultBean.voteList != null) {
            for (QoptionsBean option : resultBean.voteList) {
                text.append('\n').append(option.pos + 1).append(". ").append(option.title);
            }
        }
        textView.setText(text);
    }
}
