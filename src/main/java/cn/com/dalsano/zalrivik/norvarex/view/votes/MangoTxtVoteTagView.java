/*
 * Swaps the parent tag view's slide-in for an AnimUtils scale animation on the image and then
 * starts the display duration.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.util.AnimUtils;

public class MangoTxtVoteTagView extends MangoVoteTagView {
    public MangoTxtVoteTagView(Context context) {
        super(context);
    }

    @Override
    protected void startAnimation() {
        mImageView.startAnimation(AnimUtils.middleToScaleAnimation());
        startDuration();
    }
}
