package cn.com.dalsano.zalrivik.norvarex.view.anchor.dots;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.domain.AnchorResultBean;
import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;

/**
 * A text vote dot: the vote's options, each with its count.
 */
public class DotTxtVoteView extends DotBaseView {

    public DotTxtVoteView(Context context) {
        super(context);
    }

    @Override
    protected void showContent(AnchorResultBean bean) {
        if (bean.voteList != null) {
            for (QoptionsBean option : bean.voteList) {
                mContent.addView(createText(option.getTitle() + "  " + option.getCount(), 12));
            }
        }
    }
}
