package cn.com.dalsano.zalrivik.norvarex.view.anchor.dots;

import android.content.Context;

/**
 * A vote dot in the technology style: the vote's options, each with its count.
 */
public class DotTechnologyVoteView extends DotTxtVoteView {

    public DotTechnologyVoteView(Context context) {
        super(context);
    }
}
