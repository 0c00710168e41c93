package cn.com.dalsano.zalrivik.norvarex.view.anchor.dots;

import android.content.Context;

/**
 * A flat vote dot on the landscape layer: the vote's options, each with its count.
 */
public class DotLandscapeFlatVoteView extends DotTxtVoteView {

    public DotLandscapeFlatVoteView(Context context) {
        super(context);
    }
}
