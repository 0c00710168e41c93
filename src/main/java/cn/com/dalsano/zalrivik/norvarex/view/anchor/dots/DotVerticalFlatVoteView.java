package cn.com.dalsano.zalrivik.norvarex.view.anchor.dots;

import android.content.Context;

/**
 * A flat vote dot on the vertical layer: the vote's options, each with its count.
 */
public class DotVerticalFlatVoteView extends DotTxtVoteView {

    public DotVerticalFlatVoteView(Context context) {
        super(context);
    }
}
